package cn.norvavio.moffice.spreadsheet;

import android.app.Activity;
import android.content.Intent;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import cn.norvavio.moffice.OfficeApp;

import static org.robolectric.Shadows.shadowOf;

/** Makes workbooks for the spreadsheet tests and opens them as the document manager does. */
final class SheetTestSupport {
  private SheetTestSupport() { }

  /** Three sheets: "Data" with numbers, text, a date and formulas; "Names"; an empty "Third". */
  static File makeWorkbook(File dir, String name) throws Exception {
    Workbook wb = name.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
    Sheet s = wb.createSheet("Data");
    Row h = s.createRow(0);
    h.createCell(0).setCellValue("Item");
    h.createCell(1).setCellValue("Amount");
    double[] amounts = { 10, 20, 30, 40 };
    String[] items = { "pear", "apple", "fig", "kiwi" };
    for (int i = 0; i < amounts.length; i++) {
      Row r = s.createRow(i + 1);
      r.createCell(0).setCellValue(items[i]);
      r.createCell(1).setCellValue(amounts[i]);
    }
    Row total = s.createRow(5);
    total.createCell(0).setCellValue("Total");
    total.createCell(1).setCellFormula("SUM(B2:B5)");
    Row d = s.createRow(6);
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(2024, Calendar.MARCH, 5);
    org.apache.poi.ss.usermodel.CellStyle ds = wb.createCellStyle();
    ds.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
    d.createCell(0).setCellValue(c.getTime());
    d.getCell(0).setCellStyle(ds);
    d.createCell(1).setCellFormula("B6*2");
    Sheet n = wb.createSheet("Names");
    n.createRow(0).createCell(0).setCellValue("hello");
    wb.createSheet("Third");
    File f = new File(dir, name);
    try (FileOutputStream out = new FileOutputStream(f)) { wb.write(out); }
    wb.close();
    return f;
  }

  /** The intent the document manager builds for the file. */
  static Intent openIntent(String path) {
    Activity host = Robolectric.buildActivity(Activity.class).create().get();
    return OfficeApp.getInstance().createOpenIntent(host, path, null, false, null, false, true);
  }

  /** Starts the spreadsheet on the file and waits until its workbook is on screen. */
  static ActivityController<Spreadsheet> open(String path) throws Exception {
    ActivityController<Spreadsheet> c = Robolectric.buildActivity(Spreadsheet.class, openIntent(path)).setup();
    waitLoaded(c.get());
    idle();
    return c;
  }

  static void waitLoaded(Spreadsheet s) throws Exception {
    for (int i = 0; i < 200; i++) {
      shadowOf(android.os.Looper.getMainLooper()).idle();
      // the load thread may still be evaluating cells (the thumbnail) after the book shows: wait for its end
      boolean loading = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof unnamed.LoadThread && t.isAlive());
      if (!loading && s.getBook() != null && SpreadsheetLayoutManager.gridView.getSheetModel().getSheet() != null) return;
      Thread.sleep(25);
    }
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  /** Runs the UI work that is due, including work posted with a short delay. */
  static void idle() {
    shadowOf(android.os.Looper.getMainLooper()).idle();
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
  }

  /** Waits until the work started on "et-work" threads (a filter change) has ended, then runs what it posted. */
  static void workDone() throws Exception {
    for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "et-work".equals(t.getName()) && t.isAlive()); i++) Thread.sleep(10);
    idle();
  }

  /** A finger's tap on the middle of the shown view, sent through its window (the root view) at that point. */
  static void tap(android.view.View v) {
    int[] at = new int[2];
    v.getLocationInWindow(at);
    android.view.View w = v.getRootView();
    org.junit.Assert.assertTrue("not on screen: " + v, v.isShown() && v.getWidth() > 0 && at[0] + v.getWidth() <= w.getWidth() && at[1] + v.getHeight() <= w.getHeight());
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    w.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  /** The window point at the middle of the cell as the grid shows it now. */
  static int[] cell(int row, int column) {
    cn.norvavio.moffice.spreadsheet.view.SheetModel m = SpreadsheetLayoutManager.gridView.getSheetModel();
    int[] p = new int[2];
    SpreadsheetLayoutManager.gridView.getLocationInWindow(p);
    return new int[] { p[0] + m.headerWidth() + (m.columnX(column) + m.columnX(column + 1)) / 2 - m.scrollX, p[1] + m.headerHeight() + (m.rowY(row) + m.rowY(row + 1)) / 2 - m.scrollY };
  }

  /** Draws the window as the display does after each change. */
  static void frame(Activity a) {
    android.view.View d = a.getWindow().getDecorView();
    d.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
  }

  /** A finger on the window: down at the first point (x, y), on through the others, up at the last; 40 ms and a frame pass between. */
  static void finger(Activity a, int... xy) {
    long t = android.os.SystemClock.uptimeMillis();
    for (int i = 0; i < xy.length; i += 2) {
      frame(a);
      int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == xy.length - 2 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
      a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0));
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
    }
    idle();
  }

  /** A finger on the cell, then text typed by the keyboard: the cell's editor opens with it. */
  static void type(Activity a, int row, int column, String text) {
    int[] p = cell(row, column);
    finger(a, p[0], p[1], p[0], p[1]);
    if (!SpreadsheetLayoutManager.gridView.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(text, 1)) throw new AssertionError("not typed: " + text);
    idle();
  }

  /**
   * Taps the tool button as a user would: when it sits in a closed panel of the tool bar, that panel's tab is
   * tapped first (its panel slides open on a thread); the button must then be shown with a size.
   */
  static void click(Spreadsheet s, android.view.View button) throws Exception {
    if (!button.isShown()) {
      android.view.View panel = button;
      while (panel.getParent() instanceof android.view.ViewGroup && panel.getVisibility() == android.view.View.VISIBLE) panel = (android.view.View) panel.getParent();
      android.view.View tab = ((android.view.ViewGroup) panel.getParent()).getChildAt(0);
      org.junit.Assert.assertTrue("no tab opens " + panel, tab != panel && tab.isShown() && tab.getWidth() > 0);
      tab.performClick();
      slid(panel);
    }
    for (int i = 0; i < 500 && button.getWidth() == 0; i++) {
      Thread.sleep(10);
      idle();
    }
    org.junit.Assert.assertTrue("not on screen: " + button, button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
    button.performClick();
    idle();
  }

  /** The panel's width grows on the slide thread; waits until it stops, so no slide outlives the test. */
  private static void slid(android.view.View panel) throws Exception {
    for (int i = 0, last = -1, same = 0; i < 500 && same < 10; i++) {
      Thread.sleep(10);
      idle();
      int w = panel.getLayoutParams().width;
      same = w == last && w > 0 ? same + 1 : 0;
      last = w;
    }
  }

  /**
   * Taps the tool button by touches on the window: its tab first when its panel is closed (a tap while another
   * panel is open only closes that one), the tool bar dragged slowly (no fling) until the button is within the window.
   */
  static void press(Spreadsheet s, android.view.View button) throws Exception {
    android.view.View panel = button;
    while (panel.getParent() instanceof android.view.ViewGroup && panel.getVisibility() == android.view.View.VISIBLE) panel = (android.view.View) panel.getParent();
    for (int i = 0; i < 2 && !button.isShown(); i++) {
      android.view.View tab = ((android.view.ViewGroup) panel.getParent()).getChildAt(0);
      inWindow(s, tab);
      tap(tab);
      slid(panel);
    }
    inWindow(s, button);
    tap(button);
  }

  private static void inWindow(Spreadsheet s, android.view.View v) {
    int[] at = new int[2], bar = new int[2];
    SpreadsheetLayoutManager.horizontalScrollView.getLocationInWindow(bar);
    for (int i = 0; i < 20; i++) {
      v.getLocationInWindow(at);
      if (at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth()) return;
      int from = at[0] < 0 ? 100 : 600, to = at[0] < 0 ? 500 : 200, y = bar[1] + 20;
      finger(s, from, y, (from + to) / 2, y, to, y, to, y, to, y, to, y, to, y);
    }
  }
}
