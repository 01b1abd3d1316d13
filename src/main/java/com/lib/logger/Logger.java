/*
 * Static, process-wide logger whose configuration setters may be called at any time; each write
 * reads the current values. Every level method first sends the line to logcat and then calls
 * write, which returns at once unless the caller passed true and file logging is on. write formats
 * one timestamped line and opens, appends to and closes the log file under a shared lock.
 * openLogFile tries the document tree first (it needs both setContext and setLogFolder) and falls
 * back to the plain path; when neither is usable the line is dropped.
 */
package com.lib.logger;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: every call goes to logcat (verbose and debug lines only while debug logging is
 * on), and a call whose last argument is true is also appended to the log file while file
 * logging is on. The log file is "<file name>.log" in the folder tree set by setLogFolder when
 * one is set, otherwise in the plain folder set by setFilePath.
 */
public class Logger {

    /**
     * Used only for the document-tree folder; without it the tree is skipped and only filePath can
     * be used.
     */
    private static Context context;
    private static boolean fileLogging = false;
    private static boolean debugLogging = false;
    private static String filePath = "";
    private static Uri logFolder;
    private static String fileName = "log";
    private static String appVersion = "";

    /**
     * Serialises file writes from all threads so lines do not interleave and two threads cannot
     * both create the tree file.
     */
    private static final Object fileLock = new Object();

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setFileLogging(boolean enabled) {
        fileLogging = enabled;
    }

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void setLogFolder(Uri treeUri) {
        logFolder = treeUri;
    }

    public static void setFilePath(String path) {
        // null becomes "" so openLogFile can call isEmpty; an empty path means there is no
        // plain-file fallback.
        filePath = path == null ? "" : path;
    }

    public static void setFileName(String name) {
        fileName = name;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void v(String tag, String message, boolean toFile) {
        if (debugLogging)
            Log.v(tag, String.valueOf(message));
        // The file write does not depend on debugLogging: a verbose line with toFile true still
        // reaches the file when logcat skips it.
        write("V", tag, message, toFile);
    }

    public static void d(String tag, String message, boolean toFile) {
        if (debugLogging)
            Log.d(tag, String.valueOf(message));
        write("D", tag, message, toFile);
    }

    public static void i(String tag, String message, boolean toFile) {
        Log.i(tag, String.valueOf(message));
        write("I", tag, message, toFile);
    }

    public static void w(String tag, String message, boolean toFile) {
        Log.w(tag, String.valueOf(message));
        write("W", tag, message, toFile);
    }

    public static void w(String tag, Throwable throwable, boolean toFile) {
        Log.w(tag, throwable);
        write("W", tag, stackTrace(throwable), toFile);
    }

    public static void e(String tag, String message, boolean toFile) {
        Log.e(tag, String.valueOf(message));
        write("E", tag, message, toFile);
    }

    public static void e(String tag, String message, Throwable throwable, boolean toFile) {
        Log.e(tag, String.valueOf(message), throwable);
        // The message and trace are joined into one entry, so only the first line in the file
        // carries the timestamp and level.
        write("E", tag, message + "\n" + stackTrace(throwable), toFile);
    }

    /** The name of the log file inside the log folder. */
    private static String getLogFileName() {
        return fileName + ".log";
    }

    private static String stackTrace(Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }

    private static void write(String level, String tag, String message, boolean toFile) {
        // Returning before formatting means no date or string work is done when nothing will be
        // written.
        if (!toFile || !fileLogging)
            return;
        // A new SimpleDateFormat per call, because instances are not thread-safe; Locale.US keeps
        // the digits ASCII. A line reads "<timestamp> [<version>] E/Tag: text".
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " [" + appVersion + "] " + level + "/" + tag + ": " + message + "\n";
        synchronized (fileLock) {
            // The stream is opened and closed for each line, so no file handle stays open between
            // writes.
            try (OutputStream out = openLogFile()) {
                // openLogFile returns null when no folder is usable, and the line is then dropped
                // without error.
                if (out != null)
                    out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException | SecurityException | IllegalArgumentException e) {
                // A failed write is reported only to logcat; the entry is lost and the caller
                // never sees the exception.
                Log.e("Logger", "Log file write failed: " + e.getMessage());
            }
        }
    }

    private static OutputStream openLogFile() throws IOException {
        // The tree is tried first; if it cannot be written to or the file cannot be created,
        // control falls through to filePath.
        if (logFolder != null && context != null) {
            DocumentFile folder = DocumentFile.fromTreeUri(context, logFolder);
            if (folder != null && folder.canWrite()) {
                // findFile looks the file up by display name; mode "wa" opens it for writing in
                // append mode.
                DocumentFile file = folder.findFile(getLogFileName());
                if (file == null)
                    file = folder.createFile("text/plain", getLogFileName());
                if (file != null)
                    return context.getContentResolver().openOutputStream(file.getUri(), "wa");
            }
        }
        if (filePath.isEmpty())
            return null;
        File folder = new File(filePath);
        // The result of mkdirs is not checked; if the folder is still missing, FileOutputStream
        // throws an IOException, which write catches.
        if (!folder.exists())
            folder.mkdirs();
        // true opens in append mode, so earlier lines are kept.
        return new FileOutputStream(new File(folder, getLogFileName()), true);
    }
}
