// GEN
package cn.norvavio.moffice.spreadsheet.view.edithint;

public class DropDownListView extends android.widget.ListView {
}
