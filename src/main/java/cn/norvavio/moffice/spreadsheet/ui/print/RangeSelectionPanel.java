/*
 * Shows the current print area as the sheet selection and stores the user's selection back as the
 * print range. updateSelection runs on show and on restore. If the sheet has print ranges, it
 * selects their union; if not, it records the current selection and cursor in lastRange, cursorRow
 * and cursorCol. restore uses those fields to tell the two cases apart. save writes a single range
 * inside a document transaction and puts printController.ranges back to their previous contents if
 * that fails.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetPanels;

import java.util.ArrayList;

import unnamed.ActionQueue;
import unnamed.CellRange;
import unnamed.Workbook;
import unnamed.PrintController;
import unnamed.SeriesContext;
import unnamed.Transaction;
import unnamed.ViewUtil;

/**
 * Printing range selection panel
 */
public final class RangeSelectionPanel extends PrintPanel {

   private CellRange lastRange;
   private View rootView;
   /**
    * Scratch list, refilled by each updateSelection call.
    */
   private ArrayList<CellRange> ranges;
   /**
    * -1 means updateSelection last found print ranges. Any other value means it recorded the plain
    * selection and cursor instead.
    */
   private int cursorRow = -1;
   private int cursorCol = -1;

   public RangeSelectionPanel(View root) {
      super(root);
      lastRange = new CellRange();
      rootView = root;
      ranges = new ArrayList<CellRange>();
   }

   private void updateSelection() {

      ranges.clear();
      SeriesContext series = this.getSeriesContext();
      series.collectRanges(ranges);
      // Several ranges collapse into one bounding selection: the first is copied, then extended by
      // each of the others, and the cursor goes to the result's anchor.
      if (ranges.size() > 0) {
          CellRange totalRange = new CellRange();
          totalRange.copyFrom(ranges.get(0));
          for (int i = 1; i < ranges.size(); i++) {
              totalRange.extendTo(ranges.get(i));
          }
          series.setSelection(totalRange, totalRange.anchor.row, totalRange.anchor.col);
          cursorRow = -1;
          cursorCol = -1;
      } else {
          lastRange.copyFrom(series.getSelection());
          cursorRow = series.getCursor().getRow();
          cursorCol = series.getCursor().getCol();
      }
      SpreadsheetPanels.instance.refresh();
      ActionQueue.get().flush();
   }

   @Override
   public void init(Workbook document, PrintController controller, PrintController backupController,
           PrintController.PrintControllerListener listener,
           PrintController.PrintControllerListener backupListener) {
       super.init(document, controller, backupController, listener, backupListener);
   }

   @Override
   protected void bindViews(View root) {

   }

   @Override
   public void restore() {
       // When there were no print ranges, the earlier selection and cursor are put back and the
       // base restore is not called.
       if (cursorCol != -1) {
           getSeriesContext().setSelection(lastRange, cursorRow, cursorCol);
       } else { // restore the print-ranges
           // Rebuilds printController.ranges from the backup in place. Existing objects are
           // overwritten by position, missing ones are appended as copies, and extra ones are
           // removed from the end. Example: 3 current ranges and 1 backup range leave one range
           // equal to the backup's.
           int count = printController.ranges.size();
           int id = 0;
           for ( ; id < backupController.ranges.size(); id++) {
               CellRange other = backupController.ranges.get(id);
               CellRange range = null;
               if (id >= count) {
                   range = new CellRange(other);
                   printController.ranges.add(range);
               } else {
                 range = printController.ranges.get(id);
                 range.copyFrom(other);
               }
           }
           while (id < count && count > 0) {
               printController.ranges.remove(count - 1);
               count--;
           }
           updateSelection();
           super.restore();
       }
   }

   @Override
   public void onShow() {
       ViewUtil.refreshView(rootView);
       updateSelection();
       super.onShow();
   }

   @Override
   public void save() {
      // Nothing happens, not even the base save, when the selection already equals the first print
      // range.
      CellRange range = getSeriesContext().getSelection();
      if (printController.ranges.size() <= 0
              || !range.equals(printController.ranges.get(0))) {
          /* Update PrintParams to take effect! */
          CellRange printRange;
          // Copies rather than references are kept, because the first range object is overwritten
          // below.
          ArrayList<CellRange> previous = new ArrayList<CellRange>();
          for (CellRange r : printController.ranges) {
              previous.add(new CellRange(r));
          }
          // The first range object is reused and any further ranges are dropped, which leaves
          // exactly one range equal to the selection.
          if(printController.ranges.size() > 0){
              printRange = printController.ranges.get(0);
              printController.ranges.clear();
          } else {
              printRange = new CellRange();
          }
          printRange.copyFrom(range);
          printController.ranges.add(printRange);
          SeriesContext series = getSeriesContext();
          Transaction transaction = series.getDocument().getTransaction();
          // A failure rolls the transaction back, puts the previous ranges back and skips the base save.
          transaction.start();
          try {
              series.setPrintRanges(printController.ranges);
              transaction.commit();
          } catch (Throwable e) {
              transaction.rollback();
              printController.ranges.clear();
              printController.ranges.addAll(previous);
              return;
          }
          super.save();
      }
   }
}
