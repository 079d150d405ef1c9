/*
 * Builds a SheetLayout with one frozen pane and one scrolled pane. It checks that SheetHitTester
 * maps screen points into the sheet coordinates of the pane they fall in and back again, and that
 * rectangle edges outside panes are clamped to pane edges.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screen and sheet points across frozen panes (first-commit SheetHitTester). */
@RunWith(RobolectricTestRunner.class)
public class SheetPaneHitTest {
  /** Headers 40 x 20; column A (0..50 in the sheet) frozen at 40..90; the rest scrolled to x 500, shown at 100..300. */
  private static SheetHitTester tester() {
    SheetLayout l = new SheetLayout();
    l.headerSize.set(40, 20);
    // Pane 2 shows sheet x 0 onward at screen 40..90, and pane 3 shows sheet x 500 onward at
    // 100..300, which leaves a gap at 90..100.
    l.panes[2].screenRect.set(40, 20, 90, 400);
    l.panes[2].sheetOrigin.set(0, 0);
    l.panes[3].screenRect.set(100, 20, 300, 400);
    l.panes[3].sheetOrigin.set(500, 0);
    return new SheetHitTester(l);
  }

  @Test
  public void screenPointsMapIntoTheirPane() {
    SheetHitTester t = tester();
    Point p = new Point();
    // x 150 lies in pane 3, so 150 - 100 + 500 = 550 and y 30 - 20 + 0 = 10. In pane 2, 60 - 40 +
    // 0 = 20. x 95 falls in the gap, hence -1, and back again 520 - 500 + 100 = 120.
    assertEquals(3, t.hitTestCellScrolled(150, 30, p));
    assertEquals(new Point(550, 10), p);
    assertEquals(2, t.hitTestCellScrolled(60, 30, p));
    assertEquals(new Point(20, 10), p);
    assertEquals(-1, t.toSheetX(95));
    assertEquals(120, t.toScreenX(520));
  }

  @Test
  public void rectEdgesOutsidePanesClampToPaneEdges() {
    Rect r = new Rect();
    // Left 95 lies in the gap and moves to pane 3's left edge 100, which maps to 500; right 350
    // lies past 300, clamps to 300 and maps to 700.
    tester().mapRect(new Rect(95, 30, 350, 60), r);
    assertEquals(500, r.left);
    assertEquals(700, r.right);
  }
}
