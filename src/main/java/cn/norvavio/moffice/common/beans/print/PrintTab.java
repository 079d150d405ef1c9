package cn.norvavio.moffice.common.beans.print;

/**
 * One page of a print tab host: the panel keeps a working copy of the print settings, writes it
 * back on save and drops it on restore; onSelected runs when its tab comes to the front.
 */
public interface PrintTab {
  void save();

  void restore();

  void onSelected();

  /** Told when a tab changes the settings, so the host can mark the print data dirty. */
  interface OnPrintChangeListener extends StorageListAdapter.ListItem {
    default void onPrintSettingChanged() { }
  }
}
