package cn.norvavio.moffice.spreadsheet.ui.print;

import android.graphics.Bitmap;

/** What the page previews ask of the print preview: rendered pages by index or by cursor, and the mode switches. */
public interface PreviewBridge {
  /** The page under the cursor, or null when the cursor is outside the pages. */
  default Bitmap currentPage() { return null; }

  Bitmap getPageBitmap(int index);

  int getPageCount();

  Bitmap nextPage();

  /** The page before the one shown (002's preview); null when there is none. */
  default Bitmap previousPage() { return null; }

  /** The same under 004's name: the single page view's previous page button. */
  default Bitmap prevPage() { return previousPage(); }

  /** Each preview overrides one of the two names of the mode switch and of the message. */
  default void setSinglePageMode(boolean single) { setPreviewMode(single, -1); }

  default void setPreviewMode(boolean single, int pageNumber) { setSinglePageMode(single); }

  default void showMessage(int resId) { showToast(resId); }

  default void showToast(int resId) { showMessage(resId); }

  /** The single page fills the screen; leaving full screen goes back to the page strip. */
  default void setFullScreen(boolean full) {
    setSinglePageMode(full);
  }
}
