/*
 * Slides the view1 main menubar between a hidden position just above the visible video area, with
 * one pixel row still in view, and a shown position at the top of that area. mouseMoved notices
 * the pointer on that strip and calls moving, which sets a Moving state and starts a worker
 * thread. movingDown and movingUp step the bar movingSize pixels every movingTimeSpace ms,
 * touching Swing only through EventQueue.invokeAndWait. After sliding down, an unanchored bar in
 * clview1Xml waits movingPauseTime seconds and for open popups, then slides back up on the same
 * thread. The motion model is shared between the event thread and these workers; whenAppQuit stops
 * the step loops.
 */
package com.x.kvm.cl.action;

import com.x.base.ioc.AnnoBeanAttachToIoc;
import com.x.base.ioc.AnnoIocBean;
import com.x.base.ioc.Ioc;
import com.x.base.log.Log;
import com.x.base.util.BUtil;
import com.x.kvm.cl.layout.LayoutManagerAppGlobal;
import com.x.kvm.cl.model.BorderOfJFrame;
import com.x.kvm.cl.model.ClSession;
import com.x.kvm.cl.ui.component.UiClAnchorMenuItem;
import com.x.kvm.cl.ui.component.UiClMainFrame;
import com.x.kvm.cl.ui.component.UiClMainMenubar;
import com.x.kvm.cl.ui.component.UiClVideoPanel;
import com.x.kvm.cl.ui.component.UiClVideoScrollPanel;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

@AnnoIocBean(beanName = "ActionViewMainMenubar")
@AnnoBeanAttachToIoc
public class ActionViewMainMenubar extends ActionABase {

    private Ioc ioc = null;
    /**
     * Motion state shared by the event thread and the slide threads; its fields are volatile for
     * that reason.
     */
    public View1MenubarMotionModel v1mmm = new View1MenubarMotionModel();

    @Override
    public void mouseMoved(MouseEvent e) {
        UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        UiClVideoScrollPanel vsp = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");

        // Hot strip: the hidden bar's rectangle shifted 2 pixels further down than
        // futureHaveUpLoc. With height 30 and scroll 0 it spans y -27 to 2, so pointer rows 0 to 2
        // trigger.
        Rectangle mb_rec = mb.getBounds();
        mb_rec.x = mb.getLocation().x;
        mb_rec.y = -mb_rec.height + vsp.getVScrollBarValue() + 1 + 2;

        if (mb_rec.contains(e.getPoint())) {

            UiClAnchorMenuItem an = (UiClAnchorMenuItem) ioc.getSingleBean("UiClAnchorMenuItem");
            // Only an unanchored, fully hidden bar slides down on hover.
            if (!an.isAnchor && (v1mmm.menubarState & View1MenubarMotionModel.HaveUp) == View1MenubarMotionModel.HaveUp) {

                moving();
            }
        }
    }

    public boolean isHaveUp() {
        return (v1mmm.menubarState & View1MenubarMotionModel.HaveUp) == View1MenubarMotionModel.HaveUp;
    }

    public void moving() {
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        UiClAnchorMenuItem an = (UiClAnchorMenuItem) ioc.getSingleBean("UiClAnchorMenuItem");
        // An anchored bar is not moved while the frame is inactive.
        if (an.isAnchor && !mf.isActive())
            return;

        // While the state is MovingUp or MovingDown neither branch matches, so calls during a
        // slide are ignored.
        if ((v1mmm.menubarState & View1MenubarMotionModel.HaveUp) == View1MenubarMotionModel.HaveUp) { // 菜单项目是全隐藏状态
            // 现在开始往下移动
            // 创建线程 up -> down
            // Set before the thread starts, so further calls meanwhile start no second slide.
            v1mmm.menubarState = View1MenubarMotionModel.MovingDown;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    movingDown();
                }
            }).start();

        } else if ((v1mmm.menubarState & View1MenubarMotionModel.HaveDown) == View1MenubarMotionModel.HaveDown) {
            // 现在开始往上移动
            // 创建线程  down -> up
            v1mmm.menubarState = View1MenubarMotionModel.MovingUp;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    movingUp();
                }
            }).start();

        }
    }

    private void movingUp() {
        UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");

        // Set again here because movingDown also calls this method directly for the automatic
        // slide back up.
        v1mmm.menubarState = View1MenubarMotionModel.MovingUp;
        // Open popup menus are closed before the bar leaves the view.
        setMainMenubarPopmenusVisibleInSwing(false);

        movingAboutUiEnableInSwing(false);

        boolean isQuit = false;
        // isThreadCanRun lets whenAppQuit end the loop at its next check.
        while (!isQuit && v1mmm.isThreadCanRun) {

            // The target is recomputed each step so scrolling during the slide is followed.
            Point floc = futureHaveUpLoc();
            if (mb.getY() > floc.y) {
                // Steps up and clamps at the target. Height 30, scroll 0: target -29, so y goes 0,
                // -3, ... -27, then -30 is clamped to -29, about 1 s at 3 px per 100 ms.
                int t_y = mb.getY() - v1mmm.movingSize;
                if (t_y <= floc.y)
                    t_y = floc.y;

                setMainMenubarLocInSwing(floc.x, t_y);
                BUtil.sleep_mb(v1mmm.movingTimeSpace);
            } else {
                // 移动 ok
                setMainMenubarLocInSwing(floc.x, floc.y);
                v1mmm.menubarState = View1MenubarMotionModel.HaveUp;

                // Only the scroll bars are re-enabled; the bar's first-level items stay disabled
                // while it is hidden.
                movingAboutUiScrollBarsEnableInSwing(true);
                isQuit = true;
            }
        }
    }

    private void movingDown() {
        UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        UiClAnchorMenuItem an = (UiClAnchorMenuItem) ioc.getSingleBean("UiClAnchorMenuItem");

        v1mmm.menubarState = View1MenubarMotionModel.MovingDown;

        // The bar's items and the scroll bars are disabled for the slide and re-enabled on
        // arrival.
        movingAboutUiEnableInSwing(false);

        boolean isQuit = false;
        while (!isQuit && v1mmm.isThreadCanRun) {

            Point floc = futureHaveDownLoc();
            if (mb.getY() < floc.y) {
                // Steps down by movingSize and clamps so the bar stops exactly at the target row.
                int t_y = mb.getY() + v1mmm.movingSize;

                if (t_y >= floc.y)
                    t_y = floc.y;

                setMainMenubarLocInSwing(floc.x, t_y);
                BUtil.sleep_mb(v1mmm.movingTimeSpace);
            } else {
                // 移动 ok
                setMainMenubarLocInSwing(floc.x, floc.y);
                v1mmm.menubarState = View1MenubarMotionModel.HaveDown;
                movingAboutUiEnableInSwing(true);
                fireMainMenubarFirstMenuInSwing();

                isQuit = true;
            }
        }

        ClSession s = (ClSession) ioc.getSingleBean("ClSession");

        // Auto-hide applies only to an unanchored bar in clview1Xml; the pause is in seconds, so 5
        // becomes 5000 ms.
        if (!an.isAnchor && s.clview.equals("clview1Xml")) {
            BUtil.sleep_mb(v1mmm.movingPauseTime * 1000);
        }

        if (!an.isAnchor && s.clview.equals("clview1Xml")) {
            // After the pause the thread polls every 300 ms while a popup is open; anchor and view
            // are checked again because either can change during the wait.
            while (mb.hasPopmenuVisible() && s.clview.equals("clview1Xml"))
                BUtil.sleep_mb(300);
            if (!an.isAnchor && s.clview.equals("clview1Xml"))
                movingUp();
        }
    }

    /**
     * Like the other InSwing helpers, this blocks the slide thread until the event thread has
     * applied the change; invokeAndWait throws when called on the event thread, so these helpers
     * are for worker threads only. Interruption and failures are logged and the slide continues.
     */
    private void movingAboutUiEnableInSwing(final boolean enable) {
        final UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        final UiClVideoScrollPanel vsp = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");

        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    mb.setFirstLevelComponentsEnable(enable);
                    vsp.setScrollBarsEnable(enable);
                }
            });
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        } catch (InvocationTargetException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        }
    }

    private void movingAboutUiScrollBarsEnableInSwing(final boolean enable) {
        final UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        final UiClVideoScrollPanel vsp = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    vsp.setScrollBarsEnable(enable);
                }
            });
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        } catch (InvocationTargetException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        }
    }

    private void setMainMenubarPopmenusVisibleInSwing(final boolean isv) {
        final UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    mb.setPopmenuVisible(isv);
                }
            });
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        } catch (InvocationTargetException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        }
    }

    private void fireMainMenubarFirstMenuInSwing() {
        final UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    mb.fireFirstMenu();
                }
            });
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        } catch (InvocationTargetException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        }
    }

    private void setMainMenubarLocInSwing(final int x, final int y) {
        final UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");

        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    mb.setLocation(x, y);
                }
            });
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        } catch (InvocationTargetException ex) {
            Log.jcLog.error(ex.getMessage(), ex);
        }
    }

    /**
     * Step loops end at their next check; a thread already sleeping finishes that sleep first.
     */
    public void whenAppQuit() {
        v1mmm.isThreadCanRun = false;
    }

    /**
     * menubarState holds one bit flag at a time, since the shown code assigns it whole; the masks
     * then test for a single state.
     */
    public static class View1MenubarMotionModel {

        public static final int HaveDown = 0x01;
        public static final int HaveUp = 0x02;
        public static final int MovingUp = 0x04;
        public static final int MovingDown = 0x08;

        public static final int ShowHeightAsHaveUp = HaveDown;


        /**
         * The bar starts hidden.
         */
        public volatile int menubarState = HaveUp;
        public volatile int movingSize = 3;
        public volatile int movingTimeSpace = 100; // 100 ms
        public volatile int movingPauseTime = 5; // s
        private volatile boolean isThreadCanRun = true;
    }

    /**
     * Shown position. x centres the bar on the visible width plus the horizontal scroll, e.g.
     * frame 1000, borders 8 and 8, bar 400, scroll 50: 984/2 - 200 + 50 = 342. Without a
     * horizontal scroll bar it centres on the video panel's preferred width. y is the top visible
     * row.
     */
    public Point futureHaveDownLoc() {
        UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        UiClVideoScrollPanel vsp = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
        UiClVideoPanel vp = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");

        LayoutManagerAppGlobal lma = (LayoutManagerAppGlobal) ioc.getSingleBean("LayoutManagerAppGlobal");
        BorderOfJFrame bd = (BorderOfJFrame) lma.getModelData(LayoutManagerAppGlobal.BorderOfJFrame);

        Point loc = new Point();
        if (vsp.isHScrollBarVisible()) {
            loc.x = (mf.getWidth() - bd.left - bd.right) / 2 - mb.getWidth() / 2 + vsp.getHScrollBarValue();
        } else {
            loc.x = vp.getPreferredSize().width / 2 - mb.getWidth() / 2;
        }

        loc.y = vsp.getVScrollBarValue();

        return loc;
    }

    /**
     * Hidden position with the same x; y leaves the bar's bottom row in view, e.g. height 30,
     * scroll 100: y = 71, so rows 71 to 100 with only row 100 visible.
     */
    public Point futureHaveUpLoc() {
        UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        UiClVideoScrollPanel vsp = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");

        LayoutManagerAppGlobal lma = (LayoutManagerAppGlobal) ioc.getSingleBean("LayoutManagerAppGlobal");
        BorderOfJFrame bd = (BorderOfJFrame) lma.getModelData(LayoutManagerAppGlobal.BorderOfJFrame);
        UiClVideoPanel vp = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");

        Point loc = new Point();
        if (vsp.isHScrollBarVisible()) {
            loc.x = (mf.getWidth() - bd.left - bd.right) / 2 - mb.getWidth() / 2 + vsp.getHScrollBarValue();
        } else {
            loc.x = vp.getPreferredSize().width / 2 - mb.getWidth() / 2;
        }
        loc.y = -mb.getHeight() + vsp.getVScrollBarValue() + 1;

        return loc;
    }

    /**
     * Resting position for the current state, matching futureHaveDownLoc or futureHaveUpLoc; a bar
     * caught mid-slide keeps its current y.
     */
    public Point calculateLocation() {
        UiClVideoScrollPanel vsp = (UiClVideoScrollPanel) ioc.getSingleBean("UiClVideoScrollPanel");
        UiClMainFrame mf = (UiClMainFrame) ioc.getSingleBean("UiClMainFrame");
        UiClMainMenubar mb = (UiClMainMenubar) ioc.getSingleBean("UiClMainMenubar");
        UiClVideoPanel vp = (UiClVideoPanel) ioc.getSingleBean("UiClVideoPanel");

        LayoutManagerAppGlobal lma = (LayoutManagerAppGlobal) ioc.getSingleBean("LayoutManagerAppGlobal");
        BorderOfJFrame bd = (BorderOfJFrame) lma.getModelData(LayoutManagerAppGlobal.BorderOfJFrame);

        Point lc = new Point();
        if (vsp.isHScrollBarVisible()) {
            lc.x = (mf.getWidth() - bd.left - bd.right) / 2 - mb.getWidth() / 2 + vsp.getHScrollBarValue();
        } else {
            lc.x = vp.getPreferredSize().width / 2 - mb.getWidth() / 2;
        }

        if (vsp.isVScrollBarVisible()) {
            if ((v1mmm.menubarState & View1MenubarMotionModel.HaveDown) == View1MenubarMotionModel.HaveDown) {
                lc.y = vsp.getVScrollBarValue();
            } else if ((v1mmm.menubarState & View1MenubarMotionModel.HaveUp) == View1MenubarMotionModel.HaveUp) {
                lc.y = vsp.getVScrollBarValue() - mb.getHeight() + 1;
            } else {
                lc.y = mb.getLocation().y;
            }
        } else {
            // Without a vertical scroll bar the same rule is used with a scroll value of 0: y 0
            // when shown, -height + 1 when hidden.
            if ((v1mmm.menubarState & View1MenubarMotionModel.HaveDown) == View1MenubarMotionModel.HaveDown) {
                lc.y = 0;
            } else if ((v1mmm.menubarState & View1MenubarMotionModel.HaveUp) == View1MenubarMotionModel.HaveUp) {
                lc.y = -mb.getHeight() + 1;
            } else {
                lc.y = mb.getLocation().y;
            }
        }

        return lc;
    }
}
