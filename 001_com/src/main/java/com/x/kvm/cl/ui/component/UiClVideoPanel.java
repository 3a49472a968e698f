package com.x.kvm.cl.ui.component;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.ImageManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.swing.JPanel;

/**
 * video panel
 * **/
@AnnoIocBean(beanName = "UiClVideoPanel")
@AnnoBeanAttachToIoc
public class UiClVideoPanel extends JPanel {
	
	private Ioc ioc=null;
	
	private volatile int rpCount=0;
	private BufferedImage image=null; 
	private BufferedImage clone_image=null;
	/**
	 * Packed 24-bit RGB. Each int pixel is read as 0x00RRGGBB and the top byte is ignored. The
	 * masks must match bandmask.
	 */
	private DirectColorModel screenColorModel =new DirectColorModel(24, 
			0x00FF0000, 0x0000FF00, 0x000000FF); 
	private int[] bandmask = new int[] { 0x00FF0000, 0x0000FF00, 0x000000FF }; 
	private WritableRaster raster;
	private volatile boolean scaleFilterSwitch=true;
	
	
	/**
	 * While an area capture is active, the frozen clone is returned instead of the latest frame.
	 */
	public BufferedImage video(){
		if(null!=clone_image){
			return clone_image;
		}
		return image;
	}
	
	/**
	 * whether is cutting screen
	 * @return
	 */
	public boolean isCapturingTheArea(){
		return null!=clone_image;
	}
	
	/**
	 * databuf must hold at least height times the padded width ints, with rows laid out at that
	 * padded stride.
	 */
	public void setBufferedImage(int[] databuf ,int width ,int height){
		int valid_width = width ;
		int valid_height = height ;
		
		// the raster width is padded up to a multiple of 32
		if ( 0 != valid_width % 32 ){
			// Example: width 1000 leaves 1000 % 32 = 8, so 24 columns are added, making a stride
			// of 1024.
			int comp_width = 32 - valid_width % 32 ;
			width += comp_width ;
		}
		
		DataBufferInt databufint= new DataBufferInt(databuf, height * width);
		
		raster = Raster.createPackedRaster(databufint,width, height,width, bandmask, null);
		
		image = new BufferedImage(screenColorModel ,raster,false,null);
		
		// Crops the padding columns, so the visible image keeps the source width.
		if ( valid_width != width ){
			image = image.getSubimage(0, 0, valid_width, valid_height);
		}
		
		// Scales only when the frame exceeds the panel by more than an eighth in either dimension.
		// Example: frame 1280 wide and panel 1100 gives 180 > 160, so it is scaled by 1100/1280.
		// A panel not laid out yet has no size to scale to.
		if(scaleFilterSwitch && getWidth() > 0 && getHeight() > 0 && ((valid_width-(getSize().width))>(valid_width/8)
				||(valid_height-(getSize().height)) > (valid_height/8))){
			image = scale(image,getSize().getWidth()/valid_width,getSize().getHeight()/valid_height,AffineTransformOp.TYPE_BILINEAR);
		}
		repaint();
	}
	
	/**
	 * paints the video image and repaints up to 10 times to remove jitter
	 * *********/
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// ioc must be non-null before the first paint.
		ClSession s = (ClSession) ioc.getSingleBean("ClSession") ;
		ImageManager im = (ImageManager) ioc.getSingleBean("ImageManager") ;
		
		 if( null==image ){
			 // Shown until the first frame arrives through setBufferedImage.
			 image = im.create("/defaultDesk.jpg") ;
		}	
		 g.drawImage(video() ,0 ,0 ,getWidth() ,getHeight() ,this) ;
		 
		 if(s.clview.equals("clview1Xml")){
			 // Repaints itself up to 10 times after each removeJitter reset. In clview2Xml it does
			 // so only while the message panel is visible.
			 if( rpCount < 10 ){
				 this.repaint() ;
				 rpCount++ ;
			 }
		 }else 	if(s.clview.equals("clview2Xml")){
			 if( rpCount < 10 ){
				 UiClMessagePanel msg = (UiClMessagePanel) ioc.getSingleBean("UiClMessagePanel") ;
				 if(msg.isVisible()){
					 this.repaint() ;
					 rpCount++ ;
				 }
			 }
		 }
	}
	
	/**
	 * reset the jitter repaint counter and repaint
	 * **/
	public void removeJitter(){
		rpCount=0;
		this.repaint();
	}
	
	// display the rectangle when capture the area
	private Point loc_start = new Point(0, 0) ;
	private Point loc_end = new Point(0, 0) ;
	
	public void resetCaptureLocs(){
		loc_start.x=0;
		loc_start.y=0;
		loc_end.x=0;
		loc_end.y=0;
	}
	
	/**
	 * set video image locations and paint 
	 * @param start
	 * @param end
	 */
	public void setLocsWhenCaptureTheArea(Point start, Point end) {
		// Stores the caller's Point objects, so later changes to them move the rectangle.
		loc_start = start;
		loc_end = end;
		repaint();
	}
	
	/**
	 * when capture the area is finished ,the clone image isn't used any more .then use this method to destroy the clone image;
	 * */
	public void destroyCloneImage(){
		clone_image =null;
	}

	/**
	 * let the clone the video image and use at taregt capture the area
	 */
	public void cloneCurVideoImageAndUse(){
		// The subimage shares pixel data with image and copies no pixels. image must be non-null
		// here.
		clone_image=this.image.getSubimage( 0 ,0 ,image.getWidth(), image.getHeight());
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g) ;
		
		// The red rectangle is drawn over children only while a capture is active.
		if(null==clone_image){
			return ;
		}
		
		Color c0 = g.getColor() ;
		g.setColor(Color.RED) ;
		
		Rectangle rec = getCaptureRectangle() ;
		
		g.draw3DRect(rec.x, rec.y, rec.width, rec.height, true) ;
		
		g.setColor(c0) ;
	}
	
	/**
	 * get the capture rectangle location in panel coordinates 
	 * @return
	 */
	public Rectangle getCaptureRectangle(){
		// Normalises two corners into a top-left origin with a non-negative size. Example: start
		// (50,40) and end (10,90) give (10,40) and 40x50.
		Rectangle rec = new Rectangle() ;
		
		Point start = new Point() ;
		Dimension size = new Dimension(Math.abs(loc_start.x-loc_end.x), Math.abs(loc_start.y-loc_end.y)) ;
		
		if(loc_start.x < loc_end.x){
			if(loc_start.y < loc_end.y){
				start = loc_start ;
			}else{
				start.x = loc_start.x ;
				start.y = loc_end.y ;
			}
		}else{
			if(loc_start.y < loc_end.y){
				start.x = loc_end.x ;
				start.y = loc_start.y ;
			}else{
				start = loc_end ;
			}
		}
		
		rec.setLocation(start) ;
		rec.setSize(size) ;
		
		return rec ;
	}
	
	
	/**
	 * 
	 * @return : convert video rectangle's location to clone image(target capture the area) rectangle's location
	 * */
	public Rectangle getConvertCaptureRectangle(){
		// Maps panel coordinates to clone image pixels by the ratio of image size to preferred
		// size. Example: image 1920 wide and preferred width 960 give a ratio of 2, so x 100
		// becomes 200.
		if(null==clone_image){
			return null ;
		}
		Rectangle rec = getCaptureRectangle() ;
		
		int w0 = clone_image.getWidth() ;
		int h0 = clone_image.getHeight() ;
		
		int w1 = getPreferredSize().width ;
		int h1 = getPreferredSize().height ;
		
		double rw = (double) w0/w1 ;
		double rh = (double)h0/h1 ;
	
		rec.x = (int)(rw*rec.x) ;
		rec.y = (int)(rh*rec.y) ;
		
		
		rec.width = (int) (rw*rec.width) ;
		rec.height = (int) (rh*rec.height) ;
		
		return rec ;
	}
	
	/**
	 * 
	 * @return the BufferedImage 
	 */
	public BufferedImage getCloneImage(){
		return clone_image ;
	}
	
    /**
     * interpolationType 1, 2 and 3 select nearest neighbour, bilinear and bicubic. The output size
     * is truncated from the input size times the factor.
     */
    public BufferedImage scale(BufferedImage in, double sx, double sy, int interpolationType) {

		AffineTransform matrix = new AffineTransform();
		matrix.scale(sx, sy);
		
		AffineTransformOp op = null;
		if (interpolationType == 1) {
			op = new AffineTransformOp(matrix, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		} else if (interpolationType == 2) {
			op = new AffineTransformOp(matrix, AffineTransformOp.TYPE_BILINEAR);
		} else if (interpolationType == 3) {
			op = new AffineTransformOp(matrix, AffineTransformOp.TYPE_BICUBIC);
		} else {
			try {
				throw new Exception("input interpolation type from 1-3 !");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		int width = (int) (in.getWidth() * sx);
		int height = (int) (in.getHeight() * sy);
		
		BufferedImage dstImage = new BufferedImage(width,height, in.getType());
		op.filter(in, dstImage);
		return dstImage;	
	}
}
