/*
 * A full-screen print panel that hosts four tabs and keeps one of them, printPanel, as the current
 * one. show() loads print data for the active sheet, ends any cell edit, selects tab 0 and puts
 * the back board into print mode. onTabChanged saves the outgoing panel before it switches
 * printPanel to the new tab, and hide() and the close button save the panel the same way.
 * destroy() drops the activity and tab host references, so no other method can be used after it.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;

import cn.norvavio.moffice.common.beans.print.PrintTab;
import cn.norvavio.moffice.spreadsheet.Spreadsheet;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

public class ETPrintMainView extends FrameLayout implements View.OnClickListener,
        TabHost.OnTabChangeListener, PrintTab.OnPrintChangeListener {

    private Spreadsheet spreadsheet;
    /** 缩印设置的显示面板 */
    private PrintTab printPanel;
    /** 该显示区域的父布局 */
    private View rootView;
    /** tab组件 */
    private ETPrintTabHost tabHost;
    /** 关闭图片控件 */
    private ImageView closeButton;
    /** 复原按钮 */
    private ImageButton restoreButton;

    /**
     * 构造函数 根据context生成实例
     * 
     * @param context
     *            context
     */
    public ETPrintMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view can only be built with a Spreadsheet context; any other context
        // throws ClassCastException.
        spreadsheet = (Spreadsheet) context;
        rootView = LayoutInflater.from(spreadsheet).inflate(
                2130903151, null);
        addView(rootView);

        // 初始化各个组件
        tabHost = (ETPrintTabHost) rootView
                .findViewById(2131231307);
        // The tab tags are these localized strings, and onTabChanged matches tabId against the
        // same strings to find the tab index, so tags and order must stay in step with that
        // method.
        tabHost.addTab(spreadsheet.getString(2131100727),
                2131231309);

        tabHost.addTab(spreadsheet.getString(2131100728),
                2131231329);

        tabHost.addTab(spreadsheet.getString(2131100490),
                2131231351);

        tabHost.addTab(spreadsheet.getString(2131100729),
                2131231352);
        // The host reports both tab switches and print changes back to this view.
        tabHost.setOnTabChangedListener(this);
        tabHost.setOnPrintChangeListener(this);

        closeButton = (ImageView) rootView.findViewById(2131231305);
        restoreButton = (ImageButton) rootView.findViewById(2131231306);
        // Restore starts disabled and is turned on only through setRestoreEnabled.
        restoreButton.setEnabled(false);
        closeButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
    }

    /** 保存打印设置 */
    private void savePrintState() {
        // printPanel is null before the first tab is selected and after hide(), so saving is
        // skipped then.
        if (printPanel != null) {
            printPanel.save();
        }
    }

    /** 设置是否可以复原 */
    public final void setRestoreEnabled(boolean enabled) {
        restoreButton.setEnabled(enabled);
    }

    /** 断开所有与Activity中对象的引用 */
    public final void destroy() {
        // Only references are dropped; show() and onTabChanged would fail on the nulled fields, so
        // destroy must be the last call.
        spreadsheet = null;
        if (null != tabHost) {
            tabHost.destroy();
            tabHost = null;
        }
    }

    /** 隐藏缩印面板 */
    public final void hide() {
        savePrintState();
        // Cleared after saving so a later save or restore does nothing until a tab is selected
        // again.
        printPanel = null;
        setVisibility(View.GONE);
        SpreadsheetLayoutManager.backBoardView.setPrintMode(false);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared against the two button ids looked up in the constructor.
        switch (view.getId()) {
        case 2131231306: // 复原按钮
            if (printPanel != null) {
                printPanel.restore();
            }
            break;
        case 2131231305: // 关闭按钮
            savePrintState();// 回退的时候保存缩印状态
            // Close saves the current panel and then leaves print mode through the layout manager.
            SpreadsheetLayoutManager.getInstance().switchMode(0);
            break;
        default:
            break;
        }
    }

  //Tab切换事件
    @Override
    public void onTabChanged(String tabId) {
        // Without an active sheet the tab switch is ignored and printPanel keeps its old value.
        if (spreadsheet.getActiveSheet() == null) {
            return;
        }
        //进行tabChanged事件
        boolean isPrintSetup=tabId.equals(spreadsheet.getString(2131100490));
        // Height follows the tab: a height other than WRAP_CONTENT becomes WRAP_CONTENT for the
        // print-setup tab, and a WRAP_CONTENT height becomes MATCH_PARENT otherwise.
        ViewGroup.LayoutParams pm=getLayoutParams();
        if (isPrintSetup && pm.height!=LayoutParams.WRAP_CONTENT) {
              pm.height=LayoutParams.WRAP_CONTENT;
              setLayoutParams(pm);
        } else if(pm.height==LayoutParams.WRAP_CONTENT){
                pm.height=LayoutParams.MATCH_PARENT;
                setLayoutParams(pm);
        }
        // Saves the panel being left, before printPanel is reassigned.
        savePrintState();
        // Maps the tag back to a tab index; any tag not matched falls through to index 2.
        int currentIndex;
        if (tabId.equals(spreadsheet.getString(2131100729))) {
            currentIndex = 3;
        } else if (tabId.equals(spreadsheet
                        .getString(2131100727))) {
            currentIndex = 0;
        } else if (tabId.equals(spreadsheet
                        .getString(2131100728))) {
            currentIndex = 1;
        } else {
            currentIndex = 2;
        }
        printPanel = (PrintTab) tabHost.getPrintTab((short) currentIndex);
        // Lets the newly shown panel refresh itself after it becomes the current one.
        printPanel.onSelected();
    }

    /** 显示缩印面板 */
    public final void show() {
        // loadPrintData returns false only for a null sheet; the failure is logged and the panel
        // is not shown.
        if (!tabHost.loadPrintData(spreadsheet.getActiveSheet())) {
            Log.d("et-log", "init print data failed");
            return;
        }
        spreadsheet.getActiveSheet().getEditor().endEdit();
        this.setVisibility(View.VISIBLE);
        // When tab 0 is already current, onTabChanged is called directly to set up its panel;
        // otherwise switching to tab 0 is left to the tab-change listener.
        int currentTab = tabHost.getCurrentTab();
        if (currentTab == 0) {
            onTabChanged(tabHost.getCurrentTabTag());
        } else {
            tabHost.setCurrentTab(0);
        }
        SpreadsheetLayoutManager.backBoardView.setActive(false);
        SpreadsheetLayoutManager.backBoardView.setPrintMode(true);
    }
}
