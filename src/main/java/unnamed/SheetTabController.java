package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.EvolutionTabsHost;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.TabButton;
import cn.norvavio.moffice.spreadsheet.ui.tabhost.TabsHost;

/**
 * Builds the sheet tabs of the bound workbook in the screen's tab host (one TabButton a sheet)
 * and runs the tab taps: switch, and on the current tab its menu (rename, delete).
 */
public class SheetTabController {
  private static SheetTabController instance;
  private Workbook book;

  public static void bind(Workbook book, SheetTabBar bar) {
    if (instance == null) instance = new SheetTabController();
    instance.book = book;
  }

  public static SheetTabController getInstance() {
    if (instance == null) instance = new SheetTabController();
    return instance;
  }

  public static void reset() { instance = null; }

  public void addAllTabs() {
    EvolutionTabsHost host = SpreadsheetLayoutManager.tabsHost;
    if (host == null || book == null) return;
    host.clearTabList();
    for (int i = 0; i < book.getSheetCount(); i++) {
      final int index = i;
      TabButton tab = new TabButton(host.getContext(), book.getSheet(i).name());
      tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
      listenTo(tab, index);
      host.setData(new TabsHost.TabEntry(tab, i == book.getActiveSheetIndex()));
    }
    host.reloadTabs();
  }

  /**
   * A tap on another tab switches to its sheet; a tap on the current tab opens its menu (rename,
   * and delete while another sheet is left); a double tap on it, or rename, edits its name.
   */
  private void listenTo(final TabButton tab, final int index) {
    tab.setTapEvnetListener(new TabButton.OnTabTapEventListener() {
      public boolean onSingleTapConfirmed() {
        if (index != book.getActiveSheetIndex()) selectTab(index);
        else if (!book.isReadOnly()) {
          tab.getRightButton().setVisibility(book.getSheetCount() > 1 ? View.VISIBLE : View.GONE);
          tab.showOperationPopup();
        }
        return true;
      }

      public boolean onDoubleTap() {
        if (index != book.getActiveSheetIndex() || book.isReadOnly()) return false;
        tab.showEditPopup();
        return true;
      }

      public boolean validateText(String text) {
        if (text.equals(book.getSheet(index).name())) return true;
        try {
          book.getSheet(index).rename(text);
          tab.setName(text);
          return true;
        } catch (InvalidSheetNameException e) {
          refuse(tab, R.string.InvalidSheetNameException);
        } catch (SheetNameConflictException e) {
          refuse(tab, R.string.SheetNameConflictException);
        }
        return false;
      }
    });
    tab.getLeftButton().setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        tab.dismissOperationPopup();
        tab.showEditPopup();
      }
    });
    tab.getRightButton().setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        tab.dismissOperationPopup();
        CustomDialog dialog = new CustomDialog(tab.getContext(), CustomDialog.Type.ALERT);
        dialog.setTitleById(R.string.public_delete);
        dialog.setMessage(R.string.SheetDeleteToast);
        dialog.setPositiveButton(R.string.public_delete, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface d, int which) {
            book.deleteSheet(index);
            selectTab(book.getActiveSheetIndex());
          }
        });
        dialog.setNegativeButton(R.string.public_cancel, null);
        dialog.show();
      }
    });
  }

  /** Says why the name was refused; OK puts the caret back in the tab's name field. */
  private static void refuse(final TabButton tab, int message) {
    new CustomDialog(tab.getContext(), CustomDialog.Type.ALERT)
        .setTitleById(R.string.documentmanager_dialog_title)
        .setMessage(message)
        .setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface d, int which) { tab.setEditTextFource(); }
        }).show();
  }

  /** Shows sheet index in the grid and marks its tab. */
  public void selectTab(int index) {
    if (book == null || index < 0 || index >= book.getSheetCount()) return;
    if (SpreadsheetLayoutManager.tabsHost != null && SpreadsheetLayoutManager.tabsHost.getTabCount() != book.getSheetCount()) addAllTabs();
    if (SpreadsheetLayoutManager.bookView != null) SpreadsheetLayoutManager.bookView.setSheet(index, book);
    if (SpreadsheetLayoutManager.tabsHost != null) SpreadsheetLayoutManager.tabsHost.setSelected(index);
  }
}
