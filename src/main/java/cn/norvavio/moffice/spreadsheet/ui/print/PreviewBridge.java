// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public interface PreviewBridge {
  default android.graphics.Bitmap currentPage() { return null; }
  default android.graphics.Bitmap getPageBitmap(int a0) { return null; }
  default int getPageCount() { return 0; }
  default android.graphics.Bitmap nextPage() { return null; }
  default void setFullScreen(boolean a0) { }
  default void setSinglePageMode(boolean a0) { }
  default void showMessage(int a0) { }
}
