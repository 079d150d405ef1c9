// GEN
package cn.norvavio.moffice.common.beans;

public class SetIconById {
  public Object setPositiveButton(int a0, android.view.View.OnClickListener a1) { return null; }
}
