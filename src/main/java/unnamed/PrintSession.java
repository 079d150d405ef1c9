/*
 * Lays out a workbook's pages through PrintLayout when a session opens, turns the settings'
 * 1-based page range into a start index and an exclusive end index, then draws one page at a time
 * as a bitmap at one pixel per point until cancel is called.
 */
package unnamed;

import android.graphics.Bitmap;

/** Pages of the print preview: opened for a workbook and settings, then rendered one by one. */
public class PrintSession {
  private final PrintLayout layout = new PrintLayout();
  private volatile boolean cancelled;
  private int start, end;

  public void openPrintSession(String path, Workbook book, PrintSettings settings, short type) {
    cancelled = false;
    layout.layout(book, settings);
    start = 0;
    end = layout.pages.size();
    // startPage 3 of 10 pages gives start index 2, while endPage 3 stays 3, so it serves as the
    // exclusive end of the loop range.
    if (settings != null && settings.startPage > 0) start = Math.min(end, settings.startPage - 1);
    if (settings != null && settings.endPage > 0) end = Math.min(end, settings.endPage);
  }

  public int getTotalPages() { return layout.pages.size(); }
  public int getStartIndex() { return start; }
  public int getEndIndex() { return end; }

  /**
   * Gives null once cancelled or when index is outside the laid-out pages.
   */
  public Bitmap renderPage(Workbook book, int index) { return cancelled ? null : layout.render(index, 1f); }

  public void cancel() { cancelled = true; }
}
