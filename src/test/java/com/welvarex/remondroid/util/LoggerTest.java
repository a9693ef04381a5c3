/*
 * Turns on file logging into a TemporaryFolder and writes one INFO line through the static Logger.
 * It then checks that the line appears in the file named after today's date, in the form "[INFO]
 * [tag] message".
 */
package com.welvarex.remondroid.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvarex.remondroid.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class LoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileLoggingWritesToTodaysFile() throws Exception {
        Config config = new Config();
        config.setUseFileLog(true);
        config.setLogFilePath(folder.getRoot().getPath());
        Logger.initialize(config);
        Logger.i("LoggerTest", "call started");
        // Logger is static, so it is released and reset to a default Config before the assertion;
        // otherwise file logging into the deleted temporary folder would carry over into later
        // tests in the same run.
        Logger.release();
        Logger.initialize(new Config());

        File today = new File(folder.getRoot(), new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(today.toPath())).contains("[INFO] [LoggerTest] call started"));
    }
}
