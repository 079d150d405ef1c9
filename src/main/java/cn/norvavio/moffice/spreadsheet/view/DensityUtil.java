// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class DensityUtil {
  public static int columnWidthToPixels(float a0, float a1) { return 0; }
  public static int columnWidthToPixels(int a0, float a1) { return 0; }
  public static int dpToPx(int a0) { return 0; }
  public Object rowHeightToPixels(int a0) { return null; }
}
