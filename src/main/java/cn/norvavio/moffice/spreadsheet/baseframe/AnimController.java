// GEN
package cn.norvavio.moffice.spreadsheet.baseframe;

public class AnimController {
  public void onEnd() { }
  public void onStart() { }
}
