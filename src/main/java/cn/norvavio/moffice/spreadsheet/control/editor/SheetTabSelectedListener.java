package cn.norvavio.moffice.spreadsheet.control.editor;

import cn.norvavio.moffice.spreadsheet.control.tabhost.PadCompoundSheet;

import unnamed.SheetEditor;

final class SheetTabSelectedListener
  implements PadCompoundSheet.OnTabSelectedListener
{
  final InputView this$0;
  
  SheetTabSelectedListener(InputView paramInputView)
  {
    this.this$0 = paramInputView;
  }
  
  @Override
  public final void onTabSelected(int paramInt)
  {
    // in sheet mode the tab position is mapped to the editor's own index
    if (this.this$0.sheetSwitcher.isSheetMode())
    {
      // Tab positions map to editor indices only when the array covers the position; otherwise the
      // raw position is used as the index.
      SheetEditor[] arrayOfSheetEditor = this.this$0.sheetTabs.getSheetEditors(false);
      if ((arrayOfSheetEditor != null) && (arrayOfSheetEditor.length > paramInt)) {
        paramInt = arrayOfSheetEditor[paramInt].getIndex();
      }
    }
    // Changes the index only when it differs, so an already-selected tab triggers no switch.
    if (this.this$0.sheetTabs.getCurrentIndex() != paramInt) {
      this.this$0.sheetTabs.setCurrentIndex(paramInt);
    }
  }
}
