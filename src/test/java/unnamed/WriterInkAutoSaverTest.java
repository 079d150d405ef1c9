/*
 * Ink is a test shape that logs every move, nudge and commit, and it counts the commits still owed
 * in unsaved. The test drives the shape's gesture listener and advances Robolectric's main looper
 * by fixed amounts to check when commits run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** Ink shapes: moves reach the shape at its position; a lift commits 250 ms later, again while there is more to save. */
@RunWith(RobolectricTestRunner.class)
public class WriterInkAutoSaverTest {
    /**
     * canSave is true while unsaved is above zero, and each commit lowers it by one, so setting
     * unsaved to n allows exactly n commits.
     */
    static final class Ink extends UndoableShape {
        final List<String> log = new ArrayList<>();
        int unsaved;

        public void applyScale(int scale) {
        }

        public boolean canSave() {
            return unsaved > 0;
        }

        protected void commit() {
            log.add("commit");
            unsaved--;
        }

        public boolean isVisible() {
            return true;
        }

        public boolean isSelected() {
            return false;
        }

        /**
         * Position is fixed at (10, 20) with scale 2, so each logged position is an offset added
         * to this point.
         */
        protected float getX() {
            return 10;
        }

        protected float getY() {
            return 20;
        }

        public int getType() {
            return 0;
        }

        public float getScale() {
            return 2;
        }

        protected void applyMove(float x, float y, float dSize, float scale) {
            log.add("move " + x + "," + y + " " + scale);
        }

        protected void applyNudge(float x, float y, float dSize, float scale) {
            log.add("nudge " + x + "," + y);
        }
    }

    @Test
    public void liftCommitsAfterQuarterSecondWhileThereIsMore() {
        Ink ink = new Ink();
        final int[] changes = {0};
        ink.addListener(() -> changes[0]++);
        GestureHost.GestureListener l = ink.getGestureListener();
        // The first call reaches applyMove at 10+1, 20+2 with scale 2, and the second reaches
        // applyNudge at 10+3, 20+4.
        l.onGesture(0, 1, 2, 0);
        l.onGesture(2, 3, 4, 0);
        ink.unsaved = 2;
        l.onGesture(1, 0, 0, 0);
        // The three calls produce a single change notification.
        assertEquals(1, changes[0]);
        // At 200 ms, before the 250 ms delay has passed, the log holds no commit.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(List.of("move 11.0,22.0 2.0", "nudge 13.0,24.0"), ink.log);
        // By 800 ms two commits have run, one per unsaved unit, after which canSave is false.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(4, ink.log.size());
        assertEquals(0, ink.unsaved);

        // a new gesture before the quarter second cancels the pending save
        ink.unsaved = 1;
        l.onGesture(1, 0, 0, 0);
        l.onGesture(0, 0, 0, 0);
        // After 600 ms the count is still 1, so no commit ran.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, ink.unsaved);
    }
}
