// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class Engine {
  public unnamed.Painter painter;
}
