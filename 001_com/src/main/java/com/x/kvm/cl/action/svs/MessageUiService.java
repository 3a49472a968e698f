/*
 * Turns share-mode notices and numeric error codes into changes to session rights and into
 * localized dialogs. The share-mode methods fetch the ClSession bean, clear occupyflag where they
 * handle it and call setUserRights with true or false, and most then show a warning. The setErrmsg
 * overloads only pick a pair of I18n keys for the title and message by code; codes they do not
 * list show nothing. Every bean lookup goes through ioc, which no method here assigns, so it has
 * to be set before any of them run.
 */
package com.x.kvm.cl.action.svs;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.model.I18n;
import com.x.kvm.cl.ui.component.UiClMainFrame;

import javax.swing.JOptionPane;

// 添加到ioc
@AnnoIocBean(beanName = "MessageUiService")
@AnnoBeanAttachToIoc

public class MessageUiService {

    private Ioc ioc = null;

    /**
     * Only modes 1 and 2 take away rights, through setUserRights(1, false). Any other value leaves
     * the session untouched, and no dialog is shown in either case.
     */
    public void changeShareMode(byte sharedMode) {
        if (sharedMode == 2
                || sharedMode == 1) {

            
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        // 重新设置用户权限
        s.setUserRights(1, false);
        }
    }

    /**
     * Another user has taken over, so rights are withdrawn before the warning appears.
     */
    public void sharedModeOccupy() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");
        s.occupyflag = false;
        // 重新设置用户权限
        s.setUserRights(1, false);
        this.showMessage("javaClient.shareModeMsg.occupyNoticeTitle",
                "javaClient.shareModeMsg.occupyNoticeCts",
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Unlike the other share-mode handlers, this one passes true to setUserRights, which gives
     * rights back, and then warns the user.
     */
    public void recoverChiefUser() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");

        s.occupyflag = false;
        // 重新设置用户权限
        s.setUserRights(1, true);
        this.showMessage("javaClient.shareModeMsg.recoverRightTitle",
                "javaClient.shareModeMsg.recoverRightCts",
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Makes the same session update as sharedModeOccupy, with a view-only notice instead.
     */
    public void shareModeOnlyView() {
        ClSession s = (ClSession) ioc.getSingleBean("ClSession");

        s.occupyflag = false;
        // 重新设置用户权限
        s.setUserRights(1, false);
        this.showMessage("javaClient.shareModeMsg.shareModeOnlyViewTitle",
                "javaClient.shareModeMsg.shareModeOnlyViewCts",
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     *
     * @param type 错误类型
     */
    public void setErrmsg(byte type) {
        // Code 1 uses the video parameters title. Codes 5, 10 and 13 to 17 use the video setting
        // title, each with its own message, except that 15 reuses the message of code 1 under that
        // title.
        switch (type) {
            case 1:
                this.showMessage("javaClient.errMsg.videoParameters",
                        "javaClient.errMsg.getVideoParams",
                        JOptionPane.ERROR_MESSAGE);
                break;
            case 5:
                this.showMessage("javaClient.errMsg.setVideoSetting",
                        "javaClient.errMsg.settingTimeOut",
                        JOptionPane.ERROR_MESSAGE);

                break;
            case 10:
                this.showMessage("javaClient.errMsg.setVideoSetting",
                        "javaClient.errMsg.writeFlash",
                        JOptionPane.ERROR_MESSAGE);
                break;
            case 13:
                this.showMessage("javaClient.errMsg.setVideoSetting",
                        "javaClient.errMsg.invalidVideoSn",
                        JOptionPane.ERROR_MESSAGE);

                break;
            case 14:
                this.showMessage("javaClient.errMsg.setVideoSetting",
                        "javaClient.errMsg.tooManyUser",
                        JOptionPane.ERROR_MESSAGE);
                break;
            case 15:
                this.showMessage("javaClient.errMsg.setVideoSetting",
                        "javaClient.errMsg.getVideoParams",
                        JOptionPane.ERROR_MESSAGE);
                break;
            case 16:
                this.showMessage("javaClient.errMsg.setVideoSetting",
                        "javaClient.errMsg.setVideoParmsFailed",
                        JOptionPane.ERROR_MESSAGE);
                break;
            case 17:
                this.showMessage("javaClient.errMsg.setVideoSetting",
                        "javaClient.errMsg.settingRights",
                        JOptionPane.ERROR_MESSAGE);

                break;
            default:
                break;
        }
    }

    /**
     *
     * @param type 错误类型
     * @param group_num
     * @param param_id 视频参数
     */
    public void setErrmsg(byte type, byte group_num, byte param_id) {
        // Type 2 is a read failure with one fixed message, and type 1 picks its message from
        // param_id. Any other type, or a param_id outside 1 to 8, shows nothing.
        if (type == 2) {
            this.showMessage("javaClient.errMsg.videoParameters",
                    "javaClient.errMsg.getVideoParams",
                    JOptionPane.ERROR_MESSAGE);
        } else if (type == 1) {

            switch (param_id) {
                case 1:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setBright",
                            JOptionPane.ERROR_MESSAGE);
                    break;
                case 2:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setContrast",
                            JOptionPane.ERROR_MESSAGE);
                    break;
                case 3:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setHorizonOffset",
                            JOptionPane.ERROR_MESSAGE);
                    break;
                case 4:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setHorizonOffset",
                            JOptionPane.ERROR_MESSAGE);
                    break;

                case 5:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setPixBounds",
                            JOptionPane.ERROR_MESSAGE);
                    break;

                case 6:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setMacroBounds",
                            JOptionPane.ERROR_MESSAGE);
                    break;

                case 7:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setSampleWidth",
                            JOptionPane.ERROR_MESSAGE);
                    break;

                case 8:
                    this.showMessage("javaClient.errMsg.videoParameters",
                            "javaClient.errMsg.setColorDepth",
                            JOptionPane.ERROR_MESSAGE);
                    break;

                default:

                    break;
            }

        }
    }

    /**
     * Returns at once, because the dialog is built and shown on a new thread and the caller is not
     * blocked while it is open. The keys are resolved with I18n inside that thread, and the main
     * frame bean is the dialog's parent.
     */
    public void showMessage(final String title_i18key, final String message_i18key, final int messageType) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
                String message = I18n.getString(message_i18key);
                String title = I18n.getString(title_i18key);
                JOptionPane.showOptionDialog(mf, message, title,
                        JOptionPane.DEFAULT_OPTION,
                        messageType, null, null, null);
            }
        }).start();

    }

    /**
     * 在当前线程运行, 显示一个对话框
     */
    public int showMessage(final String title_i18key, final String message_i18key,
            Runnable callback, final int messageType) {
        // Blocking variant. The callback runs on the calling thread before the dialog appears, so
        // it must be non-null. The return value is the index JOptionPane reports; with
        // DEFAULT_OPTION that is 0 for the single button, or CLOSED_OPTION when the dialog is
        // closed.
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        String message = I18n.getString(message_i18key);
        String title = I18n.getString(title_i18key);
        
        // 触发回调
        callback.run();
        return JOptionPane.showOptionDialog(mf, message, title,
                JOptionPane.DEFAULT_OPTION,
                messageType, null, null, null);
    }
}
