/*
 * Singleton handler for uncaught exceptions across the process. init stores the context and
 * installs it as the default handler, keeping whatever handler was there before. On a crash it
 * writes a crash-<timestamp>.log under logPath with the package, thread name and stack trace, then
 * passes the exception to the previous handler. setLogPath has to run first; with no path the
 * report fails and is only logged.
 */
package com.zennonix.user.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * 崩溃收集器：未捕获的异常写入日志目录下的崩溃报告，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static Logger Log = Logger.getLogger(CrashHandler.class);

    private static CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private String logPath;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Guards against repeated init, which would otherwise store this handler as its own
        // previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Millisecond resolution gives crashes in different milliseconds distinct file names.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault()).format(new Date());
        try {
            File dir = new File(logPath);
            dir.mkdirs();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("package: " + context.getPackageName() + ", thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failed report is only logged and does not stop the hand-off below.
            Log.error("崩溃报告写入失败:", e);
        }
        // With no earlier handler, only the report is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
