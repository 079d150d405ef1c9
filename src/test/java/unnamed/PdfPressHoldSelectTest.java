/*
 * Builds a PDF text view over a fake hit test in which page 0 holds one row of characters 10 units
 * wide between y 0 and 12, then feeds press, move and lift events to the press-hold handler. The
 * handler updates the shared TextSelectionModel and keeps the drag handles, registered as handler
 * 2, hidden while the finger is down. On lift it shows the handles and fires the menu callback
 * that menus counts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.norvavio.moffice.pdf.reader.PDFRenderView_Logic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Press and hold selects from the pressed character, a move grows it, lifting brings back the handles and the menu. */
@RunWith(RobolectricTestRunner.class)
public class PdfPressHoldSelectTest {
    @Test
    public void pressThenMoveSelectsToTheFinger() {
        // one line of 10-point characters on page 0, shown at scale 1 from the view's corner
        TextSelectionModel selection = new TextSelectionModel((page, x, y, precise) ->
                y < 0 || y > 12 ? null : new SelectionPoint(page, (int) (x / 10), new RectF((int) (x / 10) * 10, 0, (int) (x / 10) * 10 + 10, 12)));
        PageLayout layout = new PageLayout();
        layout.getPages().add(new HitResult(0, 0, 0, 0, 0));
        PageSizeManager.getInstance().setPageSize(0, new PageSize(600, 800));
        final int[] menus = {0};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFRenderView_Logic view = new PDFRenderView_Logic(activity, selection, layout, () -> menus[0]++);
        activity.setContentView(view);
        ModeManager.getInstance().mode = ModeManager.TEXT;
        HandleDragHandler handles = new HandleDragHandler(2, view);
        view.getHandlerManager().setHandler(2, handles);
        PressHoldSelectHandler press = new PressHoldSelectHandler(1, view);

        long t = SystemClock.uptimeMillis();
        // The press at (25, 5) both starts and ends the selection at character 2, and the handles
        // stay hidden while the finger is down.
        assertTrue(press.onPress(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 25, 5, 0)));
        assertEquals(2, selection.getStartPoint().index);
        assertEquals(2, selection.getEndPoint().index);
        assertFalse(handles.visible);

        press.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 75, 5, 0));
        // The check waits until the looper has run 40 ms of posted work; the end then follows the
        // finger to index 7 while the start stays at 2.
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        assertEquals(2, selection.getStartPoint().index);
        assertEquals(7, selection.getEndPoint().index);

        press.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 75, 5, 0));
        assertTrue(handles.visible);
        assertEquals(1, menus[0]);
        // a point off the text leaves the selection as it is
        assertFalse(press.onPress(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, 25, 50, 0)));
        assertEquals(7, selection.getEndPoint().index);
        press.dispose();
        handles.dispose();
    }
}
