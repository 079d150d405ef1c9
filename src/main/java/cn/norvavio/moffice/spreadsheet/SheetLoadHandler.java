/*
 * Implements the loader's callbacks and connects a loaded workbook to the spreadsheet UI. The
 * password prompt blocks the loader's thread on loadLock until the dialog's onInput stores
 * inputText and wakes it. Load errors end in a dialog or toast followed by a layout refresh.
 * onWorkbookOpened checks sheet load errors and builds the sheet tabs; onWorkbookReady wires the
 * formula bar, toolbars, clipboard, selection and panels, and registers a WorkbookListener. Most
 * UI work is handed to MessageToast.runOnUiThread while the callback itself returns on its calling
 * thread. loadAborted, set by onLoadAborted, is read later by that listener's onLoadEnd.
 */
package cn.norvavio.moffice.spreadsheet;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;

import unnamed.PasswordDialogs;
import unnamed.LanguageSettings;
import unnamed.DocumentLoadListener;
import unnamed.SheetViewBinder;
import unnamed.CellSelectionHandler;
import unnamed.EditSupport;
import unnamed.SheetTabController;
import unnamed.ViewSupport;
import unnamed.CommandBinder;
import unnamed.FontStylePanel;
import unnamed.ClipboardSupport;
import unnamed.FormulaInputHandler;
import unnamed.NameBoxSupport;
import unnamed.Workbook;
import unnamed.WorkbookListener;
import unnamed.PasswordErrorException;
import unnamed.UnsupportedFileException;
import cn.norvavio.moffice.spreadsheet.ui.common.DialogFactory;
import cn.norvavio.moffice.spreadsheet.ui.filter.FilterController;

/**
 * Callbacks used while a workbook is loaded into the spreadsheet view.
 */
public final class SheetLoadHandler implements DocumentLoadListener {
    /**
     * The spreadsheet that onWorkbookReady asks to show the loaded view, hide the progress bar,
     * save a thumbnail and host the font style panel.
     */
    private final Spreadsheet spreadsheet;
    /**
     * <code>true</code> when the spreadsheet loading is aborted.
     */
    private boolean loadAborted = false;
    /**
     * Notified once the password dialog delivered its input.
     */
    final Object loadLock = new Object();
    /**
     * Text entered in the password dialog.
     */
    String inputText = "";

    /**
     * Initializes a new instance of the SheetLoadHandler class
     *
     * @param spreadsheet The spreadsheet that we are helping to load...
     */
    public SheetLoadHandler(Spreadsheet spreadsheet) {
        this.spreadsheet = spreadsheet;
    }

    /**
     * Marks the load as aborted so a later onLoadEnd resets the edit state, and returns the edit
     * mode to normal through runOnUiThread.
     */
    @Override
    public final void onLoadAborted() {
        loadAborted = true;
        MessageToast.runOnUiThread(new Runnable() {
            public final void run() {
                EditModeController.setMode(EditModeController.EditMode.normal);
                EditModeController.resetState();
            }
        });
    }

    /**
     * The dialog is handed off through runOnUiThread while this thread waits on loadLock. The
     * caller must therefore not be the thread that runs that work, or onInput could never arrive
     * to wake it. Returns the text the dialog delivered.
     */
    @Override
    public final String requestPassword() {
        MessageToast.runOnUiThread(new Runnable() {
            public final void run() {
                PasswordDialogs.Callback callback = new PasswordDialogs.Callback() {
                    public final void onInput(String text) {
                        // Stored before notifyAll, and the notify happens under the same lock the
                        // waiter re-acquires, so the woken loader reads the new text.
                        inputText = text;
                        synchronized (loadLock) {
                            loadLock.notifyAll();
                        }
                    }

                    // Cancelling only refreshes the layout; it stores no text and does not notify
                    // loadLock.
                    public final void onCancel() {
                        SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
                    }

                    @Override
                    public final String getFilePath() {
                        // The dialog's file path is GlobalState.packageName, the same key
                        // onWorkbookReady uses for the thumbnail and opened marks.
                        return GlobalState.packageName;
                    }
                };
                PasswordDialogs.createPasswordDialog(
                        SpreadsheetLayoutManager.bookView.getContext(),
                        callback).show();
            }
        });
        // A single wait with no condition check: whatever inputText holds when the thread wakes is
        // returned.
        try {
            synchronized (loadLock) {
                loadLock.wait();
            }
        }
        catch (InterruptedException interruptedException) {
            // On interruption the trace is printed and the method carries on, returning the
            // current inputText: the initial empty text or the text from an earlier prompt.
            interruptedException.printStackTrace();
        }
        // Set on every return path, including after an interruption.
        GlobalState.loadFinished = true;
        return inputText;
    }

    /**
     * Chooses the reaction by exception type: wrong password, unsupported file, or anything else.
     */
    @Override
    public final void onLoadError(Throwable exception) {
        // Wrong password opens a retry dialog that ignores typed text; cancelling it refreshes the
        // layout.
        if (exception instanceof PasswordErrorException) {
            MessageToast.runOnUiThread(new Runnable() {
                public final void run() {
                    PasswordDialogs.createRetryDialog(
                            SpreadsheetLayoutManager.bookView.getContext(),
                            new PasswordDialogs.Callback() {
                                public final void onInput(String text) {
                                }

                                public final void onCancel() {
                                    SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
                                }

                                @Override
                                public final String getFilePath() {
                                    return GlobalState.packageName;
                                }
                            }).show();
                }
            });
        } else if (exception instanceof UnsupportedFileException) {
            // Unsupported file opens a dialog where any key press or cancellation dismisses it and
            // refreshes the layout.
            MessageToast.runOnUiThread(new Runnable() {
                public final void run() {
                    DialogFactory.createKeyDialog(
                            SpreadsheetLayoutManager.bookView.getContext(),
                            new DialogFactory.DismissListener() {
                                public final boolean onKey(
                                        DialogInterface dialog,
                                        int keyCode,
                                        KeyEvent event) {
                                    dialog.dismiss();
                                    SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
                                    return false;
                                }

                                public final void onCancelled() {
                                    SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
                                }
                            }).show();
                }
            });
        } else {
            // Any other error shows a toast whose message depends on whether the file came from
            // Mail. It then logs an analytics event and refreshes the layout after a delay of
            // 3000, so the refresh is deferred rather than run at once.
            if (GlobalState.openSource.equals(GlobalState.FileSource.Mail))
                MessageToast.showToast(2131100615, Toast.LENGTH_LONG);
            else
                MessageToast.showToast(2131100613, Toast.LENGTH_LONG);

            Analytics.logEvent("et_loadDocumentError");

            MessageToast.postDelayed(new Runnable() {
                public final void run() {
                    SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
                }
            }, 3000);
        }
    }

    /**
     * Binds the workbook to the edit-mode controller and the sheet tabs before checking load
     * results. If the active sheet failed, it falls back to a sheet that loaded; if none did, it
     * reports failure and stops before any tab is added.
     */
    @Override
    public final void onWorkbookOpened(final Workbook workbook) {
        EditModeController.attachWorkbook(workbook);
        SheetTabController.bind(workbook, SpreadsheetLayoutManager.sheetTabs);
        /*
         * 当前工作表加载失败时，切换到加载成功的工作表；若没有，则提示读取失败并关闭
         */
        boolean activeSheetFailed = workbook.getSheet(workbook.getActiveSheetIndex())
                .getLoadError() != 0;
        // Sheets are scanned in order. The first one with load error 0 is selected and clears
        // noValidSheet.
        // For example, errors of [nonzero, 0, nonzero] with sheet 0 active select sheet 1.
        if (activeSheetFailed) {
            boolean noValidSheet = true;
            for (int sheetIndex = 0; sheetIndex < workbook.getSheetCount(); sheetIndex++) {
                int sheetLoadError = workbook.getSheet(sheetIndex).getLoadError();
                if (sheetLoadError == 0) {
                    MessageToast.showToast(2131100342, Toast.LENGTH_LONG);
                    workbook.selectSheet(sheetIndex);
                    noValidSheet = false;
                    break;
                }
            }
            // No sheet loaded: a failure toast, a deferred layout refresh, and an early return, so
            // the tab work below never runs.
            if (noValidSheet) {
                MessageToast.showToast(2131100613, Toast.LENGTH_LONG);
                MessageToast.postDelayed(new Runnable() {
                    public final void run() {
                        SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
                    }
                }, 3000);
                return;
            }
        }

        // Tabs are built through runOnUiThread. If building leaves zero tabs, the same failure
        // toast and deferred refresh follow; otherwise the tab strip is shown.
        MessageToast.runOnUiThread(new Runnable() {
            public final void run() {
                SheetTabController.getInstance().addAllTabs();
                if (SpreadsheetLayoutManager.sheetTabs.getTabCount() == 0) {
                    MessageToast.showToast(2131100613, Toast.LENGTH_LONG);

                    MessageToast.postDelayed(new Runnable() {
                        public final void run() {
                            SpreadsheetLayoutManager.getInstance().refreshSpreadsheet();
                        }
                    }, 3000);
                } else {
                    SpreadsheetLayoutManager.sheetTabs.show();
                }
            }
        });
    }

    /**
     * Registers a WorkbookListener for later load events, then wires the helpers that need the
     * workbook. Finally it hands two runnables to runOnUiThread: the first shows the loaded view,
     * the second binds the active sheet and finishes setup.
     */
    @Override
    public final void onWorkbookReady(final Workbook workbook) {
        workbook.addWorkbookListener(new WorkbookListener() {

            @Override
            public void onUpdate() {
            }

            @Override
            public void onDispose() {
            }

            // Resets the edit state only when the load was aborted and the layout mode is not 2.
            @Override
            public void onLoadEnd() {
                MessageToast.runOnUiThread(new Runnable() {
                    public final void run() {
                        if (SpreadsheetLayoutManager.getInstance().getMode() != 2) {
                            if (loadAborted) {
                                EditModeController.resetState();
                            }
                        }
                    }
                });
            }

            // Rebuilds the tabs, rebinds the book view to the current active sheet, and adds both
            // listeners to that sheet before refreshing them. It switches to normal edit mode
            // unless the layout mode is 1.
            @Override
            public void onLoadComplete() {
                MessageToast.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        SheetTabController.getInstance().addAllTabs();
                        SpreadsheetLayoutManager.sheetTabs.prepare();
                        SpreadsheetLayoutManager.bookView.setSheet(workbook.getActiveSheetIndex(), workbook);
                        workbook.getSheet(workbook.getActiveSheetIndex())
                                .addListener(SpreadsheetLayoutManager.sheetListener);
                        workbook.getSheet(workbook.getActiveSheetIndex())
                                .addListener(EditModeController.getInstance());
                        SpreadsheetLayoutManager.sheetListener.refresh();
                        EditModeController.getInstance().refresh();
                        if (SpreadsheetLayoutManager.getInstance().getMode() != 1) {
                            EditModeController.getInstance().switchMode(
                                    EditModeController.EditMode.normal);
                        }
                    }

                });

            }
        });
        // The active sheet gets sheetListener now, before onLoadComplete adds it again on the UI
        // thread.
        workbook.getSheet(workbook.getActiveSheetIndex()).addListener(SpreadsheetLayoutManager.sheetListener);
        SpreadsheetLayoutManager.formulaBar.setInputHandler(new FormulaInputHandler(workbook));

        // The CommandBinder instance is created with the workbook and the toolbars, menu, status
        // bar and root layout, and is not stored.
        new CommandBinder(workbook,
                SpreadsheetLayoutManager.mainToolbar,
                SpreadsheetLayoutManager.editToolbar,
                SpreadsheetLayoutManager.menuPanel,
                SpreadsheetLayoutManager.statusBar,
                SpreadsheetLayoutManager.rootLayout);
        NameBoxSupport.init(workbook);

        ClipboardSupport.init(workbook);

        CellSelectionHandler.init();
        SpreadsheetLayoutManager.cellView
                .setCellSelectListener(CellSelectionHandler.getInstance());

        FontStylePanel.init(spreadsheet, workbook);
        EditSupport.init(workbook);
        ViewSupport.init(workbook);

        SpreadsheetLayoutManager.panelContainer
                .addPanel(FontStylePanel.getInstance());

        // Posted before the sheet-binding runnable below.
        MessageToast.runOnUiThread(new Runnable() {
            public final void run() {
                spreadsheet
                        .showLoadedView();
                spreadsheet.hideProgressBar();
            }
        });

        // Load the initial worksheet on the UI task
        MessageToast.runOnUiThread(new Runnable() {
            public final void run() {
                // Binds the book view and the filter controller to the active sheet, then selects
                // that same index again on the workbook.
                SpreadsheetLayoutManager.bookView.setSheet(workbook.getActiveSheetIndex(), workbook);
                FilterController.initialize(SpreadsheetLayoutManager.bookView
                        .getContext(), workbook);
                workbook.selectSheet(workbook
                        .getActiveSheetIndex());

                // A thumbnail is saved only when none has been marked for packageName and the file
                // is not a new one. A failure is printed and ignored so that setup continues.
                if (!OfficeApp.getInstance().isMarked(GlobalState.packageName,
                        LanguageSettings.Key.THUMBNAIL)
                        && !GlobalState.openSource
                        .equals(GlobalState.FileSource.NewFile)) {
                    try {
                        spreadsheet.saveThumbnail();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only files that already exist are marked as opened; new files are skipped.
                if (!GlobalState.openSource
                        .equals(GlobalState.FileSource.NewFile)) {
                    OfficeApp.getInstance().markOpened(GlobalState.packageName);
                }

                // Save and edit become usable only at this point, after the workbook is ready.
                SpreadsheetLayoutManager.saveButton.setEnabled(true);
                SpreadsheetLayoutManager.editButton.setEnabled(true);

                SpreadsheetLayoutManager.sheetTabs.finishLoading();

                SheetViewBinder.bind(workbook,
                        SpreadsheetLayoutManager.bookView,
                        SpreadsheetLayoutManager.scrollContainer);
                /*
                 * 设定 tab add 按钮的事件
                 */
                SpreadsheetLayoutManager.sheetTabs.tabBar
                        .setAddBtnListener(new View.OnClickListener() {
                            // Adds a sheet and selects its tab at the last index: with 3 sheets,
                            // the count becomes 4 and tab 3 is selected. It then marks the
                            // selected sheet modified, turns auto off on the tab strip and logs
                            // the event.
                            @Override
                            public void onClick(View v) {
                                workbook.getTransaction().start();
                                workbook.addSheet();
                                workbook.getTransaction().commit();
                                SheetTabController.getInstance()
                                        .selectTab(
                                                workbook.getSheetCount() - 1);

                                workbook.getSelectedSheet().setModified(true);

                                SpreadsheetLayoutManager.sheetTabs.setAuto(false);

                                Analytics.logEvent("et_addSheet");
                            }
                        });

            }
        });
    }
}
