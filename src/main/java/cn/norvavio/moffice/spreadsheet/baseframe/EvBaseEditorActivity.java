// GEN
package cn.norvavio.moffice.spreadsheet.baseframe;

public class EvBaseEditorActivity extends EvBaseViewerActivity {
  public Object LANG_01;
  public Object LANG_02;
  public Object LANG_03;
  public Object LANG_04;
  public Object LANG_05;
  public Object LANG_06;
  public Object LANG_07;
  public Object LANG_08;
  public Object LANG_09;
  public Object LANG_10;
  public Object LANG_11;
  public Object LANG_12;
  public Object LANG_13;
  public Object LANG_14;
  public Object LANG_15;
  public Object LANG_16;
  public Object LANG_17;
  public Object LANG_18;
  public Object LANG_19;
  public Object LANG_20;
  public Object LANG_21;
  public Object LANG_22;
  public Object LANG_23;
  public Object LANG_24;
  public Object LANG_25;
  public Object LANG_26;
  public Object LANG_27;
  public Object LANG_28;
  public Object LANG_29;
  public Object LANG_30;
  public Object LANG_31;
  public Object LANG_32;
  public Object LANG_33;
  public Object LANG_34;
  public Object LANG_35;
  public Object LANG_36;
  public Object LANG_37;
  public Object LANG_38;
  public Object LANG_39;
  public Object LANG_40;
  public Object LANG_41;
  public Object LANG_42;
  public Object LANG_43;
  public Object LANG_44;
  public cn.norvavio.moffice.spreadsheet.baseframe.AnimController animController;
  public cn.norvavio.moffice.spreadsheet.baseframe.ViewBinder viewBinder;
  public void attachView(cn.norvavio.moffice.spreadsheet.view.BackBoardView a0) { }
  public void attachView(cn.norvavio.moffice.spreadsheet.view.FormulaInputController a0) { }
  public void bindListener(android.widget.ImageButton a0, cn.norvavio.moffice.spreadsheet.baseframe.EvBaseViewerActivity.Command a1) { }
  public void bindListener(Object a0, cn.norvavio.moffice.spreadsheet.baseframe.EvBaseViewerActivity.Command a1) { }
  public void bindListener(android.view.View a0, cn.norvavio.moffice.spreadsheet.baseframe.EvBaseViewerActivity.Command a1) { }
  public void finalize() { }
  public void onActionButtonShown() { }
  public void onClick(android.view.View a0) { }
  public void onCreate(android.os.Bundle a0) { }
  protected void onDestroy() { }
  public boolean onKeyDown(int a0, android.view.KeyEvent a1) { return false; }
  public boolean onKeyUp(int a0, android.view.KeyEvent a1) { return false; }
  protected void onPause() { }
  protected void onResume() { }
  protected void onStop() { }
  public void onViewClick(android.widget.ImageButton a0) { }
  public void onViewClick(android.view.View a0) { }
  public void setActionFactory(cn.norvavio.moffice.spreadsheet.ActionFactory a0) { }
}
