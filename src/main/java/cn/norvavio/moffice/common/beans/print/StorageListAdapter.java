package cn.norvavio.moffice.common.beans.print;

/**
 * The tab type PrintTabHost keeps: a PrintTab that can be destroyed with its host and reports
 * its changes to one listener.
 */
public interface StorageListAdapter extends PrintTab {
  void destroy();

  void setOnChangeListener(ListItem listener);

  /** Receives the change notices of the tabs. */
  interface ListItem {
    default void onPrintChange(short tabIndex) {
    }
  }
}
