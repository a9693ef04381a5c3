/*
 * Static logging front end that fans each call out to a console appender and, when file logging is
 * enabled, to a file appender. initialize must run first: before it, both appender fields are null
 * and every log call does nothing. Each level method checks the appenders for null and the file
 * flag, then delegates, and level filtering happens inside the appenders. release closes the file
 * appender's writer but leaves both fields set.
 */
package com.welvarex.remondroid.util;

import android.util.Log;

import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.util.appender.ConsoleAppender;
import com.welvarex.remondroid.util.appender.FileAppender;

public class Logger {
    /**
     * These mirror Android's Log priorities, which rise from VERBOSE to ERROR, so appenders can
     * filter with a plain numeric comparison.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /**
     * Copied from the config on every initialize, so file output can be switched off without
     * discarding an existing file appender.
     */
    private static boolean useFileLog = false;
    private static ConsoleAppender consoleAppender = null;
    private static FileAppender fileAppender = null;

    /**
     * Appenders are created once and reused; a later call only updates the console level and the
     * file flag. The file appender's level and log file are set only when it is first created.
     */
    public static void initialize(Config config) {
        if (consoleAppender == null) {
            consoleAppender = new ConsoleAppender();
        }

        useFileLog = config.isUseFileLog();
        consoleAppender.setLevel(config.getLogLevel());
        if (config.isUseFileLog()) {
            if (fileAppender == null) {
                fileAppender = new FileAppender();
                fileAppender.setLogSetting(config);
            }
        }
    }

    /**
     * Every overload below follows the same pattern: the console first, then the file only if the
     * flag is on and an appender exists.
     */
    public static void v(String tag, String msg) {
        if (consoleAppender != null) {
            consoleAppender.v(tag, msg);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.v(tag, msg);
        }
    }

    /**
     * Formatting happens separately inside each appender and only after that appender's level
     * check passes, so String.format runs only for output that will be written.
     */
    public static void v(String tag, String format, Object... args) {
        if (consoleAppender != null) {
            consoleAppender.v(tag, format, args);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.v(tag, format, args);
        }
    }

    public static void d(String tag, String msg) {
        if (consoleAppender != null) {
            consoleAppender.d(tag, msg);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.d(tag, msg);
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (consoleAppender != null) {
            consoleAppender.d(tag, format, args);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.d(tag, format, args);
        }
    }

    public static void i(String tag, String msg) {
        if (consoleAppender != null) {
            consoleAppender.i(tag, msg);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.i(tag, msg);
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (consoleAppender != null) {
            consoleAppender.i(tag, format, args);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.i(tag, format, args);
        }
    }

    public static void w(String tag, String msg) {
        if (consoleAppender != null) {
            consoleAppender.w(tag, msg);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.w(tag, msg);
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (consoleAppender != null) {
            consoleAppender.w(tag, format, args);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.w(tag, format, args);
        }
    }

    public static void e(String tag, String msg) {
        if (consoleAppender != null) {
            consoleAppender.e(tag, msg);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.e(tag, msg);
        }
    }

    /**
     * The console receives the message together with the throwable. The file appender writes only
     * the throwable's toString, so the message passed to it is not written.
     */
    public static void e(String tag, Throwable e) {
        if (consoleAppender != null) {
            consoleAppender.e(tag, e);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.e(tag, e.getMessage(), e);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (consoleAppender != null) {
            consoleAppender.e(tag, format, args);
        }

        if (useFileLog && fileAppender != null) {
            fileAppender.e(tag, format, args);
        }
    }

    public static void s(String data) {
    }

    /**
     * release fileAppender and consoleAppender
     */
    public static void release() {
        // The file writer is closed first, and the console appender's release does nothing. After
        // this, file log calls find a null writer and skip writing until setLogSetting opens a
        // file again.
        if (fileAppender != null) {
            fileAppender.release();
        }

        if (consoleAppender != null) {
            consoleAppender.release();
        }
    }
}
