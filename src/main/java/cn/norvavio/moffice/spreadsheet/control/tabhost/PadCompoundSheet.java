package cn.norvavio.moffice.spreadsheet.control.tabhost;

/** The pad screen's compound sheet bar, as its listeners see it: a tab was chosen. */
public final class PadCompoundSheet {
  private PadCompoundSheet() { }

  public interface OnTabSelectedListener {
    /** index: the tab's position in the bar. */
    void onTabSelected(int index);
  }
}
