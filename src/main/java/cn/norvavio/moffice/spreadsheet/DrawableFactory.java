// GEN
package cn.norvavio.moffice.spreadsheet;

public class DrawableFactory {
  public static android.graphics.drawable.Drawable createCellBackground() { return null; }
}
