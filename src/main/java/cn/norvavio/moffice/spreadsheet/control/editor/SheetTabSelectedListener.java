/*
 * Turns a tab tap into a change of the current sheet on sheetTabs. The index is set only when it
 * differs from the current one.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import cn.norvavio.moffice.spreadsheet.control.tabhost.PadCompoundSheet;

import unnamed.SheetEditor;

final class SheetTabSelectedListener
  implements PadCompoundSheet.OnTabSelectedListener
{
  final InputView inputView;
  
  SheetTabSelectedListener(InputView inputView)
  {
    this.inputView = inputView;
  }
  
  @Override
  public final void onTabSelected(int index)
  {
    // in sheet mode the tab position is mapped to the editor's own index
    if (this.inputView.sheetSwitcher.isSheetMode())
    {
      SheetEditor[] sheetEditors = this.inputView.sheetTabs.getSheetEditors(false);
      // A null editor array, or a position outside it, keeps the tab position as the index. For
      // example, with 3 editors a tap on position 3 is passed on unchanged.
      if ((sheetEditors != null) && (sheetEditors.length > index)) {
        index = sheetEditors[index].getIndex();
      }
    }
    if (this.inputView.sheetTabs.getCurrentIndex() != index) {
      this.inputView.sheetTabs.setCurrentIndex(index);
    }
  }
}
