/*
 * Checks two custom input views directly, without opening a document. EventInteractive receives
 * raw MotionEvents and passes double taps through its listeners in the order they were added.
 * SpanEditText's highlight colour follows its cursor's visibility.
 */
package cn.norvavio.moffice.spreadsheet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The gesture fan-out of the grid views and the formula text box's cursor-bound highlight. */
@RunWith(RobolectricTestRunner.class)
public class SheetInputViewsTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private static MotionEvent ev(int action, long t) {
    // Every event sits at (50, 50) with a down time of 0 and meta state 0. Only the action and the
    // event time differ.
    return MotionEvent.obtain(0, t, action, 50, 50, 0);
  }

  @Test
  public void doubleTapStopsAtTheFirstListenerThatTakesIt() {
    EventInteractive view = new EventInteractive(context, null);
    final List<String> calls = new ArrayList<String>();
    view.addDoubleTapListener(e -> { calls.add("first"); return true; });
    view.addDoubleTapListener(e -> { calls.add("second"); return true; });
    view.addSingleTapUpListener(e -> { calls.add("up"); return false; });

    // The second DOWN comes 100 ms after the first UP. That short gap lets the pair be treated as
    // a double tap.
    view.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 1000));
    view.onTouchEvent(ev(MotionEvent.ACTION_UP, 1050));
    view.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 1150));
    view.onTouchEvent(ev(MotionEvent.ACTION_UP, 1200));
    // Idling runs any tap callbacks posted to the main looper before the list is checked.
    ShadowLooper.idleMainLooper();

    // "up" comes before "first", and "second" is missing because the first double-tap listener
    // returned true.
    assertEquals(List.of("up", "first"), calls);
  }

  @Test
  public void hiddenCursorHidesTheSelectionHighlight() {
    SpanEditText box = new SpanEditText(context, null);
    box.setText("=SUM(A1:B2)");
    box.setCursorVisible(false);
    assertEquals(0, box.getHighlightColor());
    box.setCursorVisible(true);
    assertEquals(0x6633b5e5, box.getHighlightColor());
    assertTrue(box.onCreateInputConnection(new android.view.inputmethod.EditorInfo()) != null);
  }
}
