/*
 * Tab host for the print panel that owns the shared print data. It keeps a working PrintSettings
 * and range object, each with a snapshot copy. loadPrintData fills all four from the workbook's
 * active sheet and hands the same four objects to every tab, so the tabs edit one shared working
 * copy and can compare it against or return to the snapshot. initView and afterInitViews are
 * overrides that build the layout and the four tab panels.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TabHost;

import cn.norvavio.moffice.common.beans.print.PrintTab;
import cn.norvavio.moffice.common.beans.print.PrintTabHost;

import unnamed.PrintSettings;
import unnamed.Workbook;

public class ETPrintTabHost extends PrintTabHost {

    /** 保存当前需要打印的全部数据 */
    private PrintSettings settings;
    /** 保存当前需要打印的全部数据的备份 */
    private PrintSettings settingsSnapshot;
    /** 打印选定区域数据 */
    private PrintSettings.PrintListener range;
    /** 保存打印选定区域数据备份 */
    private PrintSettings.PrintListener rangeSnapshot;

    /** 构造函数 根据context生成实例 */
    public ETPrintTabHost(Context context, AttributeSet attrs) {
        // All four data objects are created once and reused by every loadPrintData call.
        super(context, attrs);
        this.settings = new PrintSettings();
        this.settingsSnapshot = new PrintSettings();
        this.range = new PrintSettings.PrintListener();
        this.rangeSnapshot = new PrintSettings.PrintListener();
    }

    /**
     * 断开所有与Activity中对象的引用
     */
    @Override
    public final void destroy() {
        // After destroy the data fields are null, so loadPrintData must not be called again.
        this.settings = null;
        this.settingsSnapshot = null;
        this.range = null;
        this.rangeSnapshot = null;
        super.destroy();
    }


    /**
     * 加载缩印数据
     * @param activeWorkBook workbook
     * @return 是否加载成功
     */
    public final boolean loadPrintData(Workbook activeWorkBook) {
        // Stays false only for a null workbook, in which case no tab is touched.
        boolean result = false;
        if (activeWorkBook != null) {
            // The range is reset and given the active sheet index before the snapshot is copied,
            // so both start equal.
            range.reset();
            range.sheetIndex = activeWorkBook.getActiveSheetIndex();
            rangeSnapshot.copyFrom(range);
            // Settings are loaded from the active sheet together with the range just prepared.
            settings.load(activeWorkBook.getSheet(activeWorkBook.getActiveSheetIndex()), range, true);
            // The snapshot is taken right after loading, so it holds the sheet's stored state.
            settingsSnapshot.copyFrom(settings);
            // Every non-null tab gets the same instances, so changes made in one tab are seen by
            // the others.
            for (cn.norvavio.moffice.common.beans.print.StorageListAdapter tab : printTabs) {
                if (tab != null) {
                    ((ActionHelper) tab).setPrintData(activeWorkBook, settings, settingsSnapshot, range, rangeSnapshot);
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    protected final void initLayout() {
        // Builds the host layout and the inner TabHost; setup() is needed before tabs can be added
        // to a TabHost found in a layout.
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(2130903152, null);
        addView(contentView);
        tabHost = (TabHost) contentView.findViewById(2131231308);
        tabHost.setup();
    }

    @Override
    protected final void afterInit() {
        // Array positions are the indices that getTab returns: 0 range dialog, 1 setup panel, 2
        // area panel, 3 preview controller.
        printTabs = new ActionHelper[4];
        printTabs[0] = new PrintRangeDialog(contentView);
        printTabs[1] = new PrintSetupPanel(contentView);
        printTabs[3] = new PrintPreviewController(contentView);
        printTabs[2] = new PrintAreaPanel(contentView);
    }

}
