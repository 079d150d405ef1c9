/*
 * Runs the spreadsheet editor screen: onCreate builds the layout, maps the UI language to a locale
 * code, wires the toolbar buttons to SpreadsheetActions listeners, reads the file path and start
 * flags from the intent, and starts a LoadThread whose results go to SheetLoadHandler. Much of its
 * state is static and shared with other classes, mainly GlobalState, SpreadsheetLayoutManager and
 * ResourceCache. That is why onDestroy either kills the process or resets all of it through
 * destroyResources. Key presses are routed by the layout manager's current mode. Saving and
 * thumbnail export go through the workbook at index 0 of the controller's engine.
 */
package cn.norvavio.moffice.spreadsheet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.AnimBackgroundLayout;
import cn.norvavio.moffice.spreadsheet.baseframe.EvBaseEditorActivity;
import cn.norvavio.moffice.spreadsheet.ui.filter.FilterController;

import java.io.File;

import unnamed.DialogController;
import unnamed.EventHub;
import unnamed.ExcelApp;
import unnamed.FileUtils;
import unnamed.FontStylePanel;
import unnamed.InputController;
import unnamed.LanguageSettings;
import unnamed.LoadThread;
import unnamed.LocaleCode;
import unnamed.MenuController;
import unnamed.PathUtil;
import unnamed.CellSelectionHandler;
import unnamed.ResourceLookupFactory;
import unnamed.ScreenUtil;
import unnamed.SearchPanel;
import unnamed.SortPanel;
import unnamed.ToolbarPanel;
import unnamed.UiStrings;
import unnamed.Workbook;
import unnamed.WorkbookController;
import unnamed.Worksheet;
import unnamed.CellQuery;
import unnamed.CellMatch;
import unnamed.CellRange;

public final class Spreadsheet extends EvBaseEditorActivity implements EventHub.Listener
{
  /**
   * Created with the activity and bound to it in onCreate; destroyResources closes its engine,
   * shuts it down and sets it to null, after which getActiveSheet returns null.
   */
  private WorkbookController workbookController = ExcelApp.createController();
  private SpreadsheetActions clickHandler;
  /**
   * Stays null unless onCreate finds the requested file; onDestroy checks whether it is still
   * alive to choose between killing the process and releasing resources.
   */
  private LoadThread loadThread = null;
  /**
   * Set in onCreate and cleared only by showLoadedView's non-animated path; while true, back
   * finishes the activity, finishEditing finishes at once and onDestroy kills the process.
   */
  public boolean isLoading = true;
  /**
   * Copied from the FLAG_ANIM intent extra; it decides whether loading ends through animController
   * or by swapping the overlay for the grid.
   */
  public boolean animatedStart = false;
  /**
   * confirmClose asks OfficeApp only when keepOpen is false and isActive is true, and refreshes
   * only while isActive is true.
   */
  public boolean isActive = false;
  public boolean keepOpen = true;
  /**
   * Set in onStop and cleared at the end of onDestroy; if it still points at another activity when
   * onCreate runs, hasOtherInstance is raised.
   */
  static Spreadsheet lastInstance = null;
  /**
   * While true, onDestroy kills the process instead of releasing shared state that the other
   * instance may still use.
   */
  static boolean hasOtherInstance = false;
  final Object lock = new Object();
  /**
   * A false value makes the next saveToPath call skip writing and return false, and that call sets
   * it back to true.
   */
  boolean saveEnabled = true;
  /**
   * Read from the "widgetIndex" intent extra, 0 when absent, and handed to OfficeApp on every
   * pause.
   */
  private int widgetIndex;

  public static boolean isPanelHidden()
  {
    // True for both INVISIBLE and GONE, since only VISIBLE counts as shown.
    return SpreadsheetLayoutManager.toastPanel.getVisibility() != View.VISIBLE;
  }

  private synchronized void destroyResources()
  {
    // The engine is closed before the controller is shut down; both steps are skipped when either
    // one is already gone.
    if ((this.workbookController != null) && (this.workbookController.getEngine() != null))
    {
      this.workbookController.getEngine().close();
      this.workbookController.shutdown();
      this.workbookController = null;
    }
    this.loadThread.onDestroy();
    EditModeController.reset();
    FilterController.onDestroy();
    SpreadsheetLayoutManager.tabsHost.clearAllTabs();
    // Each panel and controller singleton is checked for null first, because it exists only if it
    // was opened during this session.
    if (ToolbarPanel.getInstance() != null)
      ToolbarPanel.getInstance().onDestroy();
    if (SearchPanel.getInstance() != null)
      SearchPanel.getInstance().onDestroy();
    if (DialogController.getInstance() != null)
      DialogController.release();
    if (MenuController.getInstance() != null)
      MenuController.release();
    if (SpreadsheetLayoutManager.gridView != null)
    {
      SpreadsheetLayoutManager.gridView.onDestroy();
      SpreadsheetLayoutManager.gridView = null;
    }
    if (SpreadsheetLayoutManager.printMainView != null)
    {
      SpreadsheetLayoutManager.printMainView.destroy();
      SpreadsheetLayoutManager.printMainView = null;
    }
    if (SortPanel.getInstance() != null)
      SortPanel.getInstance().onDestroy();
    if (FilterController.getInstance() != null)
      FilterController.getInstance().onDestroy();
    if (FontStylePanel.getInstance() != null)
      FontStylePanel.getInstance().onDestroy();
    if (InputController.getInstance() != null)
      InputController.getInstance().onDestroy();
    if (CellSelectionHandler.getInstance() != null)
    {
      CellSelectionHandler.getInstance();
      CellSelectionHandler.onDestroy();
    }
    // The static fields reset below outlive the activity, so clearing them keeps the next instance
    // from seeing this file's path, key, source or load flag.
    SpreadsheetActions.selectedViews.clear();
    MessageToast.onDestroy();
    GlobalState.packageName = null;
    GlobalState.fileKey = null;
    GlobalState.userMode = 0;
    GlobalState.openSource = null;
    GlobalState.fileName = null;
    GlobalState.loadFinished = false;
    // Each cached bitmap is recycled only when present and not recycled yet; the slot references
    // themselves are left in place.
    if ((ResourceCache.bitmapSlot1 != null) && (!ResourceCache.bitmapSlot1.isRecycled()))
      ResourceCache.bitmapSlot1.recycle();
    if ((ResourceCache.bitmapSlot2 != null) && (!ResourceCache.bitmapSlot2.isRecycled()))
      ResourceCache.bitmapSlot2.recycle();
    if ((ResourceCache.bitmapSlot3 != null) && (!ResourceCache.bitmapSlot3.isRecycled()))
      ResourceCache.bitmapSlot3.recycle();
    if ((ResourceCache.bitmapSlot4 != null) && (!ResourceCache.bitmapSlot4.isRecycled()))
      ResourceCache.bitmapSlot4.recycle();
    if ((ResourceCache.bitmapSlot5 != null) && (!ResourceCache.bitmapSlot5.isRecycled()))
      ResourceCache.bitmapSlot5.recycle();
    if ((ResourceCache.bitmapSlot6 != null) && (!ResourceCache.bitmapSlot6.isRecycled()))
      ResourceCache.bitmapSlot6.recycle();
    if ((ResourceCache.bitmapSlot7 != null) && (!ResourceCache.bitmapSlot7.isRecycled()))
      ResourceCache.bitmapSlot7.recycle();
    if ((ResourceCache.bitmapSlot8 != null) && (!ResourceCache.bitmapSlot8.isRecycled()))
      ResourceCache.bitmapSlot8.recycle();
    if ((ResourceCache.bitmapSlot9 != null) && (!ResourceCache.bitmapSlot9.isRecycled()))
      ResourceCache.bitmapSlot9.recycle();
    // The two icon slots differ: their drawable's bitmap is recycled and the slot is set to null.
    if (ResourceCache.iconSlot18 != null)
    {
      if (ResourceCache.iconSlot18.getBitmap() != null)
        ResourceCache.iconSlot18.getBitmap().recycle();
      ResourceCache.iconSlot18 = null;
    }
    if (ResourceCache.iconSlot19 != null)
    {
      if (ResourceCache.iconSlot19.getBitmap() != null)
        ResourceCache.iconSlot19.getBitmap().recycle();
      ResourceCache.iconSlot19 = null;
    }
    System.gc();
  }

  public final void hideProgressBar()
  {
    ProgressBar progressBar = (ProgressBar)findViewById(2131230730);
    // 8 is View.GONE; the check avoids a needless visibility change.
    if (progressBar.getVisibility() != View.GONE)
      progressBar.setVisibility(View.GONE);
  }

  public final void showLoadedView()
  {
    // With an animated start the reveal is left to animController.onStart and isLoading stays
    // true; otherwise the overlay is hidden, the grid shown and isLoading cleared.
    if (this.animatedStart)
    {
      this.animController.onStart();
      return;
    }
    SpreadsheetLayoutManager.overlayPanel.setVisibility(View.GONE);
    SpreadsheetLayoutManager.gridView.setVisibility(View.VISIBLE);
    this.isLoading = false;
  }

  public final void confirmClose()
  {
    // Work is posted through MessageToast so it runs on the handler attached in onCreate. Example:
    // keepOpen true and isActive true leaves promptShown false, so only the refresh runs; keepOpen false
    // with OfficeApp returning true skips the refresh, and finishEditing then runs from the
    // callback if the screen is still active.
    MessageToast.post(new Runnable()
    {
      public final void run()
      {
        boolean promptShown = false;
        if ((!Spreadsheet.this.keepOpen) && (Spreadsheet.this.isActive))
        {
          Analytics.logEvent("et_close");
          promptShown = OfficeApp.getInstance().showExitPrompt(Spreadsheet.this, GlobalState.packageName, new Runnable()
          {
            public final void run()
            {
              if (Spreadsheet.this.isActive)
                Spreadsheet.this.finishEditing();
            }
          });
        }
        if ((Spreadsheet.this.isActive) && (!promptShown))
        {
          Analytics.logEvent("et_close");
          SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
        }
      }
    });
  }

  public final void saveThumbnail()
  {
    if (SpreadsheetLayoutManager.gridView != null)
    {
      // Before loading has finished, a new capture of the grid is sent; afterwards a bitmap from
      // OfficeApp.getScreenCapture().capture() is sent instead.
      if (!GlobalState.loadFinished)
      {
        int width = ScreenUtil.width(this);
        // The height leaves out contentFrame's height, or 40 dp when the frame is not laid out
        // yet; at density 1.5 that is 60 px, so a 1280 px screen gives a 1220 px capture.
        int height = ScreenUtil.height(this) - (SpreadsheetLayoutManager.contentFrame.getHeight() > 0 ? SpreadsheetLayoutManager.contentFrame.getHeight() : (int)(40.0F * OfficeApp.density));
        Bitmap bitmap = SpreadsheetLayoutManager.gridView.captureBitmap(width, height);
        OfficeApp.getInstance().saveThumbnail(GlobalState.packageName, bitmap);
        // The text preview is built on a separate thread so the cell search does not block the
        // caller.
        new Thread(new Runnable()
        {
          public final void run()
          {
            String preview = "";
            int row = 0;
            // The search begins at row 0, column -1 and each later search starts from the previous
            // match. Example: texts of 60 and 50 characters give 110, cut to 100; no match at all
            // gives null.
            int col = -1;
            // Gather up to 100 characters of text from the cells found by the search
            while (preview.length() < 100)
            {
              CellQuery query = new CellQuery();
              query.pattern = "?";
              query.row = row;
              query.col = col;
              query.searchValues = true;
              query.scope = CellQuery.Scope.VALUES;
              query.searchFormulas = true;
              // The worksheet is looked up again on each pass from the workbook's active index.
              Worksheet sheet = Spreadsheet.this.getActiveSheet().getSheet(Spreadsheet.this.getActiveSheet().getActiveIndex());
              CellMatch match = sheet.getSearchContext().getFinder().find(query, new CellRange(row, row, col, col));
              // A null or end match stops the loop, so a sheet with little text yields a short
              // preview.
              if ((match == null) || (match.isEnd()))
                break;
              row = match.getRow();
              col = match.getCol();
              preview = preview + sheet.getCellText(row, col);
            }
            if (preview.length() > 100)
              preview = preview.substring(0, 100);
            String text = preview.length() == 0 ? null : preview;
            OfficeApp.getInstance().saveTextPreview(GlobalState.packageName, text);
          }
        }).start();
      }
      else
      {
        Bitmap bitmap = OfficeApp.getScreenCapture().capture();
        OfficeApp.getInstance().saveThumbnail(GlobalState.packageName, bitmap);
      }
    }
  }

  public final Workbook getActiveSheet()
  {
    // Any exception, including one from a null controller after destroyResources, yields null
    // instead of being thrown.
    Workbook workbook = null;
    try
    {
      workbook = this.workbookController.getEngine().getWorkbook(0);
      return workbook;
    }
    catch (Exception e)
    {
    }
    return workbook;
  }

  @Override
  public final void onActionButtonShown()
  {
    // In mode 2 the hide-toolbar button is shown (0 is VISIBLE) and hidden again (8 is GONE) after
    // 5 seconds.
    if (SpreadsheetLayoutManager.getInstance().getMode() == 2)
    {
      SpreadsheetLayoutManager.hideToolbarButton.setVisibility(View.VISIBLE);
      MessageToast.postDelayed(new Runnable()
      {
        public final void run()
        {
          SpreadsheetLayoutManager.hideToolbarButton.setVisibility(View.GONE);
        }
      }
      , 5000L);
    }
  }

  @Override
  public final void finish()
  {
    super.finish();
  }

  public final boolean saveAs(String path)
  {
    // The format flag is 1 when the active workbook reports the new format, else 0, and is passed
    // on unchanged.
    int format = 0;
    if (getActiveSheet().isNewFormat())
      format = 1;
    return saveToPath(path, format);
  }

  public final boolean saveToPath(String path, int format)
  {
    boolean saved = false;
    // A disabled save is consumed: it re-enables saving and reports failure without touching the
    // file.
    if (!this.saveEnabled)
    {
      this.saveEnabled = true;
      return saved;
    }
    try
    {
      // Two folders are derived from the target path through OfficeApp.getRelatedPath and getRelatedFilePath, each with
      // "spreadsheet/" added, and are created before the workbook writes into them.
      String thumbDir = OfficeApp.getInstance().getRelatedPath(path) + "spreadsheet/";
      String textDir = OfficeApp.getInstance().getRelatedFilePath(path) + "spreadsheet/";
      FileUtils.makeDirs(thumbDir);
      FileUtils.makeDirs(textDir);
      this.workbookController.getEngine().getWorkbook(0).saveTo(path, thumbDir, textDir, format);
      // GlobalState moves to the new path only after saveTo returns, so a failed save keeps the
      // old path, key and source.
      GlobalState.packageName = path;
      GlobalState.fileKey = PathUtil.getFileKey(path);
      GlobalState.openSource = GlobalState.FileSource.Storage;
      saved = true;
    }
    catch (Exception e)
    {
      // Failures are logged as "et_saveFail" and turned into a false result.
      e.printStackTrace();
      Analytics.logEvent("et_saveFail");
    }
    return saved;
  }

  public final void finishEditing()
  {
    // The base view refresh is posted first, so it runs before the finish posted below.
    MessageToast.post(new Runnable()
    {
      public final void run()
      {
        SpreadsheetLayoutManager.baseView.refresh();
      }
    });
    // A screen still loading or opened without animation simply finishes; otherwise the overlay is
    // hidden and animController.onEnd runs 500 ms later if the controller still exists.
    if ((this.isLoading) || (!this.animatedStart))
    {
      MessageToast.post(new Runnable()
      {
        public final void run()
        {
          Spreadsheet.this.finish();
        }
      });
      return;
    }
    SpreadsheetLayoutManager.overlayPanel.setVisibility(View.GONE);
    MessageToast.postDelayed(new Runnable()
    {
      public final void run()
      {
        if (Spreadsheet.this.animController != null)
          Spreadsheet.this.animController.onEnd();
      }
    }
    , 500L);
  }

  @Override
  public final void onClick(View view)
  {
    onViewClick(view);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Analytics.init(this);
    OfficeApp.getInstance().registerActivity(this);
    this.isLoading = true;
    // 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(2130903146, null);
    AnimBackgroundLayout animBackground = (AnimBackgroundLayout)view.findViewById(2131231144);

    animBackground.setActivity(this);
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      String filePath = extras.getString("cn.norvavio.moffice.spreadsheet.ActionValue");
      animBackground.setFilePath(filePath);
    }

    setContentView(view);

    // lastInstance is still set only if an earlier activity stopped without being destroyed yet.
    if ((lastInstance != null) && (!lastInstance.equals(this)))
      hasOtherInstance = true;

    this.workbookController.bindActivity(this);

    // The default and LANG_01/LANG_02 all map to CODE_01; each other language maps to its own
    // code.
    switch (LanguageSettings.currentLanguage) {
    default:
        WorkbookController.localeCode = LocaleCode.CODE_01;
        break;
    case LANG_01:
    case LANG_02:
        WorkbookController.localeCode = LocaleCode.CODE_01;
        break;
    case LANG_03:
        WorkbookController.localeCode = LocaleCode.CODE_02;
        break;
    case LANG_04:
        WorkbookController.localeCode = LocaleCode.CODE_03;
        break;
    case LANG_05:
        WorkbookController.localeCode = LocaleCode.CODE_04;
        break;
    case LANG_06:
        WorkbookController.localeCode = LocaleCode.CODE_05;
        break;
    case LANG_07:
        WorkbookController.localeCode = LocaleCode.CODE_06;
        break;
    case LANG_08:
        WorkbookController.localeCode = LocaleCode.CODE_07;
        break;
    case LANG_09:
        WorkbookController.localeCode = LocaleCode.CODE_08;
        break;
    case LANG_10:
        WorkbookController.localeCode = LocaleCode.CODE_09;
        break;
    case LANG_11:
        WorkbookController.localeCode = LocaleCode.CODE_10;
        break;
    case LANG_12:
        WorkbookController.localeCode = LocaleCode.CODE_11;
        break;
    case LANG_13:
        WorkbookController.localeCode = LocaleCode.CODE_12;
        break;
    case LANG_14:
        WorkbookController.localeCode = LocaleCode.CODE_13;
        break;
    case LANG_15:
        WorkbookController.localeCode = LocaleCode.CODE_14;
        break;
    case LANG_16:
        WorkbookController.localeCode = LocaleCode.CODE_15;
        break;
    case LANG_17:
        WorkbookController.localeCode = LocaleCode.CODE_16;
        break;
    case LANG_18:
        WorkbookController.localeCode = LocaleCode.CODE_17;
        break;
    case LANG_19:
        WorkbookController.localeCode = LocaleCode.CODE_18;
        break;
    case LANG_20:
        WorkbookController.localeCode = LocaleCode.CODE_19;
        break;
    case LANG_21:
        WorkbookController.localeCode = LocaleCode.CODE_20;
        break;
    case LANG_22:
        WorkbookController.localeCode = LocaleCode.CODE_21;
        break;
    case LANG_23:
        WorkbookController.localeCode = LocaleCode.CODE_22;
        break;
    case LANG_24:
        WorkbookController.localeCode = LocaleCode.CODE_23;
        break;
    case LANG_25:
        WorkbookController.localeCode = LocaleCode.CODE_24;
        break;
    case LANG_26:
        WorkbookController.localeCode = LocaleCode.CODE_25;
        break;
    case LANG_27:
        WorkbookController.localeCode = LocaleCode.CODE_26;
        break;
    case LANG_28:
        WorkbookController.localeCode = LocaleCode.CODE_27;
        break;
    case LANG_29:
        WorkbookController.localeCode = LocaleCode.CODE_28;
        break;
    case LANG_30:
        WorkbookController.localeCode = LocaleCode.CODE_29;
        break;
    case LANG_31:
        WorkbookController.localeCode = LocaleCode.CODE_30;
        break;
    case LANG_32:
        WorkbookController.localeCode = LocaleCode.CODE_31;
        break;
    case LANG_33:
        WorkbookController.localeCode = LocaleCode.CODE_32;
        break;
    case LANG_34:
        WorkbookController.localeCode = LocaleCode.CODE_33;
        break;
    case LANG_35:
        WorkbookController.localeCode = LocaleCode.CODE_34;
        break;
    case LANG_36:
        WorkbookController.localeCode = LocaleCode.CODE_35;
        break;
    case LANG_37:
        WorkbookController.localeCode = LocaleCode.CODE_36;
        break;
    case LANG_38:
        WorkbookController.localeCode = LocaleCode.CODE_37;
        break;
    case LANG_39:
        WorkbookController.localeCode = LocaleCode.CODE_38;
        break;
    case LANG_40:
        WorkbookController.localeCode = LocaleCode.CODE_39;
        break;
    case LANG_41:
        WorkbookController.localeCode = LocaleCode.CODE_40;
        break;
    case LANG_42:
        WorkbookController.localeCode = LocaleCode.CODE_41;
        break;
    case LANG_43:
        WorkbookController.localeCode = LocaleCode.CODE_42;
        break;
    case LANG_44:
        WorkbookController.localeCode = LocaleCode.CODE_43;
        break;
    }

    ResourceLookupFactory.applyLocale(OfficeApp.getInstance().languageCode);
    WorkbookController.defaultFileName = "dev/default/default.xls";
    // SpreadsheetLayoutManager.bindViews fills the static view fields used by every later step of
    // onCreate, so it must come after setContentView.
    ResourceCache.initResources(this);
    SpreadsheetLayoutManager.bindViews(this);
    SpreadsheetLayoutManager.overlayPanel.setVisibility(View.GONE);
    setActionFactory(new ActionFactory(this));
    this.viewBinder.bind(SpreadsheetLayoutManager.baseView, this, this);
    // A Handler made here is tied to the main thread's looper, so every MessageToast post runs on
    // the UI thread.
    MessageToast.attach(new Handler(), SpreadsheetLayoutManager.toastPanel);
    EditModeController.init();
    // clickHandler must exist before the bindListener calls, which read its listener fields.
    this.clickHandler = new SpreadsheetActions(this);
    bindListener(SpreadsheetLayoutManager.rightArrowButton, this.clickHandler.exportListener);
    bindListener(SpreadsheetLayoutManager.leftArrowButton, this.clickHandler.toggleTitleBarListener);
    bindListener(SpreadsheetLayoutManager.saveButton, this.clickHandler.saveListener);
    bindListener(SpreadsheetLayoutManager.saveAsButton, this.clickHandler.saveAsListener);
    bindListener(SpreadsheetLayoutManager.undoButton, this.clickHandler.undoListener);
    bindListener(SpreadsheetLayoutManager.redoButton, this.clickHandler.redoListener);
    bindListener(SpreadsheetLayoutManager.fullScreenButton, this.clickHandler.fullScreenListener);
    bindListener(SpreadsheetLayoutManager.hideToolbarButton, this.clickHandler.hideToolbarListener);
    bindListener(SpreadsheetLayoutManager.quickBarCloseButton, this.clickHandler.hideToolbarListener);
    bindListener(SpreadsheetLayoutManager.searchButton, this.clickHandler.searchListener);
    bindListener(SpreadsheetLayoutManager.sortAscendingButton, this.clickHandler.sortAscendingListener);
    bindListener(SpreadsheetLayoutManager.sortDescendingButton, this.clickHandler.sortDescendingListener);
    bindListener(SpreadsheetLayoutManager.freezePanesButton, this.clickHandler.freezePanesListener);
    bindListener(SpreadsheetLayoutManager.filterButton, this.clickHandler.filterListener);
    bindListener(SpreadsheetLayoutManager.hideHeaderButton, this.clickHandler.hideHeaderListener);
    bindListener(SpreadsheetLayoutManager.formatResetButton, this.clickHandler.formatResetListener);
    bindListener(SpreadsheetLayoutManager.insertBarButton, this.clickHandler.toggleInsertBarListener);
    bindListener(SpreadsheetLayoutManager.insertRowsButton, this.clickHandler.insertRowsListener);
    bindListener(SpreadsheetLayoutManager.insertColumnsButton, this.clickHandler.insertColumnsListener);
    bindListener(SpreadsheetLayoutManager.insertCellsButton, this.clickHandler.insertCellsListener);
    bindListener(SpreadsheetLayoutManager.insertSheetButton, this.clickHandler.insertSheetListener);
    bindListener(SpreadsheetLayoutManager.formatBarButton, this.clickHandler.toggleFormatBarListener);
    bindListener(SpreadsheetLayoutManager.deleteRowsButton, this.clickHandler.deleteRowsListener);
    bindListener(SpreadsheetLayoutManager.deleteColumnsButton, this.clickHandler.deleteColumnsListener);
    bindListener(SpreadsheetLayoutManager.deleteCellsButton, this.clickHandler.deleteCellsListener);
    bindListener(SpreadsheetLayoutManager.deleteSheetButton, this.clickHandler.deleteSheetListener);
    bindListener(SpreadsheetLayoutManager.alignmentButton, this.clickHandler.alignmentListener);
    bindListener(SpreadsheetLayoutManager.sheetBarButton, this.clickHandler.toggleSheetBarListener);
    bindListener(SpreadsheetLayoutManager.currencyFormatButton, this.clickHandler.currencyFormatListener);
    bindListener(SpreadsheetLayoutManager.percentFormatButton, this.clickHandler.percentFormatListener);
    bindListener(SpreadsheetLayoutManager.dateFormatButton, this.clickHandler.dateFormatListener);
    bindListener(SpreadsheetLayoutManager.decimalFormatButton, this.clickHandler.decimalFormatListener);
    bindListener(SpreadsheetLayoutManager.clearNumberFormatButton, this.clickHandler.clearNumberFormatListener);
    bindListener(SpreadsheetLayoutManager.fontBarButton, this.clickHandler.toggleFontBarListener);
    bindListener(SpreadsheetLayoutManager.fontAttrButton, this.clickHandler.fontAttrListener);
    bindListener(SpreadsheetLayoutManager.borderStyleButton, this.clickHandler.borderStyleListener);
    bindListener(SpreadsheetLayoutManager.passwordProtectButton, this.clickHandler.passwordProtectListener);
    bindListener(SpreadsheetLayoutManager.sheetNameButton, this.clickHandler.sheetNameListener);
    bindListener(SpreadsheetLayoutManager.borderButton, this.clickHandler.borderListener);
    bindListener(SpreadsheetLayoutManager.zoomInButton, this.clickHandler.zoomInListener);
    bindListener(SpreadsheetLayoutManager.zoomOutButton, this.clickHandler.zoomOutListener);
    bindListener(SpreadsheetLayoutManager.pageSettingButton, this.clickHandler.pageSettingListener);
    bindListener(SpreadsheetLayoutManager.chartInsertButton, this.clickHandler.chartInsertListener);
    bindListener(SpreadsheetLayoutManager.summaryBarButton, this.clickHandler.toggleSummaryBarListener);
    bindListener(SpreadsheetLayoutManager.userNameButton, this.clickHandler.userNameListener);
    bindListener(SpreadsheetLayoutManager.commentAddButton, this.clickHandler.commentAddListener);
    bindListener(SpreadsheetLayoutManager.commentHideButton, this.clickHandler.commentHideListener);
    bindListener(SpreadsheetLayoutManager.authorButton, this.clickHandler.toggleAuthorListener);
    bindListener(SpreadsheetLayoutManager.mergeCellsButton, this.clickHandler.mergeCellsListener);
    bindListener(SpreadsheetLayoutManager.dropdownButton, this.clickHandler.dropdownListener);
    bindListener(SpreadsheetLayoutManager.searchBarButton, this.clickHandler.toggleSearchBarListener);
    bindListener(SpreadsheetLayoutManager.sheetSwitchButton, this.clickHandler.sheetSwitchListener);
    bindListener(SpreadsheetLayoutManager.scrollLeftButton, this.clickHandler.scrollLeftListener);
    bindListener(SpreadsheetLayoutManager.scrollDownButton, this.clickHandler.scrollDownListener);
    bindListener(SpreadsheetLayoutManager.filterOptionButton, this.clickHandler.filterOptionListener);
    attachView(SpreadsheetLayoutManager.backBoardView);
    attachView(SpreadsheetLayoutManager.keyboardPanelController);

    Intent intent = getIntent();
    // finish() does not leave onCreate, so with no intent or extras the string and view setup
    // below still runs.
    if (intent == null)
    {
      finish();
    }
    else
    {
      Bundle intentExtras = intent.getExtras();
      if (intentExtras == null)
      {
        finish();
      }
      else
      {
        String actionType = intentExtras.getString("cn.norvavio.moffice.spreadsheet.ActionType");
        String actionValue = intentExtras.getString("cn.norvavio.moffice.spreadsheet.ActionValue");
        boolean animated = false;
        if (intentExtras != null)
          animated = intentExtras.getBoolean("FLAG_ANIM");
        this.animatedStart = animated;
        GlobalState.loadFinished = false;

        // When the file is missing, a message is shown and the screen refreshes after 3 seconds;
        // no load thread starts, so isLoading stays true. A new document has no file yet.
        boolean canLoad = new File(actionValue).exists() || "cn.norvavio.moffice.spreadsheet.NewDocument".equals(actionType);
        if (!(canLoad))
        {
          MessageToast.show(2131100611, Toast.LENGTH_LONG);
          MessageToast.postDelayed(new Runnable()
          {
            public final void run()
            {
              SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
            }
          }
          , 3000L);
        }
        else
        {
          // The path and its key are published before loading so other components can read them
          // while the file loads.
          GlobalState.packageName = actionValue;
          GlobalState.fileKey = PathUtil.getFileKey(actionValue);

          // NewDocument marks the source as NewFile, which makes onDestroy kill the process;
          // OpenDocument picks Mail or Storage from OfficeApp.f(this); any other action leaves the
          // source unchanged.
          if (actionType.equals("cn.norvavio.moffice.spreadsheet.NewDocument")) {
            GlobalState.openSource = GlobalState.FileSource.NewFile;
          } else if (actionType.equals("cn.norvavio.moffice.spreadsheet.OpenDocument")) {
            String logMessage = "\ufffd\ufffd\ufffd\u013c\ufffd " + actionValue;
            if (OfficeApp.f(this))
              GlobalState.openSource = GlobalState.FileSource.Mail;
            else
              GlobalState.openSource = GlobalState.FileSource.Storage;
          }

          // Load results come back through SheetLoadHandler, which holds this activity.
          this.loadThread = new LoadThread(this.workbookController, actionValue, new SheetLoadHandler(this));

          if (this.loadThread == null) {
            finish();
          } else {
            this.loadThread.start();
          }
        }
      }
    }

    // The labels are copied into static fields so code without a Context can use them.
    UiStrings.label1 = getString(2131100335);
    UiStrings.label2 = getString(2131100329);
    UiStrings.label3 = getString(2131100330);
    UiStrings.label4 = getString(2131100331);
    UiStrings.label5 = getString(2131100332);
    UiStrings.label6 = getString(2131100333);
    UiStrings.label7 = getString(2131100334);
    UiStrings.label8 = getString(2131100336);

    // The pixel size of one unit in the grid's viewport metrics is cached for later drawing.
    UiStrings.scale = SpreadsheetLayoutManager.gridView.getSheetModel().viewport.metrics.toPixels(1.0F);

    // An animated start hides the grid, uses the file's bitmap from OfficeApp.aX as the gallery
    // background and shows the progress bar until hideProgressBar and showLoadedView run.
    if (this.animatedStart) {
      SpreadsheetLayoutManager.gridView.setVisibility(View.GONE);
      SpreadsheetLayoutManager.galleryTopView.setBackgroundDrawable(new BitmapDrawable(OfficeApp.getDocumentThumbnail(GlobalState.packageName).getBitmap()));
      SpreadsheetLayoutManager.backBoardView.setVisible(true);
      ProgressBar progressBar = (ProgressBar)findViewById(2131230730);
      if (progressBar.getVisibility() != View.VISIBLE)
        progressBar.setVisibility(View.VISIBLE);
    } else {
      // Otherwise the toolbar and the left arrow's pressed state follow OfficeApp.isToolbarShown(), and
      // the back board is shown exactly when the toolbar is gone.
      SpreadsheetLayoutManager.leftArrowButton.setPressed(OfficeApp.getInstance().isToolbarShown());
      SpreadsheetLayoutManager.toolbarRoot.setVisibility(OfficeApp.getInstance().isToolbarShown() ? View.VISIBLE : View.GONE);
      SpreadsheetLayoutManager.backBoardView.setVisible(SpreadsheetLayoutManager.toolbarRoot.getVisibility() == View.GONE);
    }

    Intent intentForWidget = getIntent();
    if (intentForWidget != null)
      widgetIndex = intentForWidget.getIntExtra("widgetIndex", 0);
  }

  @Override
  protected final void onDestroy()
  {
    super.onDestroy();
    OfficeApp.getInstance().unregisterActivity(this);
    try
    {
      // A running load, an unfinished load, a second instance or a new file ends the whole process
      // instead of releasing each resource.
      if (((this.loadThread != null) && (this.loadThread.isAlive())) || (this.isLoading) || (hasOtherInstance) || (GlobalState.FileSource.NewFile.equals(GlobalState.openSource)))
      {
        super.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
      }
      else
      {
        // Any Throwable from the teardown is swallowed, so lastInstance is still cleared below.
        hasOtherInstance = false;
        destroyResources();
      }
      finalize();
    }
    catch (Throwable t)
    {
    }
    lastInstance = null;
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = true;
    // Back is consumed while a dialog shows, and otherwise dispatched by mode: 1 leaves the cell
    // editor (its keyboard panel hides as the mode returns), 3, 4 and 5 return to mode 0, 6 cancels printing and 2 acts as the
    // hide-toolbar button. Any other mode goes to the superclass.
    if (KeyEvent.KEYCODE_BACK == keyCode)
    {
      String logMessage = "isLoading =" + this.isLoading;
      // A back press during loading calls finish() but still falls through to the mode handling.
      if (this.isLoading)
        finish();
      if ((DialogController.getInstance() != null) && (DialogController.getInstance().isShowing()))
        return handled;
      int mode = SpreadsheetLayoutManager.getInstance().getMode();
      if (mode == 1)
      {
        SpreadsheetLayoutManager.keyboardPanelController.exitEditMode();
        return handled;
      }
      if (mode == 3)
      {
        SpreadsheetLayoutManager.getInstance().switchMode(0);
        return handled;
      }
      if (mode == 0)
      {
        // In mode 0, back first ends a cell edit (its text kept), then closes the editor popup, and
        // only then acts as the right-arrow button.
        if (SpreadsheetLayoutManager.gridView.getSheetModel().cellEditor.isEditing())
        {
          SpreadsheetLayoutManager.gridView.getSheetModel().cellEditor.commit();
          return handled;
        }
        if (SpreadsheetLayoutManager.gridView.getSheetModel().cellEditor.isPopupShowing())
        {
          SpreadsheetLayoutManager.gridView.getSheetModel().cellEditor.dismissPopup();
          return handled;
        }
        onClick(SpreadsheetLayoutManager.rightArrowButton);
        return handled;
      }
      if (mode == 2)
      {
        onClick(SpreadsheetLayoutManager.hideToolbarButton);
        return handled;
      }
      if (mode == 6)
      {
        CellSelectionHandler.getInstance().onCancel();
        return handled;
      }
      if ((mode == 5) || (mode == 4))
      {
        SpreadsheetLayoutManager.getInstance().switchMode(0);
        return handled;
      }
    }
    handled = super.onKeyDown(keyCode, event);
    return handled;
  }

  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean handled = true;
    // Menu in mode 0 acts as the left-arrow button.
    if ((KeyEvent.KEYCODE_MENU == keyCode) && (SpreadsheetLayoutManager.getInstance().getMode() == 0))
    {
      onViewClick(SpreadsheetLayoutManager.leftArrowButton);
      return handled;
    }
    if (KeyEvent.KEYCODE_SEARCH == keyCode)
    {
      // Search from mode 0 or 2 opens mode 3, and search in mode 3 returns to mode 0; in any other
      // mode the key goes to the superclass.
      if ((SpreadsheetLayoutManager.getInstance().getMode() != 3) && ((SpreadsheetLayoutManager.getInstance().getMode() == 0) || (SpreadsheetLayoutManager.getInstance().getMode() == 2)))
      {
        SpreadsheetLayoutManager.getInstance().switchMode(3);
        return handled;
      }
      if (SpreadsheetLayoutManager.getInstance().getMode() == 3)
      {
        SpreadsheetLayoutManager.getInstance().switchMode(0);
        return handled;
      }
    }
    handled = super.onKeyUp(keyCode, event);
    return handled;
  }

  @Override
  protected final void onPause()
  {
    super.onPause();
    // widgetIndex is passed along so OfficeApp knows which widget entry this screen belongs to.
    OfficeApp.getInstance().onActivityPaused(this, this.widgetIndex);
  }

  @Override
  protected final void onResume()
  {
    super.onResume();
    OfficeApp.getInstance().onActivityResumed(this);
  }

  @Override
  protected final void onStop()
  {
    super.onStop();
    // Recording the instance here lets a new activity created before this one is destroyed detect
    // it in onCreate.
    lastInstance = this;
    OfficeApp.getInstance();
    OfficeApp.onActivityStopped();
  }

  // --- members the callers use (added) ---
  /** The workbook on screen (the callers' name for getActiveSheet). */
  public final Workbook getBook() { return getActiveSheet(); }

  /** What the layout manager asks about the document: the workbook itself. */
  public final Workbook getDocumentController() { return getActiveSheet(); }

  /** Keys reach the grid only while no dialog is up and the sheet is not loading. */
  public static boolean isKeyEnabled() {
    return lastInstance == null || !lastInstance.isLoading;
  }
  // --- end ---
}
