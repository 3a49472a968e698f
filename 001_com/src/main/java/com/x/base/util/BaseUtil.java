/*
 * Static helpers for building time-based id strings, setting or creating objects through
 * reflection, and waiting on or signalling a java.util.concurrent Condition under its Lock. Every
 * lock helper takes the lock, performs one signal or await, and releases the lock in finally.
 * Failures go to the shared Log.jcLog logger and are swallowed, and the reflective creators return
 * null.
 */
package com.x.base.util;

import com.x.base.log.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public class BaseUtil {

    /**
     * Joins the current time to the millisecond, a plus sign and the text of Math.random(); ids
     * made in the same millisecond differ only in the random part.
     */
    public static String universalId() {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuilder sb = new StringBuilder();
        sb.append(sdf.format(dt)).append("+").append(Math.random());
        return sb.toString();
    }

    /**
     * 修改对象的字段值
     *
     * @param field_in_obj 提供的字段所在的对象
     * @param fieldName 字段名称
     * @param fieldValue 需要设置的值
     */
    public static void setValueForField(Object field_in_obj, String fieldName, Object fieldValue) {
        try {
            // Looks only at fields declared on the object's runtime class, so an inherited field
            // throws NoSuchFieldException, which is logged. setAccessible lets private fields be
            // written.
            Field fd = field_in_obj.getClass().getDeclaredField(fieldName);
            fd.setAccessible(true);
            fd.set(field_in_obj, fieldValue);
        } catch (NoSuchFieldException ex) {
            Log.jcLog.error(ex);
        } catch (SecurityException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalArgumentException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        }
    }

    public static <T> T newInstance(Class cl) {
        try {
            // The cast to T is unchecked, so a wrong type surfaces as ClassCastException where the
            // caller assigns the result. On failure, null is returned after logging.
            return (T) cl.newInstance();
        } catch (InstantiationException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        }
        return null;
    }

    public static <T> T newInstance(String classFullName) {
        try {
            // Loads the class by its fully qualified name and needs an accessible no-argument
            // constructor; each caught failure is logged and yields null.
            return (T) Class.forName(classFullName).newInstance();
        } catch (InstantiationException ex) {
            Log.jcLog.error(ex);
        } catch (IllegalAccessException ex) {
            Log.jcLog.error(ex);
        } catch (ClassNotFoundException ex) {
            Log.jcLog.error(ex);
        }
        return null;
    }

    /**
     * 唤醒Condition阻塞队列中的一个执行体
     *
     * @param lock 执行体的锁
     * @param lock_condition 锁阻塞队列
     */
    public static void condition_notify(Lock lock, final Condition lock_condition) {
        try {
            // signal is made while holding the lock, as Condition implementations such as
            // ReentrantLock's require.
            lock.lock();
            lock_condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 唤醒Condition阻塞队列中的所有执行体
     *
     * @param lock 执行体的锁
     * @param lock_condition 锁阻塞队列
     */
    public static void condition_notifyAll(Lock lock, final Condition lock_condition) {
        try {
            lock.lock();
            lock_condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public static void condition_wait(Lock lock, final Condition lock_condition) {
        try {
            lock.lock();
            // await releases the lock while blocked and reacquires it before returning, so the
            // unlock in finally is matched. It may return without a signal, and an interrupt is
            // logged and swallowed.
            lock_condition.await();
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 唤醒Condition阻塞队列中的一个执行体
     *
     * @param lock 执行体的锁
     * @param lock_condition 锁阻塞队列
     * @param info 自定义信息标识
     */
    public static void condition_notify(Lock lock, final Condition lock_condition, String info) {
        try {
            lock.lock();
            lock_condition.signal();
            Log.jcLog.info(info);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 唤醒Condition阻塞队列中的所有执行体
     *
     * @param lock 执行体的锁
     * @param lock_condition 锁阻塞队列
     * @param info 自定义信息标识
     */
    public static void condition_notifyAll(Lock lock, final Condition lock_condition, String info) {
        try {
            lock.lock();
            lock_condition.signalAll();
            Log.jcLog.info(info);
        } finally {
            lock.unlock();
        }
    }

    public static void condition_wait(Lock lock, final Condition lock_condition, String info) {
        try {
            lock.lock();
            lock_condition.await();
            // Logged after waking while still holding the lock; nothing is logged when the wait is
            // interrupted.
            Log.jcLog.info(info);
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 利用Condition实现一个定时锁,设置超时-->超时后就会从阻塞队列中唤醒一个执行任务
     *
     * @param lock 执行体的锁
     * @param lock_condition 锁阻塞队列
     * @param time 超时
     * @param tu 超时时间的单位
     * @param info 自定义信息标识
     */
    public static void condition_wait_timed(Lock lock, final Condition lock_condition, long time, TimeUnit tu, String info) {
        // Elapsed time is measured from before the lock is taken, so it covers acquiring the lock
        // as well as the wait itself; it is logged at debug level after unlocking.
        long tt = System.currentTimeMillis();
        try {
            lock.lock();
            // The boolean from await, false when the time ran out, is ignored, so callers cannot
            // tell a timeout from a signal.
            lock_condition.await(time, tu);
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex);
        } finally {
            lock.unlock();
            long ttt = System.currentTimeMillis() - tt;
            Log.jcLog.debug(">>>>>>real wait time:" + ttt);
        }
    }

    /**
     * 利用Condition实现一个定时锁,设置超时-->超时后就会从阻塞队列中唤醒一个执行任务
     *
     * @param lock 执行体的锁
     * @param lock_condition 锁阻塞队列
     * @param time 超时
     * @param tu 超时时间的单位
     */
    public static void condition_wait_timed(Lock lock, final Condition lock_condition, long time, TimeUnit tu) {
        try {
            lock.lock();
            lock_condition.await(time, tu);
        } catch (InterruptedException ex) {
            Log.jcLog.error(ex);
        } finally {
            lock.unlock();
        }
    }

}
