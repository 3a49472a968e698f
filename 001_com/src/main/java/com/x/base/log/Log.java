/*
 * Builds the shared logger from AppConfig settings and logs the debug switch when the class loads.
 */
package com.x.base.log;

import com.x.app.AppConfig;

public class Log {

    public static Logger jcLog = new Logger(AppConfig.logLevel, AppConfig.logToFile, AppConfig.logDirPath, AppConfig.logFileSampleName);

    static {
        jcLog.info(">>>Debug switch: " + AppConfig.isDebug);
    }
}
