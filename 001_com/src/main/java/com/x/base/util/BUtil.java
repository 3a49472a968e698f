/*
 * Static helpers for Swing and threading tasks, reflection lookups and name conversions, and image
 * scaling. The Swing runners check whether the caller is already on the event dispatch thread
 * before running or queuing a task. The reflection helpers search declared members first and fall
 * back to public inherited ones, and invokeMethod builds on searchMethod and makeMethodAccessible.
 * Most failures are printed or logged and turned into a null result instead of being thrown.
 */
package com.x.base.util;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class BUtil {

    //----Swing 工具方法----
    /**
     * 创建指定字体和字符串的大小
     *
     * @param f
     * @param str
     * @return
     */
    public static Dimension strSize(Font f, String str) {
        // Width is the advance of the whole string in this font; height is the font's line height
        // (ascent, descent and leading), which does not depend on the string.
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
        int width = SwingUtilities.computeStringWidth(fm, str);
        int height = fm.getHeight();
        return new Dimension(width, height);
    }

    /**
     * 在Swing线程中执行任务,不对当前任务去向做判断（计划在稍后的某个时刻执行任务）
     *
     * @param task 任务
     */
    public static void runLaterInSwing(Runnable task) {
        // Always queues the task, even when already on the event thread, so it runs after the
        // current event finishes.
        EventQueue.invokeLater(task);
    }

    /**
     * 在Swing线程中执行任务
     *
     * @param task 任务
     */
    public static void runOrLaterInSwing(Runnable task) {
        // On the event thread the task runs at once and its exceptions are printed. From other
        // threads it is queued, and any exception it throws is handled by the event thread, not
        // here.
        if (EventQueue.isDispatchThread()) {
            try {
                task.run();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            EventQueue.invokeLater(task);
        }
    }

    /**
     * 在Swing线程中执行任务,并等待线程执行完成(当前线程等待，计划在稍后的某个时刻
     * 运行)
     *
     * @param task
     */
    public static void runOrWaitInSwing(Runnable task) {
        // The event-thread check comes first because EventQueue.invokeAndWait throws an Error when
        // called from the event thread itself.
        if (EventQueue.isDispatchThread()) {
            try {
                task.run();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                // Blocks until the task finishes. An exception inside the task arrives wrapped in
                // InvocationTargetException and is printed, as is an interrupt of the waiting
                // thread.
                EventQueue.invokeAndWait(task);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 通知所有的共享该对象锁的其他同步方法中的线程
     *
     * @param common_lock
     */
    public static void commonLockNotifyAll(Object common_lock) {
        // The monitor must be held to notify or wait, otherwise IllegalMonitorStateException is
        // thrown; the monitor is released as soon as the block ends.
        synchronized (common_lock) {
            common_lock.notifyAll();
        }
    }

    /**
     * 仅通知一个共享该对象锁的其他同步方法中的线程
     *
     * @param common_lock
     */
    public static void commonLockNotify(Object common_lock) {
        synchronized (common_lock) {
            common_lock.notify();
        }
    }

    /**
     * 让当前执行中的共享该对象锁的同步方法等待
     *
     * @param common_lock
     */
    public static void commonLockWait(Object common_lock) {
        synchronized (common_lock) {
            try {
                // wait releases the monitor while blocked and takes it back before returning. It
                // can also return without any notify, so callers re-check their own condition. An
                // interrupt is printed and swallowed, which leaves the thread's interrupt flag
                // cleared.
                common_lock.wait();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 让当前执行中的共享该对象锁的同步方法定时等待
     *
     * @param common_lock
     * @param time_ms     指定等待的时间(单位毫秒)
     */
    public static void commonLockWait(Object common_lock, long time_ms) {
        synchronized (common_lock) {
            try {
                // A timeout of 0 waits with no limit, like the one-argument wait; a negative value
                // throws IllegalArgumentException.
                common_lock.wait(time_ms);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 让当前执行中的共享该对象锁的同步方法定时等待
     *
     * @param common_lock
     * @param time_ms     指定等待的时间(毫秒),最大为Long.MAX_VALUE
     * @param time_nanos  时间(纳秒),最大为999999
     */
    public static void commonLockWait(Object common_lock, long time_ms, int time_nanos) {
        synchronized (common_lock) {
            try {
                // Nanoseconds outside 0 to 999999 throw IllegalArgumentException.
                common_lock.wait(time_ms, time_nanos);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 线程sleep
     *
     * @param t_ms sleep time(ms)
     */
    public static void sleep_mb(int t_ms) {
        try {
            // An interrupt ends the sleep early and is swallowed with the flag cleared, so the
            // caller cannot tell.
            Thread.sleep(t_ms);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * 创建一个默认配置的robot
     *
     * @return
     */
    public static Robot robot() {
        // Returns null when the platform does not allow a Robot, so callers must check the result.
        try {
            return new Robot();
        } catch (AWTException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前桌面工具集
     *
     * @return
     */
    public static Toolkit toolkit() {
        return Toolkit.getDefaultToolkit();
    }

    /**
     * 点的相加
     *
     * @param p1
     * @param p2
     * @return
     */
    public static Point pointAdd(Point p1, Point p2) {
        return new Point(p1.x + p2.x, p1.y + p2.y);
    }
    //-----Swing 工具方法 结束----

    //----反射工具函数----
    /**
     * 获取指定类名的Class实例
     *
     * @param clsName 类名
     * @return
     */
    public static Class classByName(String clsName) {
        try {
            // Only a missing class maps to null; linkage or initializer errors still propagate.
            return Class.forName(clsName);
        } catch (ClassNotFoundException ex) {
            return null;
        }
    }

    /**
     * 获取指定类的实例
     *
     * @param cls Class
     * @return
     */
    public static Object newInstance(Class cls) {
        try {
            // Needs an accessible no-argument constructor; these failures are logged and yield
            // null. Exceptions thrown by the constructor itself are not caught here.
            return cls.newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(BUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * 在指定的类中搜索相应类型和名称的字段
     *
     * @param cls       类
     * @param fieldName 要搜索的字段的名称
     * @return 如果没有搜索到就返回null
     */
    public static Field searchField(Class cls, String fieldName) {
        Field fd = null;
        try {
            // getDeclaredField sees fields of any access declared on cls itself; on a miss,
            // getField searches public fields, including inherited ones. A private field declared
            // in a superclass is therefore not found, and null is returned.
            fd = cls.getDeclaredField(fieldName);
        } catch (NoSuchFieldException ex) {
            try {
                fd = cls.getField(fieldName);
            } catch (NoSuchFieldException ex1) {

            } catch (SecurityException ex1) {
                ex1.printStackTrace();
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        return fd;
    }

    /**
     * 在指定的类中搜索指定名称的方法
     *
     * @param cls        类
     * @param methodName 要搜索的方法的名称
     * @param paramsType 参数类型
     * @return 如果没有搜索到就返回null
     */
    public static Method searchMethod(Class cls, String methodName, Class... paramsType) {
        Method md = null;
        try {
            // Same two-step lookup as searchField, with exact parameter types: any access on cls
            // itself first, then public methods, including inherited ones.
            md = cls.getDeclaredMethod(methodName, paramsType);
        } catch (NoSuchMethodException ex) {
            try {
                md = cls.getMethod(methodName, paramsType);
            } catch (NoSuchMethodException ex1) {

            } catch (SecurityException ex1) {
                ex1.printStackTrace();
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
        return md;
    }

    /**
     * 在指定类中搜索指定的方法
     *
     * @param obj    执行方法的实例
     * @param mdName 要搜索的方法名称
     * @return 如果没有搜索到就返回null
     */
    public static Object invokeMethod(Object obj, String mdName) {
        try {
            // Passes no parameter types, so only a no-argument method is found. A null result is
            // returned alike for a missing method, a void method and a failed call.
            Method md = BUtil.searchMethod(obj.getClass(), mdName);
            if (null == md) {
                return null;
            }
            // A private or protected method declared on the class is found too.
            md.setAccessible(true);
            return md.invoke(obj);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(BUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(BUtil.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(BUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * 在指定的obj中执行指定的方法m
     *
     * @param obj    执行方法的实例
     * @param md     要执行的方法
     * @param params 方法的参数
     * @return 执行方法后的返回结果，如果方法返回值为空就返回null
     */
    public static Object invokeMethod(Object obj, Method md, Object... params) {
        // Non-public methods are opened before invoking; params are passed as the method's
        // arguments in order.
        makeMethodAccessible(md);
        try {
            return md.invoke(obj, params);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Adds the method and target class names, since the printed trace alone does not show
            // which reflective call failed.
            System.out.printf("ERROR-->InvocationTargetException>@@@Auto invoke method=%s   in obj=%s\n",
                              md.getName(), obj.getClass().getName());
        }
        return null;
    }

    /**
     * 使方法变得可访问
     *
     * @param md
     */
    public static void makeMethodAccessible(Method md) {
        if (!Modifier.isPublic(md.getModifiers())) {
            md.setAccessible(true);
        }
    }

    /**
     * 使字段变成可以访问的
     *
     * @param fd
     */
    public static void makeFieldAccessible(Field fd) {
        if (!Modifier.isPublic(fd.getModifiers())) {
            fd.setAccessible(true);
        }
    }

    /**
     * 获取指定类的默认ID(该ID和类名的区别是：
     * 该id第一个字符为小写字母，而类名的第一个字符为大写字母)
     *
     * @param cls 类
     * @return 类的默认ID
     */
    public static String getDefaultBeanID(Class cls) {
        // Lower-cases only the first character of the simple name, so UserService becomes
        // userService. The simple name must not be empty, and an anonymous class has an empty one.
        StringBuilder sb = new StringBuilder(cls.getSimpleName());
        sb.replace(0, 1, sb.substring(0, 1).toLowerCase());//首字母小写
        return sb.toString();
    }

    /**
     * 获取指定类的默认ID(该ID和类名的区别是：
     * 该id第一个字符为小写字母，而类名的第一个字符为大写字母)
     *
     * @param classFullName 类名
     * @return 类的默认ID
     */
    public static String getDefaultBeanID(String classFullName) {
        // Takes the trimmed text after the last dot: for com.x.Foo, lastIndexOf gives 5, the
        // substring from 6 is Foo, and the result is foo. A name without a dot gives -1 + 1 = 0
        // and keeps the whole string.
        StringBuilder sb = new StringBuilder(classFullName.substring(classFullName.lastIndexOf(".") + 1).trim());
        sb.replace(0, 1, sb.substring(0, 1).toLowerCase());//首字母小写
        return sb.toString();
    }

    /**
     * 获取指定字段名的默认set方法名称
     *
     * @param fieldName 字段名
     * @return
     */
    public static String getSetterMethodName(String fieldName) {
        // Trims the name, upper-cases its first character and prefixes set, so name becomes
        // setName; an empty or blank name throws on substring.
        StringBuilder sb = new StringBuilder(fieldName.trim());
        sb.replace(0, 1, sb.substring(0, 1).toUpperCase());//首字母大写
        sb.insert(0, "set");
        return sb.toString();
    }

    /**
     * 获取指定字段名的默认get方法名称
     *
     * @param fieldName 字段名
     * @return
     */
    public static String getGetterMethodName(String fieldName) {
        // Same steps with the get prefix, so name becomes getName.
        StringBuilder sb = new StringBuilder(fieldName.trim());
        sb.replace(0, 1, sb.substring(0, 1).toUpperCase());//首字母大写
        sb.insert(0, "get");
        return sb.toString();
    }

    /**
     * 根据字段的set或get方法名称获取字段名
     *
     * @param setter set或get方法名
     * @return
     */
    public static String getFieldNameFromSetOrGetMethodName(String setter) {
        // Drops exactly three characters, whatever they are, then lower-cases the next one:
        // setUserName gives UserName, then userName. An is-prefixed getter such as isOpen would
        // become pen. The input needs at least four characters after trimming.
        StringBuilder sb = new StringBuilder(setter.trim());
        sb.delete(0, 3);//去掉前面3个字符创(set或者get)
        sb.replace(0, 1, sb.substring(0, 1).toLowerCase());//首字母小写
        return sb.toString();
    }
    //----反射工具函数 结束----

    /**
     * 图片的缩放（分别给出x轴、y轴方向的缩放尺寸）
     *
     * @param in
     * @param sx
     * @param sy
     * @param interpolationType 1-3 (最邻近值法、双线性插值、立方卷积)
     * @return
     */
    public static BufferedImage scale(BufferedImage in, double sx, double sy, int interpolationType) {
        // The destination uses the source's image type, or ARGB for a custom one. Factors below 1
        // shrink the image and factors above 1 enlarge it.
        AffineTransform matrix = new AffineTransform();
        matrix.scale(sx, sy);
        AffineTransformOp op = null;
        // The values 1, 2 and 3 select nearest-neighbour, bilinear and bicubic interpolation.
        if (interpolationType == 1) {
            op = new AffineTransformOp(matrix, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        } else if (interpolationType == 2) {
            op = new AffineTransformOp(matrix, AffineTransformOp.TYPE_BILINEAR);
        } else if (interpolationType == 3) {
            op = new AffineTransformOp(matrix, AffineTransformOp.TYPE_BICUBIC);
        } else {
            // Any other value only prints a stack trace, and op stays null when filter is called
            // below.
            try {
                throw new Exception("input interpolation type from 1-3 !");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sizes are truncated toward zero: a 101-pixel width at 0.5 gives 50.5, stored as 50. A
        // result of 0 or less makes the BufferedImage constructor throw.
        int width = (int) (in.getWidth() * sx);
        int height = (int) (in.getHeight() * sy);
        // TYPE_CUSTOM cannot be passed to this constructor, which is why a custom source gets an
        // ARGB destination.
        BufferedImage dstImage = new BufferedImage(width, height,
                BufferedImage.TYPE_CUSTOM == in.getType() ? BufferedImage.TYPE_INT_ARGB : in.getType());
        op.filter(in, dstImage);
        return dstImage;
    }

}
