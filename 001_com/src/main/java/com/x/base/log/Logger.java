/*
 * Formats log lines by level, prints each one to standard output and, when enabled, appends it to
 * a dated file under a log directory. Every debug, info, warn and error overload first asks
 * LogLevel.filter whether its level reaches curLevel, then builds the text in doLayout, prints it,
 * and hands it to printLogToFile. doLayout calls trace, which finds the logging method's frame on
 * the current stack to name its caller. printLogToFile asks getLogFile for the current file, whose
 * name comes from the LogStorePolicy date pattern, so the file changes whenever that formatted
 * date changes.
 */
package com.x.base.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

public class Logger {

    /**
     * Minimum level that is printed; a null level suppresses every message because filter returns
     * false for null.
     */
    private Logger.LogLevel curLevel = Logger.LogLevel.debug;
    private boolean logToFile = false;
    /**
     * Chooses the file-name date pattern; it is never reassigned in this class, so files roll over
     * per day.
     */
    private LogStorePolicy logStorePolicy = LogStorePolicy.PurDay;
    /**
     * Timestamp pattern for each line's header, shared by every call on this instance.
     */
    private SimpleDateFormat tformat = new SimpleDateFormat("yyyy-MM-dd' Time 'HH:mm:ss.SSS");
    /**
     * The directory and base file name defaults are used unless the four-argument constructor
     * supplies others.
     */
    private String logDirPath = "C:/LogKvmClient";
    private String logFileSampleName = "kvmClient.log";
    /**
     * Shared logger that prints to standard output only; its static block sets the debug level,
     * which matches the field default.
     */
    public static Logger cmm = new Logger(false);

    static {
        cmm.setCurLevel(Logger.LogLevel.debug);
    }

    public Logger() {
    }

    public Logger(LogLevel level_filter) {
        this.curLevel = level_filter;
    }

    public Logger(boolean logToFile) {
        this.logToFile = logToFile;
    }

    public Logger(LogLevel level_filter, boolean logToFile) {
        this.curLevel = level_filter;
        this.logToFile = logToFile;
    }

    /**
     * The only constructor that sets the directory and base file name; the others keep the
     * defaults above.
     */
    public Logger(LogLevel level_filter, boolean logToFile, String logDirPath, String logFileSampleName) {
        this.curLevel = level_filter;
        this.logToFile = logToFile;
        this.logDirPath = logDirPath;
        this.logFileSampleName = logFileSampleName;
    }

    public String timeStringCur() {
        return tformat.format(new Date());
    }

    /**
     * Each logging method follows the same steps: skip if filtered out, lay out, print to standard
     * output whatever logToFile says, then append to the file when enabled.
     */
    public void debug(String log) {
        if (!Logger.LogLevel.debug.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.debug, log);
        System.out.println(info);
        printLogToFile(info);
    }

    public void debug(String log, Throwable e) {
        if (!Logger.LogLevel.debug.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.debug, log, e);
        System.out.println(info);
        printLogToFile(info);
    }

    /**
     * Passes a null message, so only the exception text and its frames follow the header.
     */
    public void debug(Throwable e) {
        if (!Logger.LogLevel.debug.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.debug, null, e);
        System.out.println(info);
        printLogToFile(info);
    }

    public void info(String log) {
        if (!Logger.LogLevel.info.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.info, log);
        System.out.println(info);
        printLogToFile(info);
    }

    public void info(String log, Throwable e) {
        if (!Logger.LogLevel.info.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.info, log, e);
        System.out.println(info);
        printLogToFile(info);
    }

    public void info(Throwable e) {
        if (!Logger.LogLevel.info.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.info, null, e);
        System.out.println(info);
        printLogToFile(info);
    }

    public void warn(String log) {
        if (!Logger.LogLevel.warn.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.warn, log);
        System.out.println(info);
        printLogToFile(info);
    }

    public void warn(String log, Throwable e) {
        if (!Logger.LogLevel.warn.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.warn, log, e);
        System.out.println(info);
        printLogToFile(info);
    }

    public void warn(Throwable e) {
        if (!Logger.LogLevel.warn.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.warn, null, e);
        System.out.println(info);
        printLogToFile(info);
    }

    public void error(String log) {
        if (!Logger.LogLevel.error.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.error, log);
        System.out.println(info);
        printLogToFile(info);
    }

    public void error(String log, Throwable e) {
        if (!Logger.LogLevel.error.filter(curLevel)) {
            return;
        }
        String info = doLayout(Logger.LogLevel.error, log, e);
        System.out.println(info);
        printLogToFile(info);
    }

    public void error(Throwable e) {
        if (!Logger.LogLevel.error.filter(curLevel)) {
            return;
        }
        // Unlike the other Throwable-only overloads, this passes the exception message as the text
        // too, so a non-null message appears twice: once as the text and once after "Exception
        // message;".
        String info = doLayout(Logger.LogLevel.error, e.getMessage(), e);
        System.out.println(info);
        printLogToFile(info);
    }

    public Logger.LogLevel getCurLevel() {
        return curLevel;
    }

    public void setCurLevel(Logger.LogLevel curLevel) {
        this.curLevel = curLevel;
    }

    public boolean isLogToFile() {
        return logToFile;
    }

    public void setLogToFile(boolean logToFile) {
        this.logToFile = logToFile;
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
    }

    /**
     * Walks a fresh stack from the innermost frame and returns the frame just after the first
     * method whose name matches the level, ignoring case. Called as debug, then doLayout, then
     * trace, the stack reads trace, doLayout, debug, caller, so index 2 matches and index 3, the
     * code that called debug, is returned. Returns null when no frame matches, which doLayout
     * appends as the text null.
     */
    public String trace(LogLevel level) {
        StackTraceElement[] sts = new Throwable().getStackTrace();
        for (int i = 0; i < sts.length; ++i) {
            if (sts[i].getMethodName().equalsIgnoreCase(level.name())) {
                return sts[i + 1].toString();
            }
        }
        return null;
    }

    /**
     * Builds a header from the bracketed level name, the timestamp and the calling frame, then a
     * newline and the message; a null message is appended as the text null.
     */
    public String doLayout(LogLevel level, Object info) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ").append(level.name()).append(" ]")
                .append(tformat.format(new Date()))
                .append("  at  ").append(trace(level)).append("\n")
                .append(info);
        return sb.toString();
    }

    public String doLayout(LogLevel level, Object info, Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ ").append(level.name()).append(" ]")
                .append(tformat.format(new Date()))
                .append("  at  ").append(trace(level)).append("\n");
        // The message line is skipped when null, so Throwable-only calls go straight to the
        // exception text.
        if (null != info) {
            sb.append(info).append("\n");
        }
        sb.append("Exception message;").append(t.getMessage()).append("\n");
        // Each frame of the throwable goes on its own tab-indented line; causes are not printed.
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < st.length; ++i) {
            sb.append("\t").append(st[i].toString()).append("\n");
        }
        return sb.toString();
    }

    /**
     * Prints -1, since enum compareTo subtracts ordinals: debug 0 minus info 1.
     */
    public static void main(String[] args) {
        System.out.println(Logger.LogLevel.debug.compareTo(Logger.LogLevel.info));
    }

    /**
     * Called for every written line; creates the directory chain if it is missing and builds the
     * name from the policy pattern, two underscores and the base name, giving a name of the form
     * yyyy_MM_dd__kvmClient.log with the date filled in. A creation failure is only reported
     * through java.util.logging, and the File is returned anyway.
     */
    private File getLogFile() {
        File dir = new File(logDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A local formatter, separate from the tformat field, so the file pattern never affects
        // the line timestamps.
        SimpleDateFormat tformat = new SimpleDateFormat(logStorePolicy.policy());
        String fn = tformat.format(new Date()) + "__" + logFileSampleName;
        File log = new File(logDirPath + "/" + fn);
        if (!log.exists()) {
            try {
                log.createNewFile();
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(Log.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return log;
    }

    /**
     * Opens the file in append mode for each line and closes it in finally, so nothing stays open
     * between calls. The bytes use the platform default charset. File I/O errors are reported
     * through java.util.logging and are not rethrown to the caller.
     */
    private void printLogToFile(String log) {
        if (!logToFile) {
            return;
        }
        File logFile = getLogFile();
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(logFile, true));
            out.write(log.getBytes());
            out.write("\n".getBytes());
        } catch (FileNotFoundException ex) {
            java.util.logging.Logger.getLogger(Log.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(Log.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (null != out) {
                    out.flush();
                    out.close();
                }
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(Log.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public enum LogLevel {

        debug,
        info,
        warn,
        error;

        /**
         * Returns true when this level's ordinal is at least curLevel's, in the order debug, info,
         * warn, error. With curLevel warn, info gives 1 - 2 = -1 and is dropped, while error gives
         * 3 - 2 = 1 and is kept. A null curLevel drops every level.
         */
        public boolean filter(Logger.LogLevel curLevel) {
            switch (this) {
                case debug:
                    if (null != curLevel && this.compareTo(curLevel) >= 0) {
                        return true;
                    }
                    break;
                case info:
                    if (null != curLevel && info.compareTo(curLevel) >= 0) {
                        return true;
                    }
                    break;
                case warn:
                    if (null != curLevel && warn.compareTo(curLevel) >= 0) {
                        return true;
                    }
                    break;
                case error:
                    if (null != curLevel && error.compareTo(curLevel) >= 0) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="内部类">
    public enum LogStorePolicy {

        PurSecond, PurMinute, PurHour, PurDay;

        /**
         * Maps each constant to a SimpleDateFormat pattern of finer grain, so each finer pattern
         * starts a new file every hour, minute or second. All four constants are listed, so the
         * initial value is overwritten in every case.
         */
        public String policy() {
            String policy = "yyyy_MM_dd";
            switch (this) {
                case PurDay:
                    policy = "yyyy_MM_dd";
                    break;
                case PurHour:
                    policy = "yyyy_MM_dd__HH";
                    break;
                case PurMinute:
                    policy = "yyyy_MM_dd__HH_mm";
                    break;
                case PurSecond:
                    policy = "yyyy_MM_dd__HH_mm_ss";
                    break;
            }
            return policy;
        }
    }
    // </editor-fold>

}
