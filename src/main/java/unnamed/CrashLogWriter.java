/*
 * Formats crash reports and saves each one as a new text file. buildReport puts a timestamp,
 * level, tag, type and device details above the stack trace, and writeLog writes that report for a
 * throwable into a folder.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.os.Build;

import cn.norvavio.base.log.Log;

/** Crash reports: one text block per crash, and a log file per crash in the crash-log folder. */
public final class CrashLogWriter {
    private CrashLogWriter() {
    }

    public static String buildReport(String level, String tag, String type, String stack) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The header reads "time level/tag [type] manufacturer model Android release", followed by
        // a newline and the stack text.
        return time + " " + level + "/" + tag + " [" + type + "] " + Build.MANUFACTURER + " " + Build.MODEL
                + " Android " + Build.VERSION.RELEASE + "\n" + stack;
    }

    /** Writes DIR/TAG_yyyyMMdd_HHmmss_SSS.txt and returns it. */
    public static File writeLog(String dir, String tag, String type, Throwable t) throws IOException {
        File d = new File(dir);
        // Creates any missing folders; the FileWriter below then creates the file itself.
        d.mkdirs();
        // Milliseconds in the name keep two crashes within the same second from sharing a file.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File f = new File(d, tag + "_" + stamp + ".txt");
        // Try-with-resources closes the writer even when write throws; the IOException still
        // reaches the caller.
        try (FileWriter w = new FileWriter(f)) {
            w.write(buildReport("ERROR", tag, type, Log.getStackTraceString(t)));
        }
        return f;
    }
}
