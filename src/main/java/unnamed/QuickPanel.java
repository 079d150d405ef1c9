/*
 * Zooms the spreadsheet grid from two panel buttons. A lazily made shared panel owns the buttons,
 * and each click moves the grid's zoom percent up or down by 25.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

/** The quick panel's zoom buttons: each step zooms the grid by 25 % (10..400 %). */
public class QuickPanel implements View.OnClickListener {
  /**
   * Made by the first getInstance call and dropped by clear, so the next call builds a panel with
   * new buttons.
   */
  private static QuickPanel instance;
  public final Buttons buttons = new Buttons();

  /** The panel's buttons, told apart by identity. */
  public static class Buttons {
    public final View zoomInButton = new View(cn.norvavio.moffice.OfficeApp.getInstance());
    public final View zoomOutButton = new View(cn.norvavio.moffice.OfficeApp.getInstance());
  }

  public static QuickPanel getInstance() {
    if (instance == null) instance = new QuickPanel();
    return instance;
  }

  public void clear() { instance = null; }

  @Override
  public void onClick(View v) {
    // A click does nothing while no grid is shown.
    if (SpreadsheetLayoutManager.gridView == null) return;
    int z = SpreadsheetLayoutManager.gridView.getZoomPercent();
    // Buttons are matched by reference, so any other view is ignored; from 100 a zoom in gives 125
    // and a zoom out gives 75.
    if (v == buttons.zoomInButton) SpreadsheetLayoutManager.gridView.setZoomPercent(z + 25);
    else if (v == buttons.zoomOutButton) SpreadsheetLayoutManager.gridView.setZoomPercent(z - 25);
  }
}
