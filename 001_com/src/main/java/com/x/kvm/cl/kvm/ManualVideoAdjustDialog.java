/*
 * Lets the user tune a remote video capture device's parameters while watching the result, then
 * commit or undo them, all through TcpSender messages. Each spinner and slider pair calls one doX
 * handler. The handler sends a one-entry message, records the value in an _cur field and mirrors
 * it into the partner control. setParam fills the session, the _old/_cur pairs and the controls
 * from a device reply. syncParam and setDefaultParams push table defaults or session values for
 * the session's targetResolution. Save and Apply send the current values and make them the new
 * _old values, while Cancel resends only what differs from _old and resets the controls; live
 * changes are sent only while canSendVideoParam is true.
 */
package com.x.kvm.cl.kvm;

import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.net.TcpSender;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * For each parameter, an _old field holds the last committed value and an _cur field holds the
 * value last sent or loaded. The three range tables map a resolution index to {min, max, default}.
 * Every message built here uses three parallel arrays: slot 0 is a header, and slots 1..n carry
 * the byte width, the parameter id and the value of each entry.
 */
public class ManualVideoAdjustDialog extends javax.swing.JDialog {
	/**
	 * Source of the ClSession, UiClMainFrame and TcpSender beans. They are looked up by name at
	 * each use rather than kept in fields, so each call sees whatever the container returns at
	 * that moment.
	 */
	private Ioc ioc = null;
	
	private boolean firstFlag = true;
	/**
	 * Gate checked first by every doX handler. While it is false, moving a control sends nothing,
	 * leaves the _cur field unchanged and does not mirror the value into the partner control. It
	 * starts false and changes only through the setter.
	 */
	private boolean canSendVideoParam = false;
	public boolean isCanSendVideoParam() {
		return canSendVideoParam;
	}
	/**
	 * Setter for the live-send gate. While the gate is false, setParam, syncParam and doCancel can
	 * reset controls without any doX handler sending a message.
	 */
	public void setCanSendVideoParam(boolean canSendVideoParam) {
		this.canSendVideoParam = canSendVideoParam;
	}
	
	/**
	 * Modal dialog owned by parent. After construction only the Swing components exist. Localized
	 * texts, icon and cursor come from init, and the real ranges and values come from setParam or
	 * syncParam, so the min/max fields show placeholder texts until then.
	 */
	public ManualVideoAdjustDialog(Ioc ioc, JFrame parent) {
		super(parent, true);
		this.ioc = ioc;
		
		initComponents();
	}
	
	/**
	 * Replaces the built-in label and button texts with I18n strings, then copies the main frame's
	 * icon and the session's cursor and sets the title. If a bean lookup or one of these calls
	 * throws, it logs the message and returns false. The label lookups run before the try block,
	 * so an exception there propagates to the caller instead.
	 */
	public boolean init() {
		vset_Noisethreshold.setText(I18n.getString("vset_Noisethreshold"));
		vset_Horizontalmigration.setText(I18n.getString("vset_Horizontalmigration"));
		vset_Verticalmigration.setText(I18n.getString("vset_Verticalmigration"));
		vset_Samplingclock.setText(I18n.getString("vset_Samplingclock"));
		vset_Samplingaccuracy.setText(I18n.getString("vset_Samplingaccuracy"));
		vset_Contrast_red.setText(I18n.getString("vset_Contrast_red"));
		vset_Contrast_green.setText(I18n.getString("vset_Contrast_green"));
		vset_Contrast_blue.setText(I18n.getString("vset_Contrast_blue"));
		vset_Brightness_red.setText(I18n.getString("vset_Brightness_red"));
		vset_Brightness_green.setText(I18n.getString("vset_Brightness_green"));
		vset_Luminance_blue.setText(I18n.getString("vset_Luminance_blue"));
		// These button texts overwrite the ones written by initComponents, so init has to run
		// after construction for the localized texts to stay.
		buttonConfirm.setText(I18n.getString("save"));
		buttonApply.setText(I18n.getString("apply"));
		buttonCancel.setText(I18n.getString("cancel"));
		
		try {
			ClSession s = (ClSession) ioc.getSingleBean("ClSession");
			UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
			this.setIconImage(mf.getIconImage());
			this.setCursor(s.getCurrentCursor());
			setUILanguage();
			// Apply starts disabled. Only a doX handler that has sent a live change enables it,
			// and buttonApplyActionPerformed disables it again.
			buttonApply.setEnabled(false);
		} catch (Exception ex) {
			// Only the exception message is logged; the caller learns of the failure from the
			// false result.
			Log.jcLog.error(ex.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * 分辨率变化，有分辨率变化事件导致，故应该重设范围
	 * @param curresolution
	 */
	public void setParamsWhenResChange(int curresolution) {
		Log.jcLog.info("$$$$$$$$$$$$$>>>>>>>>  分辨率已改变  <<<<<<<<<$$$$$$$$$$$$$$$");
		
		// Ranges and values are recomputed from the session's targetResolution inside syncParam,
		// which also pushes them to the device.
		syncParam();
	}
	
	/**
	 * Sends the default video parameters for the current target resolution.
	 */
	public void setDefaultParams() {
		// Builds one batch of twelve entries: table defaults for the session's targetResolution
		// plus fixed colour and noise gate values. Neither the controls nor the _old/_cur fields
		// are updated, so the dialog can show values that differ from what was just sent until
		// setParam or syncParam reloads them.
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		Log.jcLog.info("设置缺省参数,目标机分辨率: " + s.targetResolution);
		
		// paramlen adds up the byte widths of the values and paramnum counts the entries. Entries
		// start at index 1 because index 0 of len and paramid becomes the header.
		int paramlen = 0;
		int paramnum = 0;
		// Sixteen slots leave room for the header plus up to fifteen entries; this batch uses
		// twelve.
		byte len[] = new byte[16];
		byte paramid[] = new byte[16];
		int param[] = new int[16];
		
		paramlen += 2;
		paramnum++;
		// Column 2 of each range row is the default. A targetResolution outside the table's rows
		// throws ArrayIndexOutOfBoundsException here, before anything is sent.
		param[paramnum] = pixelclk_array[s.targetResolution][2];
		len[paramnum] = 2;
		paramid[paramnum] = 1;
		
		paramlen++;
		paramnum++;
		param[paramnum] = clkphase_array[s.targetResolution][2];
		len[paramnum] = 1;
		paramid[paramnum] = 2;
		
		paramlen++;
		paramnum++;
		// Ids 3 through 8 each get 0x46, which is 70, as a one-byte value.
		param[paramnum] = 0x46;
		len[paramnum] = 1;
		paramid[paramnum] = 3;
		
		paramlen++;
		paramnum++;
		param[paramnum] = 0x46;
		len[paramnum] = 1;
		paramid[paramnum] = 4;
		
		paramlen++;
		paramnum++;
		param[paramnum] = 0x46;
		len[paramnum] = 1;
		paramid[paramnum] = 5;
		
		paramlen++;
		paramnum++;
		param[paramnum] = 0x46;
		len[paramnum] = 1;
		paramid[paramnum] = 6;
		
		paramlen++;
		paramnum++;
		param[paramnum] = 0x46;
		len[paramnum] = 1;
		paramid[paramnum] = 7;
		
		paramlen++;
		paramnum++;
		param[paramnum] = 0x46;
		len[paramnum] = 1;
		paramid[paramnum] = 8;
		
		paramlen++;
		paramnum++;
		// The noise gate entry, id 9, is sent as 0 here, while the default branch of syncParam
		// uses 1.
		param[paramnum] = 0x0;
		len[paramnum] = 1;
		paramid[paramnum] = 9;
		
		paramlen += 2;
		paramnum++;
		param[paramnum] = pot_offset_array[s.targetResolution][2];
		len[paramnum] = 2;
		paramid[paramnum] = 10;
		
		paramlen += 2;
		paramnum++;
		param[paramnum] = line_offset_array[s.targetResolution][2];
		len[paramnum] = 2;
		paramid[paramnum] = 11;
		
		paramlen++;
		paramnum++;
		// The resolution index itself goes last, as id 12, one byte wide, just as doSave appends
		// it.
		param[paramnum] = s.targetResolution;
		len[paramnum] = 1;
		paramid[paramnum] = 12;
		
		// Header: len[0] carries the summed widths and paramid[0] the entry count, both cast to
		// byte. Here the widths are 2+1+6×1+1+2+2+1 = 15 over 12 entries.
		len[0] = (byte) paramlen;
		paramid[0] = (byte) paramnum;
		// The total passed to the sender adds four per entry: 15 + 4×12 = 63.
		paramlen += 4 * paramnum;
		
		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		// paramnum is 12 at this point, so the warning path runs only when no TcpSender bean is
		// returned.
		if (null != tcpSend && paramnum > 0) {
			// Sent with first argument 0, as the live doX changes are; doSave and doCancel use 1.
			tcpSend.setMsgTcpSend((byte) 0, paramlen, len, paramid, param);
		} else {
			Log.jcLog.warn("Set default mutli video parameters failed!");
		}
	}
	
	private void setUILanguage() {
		// Sets the dialog title from I18n; init is its only caller.
		this.setTitle(I18n.getString("javaClient.manulVideoAdjust.frameName".trim()));
	}
	
	/**
	 * Unpacks a device parameter reply, stores most of it in the session, resets the _old/_cur
	 * pairs and reloads the range and value of every control for the session's targetResolution.
	 * When the reply's resolution matches a non-zero targetResolution, it also pushes the clock,
	 * phase, offsets, noise gate and contrast back in one batch.
	 */
	public void setParam(byte[] param) {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		// The reply is read big-endian in this fixed order: 2-byte pixel clock, phase, three
		// brightness bytes, three contrast bytes, noise gate, 2-byte horizontal and vertical
		// offsets, and a resolution byte, 15 bytes in all. A shorter array throws
		// BufferUnderflowException; extra bytes are ignored.
		ByteBuffer bb = ByteBuffer.wrap(param);
		bb.order(ByteOrder.BIG_ENDIAN);
		// Java bytes and shorts are signed, so a byte 0xC8 arrives as -56 rather than 200. As an
		// example, 0x04 0x20 as the first two bytes gives a pixel clock of 4×256+32 = 1056.
		short pixelclk = bb.getShort();
		byte phase = bb.get();
		byte brightness_red = bb.get();
		byte brightness_green = bb.get();
		byte brightness_blue = bb.get();
		byte contrast_red = bb.get();
		byte contrast_green = bb.get();
		byte contrast_blue = bb.get();
		byte pixelbound = bb.get();
		
		short horizontal = bb.getShort();
		short vertical = bb.getShort();
		
		// The resolution the device's stored values belong to. It decides below whether those
		// values are reused or replaced by table defaults.
		byte resolution_old = bb.get();
		
		// Brightness is not copied into the session, so the session branch of syncParam can
		// restore only clock, phase, offsets, noise gate and contrast.
		s.s_pixelclk = pixelclk;
		s.s_phase = phase;
		s.s_contrast_blue = contrast_blue;
		s.s_contrast_green = contrast_green;
		s.s_contrast_red = contrast_red;
		s.s_horizontal_offset = horizontal;
		s.s_vertical_offset = vertical;
		s.s_pixelbound = pixelbound;
		s.s_resolution_mem = resolution_old;
		
		Log.jcLog.info(">>>已保存获取的设备视频参数至session中");
		
		// Setting _old equal to _cur marks these seven values as committed. Until the user moves a
		// control, doSave leaves out unchanged colours and doCancel has nothing of these to
		// revert.
		brightnessRed_old = brightnessRed_cur = brightness_red;
		brightnessGreen_old = brightnessGreen_cur = brightness_green;
		brightnessBlue_old = brightnessBlue_cur = brightness_blue;
		contrastRed_old = contrastRed_cur = contrast_red;
		contrastGreen_old = contrastGreen_cur = contrast_green;
		contrastBlue_old = contrastBlue_cur = contrast_blue;
		noiseGate_old = noiseGate_cur = pixelbound;
		
		// Dumps the parsed values at debug level; the resolution byte is logged separately below.
		StringBuilder sb = new StringBuilder();
		sb.append("pixelclk").append(" : ").append(pixelclk).append("\n");
		sb.append("phase").append(" : ").append(phase).append("\n");
		sb.append("brightness_red").append(" : ").append(brightness_red).append("\n");
		sb.append("brightness_green").append(" : ").append(brightness_green).append("\n");
		sb.append("brightness_blue").append(" : ").append(brightness_blue).append("\n");
		sb.append("contrast_red").append(" : ").append(contrast_red).append("\n");
		sb.append("contrast_green").append(" : ").append(contrast_green).append("\n");
		sb.append("contrast_blue").append(" : ").append(contrast_blue).append("\n");
		sb.append("pixelbound").append(" : ").append(pixelbound).append("\n");
		sb.append("horizontal").append(" : ").append(horizontal).append("\n");
		sb.append("vertical").append(" : ").append(vertical).append("\n");
		Log.jcLog.debug(sb.toString());
		
		Log.jcLog.info("执行setParam，目标机分辨率 old=" + resolution_old + ", new=" + s.targetResolution);
		Log.jcLog.info(">>>>>horizontalOffset_cur="+horizontalOffset_cur+"  verticalOffset_cur="+verticalOffset_cur);
		// This is only a log entry. The method carries on, and with index 0 the else branch below
		// loads the row 0 defaults.
		if (s.targetResolution==0) {
			Log.jcLog.info(">>>setParam:session中保存的分辨率未知,返回");
		}
		// Device values for offsets, clock and phase are kept only when they were stored for the
		// current resolution. Example: targetResolution 2 with resolution_old 2 keeps them. With
		// resolution_old 5 it loads the row 2 defaults instead: horizontal 88, vertical 22, pixel
		// clock 1056 and phase 16.
		if (s.targetResolution == resolution_old && s.targetResolution != 0) {
			horizontalOffset_old = horizontalOffset_cur = horizontal;
			verticalOffset_old = verticalOffset_cur = vertical;
			pixelclk_old = pixelclk_cur = pixelclk;
			phase_old = phase_cur = phase;
		} else {
			horizontalOffset_old = horizontalOffset_cur = pot_offset_array[s.targetResolution][2];
			verticalOffset_old = verticalOffset_cur = line_offset_array[s.targetResolution][2];
			pixelclk_old = pixelclk_cur = pixelclk_array[s.targetResolution][2];
			phase_old = phase_cur = clkphase_array[s.targetResolution][2];
		}
		
		// The noise gate range is fixed at 0..7 regardless of resolution. SpinnerNumberModel
		// throws IllegalArgumentException when the value lies outside min..max, so a reply byte
		// outside 0..7 throws out of this method before the later controls are loaded.
		int min = 0;
		int max = 7;
		int value = pixelbound;
		int step = 1;
		// The _cur fields were set above, before any control changed. Change events that carry the
		// loaded value therefore reach doX handlers that return at their equality check instead of
		// resending.
		spinnerNoiseGate.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldNoiseGateMin.setText("" + min);
		textFieldNoiseGateMax.setText("" + max);
		sliderNoiseGate.setMinimum(min);
		sliderNoiseGate.setMaximum(max);
		sliderNoiseGate.setValue(value);
		
		// Offset ranges come from columns 0 and 1 of the row for targetResolution. Index 3 has the
		// range 0..0 in both offset tables, so only 0 is accepted there.
		min = pot_offset_array[s.targetResolution][0];
		max = pot_offset_array[s.targetResolution][1];
		value = horizontalOffset_cur;
		step = 1;
		spinnerHorizontalOffset.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldHorizontalOffsetMin.setText("" + min);
		textFieldHorizontalOffsetMax.setText("" + max);
		sliderHorizontalOffset.setMinimum(min);
		sliderHorizontalOffset.setMaximum(max);
		sliderHorizontalOffset.setValue(value);
		
		min = line_offset_array[s.targetResolution][0];
		max = line_offset_array[s.targetResolution][1];
		value = verticalOffset_cur;
		step = 1;
		spinnerVerticalOffset.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldVerticalOffsetMin.setText("" + min);
		textFieldVerticalOffsetMax.setText("" + max);
		sliderVerticalOffset.setMinimum(min);
		sliderVerticalOffset.setMaximum(max);
		sliderVerticalOffset.setValue(value);
		
		// Pixel clock limits reach several thousand, for example 900..3000 for index 6, which is
		// why the clock travels as a two-byte value.
		min = pixelclk_array[s.targetResolution][0];
		max = pixelclk_array[s.targetResolution][1];
		value = pixelclk_cur;
		step = 1;
		spinnerPixelclk.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldPixelclkMin.setText("" + min);
		textFieldPixelclkMax.setText("" + max);
		sliderPixelclk.setMinimum(min);
		sliderPixelclk.setMaximum(max);
		sliderPixelclk.setValue(value);
		
		// Phase range is 0..31, the same in every row of clkphase_array.
		min = clkphase_array[s.targetResolution][0];
		max = clkphase_array[s.targetResolution][1];
		value = phase_cur;
		step = 1;
		spinnerPhase.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldPhaseMin.setText("" + min);
		textFieldPhaseMax.setText("" + max);
		sliderPhase.setMinimum(min);
		sliderPhase.setMaximum(max);
		sliderPhase.setValue(value);
		
		// Contrast and brightness use a fixed 0..100 range. A reply value outside it, including
		// any byte above 127 that reads as negative, makes the SpinnerNumberModel constructor
		// throw.
		min = 0;
		max = 100;
		value = contrast_red;
		step = 1;
		spinnerContrastRed.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldContrastRedMin.setText("" + min);
		textFieldContrastRedMax.setText("" + max);
		sliderContrastRed.setMinimum(min);
		sliderContrastRed.setMaximum(max);
		sliderContrastRed.setValue(value);
		
		min = 0;
		max = 100;
		value = contrast_green;
		step = 1;
		spinnerContrastGreen.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldContrastGreenMin.setText("" + min);
		textFieldContrastGreenMax.setText("" + max);
		sliderContrastGreen.setMinimum(min);
		sliderContrastGreen.setMaximum(max);
		sliderContrastGreen.setValue(value);
		
		min = 0;
		max = 100;
		value = contrast_blue;
		step = 1;
		spinnerContrastBlue.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldContrastBlueMin.setText("" + min);
		textFieldContrastBlueMax.setText("" + max);
		sliderContrastBlue.setMinimum(min);
		sliderContrastBlue.setMaximum(max);
		sliderContrastBlue.setValue(value);
		
		// Brightness controls are loaded from the reply but, unlike contrast, are not resent by
		// the batch below.
		min = 0;
		max = 100;
		value = brightness_red;
		step = 1;
		spinnerBrightnessRed.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldBrightnessRedMin.setText("" + min);
		textFieldBrightnessRedMax.setText("" + max);
		sliderBrightnessRed.setMinimum(min);
		sliderBrightnessRed.setMaximum(max);
		sliderBrightnessRed.setValue(value);
		
		min = 0;
		max = 100;
		value = brightness_green;
		step = 1;
		spinnerBrightnessGreen.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldBrightnessGreenMin.setText("" + min);
		textFieldBrightnessGreenMax.setText("" + max);
		sliderBrightnessGreen.setMinimum(min);
		sliderBrightnessGreen.setMaximum(max);
		sliderBrightnessGreen.setValue(value);
		
		min = 0;
		max = 100;
		value = brightness_blue;
		step = 1;
		spinnerBrightnessBlue.setModel(new SpinnerNumberModel(value, min, max, step));
		textFieldBrightnessBlueMin.setText("" + min);
		textFieldBrightnessBlueMax.setText("" + max);
		sliderBrightnessBlue.setMinimum(min);
		sliderBrightnessBlue.setMaximum(max);
		sliderBrightnessBlue.setValue(value);
		
		// Same test as above. Only when the device's values belong to the current non-zero
		// resolution are they pushed back; otherwise the defaults loaded into the controls are not
		// sent from this method.
		if (s.targetResolution == resolution_old && s.targetResolution != 0) {
			int paramlen = 0;
			int paramnum = 0;
			byte len[] = new byte[16];
			byte paramid[] = new byte[16];
			int param_value[] = new int[16];
			
			// Entries here start with the noise gate and then follow ids 1, 2, 10, 11, 6, 7, 8;
			// each entry carries its own id.
			paramlen++;
			paramnum++;
			param_value[paramnum] = noiseGate_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 9;
			
			paramlen += 2;
			paramnum++;
			param_value[paramnum] = pixelclk_cur;
			len[paramnum] = 2;
			paramid[paramnum] = 1;
			
			paramlen++;
			paramnum++;
			param_value[paramnum] = phase_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 2;
			
			paramlen += 2;
			paramnum++;
			param_value[paramnum] = horizontalOffset_cur;
			len[paramnum] = 2;
			paramid[paramnum] = 10;
			
			paramlen += 2;
			paramnum++;
			param_value[paramnum] = verticalOffset_cur;
			len[paramnum] = 2;
			paramid[paramnum] = 11;
			
			contrastRed_old = contrastRed_cur;
			paramlen++;
			paramnum++;
			param_value[paramnum] = contrastRed_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 6;
			
			contrastGreen_old = contrastGreen_cur;
			paramlen++;
			paramnum++;
			param_value[paramnum] = contrastGreen_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 7;
			
			contrastBlue_old = contrastBlue_cur;
			paramlen++;
			paramnum++;
			param_value[paramnum] = contrastBlue_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 8;
			
			// Widths 1+2+1+2+2+1+1+1 = 11 over 8 entries, so the sender gets 11 + 4×8 = 43.
			len[0] = (byte) paramlen;
			paramid[0] = (byte) paramnum;
			paramlen += 4 * paramnum;
			
			TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
			if (null != tcpSend && paramnum > 0) {
				// Sent with first argument 0 like the live changes, not with the 1 that doSave
				// uses.
				tcpSend.setMsgTcpSend((byte) 0, paramlen, len, paramid, param_value);
			} else {
				Log.jcLog.warn("Set mutli video parameters failed!");
			}
		}
	}
	
	/**
	 * Programs the device and the controls for the current target resolution. It restores the
	 * values stored in the session only on the first call after the client opens and only when the
	 * stored resolution matches. Otherwise it uses table defaults, and the offsets, pixel clock
	 * and phase in the _cur and _old fields become those defaults.
	 */
	public void syncParam() {
		// Each branch below fills both the batch and the matching spinner, slider and min/max
		// fields entry by entry, so each control shows exactly the value that is sent.
		int paramlen = 0;
		int paramnum = 0;
		byte len[] = new byte[16];
		byte paramid[] = new byte[16];
		int param[] = new int[16];
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		Log.jcLog.info("设置缺省视频参数,分辨率:"+s.targetResolution);
		Log.jcLog.info("session保存的分辨率:"+s.s_resolution_mem);
		// The session branch needs three things: the first-open flag still set, a stored
		// resolution equal to the target, and a non-zero stored resolution. Example:
		// s_resolution_mem 9 with targetResolution 9 on the first call restores the stored values.
		// The same numbers on a later call, or a target of 10, take the default branch.
		if (s.s_first_open_flag && s.s_resolution_mem == s.targetResolution && s.s_resolution_mem != 0) {
			Log.jcLog.info("客户端初次打开,设置存储的参数");
			// Pixel clock comes first, two bytes wide, straight from the session. The session
			// value must lie inside the row's range, or the SpinnerNumberModel constructor below
			// throws.
			paramlen += 2;
			paramnum++;
			param[paramnum] = s.s_pixelclk;
			len[paramnum] = 2;
			paramid[paramnum] = 1;
			int min = pixelclk_array[s.targetResolution][0];
			int max = pixelclk_array[s.targetResolution][1];
			int value = s.s_pixelclk;
			int step = 1;
			spinnerPixelclk.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldPixelclkMin.setText("" + min);
			textFieldPixelclkMax.setText("" + max);
			sliderPixelclk.setMinimum(min);
			sliderPixelclk.setMaximum(max);
			sliderPixelclk.setValue(value);
			
			// Noise gate from the session, shown against the fixed 0..7 range.
			paramlen++;
			paramnum++;
			param[paramnum] = s.s_pixelbound;
			len[paramnum] = 1;
			paramid[paramnum] = 9;
			min = 0;
			max = 7;
			value = s.s_pixelbound;
			step = 1;
			spinnerNoiseGate.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldNoiseGateMin.setText("" + min);
			textFieldNoiseGateMax.setText("" + max);
			sliderNoiseGate.setMinimum(min);
			sliderNoiseGate.setMaximum(max);
			sliderNoiseGate.setValue(value);
			
			// Phase as one byte, with its range taken from clkphase_array.
			paramlen++;
			paramnum++;
			param[paramnum] = s.s_phase;
			len[paramnum] = 1;
			paramid[paramnum] = 2;
			min = clkphase_array[s.targetResolution][0];
			max = clkphase_array[s.targetResolution][1];
			value = s.s_phase;
			step = 1;
			spinnerPhase.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldPhaseMin.setText("" + min);
			textFieldPhaseMax.setText("" + max);
			sliderPhase.setMinimum(min);
			sliderPhase.setMaximum(max);
			sliderPhase.setValue(value);
			
			// Horizontal offset, two bytes, with its range taken from pot_offset_array for the
			// target resolution.
			paramlen += 2;
			paramnum++;
			param[paramnum] = s.s_horizontal_offset;
			len[paramnum] = 2;
			paramid[paramnum] = 10;
			min = pot_offset_array[s.targetResolution][0];
			max = pot_offset_array[s.targetResolution][1];
			value = s.s_horizontal_offset;
			step = 1;
			spinnerHorizontalOffset.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldHorizontalOffsetMin.setText("" + min);
			textFieldHorizontalOffsetMax.setText("" + max);
			sliderHorizontalOffset.setMinimum(min);
			sliderHorizontalOffset.setMaximum(max);
			sliderHorizontalOffset.setValue(value);
			
			// Vertical offset, two bytes, with its range taken from line_offset_array.
			paramlen += 2;
			paramnum++;
			param[paramnum] = s.s_vertical_offset;
			len[paramnum] = 2;
			paramid[paramnum] = 11;
			min = line_offset_array[s.targetResolution][0];
			max = line_offset_array[s.targetResolution][1];
			value = s.s_vertical_offset;
			step = 1;
			spinnerVerticalOffset.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldVerticalOffsetMin.setText("" + min);
			textFieldVerticalOffsetMax.setText("" + max);
			sliderVerticalOffset.setMinimum(min);
			sliderVerticalOffset.setMaximum(max);
			sliderVerticalOffset.setValue(value);
			
			// The three contrast entries, ids 6 to 8. Brightness is not part of this batch because
			// this class stores no brightness values in the session.
			paramlen++;
			paramnum++;
			param[paramnum] = s.s_contrast_red;
			len[paramnum] = 1;
			paramid[paramnum] = 6;
			min = 0;
			max = 100;
			step = 1;
			// The stored contrast is used directly as the spinner value. The _cur and _old fields
			// are not touched in this branch, so they keep whatever setParam last loaded.
			spinnerContrastRed.setModel(new SpinnerNumberModel(s.s_contrast_red, min, max, step));
			textFieldContrastRedMin.setText("" + min);
			textFieldContrastRedMax.setText("" + max);
			sliderContrastRed.setMinimum(min);
			sliderContrastRed.setMaximum(max);
			sliderContrastRed.setValue(s.s_contrast_red);
			
			paramlen++;
			paramnum++;
			param[paramnum] = s.s_contrast_green;
			len[paramnum] = 1;
			paramid[paramnum] = 7;
			min = 0;
			max = 100;
			step = 1;
			spinnerContrastGreen.setModel(new SpinnerNumberModel(s.s_contrast_green, min, max, step));
			textFieldContrastGreenMin.setText("" + min);
			textFieldContrastGreenMax.setText("" + max);
			sliderContrastGreen.setMinimum(min);
			sliderContrastGreen.setMaximum(max);
			sliderContrastGreen.setValue(s.s_contrast_green);
			
			paramlen++;
			paramnum++;
			param[paramnum] = s.s_contrast_blue;
			len[paramnum] = 1;
			paramid[paramnum] = 8;
			min = 0;
			max = 100;
			step = 1;
			spinnerContrastBlue.setModel(new SpinnerNumberModel(s.s_contrast_blue, min, max, step));
			textFieldContrastBlueMin.setText("" + min);
			textFieldContrastBlueMax.setText("" + max);
			sliderContrastBlue.setMinimum(min);
			sliderContrastBlue.setMaximum(max);
			sliderContrastBlue.setValue(s.s_contrast_blue);
			
			
			// Widths 2+1+1+2+2+1+1+1 = 11 over 8 entries; the sender receives 11 + 4×8 = 43.
			len[0] = (byte) paramlen;
			paramid[0] = (byte) paramnum;
			paramlen += 4 * paramnum;
			
			TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
			if (null != tcpSend && paramnum > 0) {
				tcpSend.setMsgTcpSend((byte) 0, paramlen, len, paramid, param);
			} else {
				Log.jcLog.warn("Set mutli video parameters failed!");
			}
		} else {
			// Default branch: table defaults for clock, phase and offsets, noise gate 1 and
			// contrast 0x3C for each colour, again eight entries.
			Log.jcLog.info("分辨率真正发生改变了,设置缺省参数");
			paramlen += 2;
			paramnum++;
			// Column 2 of the row is both the value sent and the value shown. Example:
			// targetResolution 1 sends pixel clock 800 within 500..1500, horizontal 35 within
			// 10..100 and vertical 25 within 0..50.
			param[paramnum] = pixelclk_array[s.targetResolution][2];
			len[paramnum] = 2;
			paramid[paramnum] = 1;
			int min = pixelclk_array[s.targetResolution][0];
			int max = pixelclk_array[s.targetResolution][1];
			int value = pixelclk_array[s.targetResolution][2];
			int step = 1;
			spinnerPixelclk.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldPixelclkMin.setText("" + min);
			textFieldPixelclkMax.setText("" + max);
			sliderPixelclk.setMinimum(min);
			sliderPixelclk.setMaximum(max);
			sliderPixelclk.setValue(value);
			
			paramlen++;
			paramnum++;
			param[paramnum] = clkphase_array[s.targetResolution][2];
			len[paramnum] = 1;
			paramid[paramnum] = 2;
			min = clkphase_array[s.targetResolution][0];
			max = clkphase_array[s.targetResolution][1];
			value = clkphase_array[s.targetResolution][2];
			step = 1;
			spinnerPhase.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldPhaseMin.setText("" + min);
			textFieldPhaseMax.setText("" + max);
			sliderPhase.setMinimum(min);
			sliderPhase.setMaximum(max);
			sliderPhase.setValue(value);
			
			paramlen++;
			paramnum++;
			// The noise gate default here is 1; noiseGate_cur and noiseGate_old are not reset to
			// it.
			param[paramnum] = 0x1;
			len[paramnum] = 1;
			paramid[paramnum] = 9;
			min = 0;
			max = 7;
			value = 1;
			step = 1;
			spinnerNoiseGate.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldNoiseGateMin.setText("" + min);
			textFieldNoiseGateMax.setText("" + max);
			sliderNoiseGate.setMinimum(min);
			sliderNoiseGate.setMaximum(max);
			sliderNoiseGate.setValue(value);
			
			paramlen += 2;
			paramnum++;
			param[paramnum] = pot_offset_array[s.targetResolution][2];
			len[paramnum] = 2;
			paramid[paramnum] = 10;
			min = pot_offset_array[s.targetResolution][0];
			max = pot_offset_array[s.targetResolution][1];
			value = pot_offset_array[s.targetResolution][2];
			step = 1;
			spinnerHorizontalOffset.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldHorizontalOffsetMin.setText("" + min);
			textFieldHorizontalOffsetMax.setText("" + max);
			sliderHorizontalOffset.setMinimum(min);
			sliderHorizontalOffset.setMaximum(max);
			sliderHorizontalOffset.setValue(value);
			
			paramlen += 2;
			paramnum++;
			param[paramnum] = line_offset_array[s.targetResolution][2];
			len[paramnum] = 2;
			paramid[paramnum] = 11;
			min = line_offset_array[s.targetResolution][0];
			max = line_offset_array[s.targetResolution][1];
			value = line_offset_array[s.targetResolution][2];
			step = 1;
			spinnerVerticalOffset.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldVerticalOffsetMin.setText("" + min);
			textFieldVerticalOffsetMax.setText("" + max);
			sliderVerticalOffset.setMinimum(min);
			sliderVerticalOffset.setMaximum(max);
			sliderVerticalOffset.setValue(value);
			
			// 0x3C is 60. Contrast _cur and _old keep their previous values, so only clock, phase
			// and offsets get new committed values below.
			value = 0x3C;
			paramlen++;
			paramnum++;
			param[paramnum] = value;
			len[paramnum] = 1;
			paramid[paramnum] = 6;
			min = 0;
			max = 100;
			step = 1;
			spinnerContrastRed.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldContrastRedMin.setText("" + min);
			textFieldContrastRedMax.setText("" + max);
			sliderContrastRed.setMinimum(min);
			sliderContrastRed.setMaximum(max);
			sliderContrastRed.setValue(value);
			
			value = 0x3C;
			paramlen++;
			paramnum++;
			param[paramnum] = value;
			len[paramnum] = 1;
			paramid[paramnum] = 7;
			min = 0;
			max = 100;
			step = 1;
			spinnerContrastGreen.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldContrastGreenMin.setText("" + min);
			textFieldContrastGreenMax.setText("" + max);
			sliderContrastGreen.setMinimum(min);
			sliderContrastGreen.setMaximum(max);
			sliderContrastGreen.setValue(value);
			
			value = 0x3C;
			paramlen++;
			paramnum++;
			param[paramnum] = value;
			len[paramnum] = 1;
			paramid[paramnum] = 8;
			min = 0;
			max = 100;
			step = 1;
			spinnerContrastBlue.setModel(new SpinnerNumberModel(value, min, max, step));
			textFieldContrastBlueMin.setText("" + min);
			textFieldContrastBlueMax.setText("" + max);
			sliderContrastBlue.setMinimum(min);
			sliderContrastBlue.setMaximum(max);
			sliderContrastBlue.setValue(value);
			
			// Cancel then reverts within the new resolution's ranges.
			horizontalOffset_old = horizontalOffset_cur = pot_offset_array[s.targetResolution][2];
			// Both _old and _cur take the defaults, so doCancel treats them as the committed state
			// and doSave resends them.
			verticalOffset_old = verticalOffset_cur = line_offset_array[s.targetResolution][2];
			pixelclk_old = pixelclk_cur = pixelclk_array[s.targetResolution][2];
			phase_old = phase_cur = clkphase_array[s.targetResolution][2];
			
			// Header and total work as in the session branch: 11 bytes of values over 8 entries,
			// 43 in all.
			len[0] = (byte) paramlen;
			paramid[0] = (byte) paramnum;
			paramlen += 4 * paramnum;
			
			TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
			if (null != tcpSend && paramnum > 0) {
				tcpSend.setMsgTcpSend((byte) 0, paramlen, len, paramid, param);
			} else {
				Log.jcLog.warn("Set mutli video parameters failed!");
			}
		}
		// Cleared after either branch, so the session branch runs only on calls made while the
		// session's first-open flag is still set.
		s.s_first_open_flag = false;
	}
	
	// Each row: {min, max, default} for one target resolution index
	private int line_offset_array[][] = {{0, 500, 50}, {0, 50, 25}, {10, 50, 22}, {0, 0, 0}, {10, 50, 30}, {20, 60, 39},
	        {30, 70, 48}, {0, 40, 35}, {0, 40, 26}, {10, 50, 33}, {20, 60, 39}, {20, 60, 39}, {0, 25, 24}, {0, 25, 24},
	        {0, 50, 11}, {10, 50, 29}, {10, 50, 29}, {10, 50, 34}, {0, 25, 24}, {20, 50, 36}, {30, 60, 46}, {0, 40, 30},
	        {0, 40, 33}, {20, 50, 33}, {0, 60, 42}, {10, 40, 25}, {10, 50, 33}, {20, 60, 38}, {20, 60, 38}, {0, 60, 40},
	        {0, 42, 41}, {30, 70, 49}, {0, 40, 22}, {0, 32, 23}, {0, 32, 31}, {0, 42, 41}, {10, 50, 30}, {0, 40, 35},
	        {0, 45, 31}, {0, 32, 31}, {0, 150, 98}, {0, 40, 35}, {0, 45, 30}, {0, 25, 24}, {0, 60, 35}, {0, 42, 41},
	        {0, 50, 49}, {0, 40, 35}, {0, 32, 24}, {0, 32, 24}, {0, 42, 41}, {0, 50, 26}, {10, 50, 33}, {0, 100, 38},
	        {20, 100, 40}, {20, 50, 34}, {0, 60, 36}, {0, 200, 36}, {0, 60, 36}, {0, 200, 36}, {0, 200, 36},
	        {0, 200, 36}, {0, 100, 29}, {0, 100, 29}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 70, 50},
	        {0, 50, 25}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36},
	        {0, 200, 36}, {0, 200, 36}, {0, 100, 30}, {0, 100, 39}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36},
	        {0, 200, 36}};
	/**
	 * Horizontal offset {min, max, default} per resolution index, row-aligned with
	 * line_offset_array. Some maxima exceed 255, up to 1000, hence the two-byte offset entries.
	 */
	private int pot_offset_array[][] = {{0, 500, 244}, {10, 100, 35}, {40, 150, 88}, {0, 0, 0}, {0, 200, 103},
	        {100, 200, 160}, {150, 300, 212}, {0, 78, 68}, {40, 150, 76}, {50, 200, 131}, {100, 252, 146}, {0, 78, 68},
	        {0, 126, 116}, {0, 126, 116}, {0, 300, 62}, {0, 100, 60}, {40, 150, 75}, {100, 150, 122}, {0, 126, 116},
	        {50, 170, 118}, {100, 200, 156}, {0, 200, 147}, {0, 126, 116}, {100, 200, 158}, {0, 170, 158},
	        {50, 200, 130}, {50, 200, 133}, {100, 200, 141}, {50, 300, 178}, {0, 190, 177}, {0, 202, 177},
	        {100, 200, 156}, {100, 200, 150}, {0, 252, 182}, {0, 143, 134}, {0, 202, 193}, {100, 200, 158}, {0, 78, 68},
	        {0, 279, 190}, {0, 143, 134}, {0, 300, 52}, {0, 78, 68}, {0, 200, 150}, {0, 126, 116}, {0, 250, 216},
	        {0, 202, 193}, {0, 279, 244}, {0, 78, 68}, {0, 200, 150}, {0, 200, 150}, {0, 202, 193}, {50, 200, 126},
	        {50, 200, 134}, {0, 250, 174}, {0, 1000, 60}, {100, 300, 192}, {0, 300, 186}, {0, 400, 226}, {0, 300, 226},
	        {0, 400, 226}, {0, 400, 226}, {0, 400, 226}, {0, 200, 40}, {0, 200, 40}, {0, 400, 226}, {0, 400, 226},
	        {0, 400, 226}, {0, 200, 162}, {50, 250, 140}, {0, 400, 226}, {0, 400, 226}, {0, 400, 226}, {0, 400, 226},
	        {0, 400, 226}, {0, 400, 226}, {0, 400, 226}, {0, 400, 226}, {0, 100, 11}, {100, 300, 233}, {0, 400, 226},
	        {0, 400, 226}, {0, 400, 226}, {0, 400, 226}};

	/**
	 * Pixel clock {min, max, default} per resolution index. Values such as 2160 or 6000 exceed one
	 * byte, which matches the clock's two-byte width in every batch.
	 */
	private int pixelclk_array[][] = {{0, 5000, 49}, {500, 1500, 800}, {900, 1200, 1056}, {0, 0, 0}, {900, 2000, 1312},
	        {900, 2000, 1688}, {900, 3000, 2160}, {500, 1500, 840}, {900, 1200, 1056}, {900, 2000, 1344},
	        {900, 2000, 1688}, {0, 40, 35}, {0, 25, 24}, {500, 1500, 832}, {500, 2000, 1024}, {900, 1200, 1040},
	        {900, 1200, 1048}, {900, 1500, 1328}, {0, 25, 24}, {900, 1500, 1374}, {900, 2000, 1728}, {0, 40, 30},
	        {0, 40, 33}, {900, 2000, 1600}, {0, 60, 42}, {900, 2000, 1680}, {900, 2000, 1696}, {900, 2000, 1712},
	        {900, 2000, 1800}, {0, 60, 40}, {0, 42, 41}, {900, 2000, 1728}, {900, 2000, 1792}, {0, 32, 23}, {0, 32, 31},
	        {0, 42, 41}, {900, 2500, 1904}, {0, 40, 35}, {0, 45, 31}, {0, 32, 31}, {900, 2500, 1798}, {0, 40, 35},
	        {0, 45, 30}, {0, 25, 24}, {0, 60, 35}, {0, 42, 41}, {0, 50, 49}, {0, 40, 35}, {0, 32, 24}, {0, 32, 24},
	        {0, 42, 41}, {900, 2000, 1664}, {900, 2000, 1696}, {0, 100, 38}, {900, 6000, 2200}, {900, 2500, 2240},
	        {900, 2000, 1560}, {0, 200, 36}, {900, 2500, 1864}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36},
	        {500, 1500, 900}, {500, 1500, 900}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 70, 50},
	        {900, 2000, 1792}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36}, {0, 200, 36},
	        {0, 200, 36}, {0, 200, 36}, {1000, 3500, 2080}, {1000, 3500, 2592}, {0, 200, 36}, {0, 200, 36},
	        {0, 200, 36}, {0, 200, 36}};
	/**
	 * Phase {min, max, default}. Every row is {0, 31, 16}, so the phase fits the single byte it is
	 * sent as.
	 */
	private int clkphase_array[][] = {{0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16},
	        {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}, {0, 31, 16}};

	/**
	 * Creates every control, wires each spinner and slider to its handler and each button to its
	 * action, and lays out five titled panels above a row of buttons. Label and button texts set
	 * here are placeholders that init replaces with I18n strings.
	 */
	private void initComponents() {
		jPanel5 = new JPanel();
		jPanel1 = new JPanel();
		vset_Noisethreshold = new JLabel();
		spinnerNoiseGate = new JSpinner();
		sliderNoiseGate = new JSlider();
		textFieldNoiseGateMin = new JTextField();
		textFieldNoiseGateMax = new JTextField();
		jPanel2 = new JPanel();
		vset_Horizontalmigration = new JLabel();
		spinnerHorizontalOffset = new JSpinner();
		textFieldHorizontalOffsetMin = new JTextField();
		sliderHorizontalOffset = new JSlider();
		textFieldHorizontalOffsetMax = new JTextField();
		vset_Verticalmigration = new JLabel();
		spinnerVerticalOffset = new JSpinner();
		textFieldVerticalOffsetMin = new JTextField();
		sliderVerticalOffset = new JSlider();
		textFieldVerticalOffsetMax = new JTextField();
		jPanel3 = new JPanel();
		vset_Samplingclock = new JLabel();
		spinnerPixelclk = new JSpinner();
		textFieldPhaseMin = new JTextField();
		sliderPixelclk = new JSlider();
		textFieldPixelclkMax = new JTextField();
		vset_Samplingaccuracy = new JLabel();
		spinnerPhase = new JSpinner();
		textFieldPixelclkMin = new JTextField();
		sliderPhase = new JSlider();
		textFieldPhaseMax = new JTextField();
		jPanel4 = new JPanel();
		vset_Contrast_red = new JLabel();
		spinnerContrastRed = new JSpinner();
		textFieldContrastRedMin = new JTextField();
		sliderContrastRed = new JSlider();
		textFieldContrastRedMax = new JTextField();
		vset_Contrast_green = new JLabel();
		spinnerContrastGreen = new JSpinner();
		textFieldContrastGreenMin = new JTextField();
		sliderContrastGreen = new JSlider();
		textFieldContrastGreenMax = new JTextField();
		vset_Contrast_blue = new JLabel();
		spinnerContrastBlue = new JSpinner();
		textFieldContrastBlueMin = new JTextField();
		sliderContrastBlue = new JSlider();
		textFieldContrastBlueMax = new JTextField();
		buttonCancel = new JButton();
		buttonApply = new JButton();
		buttonConfirm = new JButton();
		jPanel6 = new JPanel();
		vset_Brightness_red = new JLabel();
		spinnerBrightnessRed = new JSpinner();
		textFieldBrightnessRedMin = new JTextField();
		sliderBrightnessRed = new JSlider();
		textFieldBrightnessRedMax = new JTextField();
		vset_Brightness_green = new JLabel();
		spinnerBrightnessGreen = new JSpinner();
		textFieldBrightnessGreenMin = new JTextField();
		sliderBrightnessGreen = new JSlider();
		textFieldBrightnessGreenMax = new JTextField();
		vset_Luminance_blue = new JLabel();
		spinnerBrightnessBlue = new JSpinner();
		textFieldBrightnessBlueMin = new JTextField();
		sliderBrightnessBlue = new JSlider();
		textFieldBrightnessBlueMax = new JTextField();
		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 100, 32767));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 100, 32767));
		// 2 is DISPOSE_ON_CLOSE. Closing through the window frame disposes the dialog without
		// calling doCancel, so live changes already sent stay in effect on the device.
		setDefaultCloseOperation(2);
		setResizable(false);
		// Panel titles are looked up from I18n here in the constructor; the labels, by contrast,
		// are localized later by init.
		jPanel1.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0),
				I18n.getString("vset_Codingparameters"), 0, 0, new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12),
				new Color(0, 0, 204)));
		// Placeholder text; init overwrites it with the I18n string whose key matches the field
		// name.
		vset_Noisethreshold.setText("\u566a\u58f0\u95e8\u9650");
		// Spinner events call the handler with flag 0 and slider events with flag 1, which tells
		// doX which partner control to update.
		spinnerNoiseGate.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerNoiseGateStateChanged(evt);
			}
		});
		sliderNoiseGate.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderNoiseGateStateChanged(evt);
			}
		});
		// The min/max fields are read-only displays. The 0 and 100 here are placeholders until
		// setParam, syncParam or doCancel write the real range.
		textFieldNoiseGateMin.setEditable(false);
		textFieldNoiseGateMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldNoiseGateMin.setText("0");
		textFieldNoiseGateMax.setEditable(false);
		textFieldNoiseGateMax.setText("100");
		// In these GroupLayout calls, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
		// Short.MAX_VALUE, so a triple such as -2, 52, -2 fixes a component at 52 pixels.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
				.addComponent(vset_Noisethreshold, -2, 116, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(spinnerNoiseGate, -2, 52, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(textFieldNoiseGateMin, -2, 35, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(sliderNoiseGate, -2, 264, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(textFieldNoiseGateMax, -2, 35, -2).addGap(13, 13, 13)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(sliderNoiseGate, -2, -1, -2)
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Noisethreshold).addComponent(spinnerNoiseGate, -2, -1, -2)
				.addComponent(textFieldNoiseGateMin, -2, -1, -2)).addComponent(textFieldNoiseGateMax, -2, -1, -2))
				.addContainerGap()));
		// Offset panel: the horizontal and vertical rows share columns, so their spinners, fields
		// and sliders line up.
		jPanel2.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0),
				I18n.getString("vset_Offsetparameter"), 0, 0, new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12),
				new Color(0, 0, 204)));
		vset_Horizontalmigration.setText("\u6c34\u5e73\u504f\u79fb");
		spinnerHorizontalOffset.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerHorizontalOffsetStateChanged(evt);
			}
		});
		textFieldHorizontalOffsetMin.setEditable(false);
		textFieldHorizontalOffsetMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldHorizontalOffsetMin.setText("0");
		sliderHorizontalOffset.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderHorizontalOffsetStateChanged(evt);
			}
		});
		textFieldHorizontalOffsetMax.setEditable(false);
		textFieldHorizontalOffsetMax.setText("100");
		vset_Verticalmigration.setText("\u5782\u76f4\u504f\u79fb");
		spinnerVerticalOffset.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerVerticalOffsetStateChanged(evt);
			}
		});
		textFieldVerticalOffsetMin.setEditable(false);
		textFieldVerticalOffsetMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldVerticalOffsetMin.setText("0");
		sliderVerticalOffset.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderVerticalOffsetStateChanged(evt);
			}
		});
		textFieldVerticalOffsetMax.setEditable(false);
		textFieldVerticalOffsetMax.setText("100");
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(vset_Horizontalmigration, -1, 117, 32767)
				.addComponent(vset_Verticalmigration, -1, -1, 32767))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(spinnerHorizontalOffset, -2, 52, -2).addComponent(spinnerVerticalOffset, -2, 52, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldHorizontalOffsetMin, -1, 35, 32767).addComponent(textFieldVerticalOffsetMin))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(sliderHorizontalOffset, -1, 264, 32767).addComponent(sliderVerticalOffset, -1, -1, 32767))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldHorizontalOffsetMax, -1, 35, 32767).addComponent(textFieldVerticalOffsetMax))
				.addContainerGap()));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(textFieldHorizontalOffsetMax, -2, -1, -2).addComponent(sliderHorizontalOffset, -2, -1, -2)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Horizontalmigration).addComponent(spinnerHorizontalOffset, -2, -1, -2)
				.addComponent(textFieldHorizontalOffsetMin, -2, -1, -2)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Verticalmigration).addComponent(spinnerVerticalOffset, -2, -1, -2)
				.addComponent(textFieldVerticalOffsetMin, -2, -1, -2)).addComponent(sliderVerticalOffset, -2, -1, -2))
				.addComponent(textFieldVerticalOffsetMax, -2, -1, -2)).addGap(0, 7, 32767)));
		// Clock panel: pixel clock and phase rows in the same column arrangement.
		jPanel3.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0), I18n.getString("vset_ADCparameters"),
				0, 0, new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12), new Color(0, 0, 204)));
		vset_Samplingclock.setText("\u91c7\u6837\u65f6\u949f");
		spinnerPixelclk.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerPixelclkStateChanged(evt);
			}
		});
		textFieldPhaseMin.setEditable(false);
		textFieldPhaseMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldPhaseMin.setText("0");
		sliderPixelclk.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderPixelclkStateChanged(evt);
			}
		});
		textFieldPixelclkMax.setEditable(false);
		textFieldPixelclkMax.setText("100");
		vset_Samplingaccuracy.setText("\u91c7\u6837\u7cbe\u5ea6");
		spinnerPhase.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerPhaseStateChanged(evt);
			}
		});
		textFieldPixelclkMin.setEditable(false);
		textFieldPixelclkMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldPixelclkMin.setText("0");
		sliderPhase.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderPhaseStateChanged(evt);
			}
		});
		textFieldPhaseMax.setEditable(false);
		textFieldPhaseMax.setText("100");
		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(vset_Samplingclock, -1, 118, 32767).addComponent(vset_Samplingaccuracy, -1, -1, 32767))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(spinnerPixelclk, -2, 52, -2).addComponent(spinnerPhase, -2, 52, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldPixelclkMin, -1, 36, 32767).addComponent(textFieldPhaseMin))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(sliderPixelclk, -1, 264, 32767).addComponent(sliderPhase, -1, -1, 32767))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldPixelclkMax, -1, 35, 32767).addComponent(textFieldPhaseMax)).addContainerGap()));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup().addComponent(textFieldPixelclkMin, -2, -1, -2)
				.addGap(0, 0, 32767))
				.addGroup(GroupLayout.Alignment.TRAILING,
				jPanel3Layout.createSequentialGroup()
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup().addGap(1, 1, 1)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Samplingclock).addComponent(spinnerPixelclk, -2, -1, -2)))
				.addComponent(textFieldPixelclkMax, -2, -1, -2)).addComponent(sliderPixelclk, -2, -1, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup()
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(spinnerPhase, -2, -1, -2).addComponent(textFieldPhaseMin, -2, -1, -2))
				.addComponent(textFieldPhaseMax, -2, -1, -2).addComponent(vset_Samplingaccuracy)).addGap(11, 11, 11))
				.addGroup(GroupLayout.Alignment.TRAILING,
				jPanel3Layout.createSequentialGroup().addComponent(sliderPhase, -2, -1, -2).addContainerGap()))));
		// Contrast panel: three colour rows whose controls feed ids 6, 7 and 8.
		jPanel4.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0),
				I18n.getString("vset_Contrastparameter"), 0, 0, new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12),
				new Color(0, 0, 204)));
		vset_Contrast_red.setText("\u5bf9\u6bd4\u5ea6(\u7ea2\u8272)");
		spinnerContrastRed.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerContrastRedStateChanged(evt);
			}
		});
		textFieldContrastRedMin.setEditable(false);
		textFieldContrastRedMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldContrastRedMin.setText("0");
		sliderContrastRed.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderContrastRedStateChanged(evt);
			}
		});
		textFieldContrastRedMax.setEditable(false);
		textFieldContrastRedMax.setText("100");
		vset_Contrast_green.setText("\u5bf9\u6bd4\u5ea6(\u7eff\u8272)");
		spinnerContrastGreen.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerContrastGreenStateChanged(evt);
			}
		});
		textFieldContrastGreenMin.setEditable(false);
		textFieldContrastGreenMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldContrastGreenMin.setText("0");
		sliderContrastGreen.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderContrastGreenStateChanged(evt);
			}
		});
		textFieldContrastGreenMax.setEditable(false);
		textFieldContrastGreenMax.setText("100");
		vset_Contrast_blue.setText("\u5bf9\u6bd4\u5ea6(\u84dd\u8272)");
		spinnerContrastBlue.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerContrastBlueStateChanged(evt);
			}
		});
		textFieldContrastBlueMin.setEditable(false);
		textFieldContrastBlueMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldContrastBlueMin.setText("0");
		sliderContrastBlue.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderContrastBlueStateChanged(evt);
			}
		});
		textFieldContrastBlueMax.setEditable(false);
		textFieldContrastBlueMax.setText("100");
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(vset_Contrast_red, -1, 120, 32767).addComponent(vset_Contrast_green, -1, -1, 32767)
				.addComponent(vset_Contrast_blue, -1, -1, 32767))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(spinnerContrastGreen, GroupLayout.Alignment.TRAILING, -2, 52, -2)
				.addComponent(spinnerContrastRed, GroupLayout.Alignment.TRAILING, -2, 52, -2)
				.addComponent(spinnerContrastBlue, -2, 52, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldContrastRedMin, -1, 35, 32767).addComponent(textFieldContrastGreenMin)
				.addComponent(textFieldContrastBlueMin)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
				.addComponent(sliderContrastGreen, GroupLayout.Alignment.LEADING, -1, 264, 32767)
				.addComponent(sliderContrastRed, GroupLayout.Alignment.LEADING, -1, -1, 32767)
				.addComponent(sliderContrastBlue, GroupLayout.Alignment.LEADING, -1, -1, 32767))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldContrastGreenMax, GroupLayout.Alignment.TRAILING)
				.addComponent(textFieldContrastRedMax, GroupLayout.Alignment.TRAILING, -1, 35, 32767)
				.addComponent(textFieldContrastBlueMax)).addContainerGap()));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup()
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup().addGap(1, 1, 1)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Contrast_red).addComponent(spinnerContrastRed, -2, -1, -2)
				.addComponent(textFieldContrastRedMin, -2, -1, -2))).addComponent(textFieldContrastRedMax, -2, -1, -2)
				.addComponent(sliderContrastRed, GroupLayout.Alignment.TRAILING, -2, -1, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Contrast_green).addComponent(spinnerContrastGreen, -2, -1, -2)
				.addComponent(textFieldContrastGreenMin, -2, -1, -2)).addComponent(sliderContrastGreen, -2, -1, -2)
				.addComponent(textFieldContrastGreenMax, -2, -1, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Contrast_blue).addComponent(spinnerContrastBlue, -2, -1, -2)
				.addComponent(textFieldContrastBlueMin, -2, -1, -2)).addComponent(sliderContrastBlue, -2, -1, -2)
				.addComponent(textFieldContrastBlueMax, -2, -1, -2)).addGap(0, 0, 32767)));
		// Cancel disposes the dialog and then reverts unsaved live changes through doCancel.
		buttonCancel.setText("\u53d6\u6d88");
		buttonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ManualVideoAdjustDialog.this.buttonCancelActionPerformed(evt);
			}
		});
		buttonApply.setText("\u5e94\u7528");
		// Apply commits the current values through doSave without closing.
		buttonApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ManualVideoAdjustDialog.this.buttonApplyActionPerformed(evt);
			}
		});
		buttonConfirm.setText("\u4fdd\u5b58");
		// Save commits through doSave and closes.
		buttonConfirm.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				ManualVideoAdjustDialog.this.buttonConfirmActionPerformed(evt);
			}
		});
		// Brightness panel: rows feeding ids 3, 4 and 5. These values are committed by doSave but
		// not written to the session by this class.
		jPanel6.setBorder(BorderFactory.createTitledBorder(new SoftBevelBorder(0),
				I18n.getString("vset_Luminanceparameter"), 0, 0, new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12),
				new Color(0, 0, 204)));
		vset_Brightness_red.setText("\u4eae\u5ea6(\u7ea2\u8272)");
		spinnerBrightnessRed.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerBrightnessRedStateChanged(evt);
			}
		});
		textFieldBrightnessRedMin.setEditable(false);
		textFieldBrightnessRedMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldBrightnessRedMin.setText("0");
		sliderBrightnessRed.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderBrightnessRedStateChanged(evt);
			}
		});
		textFieldBrightnessRedMax.setEditable(false);
		textFieldBrightnessRedMax.setText("100");
		vset_Brightness_green.setText("\u4eae\u5ea6(\u7eff\u8272)");
		spinnerBrightnessGreen.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerBrightnessGreenStateChanged(evt);
			}
		});
		textFieldBrightnessGreenMin.setEditable(false);
		textFieldBrightnessGreenMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldBrightnessGreenMin.setText("0");
		sliderBrightnessGreen.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderBrightnessGreenStateChanged(evt);
			}
		});
		textFieldBrightnessGreenMax.setEditable(false);
		textFieldBrightnessGreenMax.setText("100");
		vset_Luminance_blue.setText("\u4eae\u5ea6(\u84dd\u8272)");
		spinnerBrightnessBlue.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.spinnerBrightnessBlueStateChanged(evt);
			}
		});
		textFieldBrightnessBlueMin.setEditable(false);
		textFieldBrightnessBlueMin.setFont(new Font("\u5fae\u8f6f\u96c5\u9ed1", 0, 12));
		textFieldBrightnessBlueMin.setText("0");
		sliderBrightnessBlue.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				ManualVideoAdjustDialog.this.sliderBrightnessBlueStateChanged(evt);
			}
		});
		textFieldBrightnessBlueMax.setEditable(false);
		textFieldBrightnessBlueMax.setText("100");
		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
				.addComponent(vset_Brightness_green, -1, 120, 32767)
				.addComponent(vset_Luminance_blue, GroupLayout.Alignment.LEADING, -1, -1, 32767)
				.addComponent(vset_Brightness_red, GroupLayout.Alignment.LEADING, -1, -1, 32767))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(spinnerBrightnessRed, -2, 52, -2).addComponent(spinnerBrightnessGreen, -2, 52, -2)
				.addComponent(spinnerBrightnessBlue, -2, 52, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldBrightnessGreenMin, -1, 35, 32767).addComponent(textFieldBrightnessRedMin)
				.addComponent(textFieldBrightnessBlueMin)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
				.addComponent(sliderBrightnessGreen, GroupLayout.Alignment.LEADING, -1, 264, 32767)
				.addComponent(sliderBrightnessRed, GroupLayout.Alignment.LEADING, -1, -1, 32767))
				.addComponent(sliderBrightnessBlue, -2, 264, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(textFieldBrightnessGreenMax, GroupLayout.Alignment.TRAILING, -1, 35, 32767)
				.addComponent(textFieldBrightnessRedMax, GroupLayout.Alignment.TRAILING)
				.addComponent(textFieldBrightnessBlueMax)).addContainerGap()));
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup()
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(textFieldBrightnessBlueMax, -2, -1, -2)
				.addGroup(jPanel6Layout.createSequentialGroup()
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(sliderBrightnessRed, -2, -1, -2)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(spinnerBrightnessRed, -2, -1, -2).addComponent(textFieldBrightnessRedMin, -2, -1, -2))
				.addComponent(vset_Brightness_red)).addComponent(textFieldBrightnessRedMax, -2, -1, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(vset_Brightness_green).addComponent(spinnerBrightnessGreen, -2, -1, -2)
				.addComponent(textFieldBrightnessGreenMin, -2, -1, -2)).addComponent(sliderBrightnessGreen, -2, -1, -2)
				.addComponent(textFieldBrightnessGreenMax, -2, -1, -2))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(vset_Luminance_blue).addComponent(sliderBrightnessBlue, -2, -1, -2)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(textFieldBrightnessBlueMin, -2, -1, -2).addComponent(spinnerBrightnessBlue, -2, -1, -2)))))
				.addContainerGap()));
		// The content pane stacks the noise gate, offset, clock, contrast and brightness panels,
		// then the Save, Apply and Cancel buttons, with fixed gaps.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGap(105, 105, 105).addComponent(buttonConfirm, -2, 94, -2)
				.addGap(43, 43, 43).addComponent(buttonApply, -2, 92, -2).addGap(39, 39, 39)
				.addComponent(buttonCancel, -2, 83, -2))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
				.addComponent(jPanel6, GroupLayout.Alignment.LEADING, -1, -1, 32767)
				.addComponent(jPanel4, GroupLayout.Alignment.LEADING, -1, -1, 32767)
				.addComponent(jPanel3, GroupLayout.Alignment.LEADING, -1, -1, 32767)
				.addComponent(jPanel2, GroupLayout.Alignment.LEADING, -1, -1, 32767)
				.addComponent(jPanel1, GroupLayout.Alignment.LEADING, -1, -1, 32767))).addContainerGap(-1, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addComponent(jPanel1, -2, -1, -2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel2, -2, -1, -2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel3, -2, -1, -2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel4, -2, -1, -2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanel6, -2, -1, -2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonCancel)
				.addComponent(buttonApply).addComponent(buttonConfirm)).addGap(18, 18, 18)));
		// pack sizes the non-resizable dialog to the preferred sizes set above.
		pack();
	}

	/**
	 * The cast to Integer holds because the default JSpinner model and every model installed later
	 * are int SpinnerNumberModels.
	 */
	private void spinnerNoiseGateStateChanged(javax.swing.event.ChangeEvent evt) {
		doNoiseGate((Integer) (spinnerNoiseGate.getValue()), 0);
	}

	/**
	 * Slider route, flag 1, so the handler mirrors the value into the spinner.
	 */
	private void sliderNoiseGateStateChanged(javax.swing.event.ChangeEvent evt) {
		doNoiseGate(sliderNoiseGate.getValue(), 1);
	}
	/**
	 * noiseGate_old is the committed noise gate and noiseGate_cur the value last sent or loaded;
	 * both are 0 until setParam runs.
	 */
	private int noiseGate_old = 0;
	private int noiseGate_cur = 0;

	/**
	 * This is the common pattern of every doX handler: check the gate, drop a value equal to _cur,
	 * send a one-entry message, record the value in _cur, then mirror it into the other control.
	 * The noise gate is id 9, one byte wide.
	 */
	private void doNoiseGate(int value, int flag) {
		// Closed gate: nothing is sent, recorded or mirrored, so spinner and slider can drift
		// apart until a later load resets them.
		if (!canSendVideoParam) {
			return;
		}

		// Stops the echo. Mirroring the value into the partner control fires that control's
		// listener with the same value, and that call returns here.
		if (noiseGate_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		// One-entry header: len[0] and paramid[0] are both 1, and entry 1 holds the width, id and
		// value.
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 9;
		param[1] = tmpvalue;

		// Any accepted change makes Apply available. It is enabled before the send, so it turns on
		// even when no TcpSender is found.
		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			// The total is one value byte plus four for the entry: 1 + 4 = 5.
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set NoiseGate failed!");
		}
		// _cur is updated before mirroring, so the echoed event meets the equality check. _cur
		// changes even when no sender was available.
		noiseGate_cur = tmpvalue;
		if (flag == 0) {
			sliderNoiseGate.setValue(tmpvalue);
		} else {
			spinnerNoiseGate.setValue(tmpvalue);
		}
	}

	/**
	 * Horizontal offset routes, using the same flag convention as the noise gate.
	 */
	private void spinnerHorizontalOffsetStateChanged(javax.swing.event.ChangeEvent evt) {
		doHorizontalOffset((Integer) (spinnerHorizontalOffset.getValue()), 0);
	}

	private void sliderHorizontalOffsetStateChanged(javax.swing.event.ChangeEvent evt) {
		doHorizontalOffset(sliderHorizontalOffset.getValue(), 1);
	}
	/**
	 * Committed and live horizontal offset. setParam, the default branch of syncParam and doCancel
	 * all rewrite them.
	 */
	private int horizontalOffset_old = 0;
	private int horizontalOffset_cur = 0;

	/**
	 * Horizontal offset is id 10 and two bytes wide, hence the total 1 + 5 = 6: two value bytes
	 * plus four for the entry.
	 */
	private void doHorizontalOffset(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}

		if (horizontalOffset_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 2;
		paramid[1] = 10;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 5, len, paramid, param);
		} else {
			Log.jcLog.warn("Set HorizontalOffset failed!");
		}
		// Recording the value before mirroring keeps the slider or spinner update from triggering
		// a second send.
		horizontalOffset_cur = tmpvalue;
		if (flag == 0) {
			sliderHorizontalOffset.setValue(horizontalOffset_cur);
		} else {
			spinnerHorizontalOffset.setValue(horizontalOffset_cur);
		}
	}

	/**
	 * Vertical offset routes: spinner with flag 0, slider with flag 1.
	 */
	private void spinnerVerticalOffsetStateChanged(javax.swing.event.ChangeEvent evt) {
		doVerticalOffset((Integer) (spinnerVerticalOffset.getValue()), 0);
	}

	private void sliderVerticalOffsetStateChanged(javax.swing.event.ChangeEvent evt) {
		doVerticalOffset(sliderVerticalOffset.getValue(), 1);
	}
	private int verticalOffset_old = 0;
	private int verticalOffset_cur = 0;

	/**
	 * Vertical offset: id 11, two bytes, total 6; the steps match doHorizontalOffset.
	 */
	private void doVerticalOffset(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}

		if (verticalOffset_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 2;
		paramid[1] = 11;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 5, len, paramid, param);
		} else {
			Log.jcLog.warn("Set VerticalOffset failed!");
		}
		verticalOffset_cur = tmpvalue;
		if (flag == 0) {
			sliderVerticalOffset.setValue(verticalOffset_cur);
		} else {
			spinnerVerticalOffset.setValue(verticalOffset_cur);
		}
	}

	/**
	 * Pixel clock routes, using the same flag convention.
	 */
	private void spinnerPixelclkStateChanged(javax.swing.event.ChangeEvent evt) {
		doPixelclk((Integer) (spinnerPixelclk.getValue()), 0);
	}

	private void sliderPixelclkStateChanged(javax.swing.event.ChangeEvent evt) {
		doPixelclk(sliderPixelclk.getValue(), 1);
	}
	/**
	 * Committed and live pixel clock; doCancel resends pixelclk_old whenever the two differ.
	 */
	private int pixelclk_old = 0;
	private int pixelclk_cur = 0;

	/**
	 * Pixel clock: id 1, two bytes, total 6. Its range comes from the pixelclk_array row loaded
	 * last.
	 */
	private void doPixelclk(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}

		if (pixelclk_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 2;
		paramid[1] = 1;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 5, len, paramid, param);
		} else {
			Log.jcLog.warn("Set Pixelclk failed!");
		}
		pixelclk_cur = tmpvalue;
		if (flag == 0) {
			sliderPixelclk.setValue(pixelclk_cur);
		} else {
			spinnerPixelclk.setValue(pixelclk_cur);
		}
	}

	/**
	 * Phase routes, using the same flag convention.
	 */
	private void spinnerPhaseStateChanged(javax.swing.event.ChangeEvent evt) {
		doPhase((Integer) (spinnerPhase.getValue()), 0);
	}

	private void sliderPhaseStateChanged(javax.swing.event.ChangeEvent evt) {
		doPhase(sliderPhase.getValue(), 1);
	}
	private int phase_old = 0;
	private int phase_cur = 0;

	/**
	 * Phase: id 2, one byte, total 5.
	 */
	private void doPhase(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}
		if (phase_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];

		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 2;
		param[1] = tmpvalue;
		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set phase failed!");
		}
		phase_cur = tmpvalue;
		if (flag == 0) {
			sliderPhase.setValue(phase_cur);
		} else {
			spinnerPhase.setValue(phase_cur);
		}
	}

	private void spinnerContrastRedStateChanged(javax.swing.event.ChangeEvent evt) {
		doContrastRed((Integer) (spinnerContrastRed.getValue()), 0);
	}

	private void sliderContrastRedStateChanged(javax.swing.event.ChangeEvent evt) {
		doContrastRed(sliderContrastRed.getValue(), 1);
	}
	private int contrastRed_old = 0;
	private int contrastRed_cur = 0;

	/**
	 * Red contrast: id 6, one byte, total 5. Contrast is the only colour group that syncParam also
	 * restores from the session.
	 */
	private void doContrastRed(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}
		if (contrastRed_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];

		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 6;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set ContrastRed failed!");
		}
		contrastRed_cur = tmpvalue;
		if (flag == 0) {
			sliderContrastRed.setValue(tmpvalue);
		} else {
			spinnerContrastRed.setValue(tmpvalue);
		}
	}

	private void spinnerContrastGreenStateChanged(javax.swing.event.ChangeEvent evt) {
		doContrastGreen((Integer) (spinnerContrastGreen.getValue()), 0);
	}

	private void sliderContrastGreenStateChanged(javax.swing.event.ChangeEvent evt) {
		doContrastGreen(sliderContrastGreen.getValue(), 1);
	}
	private int contrastGreen_old = 0;
	private int contrastGreen_cur = 0;

	/**
	 * Green contrast: id 7, one byte, total 5.
	 */
	private void doContrastGreen(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}
		if (contrastGreen_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 7;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set contrastGreen failed!");
		}
		contrastGreen_cur = tmpvalue;
		if (flag == 0) {
			sliderContrastGreen.setValue(tmpvalue);
		} else {
			spinnerContrastGreen.setValue(tmpvalue);
		}
	}

	private void spinnerContrastBlueStateChanged(javax.swing.event.ChangeEvent evt) {
		doContrastBlue((Integer) (spinnerContrastBlue.getValue()), 0);
	}

	private void sliderContrastBlueStateChanged(javax.swing.event.ChangeEvent evt) {
		doContrastBlue(sliderContrastBlue.getValue(), 1);
	}
	private int contrastBlue_old = 0;
	private int contrastBlue_cur = 0;

	/**
	 * Blue contrast: id 8, one byte, total 5.
	 */
	private void doContrastBlue(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}
		if (contrastBlue_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 8;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set contrastBlue failed!");
		}
		contrastBlue_cur = tmpvalue;
		if (flag == 0) {
			sliderContrastBlue.setValue(tmpvalue);
		} else {
			spinnerContrastBlue.setValue(tmpvalue);
		}
	}

	private void spinnerBrightnessRedStateChanged(javax.swing.event.ChangeEvent evt) {
		doBrightnessRed((Integer) (spinnerBrightnessRed.getValue()), 0);
	}

	private void sliderBrightnessRedStateChanged(javax.swing.event.ChangeEvent evt) {
		doBrightnessRed(sliderBrightnessRed.getValue(), 1);
	}
	private int brightnessRed_old = 0;
	private int brightnessRed_cur = 0;

	/**
	 * Red brightness: id 3, one byte, total 5.
	 */
	private void doBrightnessRed(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}
		if (brightnessRed_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 3;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set brightness_red failed!");
		}
		brightnessRed_cur = tmpvalue;
		if (flag == 0) {
			sliderBrightnessRed.setValue(brightnessRed_cur);
		} else {
			spinnerBrightnessRed.setValue(brightnessRed_cur);
		}
	}

	private void spinnerBrightnessGreenStateChanged(javax.swing.event.ChangeEvent evt) {
		doBrightnessGreen((Integer) (spinnerBrightnessGreen.getValue()), 0);
	}

	private void sliderBrightnessGreenStateChanged(javax.swing.event.ChangeEvent evt) {
		doBrightnessGreen(sliderBrightnessGreen.getValue(), 1);
	}
	private int brightnessGreen_old = 0;
	private int brightnessGreen_cur = 0;

	/**
	 * Green brightness: id 4, one byte, total 5.
	 */
	private void doBrightnessGreen(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}
		if (brightnessGreen_cur == value) {
			return;
		}
		int tmpvalue = value;
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 4;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set brightness_green failed!");
		}
		brightnessGreen_cur = tmpvalue;
		if (flag == 0) {
			sliderBrightnessGreen.setValue(brightnessGreen_cur);
		} else {
			spinnerBrightnessGreen.setValue(brightnessGreen_cur);
		}
	}

	private void spinnerBrightnessBlueStateChanged(javax.swing.event.ChangeEvent evt) {
		doBrightnessBlue((Integer) (spinnerBrightnessBlue.getValue()), 0);
	}

	private void sliderBrightnessBlueStateChanged(javax.swing.event.ChangeEvent evt) {
		doBrightnessBlue(sliderBrightnessBlue.getValue(), 1);
	}
	private int brightnessBlue_old = 0;
	private int brightnessBlue_cur = 0;

	/**
	 * Blue brightness: id 5, one byte, total 5. It is the only handler that logs each accepted
	 * change with its old value, new value and flag.
	 */
	private void doBrightnessBlue(int value, int flag) {
		if (!canSendVideoParam) {
			return;
		}
		if (brightnessBlue_cur == value) {
			return;
		}
		int tmpvalue = value;
		Log.jcLog.info("执行doBrightnessBlue，old value=" + brightnessBlue_cur + 
				" new value=" + tmpvalue + " flag=" + flag);
		byte len[] = new byte[2];
		byte paramid[] = new byte[2];
		int param[] = new int[2];
		len[0] = 1;
		paramid[0] = 1;
		len[1] = 1;
		paramid[1] = 5;
		param[1] = tmpvalue;

		buttonApply.setEnabled(true);

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend) {
			tcpSend.setMsgTcpSend((byte) 0, 1 + 4, len, paramid, param);
		} else {
			Log.jcLog.warn("Set brightness_blue failed!");
		}
		brightnessBlue_cur = tmpvalue;
		if (flag == 0) {
			sliderBrightnessBlue.setValue(brightnessBlue_cur);
		} else {
			spinnerBrightnessBlue.setValue(brightnessBlue_cur);
		}
	}

	/**
	 * The dialog is disposed first. doCancel still sends the revert and resets the controls, so
	 * they hold the reverted values if the same dialog is shown again.
	 */
	private void buttonCancelActionPerformed(java.awt.event.ActionEvent evt) {
		this.dispose();
		doCancel();
	}

	/**
	 * Apply is disabled before saving, so it stays off until the next live change enables it
	 * again.
	 */
	private void buttonApplyActionPerformed(java.awt.event.ActionEvent evt) {
		buttonApply.setEnabled(false);
		doSave();
	}

	/**
	 * Save closes the dialog and commits the same way Apply does.
	 */
	private void buttonConfirmActionPerformed(java.awt.event.ActionEvent evt) {
		this.dispose();
		doSave();
	}

	/**
	 * Builds a commit batch. Clock, phase, noise gate and both offsets are always included and
	 * copied to _old. Each brightness or contrast value is added only if it differs from its _old,
	 * which is then updated. The resolution index closes the batch.
	 */
	private void doSave() {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		int paramlen = 0;
		int paramnum = 0;
		byte len[] = new byte[16];
		byte paramid[] = new byte[16];
		int param[] = new int[16];

		// The five unconditional entries take 2+1+1+2+2 = 8 value bytes.
		pixelclk_old = pixelclk_cur;
		paramlen += 2;
		paramnum++;
		param[paramnum] = pixelclk_cur;
		len[paramnum] = 2;
		paramid[paramnum] = 1;

		phase_old = phase_cur;
		paramlen++;
		paramnum++;
		param[paramnum] = phase_cur;
		len[paramnum] = 1;
		paramid[paramnum] = 2;

		noiseGate_old = noiseGate_cur;
		paramlen++;
		paramnum++;
		param[paramnum] = noiseGate_cur;
		len[paramnum] = 1;
		paramid[paramnum] = 9;

		horizontalOffset_old = horizontalOffset_cur;
		paramlen += 2;
		paramnum++;
		param[paramnum] = horizontalOffset_cur;
		len[paramnum] = 2;
		paramid[paramnum] = 10;

		verticalOffset_old = verticalOffset_cur;
		paramlen += 2;
		paramnum++;
		param[paramnum] = verticalOffset_cur;
		len[paramnum] = 2;
		paramid[paramnum] = 11;

		// Colour entries appear only when changed. With none changed, the batch has six entries:
		// the five above plus the resolution.
		if (brightnessRed_old != brightnessRed_cur) {
			brightnessRed_old = brightnessRed_cur;
			paramlen++;
			paramnum++;
			param[paramnum] = brightnessRed_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 3;
		}
		if (brightnessGreen_old != brightnessGreen_cur) {
			brightnessGreen_old = brightnessGreen_cur;
			paramlen++;
			paramnum++;
			param[paramnum] = brightnessGreen_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 4;
		}
		if (brightnessBlue_old != brightnessBlue_cur) {
			brightnessBlue_old = brightnessBlue_cur;
			paramlen++;
			paramnum++;
			param[paramnum] = brightnessBlue_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 5;
		}

		if (contrastRed_old != contrastRed_cur) {
			contrastRed_old = contrastRed_cur;
			paramlen++;
			paramnum++;
			param[paramnum] = contrastRed_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 6;
		}
		if (contrastGreen_old != contrastGreen_cur) {
			contrastGreen_old = contrastGreen_cur;
			paramlen++;
			paramnum++;
			param[paramnum] = contrastGreen_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 7;
		}
		if (contrastBlue_old != contrastBlue_cur) {
			contrastBlue_old = contrastBlue_cur;
			paramlen++;
			paramnum++;
			param[paramnum] = contrastBlue_cur;
			len[paramnum] = 1;
			paramid[paramnum] = 8;
		}
		// Resolution index last, id 12, one byte.
		paramlen++;
		paramnum++;
		param[paramnum] = s.targetResolution;
		len[paramnum] = 1;
		paramid[paramnum] = 12;
		// Worked totals: with no colour changes, 9 value bytes over 6 entries gives 9 + 24 = 33;
		// with all six changed, 15 over 12 gives 15 + 48 = 63.
		len[0] = (byte) paramlen;
		paramid[0] = (byte) paramnum;
		paramlen += 4 * paramnum;

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		// paramnum is at least 6 here, so only a missing TcpSender leads to the warning.
		if (null != tcpSend && paramnum > 0) {
			// First argument 1 sets this commit apart from the live changes sent with 0; doCancel
			// also uses 1.
			tcpSend.setMsgTcpSend((byte) 1, paramlen, len, paramid, param);
		} else {
			Log.jcLog.warn("Set mutli video parameters failed!");
		}
	}

	/**
	 * Reverts every _cur that differs from its _old and sends only those entries, in id order 1 to
	 * 11, without a resolution entry. It then resets all controls to the reverted values and
	 * rebuilds the clock, phase and offset ranges for the current resolution.
	 */
	private void doCancel() {
		ClSession s = (ClSession) ioc.getSingleBean("ClSession");
		int paramlen = 0;
		int paramnum = 0;
		byte len[] = new byte[16];
		byte paramid[] = new byte[16];
		int param[] = new int[16];
		// Each _cur is reset to _old before the controls are touched, so their change events carry
		// values equal to _cur and stop at the equality check.
		if (pixelclk_old != pixelclk_cur) {
			pixelclk_cur = pixelclk_old;
			paramlen += 2;
			paramnum++;
			param[paramnum] = pixelclk_old;
			len[paramnum] = 2;
			paramid[paramnum] = 1;
		}

		if (phase_old != phase_cur) {
			phase_cur = phase_old;
			paramlen++;
			paramnum++;
			param[paramnum] = phase_old;
			len[paramnum] = 1;
			paramid[paramnum] = 2;
		}
		if (brightnessRed_old != brightnessRed_cur) {
			brightnessRed_cur = brightnessRed_old;
			paramlen++;
			paramnum++;
			param[paramnum] = brightnessRed_old;
			len[paramnum] = 1;
			paramid[paramnum] = 3;
		}
		if (brightnessGreen_old != brightnessGreen_cur) {
			brightnessGreen_cur = brightnessGreen_old;
			paramlen++;
			paramnum++;
			param[paramnum] = brightnessGreen_old;
			len[paramnum] = 1;
			paramid[paramnum] = 4;
		}
		if (brightnessBlue_old != brightnessBlue_cur) {
			brightnessBlue_cur = brightnessBlue_old;
			paramlen++;
			paramnum++;
			param[paramnum] = brightnessBlue_old;
			len[paramnum] = 1;
			paramid[paramnum] = 5;
		}

		if (contrastRed_old != contrastRed_cur) {
			contrastRed_cur = contrastRed_old;
			paramlen++;
			paramnum++;
			param[paramnum] = contrastRed_old;
			len[paramnum] = 1;
			paramid[paramnum] = 6;
		}
		if (contrastGreen_old != contrastGreen_cur) {
			contrastGreen_cur = contrastGreen_old;
			paramlen++;
			paramnum++;
			param[paramnum] = contrastGreen_old;
			len[paramnum] = 1;
			paramid[paramnum] = 7;
		}
		if (contrastBlue_old != contrastBlue_cur) {
			contrastBlue_cur = contrastBlue_old;
			paramlen++;
			paramnum++;
			param[paramnum] = contrastBlue_old;
			len[paramnum] = 1;
			paramid[paramnum] = 8;
		}

		if (noiseGate_old != noiseGate_cur) {
			noiseGate_cur = noiseGate_old;
			paramlen++;
			paramnum++;
			param[paramnum] = noiseGate_old;
			len[paramnum] = 1;
			paramid[paramnum] = 9;
		}

		if (horizontalOffset_old != horizontalOffset_cur) {
			horizontalOffset_cur = horizontalOffset_old;
			paramlen += 2;
			paramnum++;
			param[paramnum] = horizontalOffset_old;
			len[paramnum] = 2;
			paramid[paramnum] = 10;
		}
		if (verticalOffset_old != verticalOffset_cur) {
			verticalOffset_cur = verticalOffset_old;
			paramlen += 2;
			paramnum++;
			param[paramnum] = verticalOffset_old;
			len[paramnum] = 2;
			paramid[paramnum] = 11;
		}

		// With nothing to revert, paramnum stays 0, so no message is sent and the warning branch
		// runs. Example: reverting only the phase gives 1 value byte over 1 entry, 1 + 4 = 5.
		len[0] = (byte) paramlen;
		paramid[0] = (byte) paramnum;
		paramlen += 4 * paramnum;

		TcpSender tcpSend = (TcpSender) ioc.getSingleBean("TcpSender");
		if (null != tcpSend && paramnum > 0) {
			tcpSend.setMsgTcpSend((byte) 1, paramlen, len, paramid, param);
		} else {
			Log.jcLog.warn("Set mutli video parameters failed!");
		}

		// Controls are reset after the send. Every _cur already holds the reverted value, so the
		// doX calls from the listeners return early instead of sending again.
		spinnerBrightnessBlue.setValue(brightnessBlue_cur);
		sliderBrightnessBlue.setValue(brightnessBlue_cur);
		spinnerBrightnessGreen.setValue(brightnessGreen_cur);
		sliderBrightnessGreen.setValue(brightnessGreen_cur);
		spinnerBrightnessRed.setValue(brightnessRed_cur);
		sliderBrightnessRed.setValue(brightnessRed_cur);
		spinnerContrastBlue.setValue(contrastBlue_cur);
		sliderContrastBlue.setValue(contrastBlue_cur);
		spinnerContrastGreen.setValue(contrastGreen_cur);
		sliderContrastGreen.setValue(contrastGreen_cur);
		spinnerContrastRed.setValue(contrastRed_cur);
		sliderContrastRed.setValue(contrastRed_cur);
		spinnerNoiseGate.setValue(noiseGate_cur);
		sliderNoiseGate.setValue(noiseGate_cur);
		spinnerPhase.setValue(phase_cur);
		sliderPhase.setValue(phase_cur);
		// Ranges are rebuilt from the session's current targetResolution, so a revert made after a
		// resolution change is shown within the new rows.
		int step = 1;
		int min = pot_offset_array[s.targetResolution][0];
		int max = pot_offset_array[s.targetResolution][1];
		// A new SpinnerNumberModel is installed because the range may differ. Its constructor
		// throws IllegalArgumentException if the reverted value lies outside the new row's range.
		spinnerHorizontalOffset.setModel(new SpinnerNumberModel(horizontalOffset_cur, min, max, step));
		spinnerHorizontalOffset.setValue(horizontalOffset_cur);
		textFieldHorizontalOffsetMin.setText("" + min);
		textFieldHorizontalOffsetMax.setText("" + max);
		sliderHorizontalOffset.setMinimum(min);
		sliderHorizontalOffset.setMaximum(max);
		sliderHorizontalOffset.setValue(horizontalOffset_cur);
		min = line_offset_array[s.targetResolution][0];
		max = line_offset_array[s.targetResolution][1];
		step = 1;
		spinnerVerticalOffset.setModel(new SpinnerNumberModel(verticalOffset_cur, min, max, step));
		spinnerVerticalOffset.setValue(verticalOffset_cur);
		textFieldVerticalOffsetMin.setText("" + min);
		textFieldVerticalOffsetMax.setText("" + max);
		sliderVerticalOffset.setMinimum(min);
		sliderVerticalOffset.setMaximum(max);
		sliderVerticalOffset.setValue(verticalOffset_cur);
		min = pixelclk_array[s.targetResolution][0];
		max = pixelclk_array[s.targetResolution][1];
		step = 1;
		// The pixel clock spinner got no setValue above; its value enters only through this model
		// constructor.
		spinnerPixelclk.setModel(new SpinnerNumberModel(pixelclk_cur, min, max, step));
		textFieldPixelclkMin.setText("" + min);
		textFieldPixelclkMax.setText("" + max);
		sliderPixelclk.setMinimum(min);
		sliderPixelclk.setMaximum(max);
		sliderPixelclk.setValue(pixelclk_cur);
		min = clkphase_array[s.targetResolution][0];
		max = clkphase_array[s.targetResolution][1];
		step = 1;
		spinnerPhase.setModel(new SpinnerNumberModel(phase_cur, min, max, step));
		textFieldPhaseMin.setText("" + min);
		textFieldPhaseMax.setText("" + max);
		sliderPhase.setMinimum(min);
		sliderPhase.setMaximum(max);
		sliderPhase.setValue(phase_cur);
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {

	}

	private javax.swing.JPanel jPanel5;
	private javax.swing.JButton buttonConfirm;
	private javax.swing.JButton buttonCancel;
	private javax.swing.JButton buttonApply;
	private javax.swing.JPanel jPanel1;
	/**
	 * Each vset_ label is localized in init with an I18n key spelled like its field name.
	 */
	private javax.swing.JLabel vset_Noisethreshold;
	private javax.swing.JSlider sliderNoiseGate;
	private javax.swing.JSpinner spinnerNoiseGate;
	/**
	 * Read-only range displays: every parameter has a Min and a Max field on either side of its
	 * slider.
	 */
	private javax.swing.JTextField textFieldNoiseGateMin;
	private javax.swing.JTextField textFieldNoiseGateMax;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JLabel vset_Horizontalmigration;
	private javax.swing.JLabel vset_Verticalmigration;
	private javax.swing.JSpinner spinnerHorizontalOffset;
	private javax.swing.JTextField textFieldHorizontalOffsetMax;
	private javax.swing.JSlider sliderHorizontalOffset;
	private javax.swing.JTextField textFieldHorizontalOffsetMin;
	private javax.swing.JSpinner spinnerVerticalOffset;
	private javax.swing.JTextField textFieldVerticalOffsetMax;
	private javax.swing.JSlider sliderVerticalOffset;
	private javax.swing.JTextField textFieldVerticalOffsetMin;
	private javax.swing.JLabel vset_Samplingclock;
	private javax.swing.JLabel vset_Samplingaccuracy;
	private javax.swing.JSpinner spinnerPixelclk;
	private javax.swing.JSpinner spinnerPhase;
	private javax.swing.JSlider sliderPixelclk;
	private javax.swing.JTextField textFieldPixelclkMin;
	private javax.swing.JTextField textFieldPixelclkMax;
	private javax.swing.JTextField textFieldPhaseMin;
	private javax.swing.JSlider sliderPhase;
	private javax.swing.JTextField textFieldPhaseMax;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JLabel vset_Contrast_red;
	private javax.swing.JSpinner spinnerContrastRed;
	private javax.swing.JSpinner spinnerContrastGreen;
	private javax.swing.JTextField textFieldContrastRedMin;
	private javax.swing.JSlider sliderContrastRed;
	private javax.swing.JTextField textFieldContrastRedMax;
	private javax.swing.JLabel vset_Contrast_green;
	private javax.swing.JTextField textFieldContrastGreenMin;
	private javax.swing.JSlider sliderContrastGreen;
	private javax.swing.JTextField textFieldContrastGreenMax;
	private javax.swing.JSpinner spinnerContrastBlue;
	private javax.swing.JLabel vset_Contrast_blue;
	private javax.swing.JTextField textFieldContrastBlueMin;
	private javax.swing.JTextField textFieldContrastBlueMax;
	private javax.swing.JSlider sliderContrastBlue;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JLabel vset_Brightness_red;
	private javax.swing.JLabel vset_Brightness_green;
	private javax.swing.JTextField textFieldBrightnessRedMin;
	private javax.swing.JSlider sliderBrightnessRed;
	private javax.swing.JSpinner spinnerBrightnessRed;
	private javax.swing.JTextField textFieldBrightnessRedMax;
	private javax.swing.JTextField textFieldBrightnessGreenMin;
	private javax.swing.JSlider sliderBrightnessGreen;
	private javax.swing.JSpinner spinnerBrightnessGreen;
	private javax.swing.JTextField textFieldBrightnessGreenMax;
	private javax.swing.JTextField textFieldBrightnessBlueMin;
	private javax.swing.JSlider sliderBrightnessBlue;
	private javax.swing.JSpinner spinnerBrightnessBlue;
	private javax.swing.JTextField textFieldBrightnessBlueMax;
	private javax.swing.JLabel vset_Luminance_blue;
}
