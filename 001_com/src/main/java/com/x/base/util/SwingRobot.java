/*
 * Finds which screen a component is on, then places, fullscreens and styles Swing components
 * relative to that screen. The screen lookup picks the GraphicsDevice whose bounds overlap the
 * component's bounds the most, and falls back to the first device. The location helpers combine an
 * offset, computed in that screen's terms, with the screen's origin. coreGraphicsDeviceInfo
 * instead finds the screen that holds the maximum window bounds and works out the taskbar's size
 * and side from the gap. The look-and-feel helpers wrap UIManager and log or swallow failures, and
 * executeOnSwing queues a SwingRunner on the event dispatch thread.
 */
package com.x.base.util;

import com.x.base.log.Log;

import java.awt.Component;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Title: SWING程序机器人<br>
 * Description: 系统swing机器人，辅助系统做一些程序方面的工作 <br>
 */
public class SwingRobot {

	/**
	 * Demo that opens a 1024x768 frame and looks up its screen, then discards the result.
	 */
	public static void main(String[] args) {
		JFrame jf = new JFrame();
		jf.setSize(1024, 768);
		jf.setVisible(true);
		graphicsDeviceForTheWindow(jf);
	}

	/**
	 * invokeLater queues run, so runService executes later on the event dispatch thread and this
	 * method returns at once.
	 */
	public static void executeOnSwing(SwingRunner run) {
		SwingUtilities.invokeLater(run);
	}

	/**
	 * 找到此窗口所运行在GraphicsDevice<br>
	 * 
	 * @param win
	 */
	public static GraphicsDevice GetGraphicsDeviceForTheWindow(Window win) {
		// Same overlap search as graphicsDeviceForTheWindow, but it takes a Window, and a null win
		// reaches win.getBounds() and throws NullPointerException.
		GraphicsDevice gds[] = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices();
		long area = 0;
		int m = 0;
		for (int i = 0; i < gds.length; i++) {
			Rectangle ar = gds[i].getDefaultConfiguration().getBounds()
					.intersection(win.getBounds());
			// Only an area strictly larger than the best so far wins, so ties keep the earlier
			// device. A 1024x768 window split 600/424 across two side-by-side screens scores
			// 460800 on the first and 325632 on the second, so the first is returned.
			if (null != ar && (ar.width * ar.height) > area) {
				area = ar.width * ar.height;
				m = i;
			}
		}
		return gds[m];
	}

	/**
	 * 找到此窗口所运行的GraphicsDevice<br>
	 * 
	 * @param win
	 * @return 此窗口所运行的GraphicsDevice<br>
	 */
	public static GraphicsDevice graphicsDeviceForTheWindow(Component win) {
		GraphicsDevice gds[] = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices();
		long area = 0;
		int m = 0;
		// A null component returns the first device. Callers also get the first device when no
		// overlap area is above zero.
		if (null == win)
			return gds[m];
		for (int i = 0; i < gds.length; i++) {
			Rectangle ar = gds[i].getDefaultConfiguration().getBounds()
					.intersection(win.getBounds());
			if (null != ar && (ar.width * ar.height) > area) {
				area = ar.width * ar.height;
				m = i;
			}
		}
		return gds[m];
	}

	public static CoreGraphicsDevice coreGraphicsDeviceInfo() {
		CoreGraphicsDevice cmm = new CoreGraphicsDevice();
		// The maximum window bounds are the desktop area left free of the taskbar. The screen that
		// contains their top-left corner is taken as the core device.
		cmm.maximumWindowBounds = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		GraphicsDevice gds[] = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices();
		for (int i = 0; i < gds.length; i++)
			if (gds[i].getDefaultConfiguration().getBounds()
					.contains(cmm.maximumWindowBounds.getLocation())) {
				cmm.coreGraphicsDevice = gds[i];
				cmm.coreGraphicsDeviceBounds = cmm.coreGraphicsDevice
						.getDefaultConfiguration().getBounds();
				break;
			}
		// When no screen contains that corner the method throws, so the code below can read
		// coreGraphicsDeviceBounds without a null check.
		if (null == cmm.coreGraphicsDevice)
			throw new RuntimeException("null==cmm.coreGraphicsDevice !!");
		cmm.taskBarBounds = new Rectangle(0, 0, 0, 0);
		// Equal areas are read as a hidden taskbar. Otherwise, a screen wider than the usable area
		// means a bar on the left or right, and any other difference means a bar on the top or
		// bottom.
		if ((cmm.maximumWindowBounds.width * cmm.maximumWindowBounds.height) == (cmm.coreGraphicsDeviceBounds.width * cmm.coreGraphicsDeviceBounds.height)) {
			// 任务栏由于隐藏，而不再显示了！
			cmm.isTaskBarDisplay = false;
		} else {
			// 根据maximumWindowBounds 和
			// coreGraphicsDeviceBounds的大小关系可以判断任务显示在上，下，左，右那一边
			// 任务栏正常显示
			cmm.isTaskBarDisplay = true;
			// 计算出任务栏的方位、大小
			if (cmm.coreGraphicsDeviceBounds.width > cmm.maximumWindowBounds.width) {
				// 即左右位置放置的任务栏
				cmm.taskBarBounds.height = cmm.maximumWindowBounds.height;
				// On a 1920x1080 screen at (0,0) with usable bounds (0,0,1860,1080), the bar is
				// 60x1080 and starts at the screen origin. Because the usable area also starts
				// there, the bar is moved to x=1860, on the right.
				cmm.taskBarBounds.width = cmm.coreGraphicsDeviceBounds.width
						- cmm.maximumWindowBounds.width;
				cmm.taskBarBounds.setLocation(cmm.coreGraphicsDeviceBounds
						.getLocation());
				if (cmm.maximumWindowBounds.getLocation().equals(
						cmm.coreGraphicsDeviceBounds.getLocation())) {
					// 任务栏位于右侧
					cmm.taskBarBounds.x += cmm.maximumWindowBounds.width;
				}
			} else {
				// 即上下放置的任务栏
				cmm.taskBarBounds.width = cmm.maximumWindowBounds.width;
				// On a 1920x1080 screen with usable bounds (0,0,1920,1040), the bar is 1920x40.
				// Because the usable area starts at the screen origin, the bar is moved to y=1040.
				cmm.taskBarBounds.height = cmm.coreGraphicsDeviceBounds.height
						- cmm.maximumWindowBounds.height;
				if (cmm.maximumWindowBounds.getLocation().equals(
						cmm.coreGraphicsDeviceBounds.getLocation())) {
					// 任务栏位于底部
					cmm.taskBarBounds.y += cmm.maximumWindowBounds.height;
				}
			}
		}
		return cmm;
	}

	/**
	 * Result holder filled by coreGraphicsDeviceInfo. Its fields are public and start as null or
	 * false.
	 */
	public static class CoreGraphicsDevice {
		public Rectangle taskBarBounds = null;
		public Rectangle maximumWindowBounds = null;
		public GraphicsDevice coreGraphicsDevice = null;
		public Rectangle coreGraphicsDeviceBounds = null;
		public boolean isTaskBarDisplay = false;

		@Override
		public String toString() {
			// Calls toString on every Rectangle and on the device, so this throws
			// NullPointerException unless coreGraphicsDeviceInfo has filled the object.
			return "CoreGraphicsDevice{\n" + " taskBarBounds="
					+ taskBarBounds.toString() + ", \n maximumWindowBounds="
					+ maximumWindowBounds.toString()
					+ ",\n coreGraphicsDevice="
					+ coreGraphicsDevice.toString()
					+ ",\n coreGraphicsDeviceBounds="
					+ coreGraphicsDeviceBounds.toString()
					+ ",\n isTaskBarDisplay=" + isTaskBarDisplay + '}';
		}
	}

	/**
	 * 找到某个窗口此所在的图形设备的原点<br>
	 * 
	 * @param win
	 */
	public static Point zeroOnTheGraphicsDevice(Component win) {
		return graphicsDeviceForTheWindow(win).getDefaultConfiguration()
				.getBounds().getLocation();
	}

	/**
	 * 找到某个窗口所在图形设备的区域。<br>
	 * 
	 * @param win
	 */
	public static Rectangle boundsForTheGraphicsDevice(Component win) {
		return graphicsDeviceForTheWindow(win).getDefaultConfiguration()
				.getBounds();
	}

	/**
	 * 依原点对齐localtion<br>
	 * 
	 * @param win
	 * @param relative_location
	 */
	public static void applyLocationOnTheGraphicsDevice(Component win,
			Point relative_location) {
		// relative_location is measured from the screen that win overlaps most, not from the
		// desktop origin. BUtil.pointAdd combines it with that screen's origin.
		win.setLocation(BUtil.pointAdd(zeroOnTheGraphicsDevice(win),
				relative_location));
	}

	/**
	 * 在指定的图形区域设定相对于屏幕的位置，swingConsLoc参考SwingCons<br>
	 * 
	 * @param win
	 * @param swingConsLoc
	 */
	public static void applyLocationOnTheGraphicsDevice(Component win,
			int swingConsLoc) {
		// Each case subtracts win.getSize() from the screen size, so the component's size must be
		// set before this call for the offsets to be right.
		Rectangle winBds = boundsForTheGraphicsDevice(win);
		Point zero = winBds.getLocation();
		Point relative_location = null;
		switch (swingConsLoc) {
		case SwingCons.LocCenter:
			// On a 1920x1080 screen an 800x600 window gets the offset (960-400, 540-300) = (560,
			// 240).
			relative_location = new Point((winBds.width / 2)
					- (win.getSize().width / 2), (winBds.height / 2)
					- (win.getSize().height / 2));
			break;
		case SwingCons.LocLeftTop:
			relative_location = new Point(0, 0);
			break;
		case SwingCons.LocRightTop:
			relative_location = new Point(winBds.width - win.getSize().width, 0);
			break;
		case SwingCons.LocLeftBottom:
			relative_location = new Point(0, winBds.height
					- win.getSize().height);
			break;
		case SwingCons.LocRightBottom:
			relative_location = new Point(winBds.width - win.getSize().width,
					winBds.height - win.getSize().height);
			break;
		case SwingCons.LocTopCenter:
			relative_location = new Point(
					(winBds.width / 2) - (win.getSize().width / 2), 0);
			break;
		case SwingCons.LocBottomCenter:
			relative_location = new Point(
					(winBds.width / 2) - (win.getSize().width / 2),
					winBds.height - win.getSize().height);
			break;
		case SwingCons.LocLeftCenter:
			relative_location = new Point(0, (winBds.height / 2)
					- (win.getSize().height / 2));
			break;
		case SwingCons.LocRightCenter:
			relative_location = new Point(winBds.width - win.getSize().width,
					(winBds.height / 2) - (win.getSize().height / 2));
			break;
		// LocMWinCenter is not handled here and throws like any unknown value.
		default:
			throw new RuntimeException("Invalid  swingConsLoc !!");
		}
		win.setLocation(BUtil.pointAdd(zero, relative_location));

	}

	/**
	 * 依原点对齐localtion<br>
	 * 
	 * @param mainWin
	 * @param comp
	 * @param relative_location
	 */
	public static void applyLocationOnTheGraphicsDevice(Component mainWin,
			Component comp, Point relative_location) {
		// Only mainWin picks the screen. comp is placed against that screen's origin even if it
		// now sits on another screen.
		comp.setLocation(BUtil.pointAdd(
				zeroOnTheGraphicsDevice(mainWin), relative_location));
	}

	/**
	 * 在指定的图形区域设定相对于屏幕的位置，swingConsLoc参考SwingCons<br>
	 * 
	 * @param mainWin
	 * @param comp
	 * @param swingConsLoc
	 */
	public static void applyLocationOnTheGraphicsDevice(Component mainWin,
			Component comp, int swingConsLoc) {
		// The screen bounds come from mainWin, while every size offset uses comp, so a dialog can
		// be placed on its owner's screen.
		Rectangle winBds = boundsForTheGraphicsDevice(mainWin);
		Point zero = winBds.getLocation();
		Point relative_location = null;
		switch (swingConsLoc) {
		case SwingCons.LocCenter:
			relative_location = new Point((winBds.width / 2)
					- (comp.getSize().width / 2), (winBds.height / 2)
					- (comp.getSize().height / 2));
			break;
		case SwingCons.LocLeftTop:
			relative_location = new Point(0, 0);
			break;
		case SwingCons.LocRightTop:
			relative_location = new Point(winBds.width - comp.getSize().width,
					0);
			break;
		case SwingCons.LocLeftBottom:
			relative_location = new Point(0, winBds.height
					- comp.getSize().height);
			break;
		case SwingCons.LocRightBottom:
			relative_location = new Point(winBds.width - comp.getSize().width,
					winBds.height - comp.getSize().height);
			break;
		case SwingCons.LocTopCenter:
			relative_location = new Point((winBds.width / 2)
					- (comp.getSize().width / 2), 0);
			break;
		case SwingCons.LocBottomCenter:
			relative_location = new Point((winBds.width / 2)
					- (comp.getSize().width / 2), winBds.height
					- comp.getSize().height);
			break;
		case SwingCons.LocLeftCenter:
			relative_location = new Point(0, (winBds.height / 2)
					- (comp.getSize().height / 2));
			break;
		case SwingCons.LocRightCenter:
			relative_location = new Point(winBds.width - comp.getSize().width,
					(winBds.height / 2) - (comp.getSize().height / 2));
			break;
		case SwingCons.LocMWinCenter:
			// The offset is mainWin's centre minus half of comp, taken relative to the screen
			// origin. With mainWin at (2020,100) sized 800x600 on a screen at (1920,0) and a
			// 400x300 comp, this gives (400-200+2020-1920, 300-150+100-0) = (300, 250).
			relative_location = new Point((mainWin.getSize().width / 2)
					- (comp.getSize().width / 2) + mainWin.getLocation().x
					- zero.x, (mainWin.getSize().height / 2)
					- (comp.getSize().height / 2) + mainWin.getLocation().y
					- zero.y);
			break;
		default:
			throw new RuntimeException("Invalid  swingConsLoc !!");
		}
		comp.setLocation(BUtil.pointAdd(zero, relative_location));
	}

	/**
	 * 将窗口在其所在的图形设备上全屏显示<br>
	 * 
	 * @param win
	 */
	public static void applyFullScreen(Window win) {
		// Full screen is set on the device the window overlaps most. A device without full-screen
		// support raises a RuntimeException and nothing else is tried.
		GraphicsDevice gd = graphicsDeviceForTheWindow(win);
		if (gd.isFullScreenSupported()) {
			gd.setFullScreenWindow(win);
		} else
			throw new RuntimeException(
					"Graphicsdevice not supported  full screen !!!");
	}

	/**
	 * 取消窗口的全屏<br>
	 * 取消全屏化，中间的大小还没有被修复。<br>
	 * 
	 * @param win
	 */
	public static void unApplyFullScreen(Window win) {
		GraphicsDevice gd = graphicsDeviceForTheWindow(win);
		// Passing null ends full-screen mode on that device for whichever window holds it.
		gd.setFullScreenWindow(null);
	}

	public static boolean isApplyFullScreen(Window win) {
		GraphicsDevice gd = graphicsDeviceForTheWindow(win);
		// True only when win is the window that currently holds full-screen mode on the device it
		// overlaps most.
		return null != gd && null != gd.getFullScreenWindow()
				&& gd.getFullScreenWindow().equals(win);
	}

	/**
	 * Any failure is logged and not rethrown, so callers cannot tell whether the switch happened.
	 */
	public static void applyLocalUiSystem() {
		try {
			String curLafs = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(curLafs);
		} catch (Exception e) {
			Log.jcLog.error(e);
		}
	}

	public static void applyNimbusLookNadFeel() {
		try {
			// When no installed look and feel is named Nimbus, nothing changes and nothing is
			// logged.
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			Log.jcLog.error(ex);
		} catch (InstantiationException ex) {
			Log.jcLog.error(ex);
		} catch (IllegalAccessException ex) {
			Log.jcLog.error(ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Log.jcLog.error(ex);
		}
	}

	/**
	 * getSystemLookAndFeelClassName declares no checked exception, so the null return is reached
	 * only after a runtime exception.
	 */
	public static String localUiSystemLookAndFeelClassName() {
		try {
			return UIManager.getSystemLookAndFeelClassName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each of the four checked failures of setLookAndFeel gives false. Other exceptions propagate
	 * to the caller.
	 */
	public static boolean applyLookAndFeel(String lookAndFeelClassName) {
		try {
			UIManager.setLookAndFeel(lookAndFeelClassName);
			return true;
		} catch (ClassNotFoundException ex) {
			return false;
		} catch (InstantiationException ex) {
			return false;
		} catch (IllegalAccessException ex) {
			return false;
		} catch (UnsupportedLookAndFeelException ex) {
			return false;
		}
	}

	/**
	 * Prints the name of each installed look and feel to standard output.
	 */
	public static void maifn(String args[]) {
		UIManager.LookAndFeelInfo infos[] = UIManager
				.getInstalledLookAndFeels();
		for (UIManager.LookAndFeelInfo info : infos) {
			System.out.println(info.getName());
		}
	}
}
