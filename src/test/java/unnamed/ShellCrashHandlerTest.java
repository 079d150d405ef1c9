/*
 * Covers the crash path. CrashHandler.install and release set and clear the default
 * uncaught-exception handler, and CrashLogWriter writes a log named after its tag. CrashActivity
 * shows the message, counts a statistic and sends a mail with attachments. A real uncaught
 * exception produces a log that the crash screen mails as a readable content URI, and the last
 * test interrupts the handler's delayed process exit so the test run goes on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.crash.CrashActivity;

/** The app's crash handler is installed at start; the crash log and the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class ShellCrashHandlerTest {
    @Test
    public void theSuiteInstallsItsOwnHandlerAtStart() {
        // (each Robolectric sandbox loads its own copy of the class, so compare by name)
        assertEquals(PublicCrashHandler.class.getName(), Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        assertTrue(PushSupport.isPublicVersion());
        // release leaves no default handler; install sets a PublicCrashHandler again for the tests
        // that follow.
        CrashHandler.release();
        assertEquals(null, Thread.getDefaultUncaughtExceptionHandler());
        CrashHandler.install(OfficeApp.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof PublicCrashHandler);
    }

    @Test
    public void crashLogHoldsTheTagTypeAndStack() throws Exception {
        File dir = new File(OfficeApp.getInstance().getPathStorage().getCrashLogPath());
        // The log file name must start with the tag, and the text must hold the tag, the type in
        // brackets and the cause chain.
        File log = CrashLogWriter.writeLog(dir.getPath(), "WriterCrashHandler", "IllegalStateException",
                new IllegalStateException("broken", new ArithmeticException("cause")));
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(log.getName().startsWith("WriterCrashHandler_"));
        assertTrue(text.contains("ERROR/WriterCrashHandler [IllegalStateException]"));
        assertTrue(text.contains("Caused by: java.lang.ArithmeticException: cause"));
    }

    @Test
    public void crashScreenShowsTheMessageAndMailsTheReport() throws Exception {
        // An empty file is created so that ATTACH_EDITING_FILE names a file that exists.
        File doc = new File(OfficeApp.getInstance().getFilesDir(), "open.doc");
        doc.createNewFile();
        Intent in = new Intent(OfficeApp.getInstance(), CrashActivity.class)
                .putExtra("CRASH_CONTENT", "ERROR/PublicCrashHandler [NullPointerException]")
                .putExtra("CRASH_MESSAGE", R.string.public_crash_dialog_content_open_fail_corrupted)
                .putExtra("ATTACH_EDITING_FILE", doc.getPath())
                .putExtra("POST_GA_MSG_PREFIX", "public_becorrupted_").putExtra("CRASH_FROM", "public");
        // The screen must show the string for CRASH_MESSAGE and count a statistic named
        // POST_GA_MSG_PREFIX followed by CRASH_FROM.
        CrashActivity a = Robolectric.buildActivity(CrashActivity.class, in).setup().get();
        assertEquals(a.getString(R.string.public_crash_dialog_content_open_fail_corrupted),
                ((android.widget.TextView) a.findViewById(R.id.shell_crash_message)).getText().toString());
        assertEquals(1, OfficeApp.getInstance().getStatistics().getCount("public_becorrupted_public"));
        // Send must open a chooser that wraps an ACTION_SEND_MULTIPLE mail with CRASH_CONTENT in
        // its text and one stream, then finish the activity.
        a.findViewById(R.id.shell_crash_send).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("NullPointerException"));
        assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCrashKeepsItsLogForTheReportMail() throws Exception {
        OfficeApp app = OfficeApp.getInstance();
        // The subclass fixes the tag, holds the process exit off for 60 s and reports nothing, so
        // the test can check the log and the started crash screen first.
        final CrashHandler handler = new CrashHandler(app, -1, android.os.Process.myPid(), "public") {
            protected String getCrashTag() {
                return "PublicCrashHandler";
            }

            protected long getExitDelay() {
                return 60000L;
            }

            protected void reportUnknownCrash() {
            }
        };
        // join returns once uncaughtException does; the crash screen intent and the exit wait come
        // from work it started.
        Thread crashing = new Thread(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("broken")));
        crashing.start();
        crashing.join();
        Intent crash = null;
        // Polls for up to 250 x 20 ms = 5 s for the crash screen intent.
        for (int i = 0; i < 250 && crash == null; i++) {
            Thread.sleep(20);
            crash = shadowOf(app).getNextStartedActivity();
        }
        // the handler then waits to end the process: woken here, it ends nothing
        boolean woken = false;
        // Scans every thread's stack for up to 500 rounds of 10 ms and interrupts the thread
        // waiting in CrashHandler.exitProcess.
        for (int i = 0; i < 500 && !woken; i++, Thread.sleep(10)) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (java.util.Arrays.toString(t.getValue()).contains("CrashHandler.exitProcess")) {
                    t.getKey().interrupt();
                    woken = true;
                }
            }
        }
        assertTrue(woken);
        // The intent names the report log, and the log must hold the exception.
        File log = new File(crash.getStringExtra("ATTACH_REPORT_FILE"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("java.lang.IllegalStateException: broken"));
        // Giving the same intent to CrashActivity and pressing send must attach that log.
        CrashActivity a = Robolectric.buildActivity(CrashActivity.class, crash).setup().get();
        a.findViewById(R.id.shell_crash_send).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // the mail app gets the log as a content URI it is allowed to read, not as a file:// path
        android.net.Uri sent = (android.net.Uri) mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", sent.getScheme());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        java.io.InputStream in = app.getContentResolver().openInputStream(sent);
        // Reading the URI through the resolver must give the log's text.
        assertEquals(new String(Files.readAllBytes(log.toPath()), "UTF-8"), new String(in.readAllBytes(), "UTF-8"));
        in.close();
    }
}
