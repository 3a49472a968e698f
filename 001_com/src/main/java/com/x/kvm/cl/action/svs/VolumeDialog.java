/*
 * A small always-on-top dialog with an on/off checkbox and a 0 to 20 slider that control the
 * AudioDealWithThread bean. Toggling the checkbox switches audio on or off, and switching it on
 * also applies the slider's volume. Slider changes apply the volume while audio is on, and
 * dragging the slider while audio is off turns it on first through the checkbox. startVolumeDialog
 * places the dialog over the main frame, and every bean is reached through ioc.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.thread.AudioDealWithThread;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;

@AnnoIocBean(beanName = "VolumeDialog")
@AnnoBeanAttachToIoc
public class VolumeDialog extends JDialog {
    
    private Ioc ioc = null;
    private javax.swing.JSlider volumeAdjust;
    private javax.swing.JCheckBox volumeSwitch;
    
    public VolumeDialog() {
        
        this.initComponents();
        
        this.setAlwaysOnTop(true);
        
    }
    
    /**
     * 自动点击音频插件
     *
     * @param isOn true为打开，false为关闭
     */
    public void autoClickVolume(boolean isOn) {
        if (isOn) {
            // doClick is used instead of setSelected so the action listener runs and the audio
            // thread follows the checkbox; clicking only when the state differs makes repeated
            // calls with the same value do nothing.
            if (!this.volumeSwitch.isSelected()) {
                this.volumeSwitch.doClick();
            }
        } else {
            if (this.volumeSwitch.isSelected()) {
                this.volumeSwitch.doClick();
            }
        }
    }
    
    public void quit() {
        
        Log.jcLog.warn("VolumeDialog   quit!!");
        
        this.dispose();
    }
    
    public void startVolumeDialog() {
        
        ClSession s = (ClSession) this.ioc.getSingleBean("ClSession");
        UiClMainFrame mf = (UiClMainFrame) this.ioc.getSingleBean("UiClMainFrame");
        // Centres the dialog on the main frame using the size packed in the constructor: a frame
        // at x = 100 that is 800 wide and a dialog 350 wide give x = 100 + 400 - 175 = 325, and y
        // is found the same way.
        this.setLocation(mf.getLocation().x + mf.getWidth() / 2 - this.getWidth() / 2, mf.getLocation().y + mf.getHeight() / 2 - this.getHeight() / 2);
        this.setCursor(s.getCurrentCursor());
    }
    
    private void initComponents() {
        
        volumeSwitch = new javax.swing.JCheckBox();
        volumeAdjust = new javax.swing.JSlider();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        
        volumeSwitch.setText("off");
        volumeSwitch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                volumeSwitchActionPerformed(evt);
            }
        });
        
        // The slider's minimum stays at JSlider's default of 0, so values run from 0 to 20 and
        // start at 10.
        volumeAdjust.setMaximum(20);
        volumeAdjust.setValue(10);
        volumeAdjust.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                volumeAdjustStateChanged(evt);
            }
        });
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap(32, Short.MAX_VALUE)
                .addComponent(volumeSwitch)
                .addGap(18, 18, 18)
                .addComponent(volumeAdjust, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(volumeAdjust, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(volumeSwitch, GroupLayout.Alignment.LEADING))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        
        pack();
    }// </editor-fold>//GEN-END:initComponents
    
    private void volumeSwitchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_volumeSwitchActionPerformed
        AudioDealWithThread at = (AudioDealWithThread) this.ioc.getSingleBean("AudioDealWithThread");
        if (this.volumeSwitch.isSelected()) {
            this.volumeSwitch.setText("on");
            at.audioSwitch(true);
            // The slider value maps to a gain between 0.0 and 2.0: the starting value 10 gives 2.0
            // * 10 / 20 = 1.0, and the maximum 20 gives 2.0.
            at.audioVolumeAdjust(2.0 * this.volumeAdjust.getValue() / this.volumeAdjust.getMaximum());
        } else {
            this.volumeSwitch.setText("off");
            at.audioSwitch(false);
        }
        
    }//GEN-LAST:event_volumeSwitchActionPerformed
    
    private void volumeAdjustStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_volumeAdjustStateChanged
        // This listener sees every change of the slider's value. Events fired while the dialog is
        // hidden, such as those during construction, are ignored.
        if (!isVisible()) {
            return;
        }
        // The tooltip shows the raw slider value, not the derived gain.
        this.volumeAdjust.setToolTipText(this.volumeAdjust.getValue() + "");
        // Dragging the slider while audio is off turns it on through doClick, which also applies
        // the volume.
        if (!this.volumeSwitch.isSelected() && this.volumeAdjust.getValueIsAdjusting()) {
            this.volumeSwitch.doClick();
            this.repaint();
        } else {
            AudioDealWithThread at = (AudioDealWithThread) this.ioc.getSingleBean("AudioDealWithThread");
            // Nothing is applied while getSdl returns null or while the audio thread reports its
            // switch off; the slider value is read again on the next change, or when the checkbox
            // switches audio on.
            if (null != at.getSdl()) {
                if (!at.isIs_switch_on()) {
                    return;
                }
                at.audioVolumeAdjust(2.0 * this.volumeAdjust.getValue() / this.volumeAdjust.getMaximum());
            }
        }
        
    }//GEN-LAST:event_volumeAdjustStateChanged

    
}
