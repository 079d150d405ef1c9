/*
 * Shows and edits the active sheet's print area. onShow selects the union of the sheet's print
 * areas so they appear on the grid. save stores the current selection as the single print area, in
 * the settings and on the sheet inside a transaction. restore copies the original areas back into
 * the settings and reselects them.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import cn.norvavio.moffice.R;

import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.spreadsheet.MessageToast;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;

import java.util.ArrayList;

import unnamed.ViewRefresher;
import unnamed.PrintSettings;
import unnamed.DeviceUtil;
import unnamed.Workbook;
import unnamed.Worksheet;
import unnamed.Transaction;
import unnamed.CellRange;

public final class PrintAreaPanel extends PrintPanelBase
{
    private ArrayList<CellRange> ranges;
    private View rootView;

    public PrintAreaPanel(View contentView)
    {
        super(contentView);
        this.rootView = contentView;
        this.ranges = new ArrayList<CellRange>();
    }

    /**
     * Reads the active sheet's print areas into the reused list and selects their bounding union,
     * with the active cell at its first corner. With no areas the selection is left alone, and the
     * grid is redrawn either way.
     */
    private void applyPrintArea() {
        this.ranges.clear();

        Worksheet editableWorksheet = this.getActiveSheet();
        editableWorksheet.getPrintAreas(this.ranges);

        if (this.ranges.size() > 0) {
            CellRange range = new CellRange();
            range.set(this.ranges.get(0));

            for (int i = 1; i < this.ranges.size(); i++) {
                range.union(this.ranges.get(i));
            }

            editableWorksheet.select(range, range.first.row, range.first.col);
        }

        SpreadsheetLayoutManager.gridView.redraw();

        ViewRefresher.getInstance().refresh();
    }

    @Override
    public final void init(Workbook editor, PrintSettings settingsCopy, PrintSettings originalSettings, PrintSettings.PrintListener previewListener, PrintSettings.PrintListener saveListener)
    {
        super.init(editor, settingsCopy, originalSettings, previewListener, saveListener);
    }

    protected final void initViews(View contentView)
    {
    }

    @Override
    public final void onShow()
    {
        DeviceUtil.applyLayout(this.rootView);
        applyPrintArea();
        super.onShow();
    }

    @Override
    public final void restore()
    {
        // Copies the original areas into the working list, overwriting existing CellRange objects
        // in place and appending copies for any extra ones.
        int size = this.settings.printAreas.size();

        int index = 0;
        while (index < this.originalSettings.printAreas.size()) {
            CellRange oldRange = this.originalSettings.printAreas.get(index);

            if (index < size) {
                CellRange currRange = this.settings.printAreas.get(index);
                currRange.set(oldRange);
            } else {
                CellRange clone = new CellRange(oldRange);
                this.settings.printAreas.add(clone);
            }

            index++;
        }

        // Trims entries past the original count from the end. Example: with 3 current and 1
        // original, index is 1, so entries 2 and then 1 are removed.
        for (int i = index; (i < size) && (size > 0); size--) {
            this.settings.printAreas.remove(size - 1);
        }

        // Recalculation runs through MessageToast.execute; an out-of-memory error shows a message,
        // and any other exception is discarded.
        MessageToast.execute(new Runnable() { @Override public final void run() {
            try {
                PrintAreaPanel.this.workbook.recalculate();
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
                MessageToast.show(R.string.public_out_of_memery_error, Toast.LENGTH_LONG);
            } }
        });
        applyPrintArea();
        super.restore();
    }

    @Override
    public final void save()
    {
        CellRange currentRange = this.getActiveSheet().getSelection();

        // Nothing happens when the selection already equals the first stored area.
        if ((this.settings.printAreas.size() <= 0) || (!currentRange.equals(this.settings.printAreas.get(0)))) {
            CellRange range = null;
            ArrayList<CellRange> previous = new ArrayList<CellRange>();
            for (CellRange r : this.settings.printAreas) {
                previous.add(new CellRange(r));
            }
            // The first CellRange object is reused, so the list ends with exactly one area holding
            // the selection.
            if (this.settings.printAreas.size() > 0) {
                range = this.settings.printAreas.get(0);
                this.settings.printAreas.clear();
            } else {
                range = new CellRange();
            }
            range.set(currentRange);

            this.settings.printAreas.add(range);

            PrintSettings updated = this.settings;

            Worksheet editableWorksheet = this.getActiveSheet();

            Transaction transaction = editableWorksheet.getBook().getTransaction();

            // The sheet's print areas change inside the book's transaction, and any Throwable
            // rolls it back, puts the previous areas back and skips the base save.
            transaction.start();
            try {
                editableWorksheet.setPrintAreas(updated.printAreas);
                transaction.commit();
            } catch (Throwable e) {
                transaction.rollback();
                this.settings.printAreas.clear();
                this.settings.printAreas.addAll(previous);
                return;
            }

            super.save();
        }
    }
}
