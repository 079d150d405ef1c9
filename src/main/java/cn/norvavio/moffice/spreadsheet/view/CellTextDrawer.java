// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class CellTextDrawer {
  public static void drawText(android.graphics.Canvas a0, android.graphics.Paint a1, String a2, android.graphics.Rect a3, boolean a4) { }
}
