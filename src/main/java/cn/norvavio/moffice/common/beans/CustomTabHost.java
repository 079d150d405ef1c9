// GEN
package cn.norvavio.moffice.common.beans;

public class CustomTabHost {
  public void addTabContent(String a0, android.widget.LinearLayout a1) { }
  public void refreshTabs() { }
  public void setCurrentTabByTag(String a0) { }
  public void setOnTabChangedListener(android.widget.TabHost.OnTabChangeListener a0) { }
}
