// GEN
package cn.norvavio.moffice.spreadsheet.view.edithint;

public class DropDownListView extends android.widget.ListView {
  public DropDownListView(android.content.Context a0) { super(a0, null); }
  public DropDownListView(android.content.Context a0, android.util.AttributeSet a1) { super(a0, a1); }
  public int getItemHeight() { return 0; }
  public int getMaxWidth() { return 0; }
}
