package cn.norvavio.moffice.spreadsheet.ui.print;

import android.graphics.Bitmap;

/** What the page previews ask of the print preview: rendered pages by index or by cursor, and the mode switches. */
public interface PreviewBridge {
  /** The page under the cursor, or null when the cursor is outside the pages. */
  Bitmap currentPage();

  Bitmap getPageBitmap(int index);

  int getPageCount();

  Bitmap nextPage();

  void setSinglePageMode(boolean single);

  void showMessage(int resId);

  /** The single page fills the screen; leaving full screen goes back to the page strip. */
  default void setFullScreen(boolean full) {
    setSinglePageMode(full);
  }
}
