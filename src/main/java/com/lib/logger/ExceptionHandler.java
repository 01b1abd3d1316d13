/*
 * Crash logger for uncaught exceptions. inContext captures whatever default handler exists at that
 * moment, so the returned handler is meant to be installed as the new default afterwards. On a
 * crash it logs with file output requested, then hands the same thread and throwable to the
 * captured handler, which decides how the process ends.
 */
package com.lib.logger;

import android.content.Context;

/**
 * Uncaught-exception handler: writes the crash with its stack trace to the log (and so to the log
 * file while file logging is on), then passes the exception on to the handler that was installed
 * before it, so the process still ends as it would have.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String Tag = "ExceptionHandler";

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private ExceptionHandler(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    /** A handler for the given context that chains to the current default handler. */
    public static ExceptionHandler inContext(Context context) {
        // The application context is kept when there is one, so a process-wide handler does not
        // hold on to an activity. The default handler is read now, not at crash time.
        return new ExceptionHandler(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                Thread.getDefaultUncaughtExceptionHandler());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The last argument is true, so the crash and its stack trace are appended to the log file
        // whenever file logging is on.
        Logger.e(Tag, "Uncaught exception in thread \"" + thread.getName() + "\" of " + context.getPackageName(), throwable, true);
        // With no earlier handler, nothing more runs after the log line, and the failing thread
        // simply ends.
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, throwable);
    }
}
