/*
 * Keeps the spreadsheet's sheet tab bar in step with the workbook and with the app's editing
 * modes. The constructor subscribes listeners to AppMessenger events; start and end events set and
 * clear bits in stateFlags, and refreshReadOnly turns any of those bits into a read-only tab bar.
 * Once sheetListener receives a workbook, it registers workbookListener, and rebuilds,
 * active-sheet changes and sheet-list changes post loadTabs and refreshReadOnly through
 * ThreadRunner. loadTabs recreates one TabButton per sheet, with tap, rename, menu and drag
 * handlers that edit the workbook; swapChildren and AutoScroller reorder tab views during a drag.
 * onRebuild can park a non-main thread on mLock until the first-draw event lets unlockRunnable
 * wake it, and onDestroy undoes the registrations.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.phone.colorselect.ColorSelectLayout;
import cn.norvavio.moffice.define.VersionManager;
import cn.norvavio.moffice.spreadsheet.baseframe.AutoDestroy;
import cn.norvavio.moffice.spreadsheet.control.tabhost.EvolutionTabsHost;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;
import cn.norvavio.moffice.spreadsheet.control.tabhost.TabsHost;

import java.util.ArrayList;

public final class SheetTabsController implements AutoDestroy.Destroyable {
    /**
     * Monitor shared by onRebuild, which waits on it off the main thread, and unlockRunnable,
     * which calls notifyAll on it once the first draw has been reported.
     */
    Object mLock = new Object();
    /**
     * Set to true only by virginDrawListener, and nothing in this class sets it back to false, so
     * after the first draw onRebuild never waits again.
     */
    boolean drawn = false;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the controller; unlockRunnable runs and reposts itself there.
     */
    Handler mHandler = new Handler();
    /**
     * 是否正在打印
     */
    boolean printing = false;
    /**
     * On pads only: marks printing, and cancels any pending showHostRunnable before hiding the
     * bar, so a show that an earlier event queued cannot make the bar visible again while
     * printing.
     */
    private AppMessenger.Listener printShowListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // On phones the event is ignored entirely, so printing stays false there and
            // editModeEndListener never skips its delayed show.
            if (DeviceUtil.isPad(tabsHost.getContext())) {
                printing = true;
                tabsHost.removeCallbacks(showHostRunnable);
                tabsHost.setVisibility(View.GONE);
            }
        }
    };
    /**
     * On pads, shows the bar at once instead of through the delayed showHostRunnable, and does not
     * consult stateFlags.
     */
    private AppMessenger.Listener printDismissListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            if (DeviceUtil.isPad(tabsHost.getContext())) {
                printing = false;
                tabsHost.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * args[0] must be a non-null Boolean, because the comparison unboxes it. true sets forceUnhide
     * to false and false sets it to true; refreshTabs then redraws the bar under the new setting.
     */
    private AppMessenger.Listener hideSheetsBtnListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            tabsHost.setForceUnhide(!((Boolean) args[0] == true));
            tabsHost.refreshTabs();
        }
    };
    /**
     * 全屏模式显示监听
     */
    private AppMessenger.Listener fullScreenShowListener = new AppMessenger.Listener() {
        // Registered only when VersionManager.isTvVersion() is true. It hides the bar without
        // cancelling a pending showHostRunnable and without touching stateFlags.
        @Override
        public void onEvent(Object[] args) {
            //全屏显示即隐藏
            tabsHost.setVisibility(View.GONE);
        }
    };
    /**
     * 隐藏sheet栏
     */
    private AppMessenger.Listener editModeStartListener = new AppMessenger.Listener() {
        // Cancels any pending show first: if an Edit_mode_end arrived less than 100 ms earlier,
        // its queued showHostRunnable would otherwise make the bar visible again during the new
        // edit.
        @Override
        public void onEvent(Object[] args) {
            tabsHost.removeCallbacks(showHostRunnable);
            tabsHost.setVisibility(View.GONE);
        }
    };
    private AppMessenger.Listener editModeEndListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // Skipped while printing, so ending an edit mode does not undo printShowListener. The
            // 100 ms delay leaves a window in which a following Edit_mode_start can cancel the
            // show.
            if (!printing) {
                tabsHost.postDelayed(showHostRunnable, 100);
            }
        }
    };
    private AppMessenger.Listener tabsHostFocusListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // Forwards the focus request to the tab host.
            tabsHost.requestTabFocus();
        }
    };
    private AppMessenger.Listener virginDrawListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // The flag is written before the post, so the unlockRunnable that runs next already
            // sees drawn as true, unless tabsHost has been cleared.
            drawn = true;
            mHandler.post(unlockRunnable);
        }
    };
    /**
     * When drawn is set and tabsHost still exists, calls EvolutionTabsHost.isLoaded() and wakes
     * every thread waiting in onRebuild. Otherwise it reposts itself on mHandler and checks again
     * on the next pass, for as long as either condition fails.
     */
    Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            if (drawn && tabsHost != null) {
                EvolutionTabsHost.isLoaded();
                try {
                    // notifyAll has to be called while holding mLock's monitor; outside the
                    // synchronized block Object.notifyAll throws IllegalMonitorStateException.
                    synchronized (mLock) {
                        mLock.notifyAll();
                    }
                } catch (Exception e) {

                }
            } else {
                mHandler.post(unlockRunnable);
            }
        }
    };
    private AppMessenger.Listener noteEditingListener= new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // The bit is set on every device, so refreshReadOnly makes the tabs read-only during
            // note editing even on phones; only the hiding is limited to pads.
            stateFlags |= 0x400;
            if (DeviceUtil.isPad(tabsHost.getContext())) {
                tabsHost.removeCallbacks(showHostRunnable);
                tabsHost.setVisibility(View.GONE);
            }
        }
    };
    private AppMessenger.Listener noteExitListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // Clears the note-editing bit. On pads it removes any queued show before posting a new
            // one, so at most one showHostRunnable stays pending, and it runs 200 ms later. Unlike
            // editModeEndListener, it does not check printing.
            stateFlags &= ~0x400;
            if (DeviceUtil.isPad(tabsHost.getContext())) {
                tabsHost.removeCallbacks(showHostRunnable);
                tabsHost.postDelayed(showHostRunnable, 200);
            }
        }
    };
    private AppMessenger.Listener shapeEditingListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // Same pattern as noteEditingListener, but for shape editing, using bit 0x20000.
            stateFlags |= 0x20000;
            if (DeviceUtil.isPad(tabsHost.getContext())) {
                tabsHost.removeCallbacks(showHostRunnable);
                tabsHost.setVisibility(View.GONE);
            }
        }
    };
    private AppMessenger.Listener shapeExitListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // Shape counterpart of noteExitListener: it clears 0x20000 and, on pads, replaces any
            // pending show with one delayed by 200 ms.
            stateFlags &= ~0x20000;
            if (DeviceUtil.isPad(tabsHost.getContext())) {
                tabsHost.removeCallbacks(showHostRunnable);
                tabsHost.postDelayed(showHostRunnable, 200);
            }
        }
    };
    /**
     * Shared by every show and hide path, so removeCallbacks(showHostRunnable) cancels a show no
     * matter which listener posted it. onDestroy sets the field to null.
     */
    Runnable showHostRunnable = new Runnable() {//显示sheet栏
        @Override
        public void run() {
            tabsHost.setVisibility(View.VISIBLE);
        }
    };
    private AppMessenger.Listener globalUilListener = new AppMessenger.Listener() {
        @Override
        public void onEvent(Object[] args) {
            // args[0] must be a boxed Integer; the cast unboxes it. Values 0, 1, 4 and 8 toggle
            // the read-only state, and any other value only clears bit 0x40.
            switch ((int) args[0]) {
                case 0:
                case 1:
                case 4:
                case 8: {
                    // Example: if readOnly is false and 4 arrives, 0x40 is set and
                    // refreshReadOnly(true) makes readOnly true. A later 0 then clears 0x40 and
                    // calls refreshReadOnly(false), but readOnly can still stay true if the
                    // workbook is locked, is in read-only mode, or this is a read-only version.
                    if (readOnly) {
                        stateFlags &= ~(0x40);
                        refreshReadOnly(false);
                    } else {
                        stateFlags |= 0x40;
                        refreshReadOnly(true);
                    }
                }
                break;
                default:
                    // Clears the bit without calling refreshReadOnly, so the tab bar keeps its
                    // current read-only state until the next refresh recomputes it from
                    // stateFlags.
                    stateFlags &= ~(0x40);
                    break;

            }
        }
    };
    /**
     * 标志位: 0x1 选择性粘贴, 0x4 全屏, 0x8 搜索, 0x10 单元格选择, 0x20 编辑, 0x40 弹出窗口,
     * 0x200 字号编辑, 0x400 批注编辑, 0x4000 表格样式面板, 0x10000 图表快速布局, 0x20000 形状编辑
     */
    int stateFlags = 0;
    /**
     * 结束编辑 监听
     */
    private AppMessenger.Listener endEditListener = new AppMessenger.Listener() {
        // One listener serves every end or dismiss event it is registered for. It reads the Event
        // from args[0] and clears the bit that the matching branch of startEditListener set.
        // Senders must therefore pass the Event itself as the first argument.
        @Override
        public void onEvent(Object[] args) {
            AppMessenger.Event event = (AppMessenger.Event) args[0];
            if (event == AppMessenger.Event.Edit_end) {
                stateFlags &= ~(0x20);
            } else if (event == AppMessenger.Event.Search_Dismiss) {
                stateFlags &= ~(0x8);
                // Pads report sheet mode only for cell-select mode (0x10); phones report it for
                // cell-select, search (0x8) or full screen (0x4). Example: on a phone in full
                // screen, dismissing search clears 0x8, but 0x4 is still set, so the message
                // carries true.
                postSheetModeChange(
                        DeviceUtil.isPad(tabsHost.getContext())
                                ? ((stateFlags & 0x10) != 0)
                                : ((stateFlags & 0x10) != 0) || ((stateFlags & 0x8) != 0)
                                || ((stateFlags & 0x4) != 0));
            } else if (event == AppMessenger.Event.Fontsize_exit_editing) {
                stateFlags &= ~(0x200);
            } else if (event == AppMessenger.Event.Dismiss_cellselect_mode) {
                stateFlags &= ~(0x10);
                postSheetModeChange(
                        DeviceUtil.isPad(tabsHost.getContext())
                                ? ((stateFlags & 0x10) != 0)
                                : ((stateFlags & 0x10) != 0) || ((stateFlags & 0x8) != 0)
                                || ((stateFlags & 0x4) != 0));
                // Undoes what Show_cellselect_mode did: chart sheet tabs are no longer hidden, and
                // reload redraws the tab bar with that setting.
                tabsHost.setHideChartSheet(false);
                tabsHost.tabBar.reload();
            } else if (event == AppMessenger.Event.FullScreen_dismiss) {
                stateFlags &= ~(0x4);
            } else if (event == AppMessenger.Event.Paste_special_end) {
                stateFlags &= ~(0x1);
            } else if (event == AppMessenger.Event.Table_style_pad_end) {
                stateFlags &= ~(0x4000);// 表格样式面板
            } else if (event == AppMessenger.Event.Chart_quicklayout_end) {
                stateFlags &= ~(0x10000);
            }
        }

    };
    /**
     * 编辑模式监听listener
     */
    private AppMessenger.Listener startEditListener = new AppMessenger.Listener() {
        // The start-side counterpart of endEditListener. It reads the Event from args[0] and sets
        // that event's bit, so refreshReadOnly sees the mode as active until the matching end
        // event arrives.
        @Override
        public void onEvent(Object[] args) {
            AppMessenger.Event event = (AppMessenger.Event) args[0];
            if (event == AppMessenger.Event.Edit_start) {
                stateFlags |= 0x20;
            } else if (event == AppMessenger.Event.Search_Show) {
                stateFlags |= 0x8;
                // Same expression as in endEditListener, evaluated after the search bit is set.
                // Example: on a pad with no cell-select mode active, the message carries false,
                // because pads ignore 0x8.
                postSheetModeChange(
                        DeviceUtil.isPad(tabsHost.getContext())
                                ? ((stateFlags & 0x10) != 0)
                                : ((stateFlags & 0x10) != 0) || ((stateFlags & 0x8) != 0)
                                || ((stateFlags & 0x4) != 0));
            } else if (event == AppMessenger.Event.Fontsize_editing) {
                stateFlags |= 0x200;
            } else if (event == AppMessenger.Event.Show_cellselect_mode) {
                stateFlags |= (0x10);
                postSheetModeChange(
                        DeviceUtil.isPad(tabsHost.getContext())
                                ? ((stateFlags & 0x10) != 0)
                                : ((stateFlags & 0x10) != 0) || ((stateFlags & 0x8) != 0)
                                || ((stateFlags & 0x4) != 0));
                // Chart sheet tabs are hidden while cell-select mode is on. The bar is reloaded
                // right away, because the setting alone does not redraw it.
                tabsHost.setHideChartSheet(true);
                tabsHost.tabBar.reload();
            } else if (event == AppMessenger.Event.FullScreen_show) {
                stateFlags |= (0x4);
            } else if (event == AppMessenger.Event.Paste_special_start) {
                stateFlags |= (0x1);
            } else if (event == AppMessenger.Event.Table_style_pad_start) {// 表格样式面板
                stateFlags |= (0x4000);
            } else if (event == AppMessenger.Event.Chart_quicklayout_start) {
                stateFlags |= (0x10000);
            }
        }
    };
    /**
     * Set in onWorkbookAttached and cleared in onDestroy. Among the tab handlers built in
     * loadTabs, only onSingleTap checks it for null.
     */
    SheetRef workbook;
    /**
     * 是否选中
     */
    boolean selectPending = false;
    /**
     * 是否只读
     */
    boolean readOnly = false;
    public SheetListener sheetListener = new SheetListener() {
        @Override
        public void onSheetIndexChanged(int index) {

        }

        @Override
        public void onWorkbookAttached(SheetRef workbook) {
            // Registering workbookListener here is what connects workbook changes to loadTabs and
            // refreshReadOnly. If the active sheet is hidden, it is made visible so that a visible
            // tab is selected.
            SheetTabsController.this.workbook = workbook;
            SheetTabsController.this.workbook.addListener(workbookListener);
            if (SheetTabsController.this.workbook.getActiveSheet().isHidden()) {
                SheetUtil.ensureVisible(SheetTabsController.this.workbook, SheetTabsController.this.workbook.getActiveIndex());
            }
        }

        // Runs only when a tab host exists. It wires the add button, queues a read-only refresh,
        // possibly blocks until the first draw, and then queues loadTabs, so tabs are built only
        // after the grid has drawn once.
        @Override
        public void onRebuild() {
            if (tabsHost != null) {
                tabsHost.tabBar.setAddBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new sheet is taken to be the last one. Example: with 3 sheets,
                        // addSheet makes the count 4, and index 3 becomes active.
                        workbook.addSheet();
                        workbook.setActiveIndex(workbook.getSheetCount() - 1);
                        UsageTracker.track("et_addSheet");
                    }
                });
                ThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // True when any of the bits 0x1, 0x4, 0x8, 0x10, 0x20, 0x40, 0x200, 0x400,
                        // 0x4000, 0x10000 or 0x20000 is set, which covers every bit this class
                        // sets. Example: stateFlags 0x20 (editing) gives true, and 0 gives false.
                        refreshReadOnly(stateFlags != 0 && ((stateFlags & 0x200) !=
                                0 || (stateFlags & 0x10) != 0
                                || (stateFlags & 0x40) != 0 || (stateFlags
                                & 0x8) != 0 || (stateFlags & 0x20) != 0 || (stateFlags & 0x400)
                                != 0 || (stateFlags & 0x20000) != 0 || (stateFlags & 0x4) != 0)
                                || ((stateFlags & 0x1) != 0 || (stateFlags & 0x10000) != 0
                                || (stateFlags & 0x4000) != 0));
                        if (workbook.getActiveSheet().isHidden()) {
                            SheetUtil.ensureVisible(workbook, workbook.getActiveIndex());
                        }
                    }
                });
                try {
                    synchronized (mLock) {
                        // The main thread never waits here, so it is never blocked on mLock; any
                        // other thread waits until virginDrawListener has set drawn. The loop
                        // checks drawn again after each wake-up, so a wake-up that comes before
                        // the first draw goes back to waiting.
                        while (!Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())
                                && !drawn) {
                            String message = "  locked " + String.valueOf(SystemClock.uptimeMillis());
                            ErrorReporter.log();
                            // wait releases mLock while parked, which lets unlockRunnable take the
                            // monitor and call notifyAll.
                            mLock.wait();
                        }
                    }
                } catch (Exception e) {
                }
                // Queued only after the wait loop has exited, so on a non-main thread the tabs are
                // not built before the first draw.
                ThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        loadTabs();
                    }
                });
            }
        }

        @Override
        public void onColorsChanged() {
            // Only in debug mode does this clear the status bar message; the color refresh below
            // runs in all modes.
            if (AppConfig2.debugMode) {
                workbook.getStatusBar().setMessage("");
            }
            ThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TabsHost.TabItem> tabList = tabsHost.getTabItems();
                    // Skipped when the number of tabs and sheets differ, for example between
                    // adding a sheet and the next loadTabs, because tab i would then not belong to
                    // sheet i.
                    if (tabList.size() == workbook.getSheetCount()) {
                        for (int i = 0; i < workbook.getSheetCount(); i++) {
                            int tabColor = workbook.getSheet(i).getTabColor();
                            // Indexed colors below 65 are resolved through the workbook's style
                            // palette. Indexed values of 65 or more leave the tab's color
                            // unchanged, and non-indexed values are passed to setColor as they
                            // are.
                            if (ColorUtil.isIndexedColor(tabColor)) {
                                if (tabColor < 65) {
                                    tabList.get(i).setColor(workbook.getStyles().getColor((short) tabColor));
                                }
                            } else {
                                tabList.get(i).setColor(tabColor);
                            }
                        }
                    }
                }
            });
        }
    };
    public WorkbookListener workbookListener = new WorkbookListener() {
        // A single instance is kept, so onActiveSheetChanged can cancel a queued run before
        // posting it again. Several quick sheet switches then end in one rebuild rather than one
        // per switch.
        private Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                loadTabs();
                // Recomputed after loadTabs, using the same stateFlags test as onRebuild, so the
                // freshly built bar reflects the current mode.
                refreshReadOnly(stateFlags != 0 && ((stateFlags & 0x200) !=
                        0 || (stateFlags & 0x10) != 0
                        || (stateFlags & 0x40) != 0 || (stateFlags
                        & 0x8) != 0 || (stateFlags & 0x20) != 0 || (stateFlags & 0x400)
                        != 0 || (stateFlags & 0x20000) != 0 || (stateFlags & 0x4) != 0)
                        || ((stateFlags & 0x1) != 0 || (stateFlags & 0x10000) != 0
                        || (stateFlags & 0x4000) != 0));
                // When the view state's mode is 1, Drag_fill_end is sent after the tabs have been
                // rebuilt.
                if (ViewUpdater.getInstance().getState().getMode() == 1) {
                    AppMessenger.getInstance().send(AppMessenger.Event.Drag_fill_end, new Object[0]);
                }
            }
        };

        @Override
        public void onSheetRenamed() {

        }

        @Override
        public void onActiveSheetChanged() {
            // Cancelling before posting keeps at most one refreshTask queued.
            ThreadRunner.cancel(refreshTask);
            ThreadRunner.post(refreshTask);
            UsageTracker.track("et_switch_activeSheet");
        }

        @Override
        public void onSheetsChanged() {
            // A change to the sheet list only recomputes the read-only state here; the tabs
            // themselves are rebuilt through onActiveSheetChanged or onRebuild.
            ThreadRunner.post(new Runnable() {
                @Override
                public void run() {
                    refreshReadOnly(stateFlags != 0 && ((stateFlags & 0x200) !=
                            0 || (stateFlags & 0x10) != 0
                            || (stateFlags & 0x40) != 0 || (stateFlags
                            & 0x8) != 0 || (stateFlags & 0x20) != 0 || (stateFlags & 0x400)
                            != 0 || (stateFlags & 0x20000) != 0 || (stateFlags & 0x4) != 0)
                            || ((stateFlags & 0x1) != 0 || (stateFlags & 0x10000) != 0
                            || (stateFlags & 0x4000) != 0));
                }
            });
        }

        @Override
        public void onSheetMoved() {

        }
    };
    /**
     * Installed by the tab container's drag listener when a drag starts, and removed when it ends.
     * Every down event, and any move with more than one pointer, calls onOutsideTouch. Both
     * methods return false, so the touch still reaches other listeners.
     */
    TouchListener touchListener = new TouchListener() {
        @Override
        public boolean onInterceptDown() {
            tabsHost.onOutsideTouch();
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (motionEvent.getPointerCount() > 1) {
                tabsHost.onOutsideTouch();
            }
            return false;
        }
    };
    /**
     * One instance shared by all tab buttons. scheduleAutoScroll replaces its pendingDrag and
     * restarts its timer, so only the latest drag data is acted on.
     */
    AutoScroller autoScroller = new AutoScroller();
    public EvolutionTabsHost tabsHost;
    TouchManager touchManager;

    /**
     * startEditListener and endEditListener are each registered for several events and tell them
     * apart through args[0]. The TV full-screen listener is registered only on TV versions.
     * onDestroy must unregister every pair registered here.
     */
    public SheetTabsController(EvolutionTabsHost tabsHost, TouchManager touchManager) {
        this.tabsHost = tabsHost;
        this.touchManager = touchManager;
        AppMessenger.getInstance().register(AppMessenger.Event.Edit_start, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Edit_end, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Global_uil_notify, globalUilListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Search_Show, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Search_Dismiss, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Show_cellselect_mode, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Dismiss_cellselect_mode, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Fontsize_editing, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Fontsize_exit_editing, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Note_editing, noteEditingListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Shape_editing, shapeEditingListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Note_exit_editing, noteExitListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Shape_exit_editing, shapeExitListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Virgin_draw, virginDrawListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Tabshost_focued, tabsHostFocusListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Edit_mode_start, editModeStartListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Edit_mode_end, editModeEndListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Print_show, printShowListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Print_dismiss, printDismissListener);
        AppMessenger.getInstance().register(AppMessenger.Event.FullScreen_show, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.FullScreen_dismiss, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Paste_special_start, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Paste_special_end, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Chart_quicklayout_start, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Chart_quicklayout_end, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Table_style_pad_start, startEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Table_style_pad_end, endEditListener);
        AppMessenger.getInstance().register(AppMessenger.Event.Hide_sheets_btn_click, hideSheetsBtnListener);
        if (VersionManager.isTvVersion()) {
            AppMessenger.getInstance().register(AppMessenger.Event.TV_FullScreen_Show, fullScreenShowListener);
        }
    }

    /**
     * 交换两个子视图的位置及左边距
     */
    private void swapChildren(ViewGroup group, View first, View second) {
        // Does nothing if both arguments are the same view, or if either one is not a child of
        // group. Both views must use MarginLayoutParams, because the casts below require them.
        if (first != second) {
            int firstIndex = group.indexOfChild(first);
            int secondIndex = group.indexOfChild(second);
            if (firstIndex != -1 && secondIndex != -1) {
                // Both views are removed before their left margins are exchanged and they are
                // added back, so each view takes over the other's slot and spacing.
                group.removeView(first);
                group.removeView(second);
                ViewGroup.MarginLayoutParams firstParams = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
                ViewGroup.MarginLayoutParams secondParams = (ViewGroup.MarginLayoutParams) second.getLayoutParams();
                int leftMargin = firstParams.leftMargin;
                firstParams.leftMargin = secondParams.leftMargin;
                secondParams.leftMargin = leftMargin;
                // The view that goes to the smaller index is added first, so the second insertion
                // lands at its intended index. Example: first at 3 and second at 1 gives
                // addView(first, 1) and then addView(second, 3), leaving first at 1 and second at
                // 3.
                if (firstIndex > secondIndex) {
                    group.addView(first, secondIndex);
                    group.addView(second, firstIndex);
                } else {
                    group.addView(second, firstIndex);
                    group.addView(first, secondIndex);
                }
            }
        }
    }

    /**
     * Sends Sheet_mode_change with the flag as its argument. It is static because it reads no
     * controller state.
     */
    public static void postSheetModeChange(boolean shown) {
        AppMessenger.getInstance().send(AppMessenger.Event.Sheet_mode_change, shown);
    }

    public final void loadTabs() {
        String startMessage = "loadTab " + String.valueOf(SystemClock.uptimeMillis());
        ErrorReporter.log();
        // Set by onLongPress just before it changes the active sheet. The rebuild that this change
        // triggers only moves the selection and clears the flag, so the existing TabButtons stay
        // in place while a drag starts from one of them.
        if (selectPending) {
            tabsHost.setSelected(workbook.getActiveIndex());
            selectPending = false;
            return;
        }
        tabsHost.clearTabs();
        tabsHost.reset();
        byte type = workbook.getSheet(workbook.getActiveIndex()).getType();
        // In cell-select mode the active sheet must be a chart; otherwise it must be a worksheet.
        // If it is not, getNextIndex(i, false) is followed from the active index at most
        // getSheetCount() times, and the first matching sheet is activated. If no sheet matches,
        // the active sheet stays unchanged.
        boolean mode = (stateFlags & 0x10) != 0;
        if ((mode && !SheetTypes.isChart(type)) ||
                (!mode && !SheetTypes.isWorksheet(type))) {
            int i = workbook.getActiveIndex();
            for (int curIndex = 0; curIndex < workbook.getSheetCount(); curIndex++) {
                i = workbook.getNextIndex(i, false);
                SheetEditor sheet = workbook.getSheet(i);
                if ((!mode && SheetTypes.isWorksheet(sheet.getType()))
                        || (mode && SheetTypes.isChart(sheet.getType()))) {
                    workbook.setActiveIndex(i);
                    break;
                }
            }
        }
        // Builds one tab per sheet, in sheet order. index is a final copy that the handlers below
        // capture, and activeSheet holds the sheet at tabIndex, which is not necessarily the
        // active sheet.
        for (int tabIndex = 0; tabIndex < workbook.getSheetCount(); tabIndex++) {
            final int index = tabIndex;
            final SheetEditor activeSheet = workbook.getSheet(tabIndex);
            String sheetName = workbook.getSheet(tabIndex).name();
            sheetName = TextUtil.toDisplayName(sheetName);
            final TabButton tabButton = new TabButton(tabsHost.getContext(), sheetName);
            // Only in key-navigation mode does a click act. On the active worksheet it moves focus
            // to the grid view; on another worksheet it activates that sheet; on any other sheet
            // type it shows a warning.
            if (VersionManager.isKeyNavigationMode()) {
                tabButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        byte sheetType = workbook.getSheet(index).getType();
                        if (SheetTypes.isWorksheet(sheetType)) {
                            if (index == workbook.getActiveSheet().getIndex()) {
                                Activity activity = (Activity) tabsHost.getContext();
                                View view = activity.findViewById(R.id.ss_grid_view);
                                view.requestFocus();
                            } else {
                                workbook.setActiveIndex(index);
                                if (workbook.getActiveSheet().getType() == 2) {
                                    // The Event itself is passed as the argument, because
                                    // endEditListener reads args[0] to decide which bit to clear;
                                    // here that is 0x1.
                                    AppMessenger.getInstance().send(AppMessenger.Event.Paste_special_end, AppMessenger.Event.Paste_special_end);
                                }
                            }
                        } else {
                            ToastUtil.showWarning(R.string.et_notsupportsheettype, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
            tabButton.setTapEvnetListener(new TabButton.TapEventListener() {
                @Override
                public boolean onLongPress(View v) {
                    // Returns true only when a drag actually starts. While read-only, it refuses,
                    // and it sends Modify_in_protbook when read-only-mode or structure protection
                    // applies and PermissionUtil.isPermitted() is false.
                    if (readOnly) {
                        if (workbook.getProtection().isReadOnlyMode()
                                || workbook.getProtection().isStructureProtected()) {
                            if (!PermissionUtil.isPermitted()) {
                                AppMessenger.getInstance().send(AppMessenger.Event.Modify_in_protbook);
                            }
                        }
                        return false;
                    }
                    byte sheetType = workbook.getSheet(index).getType();
                    if (!SheetTypes.isWorksheet(sheetType)) {
                        ToastUtil.showWarning(R.string.et_notsupportsheettype, Toast.LENGTH_LONG);
                        return false;
                    }
                    // A workbook with a single sheet has nothing to reorder, so no drag starts.
                    if (workbook.getSheetCount() == 1) {
                        return false;
                    }
                    if (index != workbook.getActiveIndex()) {
                        // The flag is set before setActiveIndex, so the loadTabs that the change
                        // queues sees it and keeps the current TabButtons instead of rebuilding
                        // them.
                        selectPending = true;
                        workbook.setActiveIndex(index);
                        if (workbook.getActiveSheet().getType() == 2) {
                            AppMessenger.getInstance().send(AppMessenger.Event.Paste_special_end, AppMessenger.Event.Paste_special_end);
                        }
                    }
                    // If the tab has no parent, no drag starts, because the drag needs the tab's
                    // position in its container.
                    if (v.getParent() == null) {
                        return false;
                    }
                    tabsHost.prepareDrag();
                    tabsHost.tabBar.setAutoScroll(false);
                    // index tracks the dragged tab's current slot as it moves, and orig_index
                    // keeps the slot where it started. When the drag ends, the two are compared to
                    // decide whether to call moveSheet.
                    Bundle initBundle = new Bundle();
                    initBundle.putInt("index", ((ViewGroup) v.getParent()).indexOfChild(v));
                    initBundle.putInt("orig_index", ((ViewGroup) v.getParent()).indexOfChild(v));
                    tabsHost.setDragListener(tabsHost.tabBar.tabContainer, new DragListener() {
                        @Override
                        public boolean onDrag(View v, DragData d) {
                            // Action 1 installs touchListener, action 2 drives edge scrolling from
                            // the drag x, and actions 3 and 4 remove the pending AutoScroller and
                            // the touch listener. Other actions are ignored.
                            switch (d.mAction) {
                                case 1: {
                                    touchManager.addTouchListener(touchListener);
                                }
                                break;
                                case 2: {
                                    String message = "location: " + d.x;
                                    ErrorReporter.log();
                                    int width = tabsHost.getWidth();
                                    int x = (int) d.x;
                                    boolean dragRightRight = false;
                                    // Scrolls when x is within 150 px of either edge, faster
                                    // nearer the edge. Example: with width 800 and x 720, x is not
                                    // above 750 but is above 700, so the step is 15. Between 150
                                    // and width - 150, auto scroll stops.
                                    if (x < 50) {
                                        tabsHost.tabBar.setScrollStep(-25);
                                        dragRightRight = true;
                                    } else if (x < 100) {
                                        tabsHost.tabBar.setScrollStep(-15);
                                        dragRightRight = true;
                                    } else if (x < 150) {
                                        tabsHost.tabBar.setScrollStep(-5);
                                        dragRightRight = true;
                                    } else if (x > width - 50) {
                                        tabsHost.tabBar.setScrollStep(25);
                                        dragRightRight = true;
                                    } else if (x > width - 100) {
                                        tabsHost.tabBar.setScrollStep(15);
                                        dragRightRight = true;
                                    } else if (x > width - 150) {
                                        tabsHost.tabBar.setScrollStep(5);
                                        dragRightRight = true;
                                    }
                                    if (dragRightRight) {
                                        tabsHost.tabBar.startAutoScroll();
                                    } else {
                                        tabsHost.tabBar.stopAutoScroll();
                                    }
                                }
                                break;
                                case 3:
                                case 4: {
                                    tabsHost.removeCallbacks(autoScroller);
                                    touchManager.removeTouchListener(touchListener);
                                }
                                break;
                            }
                            return false;
                        }
                    });
                    // The tab view itself goes to ItemDragCallback, and the bundle travels with
                    // the drag as d.extras for every drag listener.
                    tabsHost.startDrag(initBundle, new ItemDragCallback(v), false, true);
                    return true;
                }

                @Override
                public boolean onRename(String name) {
                    boolean bOk = true;
                    // Renames the active sheet rather than the sheet at index. These are the same
                    // because editing starts only on the active tab, from onDoubleTap or from the
                    // menu. An unchanged name returns true without calling rename.
                    if (!workbook.getSheet(workbook.getActiveIndex()).name().equals(name)) {
                        try {
                            workbook.getSheet(workbook.getActiveIndex()).rename(name);
                            tabButton.setText(name);
                        } catch (InvalidSheetNameException e) {
                            CustomDialog dlg = new CustomDialog(tabsHost.getContext(), CustomDialog.DialogStyle.alert);
                            dlg.setTitle(tabsHost.getContext().getString(R.string.documentmanager_dialog_title))
                                    .setMessage(tabsHost.getContext().getString(R.string.InvalidSheetNameException), Gravity.LEFT)
                                    .setPositiveButton(tabsHost.getContext().getString(R.string.public_ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            tabButton.setEditTextFource();
                                        }
                                    }).show();
                            // Returning false after the alert keeps the rename unaccepted; the
                            // alert's OK button puts focus back in the tab's edit field so the
                            // user can correct the name.
                            bOk = false;
                        } catch (SheetNameConflictException e) {
                            CustomDialog dlg = new CustomDialog(tabsHost.getContext(), CustomDialog.DialogStyle.alert);
                            dlg.setTitle(tabsHost.getContext().getString(R.string.documentmanager_dialog_title))
                                    .setMessage(tabsHost.getContext().getString(R.string.SheetNameConflictException), Gravity.LEFT)
                                    .setPositiveButton(tabsHost.getContext().getString(R.string.public_ok), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            tabButton.setEditTextFource();
                                        }
                                    }).show();
                            bOk = false;
                        }
                    }
                    return bOk;
                }

                @Override
                public boolean onSingleTap() {
                    // Returns true in every path that reaches this check. A non-worksheet tab only
                    // shows a warning, a tap on the active tab opens its menu or focus, and a tap
                    // on another tab activates it.
                    if (workbook != null) {
                        byte sheetType = workbook.getSheet(index).getType();
                        if (!SheetTypes.isWorksheet(sheetType)) {
                            ToastUtil.showWarning(R.string.et_notsupportsheettype, Toast.LENGTH_LONG);
                            return true;
                        }
                        if (index == workbook.getActiveIndex()) {
                            if (VersionManager.isKeyNavigationMode()) {
                                tabsHost.requestTabFocus();
                            } else if (readOnly) {
                                // While read-only, a tap on the active tab only reports
                                // Modify_in_protbook, and only when read-only-mode protection
                                // applies and the user is not permitted.
                                if (workbook.getProtection().isReadOnlyMode()) {
                                    if (!PermissionUtil.isPermitted()) {
                                        AppMessenger.getInstance().send(AppMessenger.Event.Modify_in_protbook);
                                    }
                                }
                            } else {
                                if (!VersionManager.isReadOnlyVersion() && !workbook.isWorkbookLocked()) {
                                    // The menu button listeners are attached only when initMenu()
                                    // returns true. The hide label and the button visibility below
                                    // are set on every tap.
                                    if (tabButton.initMenu()) {
                                        tabButton.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UsageTracker.track("et_delSheet");
                                                // Refused with a toast when SheetUtil.canDelete
                                                // rejects the active sheet. Otherwise the menu
                                                // closes and a confirmation dialog is shown, and the
                                                // sheet is deleted only if the user confirms.
                                                if (!SheetUtil.canDelete(workbook, workbook.getActiveIndex())) {
                                                    ToastUtil.showToast(R.string.phone_ss_sheet_op_delete_warning, Toast.LENGTH_LONG);
                                                } else {
                                                    TabButton.hideMenu();
                                                    CustomDialog customDialog = DialogUtil.confirm(tabsHost.getContext(), tabsHost.getContext().getString(R.string.SheetDeleteToast), new DialogUtil.Callback() {
                                                        @Override
                                                        public void onResult(boolean confirmed) {
                                                            if (confirmed) {
                                                                // Passes the host's forceUnhide setting to
                                                                // deleteSheet.
                                                                workbook.deleteSheet(tabsHost.isForceUnhide());
                                                            }
                                                        }
                                                    });
                                                    customDialog.setTitleById(R.string.public_delete);
                                                    customDialog.getPositiveButton().setText(R.string.public_delete);
                                                    customDialog.show();
                                                }
                                            }
                                        });
                                        tabButton.getRenameButton().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UsageTracker.track("et_renameSheet");
                                                TabButton.hideMenu();
                                                // Exists only while the tab is being edited. On a
                                                // down event, a tab location of (0, 0) is taken to
                                                // mean the tab is not placed, and the edit is
                                                // cancelled. A touch outside the tab's rectangle
                                                // finishes the edit and is consumed; a touch inside
                                                // returns false.
                                                final TouchListener outsideTouch = new TouchListener() {
                                                    @Override
                                                    public boolean onInterceptDown() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onTouchEvent(MotionEvent event) {
                                                        switch (event.getAction()) {
                                                            case MotionEvent.ACTION_DOWN:
                                                                int p[] = new int[2];
                                                                if (LocationUtil.isInWindowMode()) {
                                                                    tabButton.getLocationInWindow(p);
                                                                } else {
                                                                    tabButton.getLocationOnScreen(p);
                                                                }
                                                                if (p[0] == 0 && p[1] == 0) {
                                                                    tabButton.cancelEdit();
                                                                } else {
                                                                    Rect r = new Rect(p[0], p[1], p[0] + tabButton.getWidth(), p[1] + tabButton.getHeight());
                                                                    if (!r.contains((int) event.getX(), (int) event.getY())) {
                                                                        tabButton.finishEdit();
                                                                        return true;
                                                                    }
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        return false;
                                                    }
                                                };
                                                // The outside-touch listener is added when editing
                                                // starts and removed when it ends, so it never
                                                // outlives the edit. Sheet_rename_start and
                                                // Sheet_rename_end bracket the edit for other
                                                // listeners.
                                                tabButton.setOnEditActionListener(new TabButton.EditActionListener() {
                                                    @Override
                                                    public void onEditStart() {
                                                        touchManager.addTouchListener(outsideTouch);
                                                        tabsHost.tabBar.editIndicator.setEditing(true);
                                                    }

                                                    @Override
                                                    public void onEditEnd() {
                                                        touchManager.removeTouchListener(outsideTouch);
                                                        tabsHost.tabBar.editIndicator.setEditing(false);
                                                        AppMessenger.getInstance().send(AppMessenger.Event.Sheet_rename_end);
                                                    }
                                                });
                                                AppMessenger.getInstance().send(AppMessenger.Event.Sheet_rename_start);
                                                tabButton.enterEdit();
                                            }
                                        });
                                        tabButton.getInsertButton().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ThreadRunner.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        UsageTracker.track("et_insertSheet");
                                                        TabButton.hideMenu();
                                                        // The new sheet is inserted right after the tapped
                                                        // tab and activated. Example: tapping the menu on
                                                        // tab 2 inserts at 3 and makes 3 active.
                                                        workbook.getSheetManager().insertSheet(index + 1);
                                                        workbook.setActiveIndex(index + 1);
                                                    }
                                                });
                                            }
                                        });
                                        tabButton.getCopyButton().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UsageTracker.track("et_copySheet");
                                                TabButton.hideMenu();
                                                // The tab's width is read before the copy is posted,
                                                // and later tabs then slide in from that distance.
                                                // Example: with a 120 px tab, every tab after index
                                                // starts 120 px to the left and slides to 0 over 300
                                                // ms.
                                                final int size = tabsHost.tabBar.tabContainer.getChildAt(index).getWidth();
                                                ThreadRunner.post(TaskWrapper.wrap(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final int delayed = 300;
                                                        workbook.getSheetManager().copySheet(workbook.getActiveSheet());
                                                        ThreadRunner.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                for (int k = index + 1; k < tabsHost.tabBar.tabContainer.getChildCount(); k++) {
                                                                    View tab = tabsHost.tabBar.tabContainer.getChildAt(k);
                                                                    Animation ani = new TranslateAnimation(-size, 0, 0, 0);
                                                                    ani.setDuration(delayed);
                                                                    tab.startAnimation(ani);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }));
                                            }
                                        });
                                        tabButton.getColorButton().setOnClickListener(new View.OnClickListener() {
                                            // Created on the first click and kept by this
                                            // listener, so later clicks reuse the same layout.
                                            private ColorSelectLayout colorLayout;

                                            @Override
                                            public void onClick(View v) {
                                                TabButton.hideMenu();
                                                if (colorLayout == null) {
                                                    int itemHeight = v.getContext().getResources()
                                                            .getDimensionPixelSize(R.dimen.public_color_layout_height);
                                                    colorLayout = new ColorSelectLayout(v.getContext(), 2, ColorPalette.colors);
                                                    colorLayout.getAutoButton().setBackgroundResource(R.drawable.phone_ss_autobtn_selector);
                                                    colorLayout.getAutoButton().setText(R.string.phone_public_complex_format_frame_color_no_fill);
                                                    colorLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            itemHeight));
                                                    colorLayout.setOnColorItemClickListener(new ColorSelectLayout.OnColorItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            int argbColor = ColorPalette.colors[position];
                                                            // The palette's ARGB value is converted to a
                                                            // workbook color index for storage, while the tab
                                                            // shows the ARGB value. Any exception rolls the
                                                            // transaction back, and the popup closes in either
                                                            // case.
                                                            int color = workbook.getStyles().toColorIndex(argbColor);
                                                            BookTransaction transaction = workbook.beginTransaction();
                                                            try {
                                                                transaction.start();
                                                                workbook.getActiveSheet().setTabColor(color);
                                                                tabButton.setBgColor(argbColor);
                                                                transaction.commit();
                                                            } catch (Exception e) {
                                                                transaction.rollback();
                                                            }
                                                            PopupHelper.getInstance().hidePopup();
                                                        }
                                                    });
                                                    colorLayout.setAutoBtnOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            BookTransaction transaction = workbook.beginTransaction();
                                                            try {
                                                                transaction.start();
                                                                // Stores 65 and clears the tab background to 0. 65
                                                                // is the bound from which loadTabs and
                                                                // onColorsChanged stop looking colors up in the
                                                                // palette.
                                                                workbook.getActiveSheet().setTabColor(65);
                                                                tabButton.setBgColor(0);
                                                                transaction.commit();
                                                            } catch (Exception e) {
                                                                transaction.rollback();
                                                            }
                                                            PopupHelper.getInstance().hidePopup();
                                                        }
                                                    });
                                                }
                                                // The palette highlights the tab's current
                                                // background color, and the auto button shows as
                                                // selected when that color is 0.
                                                colorLayout.setSelectedColor(tabButton.getBgColor());
                                                colorLayout.getAutoButton().setSelected(tabButton.getBgColor() == 0);
                                                PopupHelper.getInstance().showPopup(tabButton, colorLayout);
                                                UsageTracker.track("et_sheet_color_action");
                                            }
                                        });
                                        tabButton.getHideButton().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TabButton.hideMenu();
                                                SheetEditor sheetEditor = workbook.getActiveSheet();
                                                boolean hide = sheetEditor.isHidden();
                                                // Unhiding is always allowed. Hiding is allowed only
                                                // while SheetUtil.countVisible(false, workbook)
                                                // reports more than one; otherwise a warning toast
                                                // is shown.
                                                if (hide || SheetUtil.countVisible(false, workbook) > 1) {
                                                    sheetEditor.setSheetHidden(!hide);
                                                    hide = !hide;
                                                    // Unless the host force-unhides sheets, a sheet that
                                                    // has just been hidden hands activity to a visible
                                                    // one through ensureVisible. The icon and the
                                                    // TabItem's hidden flag are then updated to match.
                                                    if (!tabsHost.isForceUnhide() && workbook.getActiveSheet().isHidden()) {
                                                        SheetUtil.ensureVisible(workbook, workbook.getActiveIndex());
                                                    }
                                                    tabButton.setHiddenIconVisiable(hide);
                                                    tabsHost.getTabItems().get(sheetEditor
                                                            .getIndex()).hidden = hide;
                                                } else {
                                                    ToastUtil.showToast(R.string.phone_ss_sheet_op_hide_warning, Toast.LENGTH_LONG);
                                                }
                                            }
                                        });
                                    }
                                    int cur = workbook.getActiveIndex();
                                    // The hide button's label follows the active sheet's hidden
                                    // state each time the menu is about to open.
                                    if (workbook.getSheet(cur).isHidden()) {
                                        tabButton.getHideButton().setText(R.string.phone_ss_sheet_op_unhide);
                                    } else {
                                        tabButton.getHideButton().setText(R.string.phone_ss_sheet_op_hide);
                                    }

                                    // Under structure protection, delete and color are both
                                    // hidden. Otherwise delete stays only if some other worksheet
                                    // exists. Example: sheets [worksheet at index 0, chart] end
                                    // the loop with i == 2, so delete is hidden. The color button
                                    // is made visible only in the branch where another worksheet
                                    // exists.
                                    if (!workbook.getProtection().isStructureProtected()) {
                                        int i = 0;
                                        for (; i < workbook.getSheetCount(); i++) {
                                            if ((i != index)
                                                    && SheetTypes.isWorksheet(workbook.getSheet(i).getType())) {
                                                break;
                                            }
                                        }
                                        // 仅在存在其他工作表时允许删除
                                        boolean hasOtherWorksheet = (i != workbook.getSheetCount());
                                        if (hasOtherWorksheet) {
                                            tabButton.getDeleteButton().setVisibility(View.VISIBLE);
                                            tabButton.getColorButton().setVisibility(View.VISIBLE);
                                        } else {
                                            tabButton.getDeleteButton().setVisibility(View.GONE);
                                        }
                                    } else {
                                        tabButton.getDeleteButton().setVisibility(View.GONE);
                                        tabButton.getColorButton().setVisibility(View.GONE);
                                    }
                                    // Posted rather than called directly, so the menu opens after
                                    // the current tap has been handled.
                                    ThreadRunner.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tabButton.showMenu();
                                        }
                                    });
                                }
                            }
                        } else {
                            // Note and shape editing are interrupted before switching, so neither
                            // stays attached to the sheet being left.
                            AppMessenger.getInstance().send(AppMessenger.Event.Note_editting_interupt);
                            AppMessenger.getInstance().send(AppMessenger.Event.Shape_editing_interupt);
                            workbook.setActiveIndex(index);
                            // Sending Paste_special_end makes endEditListener clear 0x1; it is
                            // sent only for type-2 sheets and only when the full-screen bit is
                            // clear.
                            if (workbook.getActiveSheet().getType() == 2 && ((stateFlags & (0x4)) == 0)) {//fullscreen
                                AppMessenger.getInstance().send(AppMessenger.Event.Paste_special_end, AppMessenger.Event.Paste_special_end);
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap() {
                    // While read-only, returns true (the tap is consumed and nothing happens)
                    // unless read-only-mode protection is on. In that case it sends
                    // Modify_in_protbook when the user is not permitted, then returns false.
                    if (readOnly) {
                        if (!workbook.getProtection().isReadOnlyMode()) {
                            return true;
                        }
                        if (!PermissionUtil.isPermitted()) {
                            AppMessenger.getInstance().send(AppMessenger.Event.Modify_in_protbook);
                        }
                        return false;
                    }
                    // Renaming by double tap works only on the active tab, which is also the sheet
                    // that onRename changes.
                    if (index != workbook.getActiveIndex()) {
                        return false;
                    }
                    if (!VersionManager.isReadOnlyVersion() && !workbook.isWorkbookLocked()) {
                        // Same outside-touch handling as the menu's rename: cancel if the tab is
                        // not placed, and finish and consume on a touch outside the tab.
                        final TouchListener outsideTouch = new TouchListener() {
                            @Override
                            public boolean onInterceptDown() {
                                return false;
                            }

                            @Override
                            public boolean onTouchEvent(MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        int p[] = new int[2];
                                        if (LocationUtil.isInWindowMode()) {
                                            tabButton.getLocationInWindow(p);
                                        } else {
                                            tabButton.getLocationOnScreen(p);
                                        }
                                        if (p[0] == 0 && p[1] == 0) {
                                            tabButton.cancelEdit();
                                        } else {
                                            Rect r = new Rect(p[0], p[1], p[0] + tabButton.getWidth(), p[1] + tabButton.getHeight());
                                            if (!r.contains((int) event.getX(), (int) event.getY())) {
                                                tabButton.finishEdit();
                                                return true;
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        };
                        tabButton.setOnEditActionListener(new TabButton.EditActionListener() {
                            @Override
                            public void onEditStart() {
                                touchManager.addTouchListener(outsideTouch);
                                tabsHost.tabBar.editIndicator.setEditing(true);
                            }

                            @Override
                            public void onEditEnd() {
                                touchManager.removeTouchListener(outsideTouch);
                                tabsHost.tabBar.editIndicator.setEditing(false);
                                AppMessenger.getInstance().send(AppMessenger.Event.Sheet_rename_end);
                            }
                        });
                        AppMessenger.getInstance().send(AppMessenger.Event.Sheet_rename_start);
                        tabButton.enterEdit();
                        return true;
                    }
                    return false;
                }
            });
            // Every tab button receives every drag event, so each case checks positions in the
            // shared parent instead of assuming it is the dragged tab.
            tabsHost.setDragListener(tabButton, new DragListener() {
                @Override
                public boolean onDrag(View view, DragData d) {
                    switch (d.mAction) {
                        case 1: {
                            ErrorReporter.log();
                            // Only the tab at orig_index reacts. It becomes INVISIBLE so its slot
                            // keeps its width, it resets drag_dropped, and the add button is
                            // hidden for the drag.
                            if (((ViewGroup) view.getParent()).indexOfChild(view) == d.extras.getInt("orig_index")) {
                                view.setVisibility(View.INVISIBLE);
                                d.extras.putBoolean("drag_dropped", false);
                                tabsHost.tabBar.addButton.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                        case 2: {
                            scheduleAutoScroll(d);
                        }
                        break;
                        case 3:
                        case 4: {
                            // Actions 3 and 4 can both reach every button; the drag_dropped flag
                            // lets only the first one restore the views and schedule the move.
                            if (!d.extras.getBoolean("drag_dropped")) {
                                ((ViewGroup) view.getParent()).getChildAt(d.extras
                                        .getInt("index")).setVisibility(View.VISIBLE);
                                tabsHost.tabBar.addButton.setVisibility(View.VISIBLE);
                                tabsHost.tabBar.setAutoScroll(true);
                                tabsHost.tabBar.stopAutoScroll();
                                tabsHost.tabBar.tabContainer.clearDisappearingChildren();
                                d.extras.putBoolean("drag_dropped", true);
                                // The workbook is reordered only if the tab ended in a new slot.
                                // Example: orig_index 1 and index 3 post moveSheet(1, 3).
                                if (d.extras.getInt("orig_index") != d.extras.getInt("index")) {
                                    ThreadRunner.post(TaskWrapper.wrap(new Runnable() {
                                        @Override
                                        public void run() {
                                            workbook.moveSheet(d.extras.getInt("orig_index"),
                                                    d.extras.getInt("index"));
                                        }
                                    }));
                                }
                            }
                        }
                        break;
                        // Moves the hidden dragged tab one slot at a time toward the tab being
                        // entered. Example: source 1 and target 3 give step 1; swapping slots 2
                        // and 1 and then 3 and 2 leaves the dragged tab at 3 and the entered tab
                        // at 2.
                        case 5: {
                            scheduleAutoScroll(d);
                            int sourceIndex = d.extras.getInt("index");
                            int targetIndex = ((ViewGroup) view.getParent()).indexOfChild(view);
                            if (sourceIndex == targetIndex) {
                                break;
                            }
                            ViewGroup layout = (ViewGroup) view.getParent();
                            int step = sourceIndex < targetIndex ? 1 : -1;
                            // index is updated to the target before the swaps, so AutoScroller and
                            // the drop handling see the new slot.
                            d.extras.putInt("index", ((ViewGroup) view.getParent()).indexOfChild(view));
                            int index = sourceIndex;
                            while (index != targetIndex) {
                                int fromX = layout.getChildAt(index).getLeft();
                                int toX = layout.getChildAt(index + step).getLeft();
                                TranslateAnimation ani = new TranslateAnimation(toX - fromX, 0, 0, 0);
                                ani.setDuration(300);
                                swapChildren(layout, layout.getChildAt(index + step), layout.getChildAt(index));
                                view.clearAnimation();
                                view.startAnimation(ani);
                                index += step;
                            }
                            tabsHost.tabBar.tabContainer.clearDisappearingChildren();
                        }
                        break;
                        case 6: {
                            scheduleAutoScroll(d);
                        }
                        break;
                        default:
                            break;
                    }
                    return false;
                }

                // Each call restarts a 300 ms timer, so AutoScroller runs only after 300 ms with
                // no further location, enter or exit event.
                private void scheduleAutoScroll(DragData d) {
                    tabsHost.removeCallbacks(autoScroller);
                    autoScroller.pendingDrag = d;
                    tabsHost.postDelayed(autoScroller, 300);
                }
            });
            // Only the active sheet's tab gets the et_main_tab background.
            if (index == workbook.getActiveIndex()) {
                tabButton.setBackgroundResource(R.drawable.et_main_tab);
            }
            int color = activeSheet.getTabColor();
            // Type 2 is recorded as isChart in the TabItem.
            boolean isChart = ((activeSheet.getType() == 2));
            if (ColorUtil.isIndexedColor(color)) {
                // Indexed colors below 65 are looked up in the style palette, indexed values of 65
                // or more produce a tab with no color, and other values are used as given.
                if (color < 65) {
                    tabsHost.addTab(new TabsHost.TabItem(tabButton,
                            workbook.getStyles().getColor((short) color), activeSheet.isHidden(),
                            isChart));
                } else {
                    tabsHost.addTab(new TabsHost.TabItem(tabButton, activeSheet.isHidden(), isChart));
                }
            } else {
                tabsHost.addTab(new TabsHost.TabItem(tabButton, color, activeSheet.isHidden(), isChart));
            }
        }
        // Refresh and selection run once, after all tabs have been added, and use the active
        // index, which the type check above may have changed.
        tabsHost.refreshTabs();
        tabsHost.setSelected(workbook.getActiveIndex());
        String endMessage = "loadTab end " + String.valueOf(SystemClock.uptimeMillis());
        ErrorReporter.log();
    }

    /**
     * Drops the workbook listener and the messenger's listeners, then clears the references this
     * controller holds.
     */
    @Override
    public void onDestroy() {
        // The workbook may never have been attached, so the listener is removed only when one is
        // present.
        if (workbook != null) {
            workbook.removeListener(workbookListener);
        }
        AppMessenger.getInstance().unregister(AppMessenger.Event.Edit_start, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Edit_end, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Global_uil_notify, globalUilListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Search_Show, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Search_Dismiss, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Show_cellselect_mode, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Dismiss_cellselect_mode, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Fontsize_editing, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Fontsize_exit_editing, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Note_editing, noteEditingListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Shape_editing, shapeEditingListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Note_exit_editing, noteExitListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Shape_exit_editing, shapeExitListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Virgin_draw, virginDrawListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Tabshost_focued, tabsHostFocusListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Edit_mode_start, editModeStartListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Edit_mode_end, editModeEndListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Print_show, printShowListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Print_dismiss, printDismissListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.FullScreen_show, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.FullScreen_dismiss, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Paste_special_start, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Paste_special_end, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Chart_quicklayout_start, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Chart_quicklayout_end, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Table_style_pad_start, startEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Table_style_pad_end, endEditListener);
        AppMessenger.getInstance().unregister(AppMessenger.Event.Hide_sheets_btn_click, hideSheetsBtnListener);
        // Unregistered regardless of isTvVersion(), even though the constructor registers it only
        // on TV versions.
        AppMessenger.getInstance().unregister(AppMessenger.Event.TV_FullScreen_Show, fullScreenShowListener);
        workbook = null;
        tabsHost = null;
        touchManager = null;
        showHostRunnable = null;
    }

    public final void refreshReadOnly(boolean byFunctionUI) {
        // readOnly becomes true when the workbook is locked, is in read-only mode, or the caller
        // reports an active mode. The bar is also made read-only on read-only versions. Example:
        // an unlocked workbook with byFunctionUI false on a read-only version still ends with
        // readOnly true.
        this.readOnly = (workbook.isWorkbookLocked() || workbook.getProtection().isReadOnlyMode() || byFunctionUI);
        tabsHost.tabBar.setReadOnly(VersionManager.isReadOnlyVersion() || this.readOnly);
        this.readOnly = (this.readOnly || VersionManager.isReadOnlyVersion());
    }

    /**
     * Runs when a drag has paused for 300 ms. If the pointer is left of the dragged tab it moves
     * the tab to the front, and if the pointer is right of the tab it moves it as far right as the
     * loop allows, updating index each time.
     */
    final class AutoScroller implements Runnable {
        public DragData pendingDrag;

        private AutoScroller() {
        }

        public void run() {
            if (pendingDrag == null) {
                return;
            }
            // Does nothing once the drop has been handled, even if a delayed run was still queued.
            if (pendingDrag.extras.getBoolean("drag_dropped")) {
                return;
            }
            int curIndex = pendingDrag.extras.getInt("index");
            // The drag x is compared with the tab's window or screen location, chosen by
            // LocationUtil.isInWindowMode() in the same way as the rename handlers.
            int leftBound = (int) pendingDrag.x;
            View curView = tabsHost.tabBar.tabContainer.getChildAt(curIndex);
            int[] xy = new int[2];
            if (LocationUtil.isInWindowMode()) {
                curView.getLocationInWindow(xy);
            } else {
                curView.getLocationOnScreen(xy);
            }
            ViewGroup viewGroup = tabsHost.tabBar.tabContainer;
            viewGroup.clearDisappearingChildren();
            if (leftBound < xy[0]) {
                int i = curIndex;
                // Swaps the tab leftward with each neighbor until it reaches slot 0. Example:
                // curIndex 3 swaps slots 2 and 3, then 1 and 2, then 0 and 1, and index becomes 0.
                for (; i > 0; i--) {
                    int fromX = viewGroup.getChildAt(i).getLeft();
                    int toX = viewGroup.getChildAt(i - 1).getLeft();
                    TranslateAnimation ani = new TranslateAnimation(toX - fromX, 0, 0, 0);
                    ani.setDuration(300);
                    View child = viewGroup.getChildAt(i - 1);
                    swapChildren(viewGroup, viewGroup.getChildAt(i - 1), viewGroup.getChildAt(i));
                    child.clearAnimation();
                    child.startAnimation(ani);
                }
                pendingDrag.extras.putInt("index", i);
            } else if (leftBound > xy[0] + curView.getWidth()) {
                int i = curIndex;
                // Stops at getChildCount() - 2, so the container's last child is never swapped.
                // Example: with 6 children and curIndex 2, the tab swaps with 3 and then 4, and
                // index becomes 4.
                for (; i + 1 < viewGroup.getChildCount() - 1; i++) {
                    int fromX = viewGroup.getChildAt(i).getLeft();
                    int toX = viewGroup.getChildAt(i + 1).getLeft();
                    TranslateAnimation ani = new TranslateAnimation(toX - fromX, 0, 0, 0);
                    ani.setDuration(300);
                    View child = viewGroup.getChildAt(i + 1);
                    swapChildren(viewGroup, viewGroup.getChildAt(i + 1), viewGroup.getChildAt(i));
                    child.clearAnimation();
                    child.startAnimation(ani);
                }
                pendingDrag.extras.putInt("index", i);
            }
            // Cleared again after the swaps, so views removed and re-added by swapChildren do not
            // linger as disappearing children.
            viewGroup.clearDisappearingChildren();
        }
    }
}
