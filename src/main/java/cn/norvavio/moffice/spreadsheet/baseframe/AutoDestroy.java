package cn.norvavio.moffice.spreadsheet.baseframe;

/** Objects the spreadsheet screen lets go of when it is destroyed. */
public final class AutoDestroy {
  public interface Destroyable {
    void onDestroy();
  }

  private AutoDestroy() { }
}
