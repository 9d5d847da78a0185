/*
 * Checks what the application sets up when it starts on Robolectric: the singleton instance, a log
 * written to a dated file under the log path, and a default uncaught-exception handler that writes
 * a crash- report into the same folder.
 */
package com.zennonix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvito.app.utils.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartWritesTheLogAndCrashReports() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, MyApplication.getInstance());
        File logDir = new File(PathUtils.getLogPath(app));
        Logger.getLogger(AppStartTest.class).info("started");
        // The log file is named by today's date in yyyy-MM-dd form plus ".log".
        File log = new File(logDir, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        assertTrue(log.length() > 0);

        RuntimeException crash = new RuntimeException("crash for the report");
        // The handler may hand the exception on after reporting it; if it does, it must be the
        // same instance.
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } catch (RuntimeException handedOn) {
            assertEquals(crash, handedOn);
        }
        boolean reported = false;
        for (File f : logDir.listFiles()) {
            // Any file whose name starts with "crash-" and that holds the message counts as a
            // report; the |= keeps a match found earlier in the loop.
            reported |= f.getName().startsWith("crash-") && new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").contains("crash for the report");
        }
        assertTrue(reported);
    }
}
