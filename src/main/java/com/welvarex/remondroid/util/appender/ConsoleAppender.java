/*
 * Writes log messages to Android's system log and drops any whose fixed priority is below the
 * threshold in logLevel. The format-string overloads build the text with String.format only after
 * the level check passes. The throwable variants pass the exception through, so the system log
 * records its stack trace.
 */
package com.welvarex.remondroid.util.appender;

import android.util.Log;

import com.welvarex.remondroid.util.Logger;

public class ConsoleAppender extends AbAppender {

    /**
     * Sets the threshold without the notice that setLogLevel writes; Logger.initialize uses this
     * one.
     */
    public void setLevel(int level) {
        this.logLevel = level;
    }

    public void release() {

    }

    /**
     * With logLevel at DEBUG (3) this check is 2 >= 3, so verbose output is dropped; each method
     * below compares its own priority the same way.
     */
    @Override
    public void v(String tag, String msg) {
        if (Logger.VERBOSE >= this.logLevel) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void v(String tag, String format, Object... args) {
        if (Logger.VERBOSE >= this.logLevel) {
            String msg = String.format(format, args);
            Log.v(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (Logger.DEBUG >= this.logLevel) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void d(String tag, String format, Object... args) {
        if (Logger.DEBUG >= this.logLevel) {
            String msg = String.format(format, args);
            Log.d(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (Logger.INFO >= this.logLevel) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void i(String tag, String format, Object... args) {
        if (Logger.INFO >= this.logLevel) {
            String msg = String.format(format, args);
            Log.i(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (Logger.WARN >= this.logLevel) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void w(String tag, String format, Object... args) {
        if (Logger.WARN >= this.logLevel) {
            String msg = String.format(format, args);
            Log.w(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (Logger.ERROR >= this.logLevel) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void e(String tag, String format, Object... args) {
        if (Logger.ERROR >= this.logLevel) {
            String msg = String.format(format, args);
            Log.e(tag, msg);
        }
    }

    /**
     * Uses the exception's own message as the text, so the entry reads as that message followed by
     * the stack trace.
     */
    public void e(String tag, Throwable e) {
        e(tag, e.getMessage(), e);
    }

    /**
     * set error log with exception
     */
    public void e(String tag, String msg, Throwable tr) {
        if (Logger.ERROR >= this.logLevel) {
            Log.e(tag, msg, tr);
        }
    }

}
