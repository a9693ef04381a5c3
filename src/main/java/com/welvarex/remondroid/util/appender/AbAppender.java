/*
 * Base for log appenders: it holds the minimum priority, which defaults to DEBUG, and declares the
 * ten level methods each appender implements.
 */
package com.welvarex.remondroid.util.appender;

import android.util.Log;

import com.welvarex.remondroid.util.Logger;

abstract class AbAppender {
    protected int logLevel = Logger.DEBUG;

    /**
     * Also reports the change straight to Android's log, outside any threshold.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        Log.i("Logger", "Changing log level to " + logLevel);
    }

    /**
     * Returns true when level is at or above the threshold; with the threshold at INFO, WARN
     * passes and DEBUG does not.
     */
    public boolean isLoggable(int level) {
        return (level >= logLevel);
    }

    abstract void v(String tag, String msg);

    abstract void v(String tag, String format, Object... args);

    abstract void d(String tag, String msg);

    abstract void d(String tag, String format, Object... args);

    abstract void i(String tag, String msg);

    abstract void i(String tag, String format, Object... args);

    abstract void w(String tag, String msg);

    abstract void w(String tag, String format, Object... args);

    abstract void e(String tag, String msg);

    abstract void e(String tag, String format, Object... args);

}
