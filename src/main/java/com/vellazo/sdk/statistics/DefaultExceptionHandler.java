/*
 * Wraps another uncaught-exception handler: on a crash it first writes the full stack trace to a
 * file in the app's private files directory, then hands the same thread and throwable to the
 * wrapped handler so the usual crash handling still runs.
 */
package com.vellazo.sdk.statistics;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private Context context;

    public DefaultExceptionHandler(Thread.UncaughtExceptionHandler defaulthandler, Context context) {
        defaultExceptionHandler = defaulthandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        try {
            // Each crash gets its own file, named by the current millisecond count followed by
            // .stacktrace.
            String timestamp = System.currentTimeMillis() + "";
            BufferedWriter bw = new BufferedWriter(
                    new FileWriter(
                            context.getFilesDir().getAbsolutePath() + "/" + timestamp + ".stacktrace"));
            bw.write(stackTrace.toString());
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultExceptionHandler.uncaughtException(thread, ex);
    }
}
