/*
 * Checks the writer's web preview. After a text file is opened through the app's open intent, the
 * web preview item adds a CustomWebView as the last child of the frame container. The HTML loaded
 * into that view must hold each paragraph with its font size and escape angle brackets. A tap on
 * the page must then hide the title bar, and back must remove the web view, show the title bar
 * again and leave the activity running.
 */
package cn.norvavio.moffice.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.view.beans.CustomWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class WriterWebLayoutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void webLayoutShowsTheDocumentAndATapHidesTheTitleBar() throws Exception {
        File f = tmp.newFile("web.txt");
        Files.write(f.toPath(), "First line\nSecond <line>".getBytes(StandardCharsets.UTF_8));
        OfficeApp app = (OfficeApp) RuntimeEnvironment.getApplication();
        Intent i = app.createOpenIntent(null, f.getPath(), null, false, null, false, true);
        Writer w = Robolectric.buildActivity(Writer.class, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Shadows.shadowOf(w).clickMenuItem(R.id.writer_menu_web_preview);
        ViewGroup frame = w.getFrameContainer();
        // The preview is found as the frame's last child, so the check relies on it being added on
        // top of the existing views.
        CustomWebView web = (CustomWebView) frame.getChildAt(frame.getChildCount() - 1);
        // The shadow web view records the last loadDataWithBaseURL call, and its data is the
        // generated HTML.
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p style=\"font-size:12.0pt\">First line</p>"));
        assertTrue(html.contains("Second &lt;line&gt;"));

        // a tap on the page (no link followed) hides the title bar; back leaves the web layout
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point form a tap. Idling 500 ms lets delayed tap
        // handling run before the title bar is checked.
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.GONE, w.findViewById(R.id.writer_titlebar).getVisibility());
        // Back first leaves the web layout, so the activity must not be finishing afterwards.
        w.onBackPressed();
        assertNull(web.getParent());
        assertEquals(View.VISIBLE, w.findViewById(R.id.writer_titlebar).getVisibility());
        assertTrue(!w.isFinishing());
    }
}
