/*
 * Appends formatted log lines to one file per day inside a configured folder. setLogSetting must
 * be called before any write: it takes the level from the config, prunes old dated files from the
 * folder and opens the day's file for appending. Until then, or if any step fails, the writer is
 * null and writes are skipped. Every level method applies the threshold, builds a timestamped line
 * and hands it to writeLogging, which guards the shared writer against a concurrent release.
 */
package com.welvarex.remondroid.util.appender;

import android.text.TextUtils;

import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.util.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FileAppender extends AbAppender {

    /**
     * Null whenever no file is open; writes and release both lock on this writer object itself.
     */
    private FileWriter fileWriter = null;
    private Config config = null;
    private Date toDay = null;

    public void setLogSetting(Config config) {
        // Must be set before initLogFolder below, which reads the rolling period through this
        // field.
        this.config = config;
        this.logLevel = config.getLogLevel();

        toDay = new Date();

        String pathName = config.getLogFilePath();
        boolean initResult = initLogFolder(pathName);
        if(initResult){
            String fileName = getLogFileName(pathName);
            if(fileName != null) {
                // Closes any writer left from an earlier call, so reopening does not leave the old
                // file open.
                this.release();

                try {
                    fileWriter = new FileWriter(fileName, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    fileWriter = null;
                }
            }
        }
    }

    /**
     * release FileWriter
     */
    public void release() {
        // Locks the same object that writeLogging locks on, so a write in progress finishes before
        // the close.
        if(fileWriter != null){

            try {
                synchronized (fileWriter) {
                    fileWriter.close();
                    fileWriter = null;
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Creates the folder if needed and deletes entries older than the rolling window. It returns
     * false for a null or empty path, or when the folder cannot be listed, and then setLogSetting
     * opens no file.
     */
    private boolean initLogFolder(String pathName) {
        boolean result = false;

        if(pathName == null || pathName.isEmpty()){
            return result;
        }

        File p = new File(pathName);
        if(! p.exists()){
            p.mkdirs();
        }

        File[] list = p.listFiles();
        if(list == null){
            return result;
        }

        int cnt = list.length;
        String rollingDay;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        GregorianCalendar cal = new GregorianCalendar();
        // Moves the calendar back by the rolling period in days, so with a rolling value of 7 the
        // cutoff string is the yyyyMMdd date seven days before today.
        cal.add(Calendar.DATE, config.getRolling() * -1);
        rollingDay = format.format(cal.getTime());

        for (int i = 0; i < cnt; i++) {
            File f = list[i];
            String name = f.getName().replace(".log", "");

            // Delete logs older than the rolling period.
            int cmpVal = name.compareTo(rollingDay);
            // String comparison works for dates because yyyyMMdd is fixed width with the most
            // significant field first. Any entry whose remaining name sorts before the cutoff is
            // deleted, including non-date names that sort lower.
            if(cmpVal < 0){
                f.delete();
            }
        }

        result = true;
        return result;
    }

    private String getLogFileName(String pathName) {
        String fileName = null;
        File path = new File(pathName);
        if(pathName == null || ! path.exists()) {
            return fileName;
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        fileName = pathName + File.separator + format.format(toDay) + ".log";

        return fileName;
    }


    /**
     * With logLevel at INFO (4), the check 2 >= 4 fails and nothing is formatted or written; the
     * level methods below use the same gate.
     */
    @Override
    public void v(String tag, String msg) {
        if (Logger.VERBOSE >= this.logLevel) {
            String bufferMsg = getLoggingMessage("VERBOSE",tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void v(String tag, String format, Object... args) {
        if (Logger.VERBOSE >= this.logLevel) {
            String msg = String.format(format, args);
            String bufferMsg = getLoggingMessage("VERBOSE", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void d(String tag, String msg) {
        if (Logger.DEBUG >= this.logLevel) {
            String bufferMsg = getLoggingMessage("DEBUG", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void d(String tag, String format, Object... args) {
        if (Logger.DEBUG >= this.logLevel) {
            String msg = String.format(format, args);
            String bufferMsg = getLoggingMessage("DEBUG", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (Logger.INFO >= this.logLevel) {
            String bufferMsg = getLoggingMessage("INFO", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void i(String tag, String format, Object... args) {
        if (Logger.INFO >= this.logLevel) {
            String msg = String.format(format, args);
            String bufferMsg = getLoggingMessage("INFO", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (Logger.WARN >= this.logLevel) {
            String bufferMsg = getLoggingMessage("WARN", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void w(String tag, String format, Object... args) {
        if (Logger.WARN >= this.logLevel) {
            String msg = String.format(format, args);
            String bufferMsg = getLoggingMessage("WARN", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (Logger.ERROR >= this.logLevel) {
            String bufferMsg = getLoggingMessage("ERROR", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }


    @Override
    public void e(String tag, String format, Object... args) {
        if (Logger.ERROR >= this.logLevel) {
            String msg = String.format(format, args);
            String bufferMsg = getLoggingMessage("ERROR", tag, new Date(), msg);
            writeLogging(bufferMsg);
        }
    }

    /**
     * Writes only the throwable's toString, such as its class and message; the msg argument and
     * the stack trace are not written.
     */
    public void e(String tag, String msg, Throwable tr) {
        if (Logger.ERROR >= this.logLevel) {
            String bufferMsg = getLoggingMessage("ERROR", tag, new Date(), tr.toString());
            writeLogging(bufferMsg);
        }
    }

    private String getLoggingMessage(String logLevel, String tag, Date date, String logMsg) {
    	String msg = "";

        // Produces one line shaped like "<timestamp> [WARN] [Net] text", with a millisecond
        // timestamp and a trailing newline.
        msg = String.format("%s [%s] [%s] %s\n", getDateTime(date, "yyyy-MM-dd HH:mm:ss.SSS"),
                logLevel, tag, logMsg);
        return msg;
    }

    private boolean writeLogging(String msg) {
        boolean writeResult = false;

        // Read once: release may null the field meanwhile.
        FileWriter writer = fileWriter;
        if (writer != null) {
            synchronized (writer) {
                try {
                    // Checks again under the lock: if release closed this writer and cleared the
                    // field first, the write is skipped rather than sent to a closed stream.
                    if (fileWriter == writer) {
                        writer.write(msg);
                        writeResult = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return writeResult;
    }

    /**
     * A null or empty format falls back to yyyyMMdd. A new formatter is built on each call because
     * SimpleDateFormat instances are not thread-safe.
     */
    private String getDateTime(Date date, String format) {
        String dTime;
        if (TextUtils.isEmpty(format)) {
            format = "yyyyMMdd";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);
        dTime = formatter.format(date);

        return dTime;
    }
}
