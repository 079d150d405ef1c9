/*
 * Drives a ProgressController against a real CustomProgressBar on Robolectric's paused main
 * looper. It advances virtual time to find when the bar turns visible, then checks that dismiss
 * hides it and runs the follow-up it is given.
 */
package cn.norvavio.moffice.common.beans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The PDF reader's loading overlay shows only when loading outlasts the delay. */
@RunWith(RobolectricTestRunner.class)
public class PdfProgressControllerTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own bar and visibility
     * never carries over.
     */
    private final CustomProgressBar bar = new CustomProgressBar(RuntimeEnvironment.getApplication(), null);

    /**
     * Advances the main looper's virtual clock by millis and runs every message due in that span,
     * so the delay is tested without real sleeps.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void barAppearsOnceTheDelayHasPassed() {
        ProgressController controller = new ProgressController(3000);
        controller.setProgressBar(bar);
        // The checks at 1990 ms (hidden) and 2010 ms (visible) bracket this 2000 ms, well before
        // the 3000 given to the constructor.
        controller.setDelay(2000);
        controller.show();
        idle(1990);
        assertEquals(View.GONE, bar.getVisibility());
        // 1990 + 20 = 2010 ms, just past the delay.
        idle(20);
        assertEquals(View.VISIBLE, bar.getVisibility());
        controller.dismiss(null);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void dismissBeforeTheDelayKeepsItHiddenAndRunsWhatFollows() {
        ProgressController controller = new ProgressController(3000);
        controller.setProgressBar(bar);
        controller.show();
        idle(1000);
        final boolean[] ran = { false };
        // Dismissed at 1000 ms, before the 3000 ms delay; idling 5000 ms more shows that no late
        // show follows, and that the follow-up still ran.
        controller.dismiss(() -> ran[0] = true);
        idle(5000);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(true, ran[0]);
    }
}
