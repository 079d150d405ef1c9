// GEN
package cn.norvavio.moffice.common.beans.print;

public class StorageListAdapter {
  public void destroy() { }
  public void setOnChangeListener(cn.norvavio.moffice.common.beans.print.StorageListAdapter.ListItem a0) { }
  public static class ListItem {
  }
}
