/*
 * Cell painter that applies the sheet's custom text style to the cell paint when one exists, and
 * otherwise uses BaseCellPainter's painting; bindSheet rebinds it to a new sheet and density.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Color;
import android.graphics.Paint;

import unnamed.CellTextStyle;
import unnamed.PaintStyler;
import unnamed.SheetModel;

public final class SheetCellPainter extends BaseCellPainter {
    private CellTextStyle textPainter = null;

    public SheetCellPainter(SheetModel sheetModel, DensityUtil densityUtils) {
        super(densityUtils);
        this.textPainter = new CellTextStyle(sheetModel, densityUtils);
    }

    /**
     * Refreshes the text style first, because paintCell reads it, then reapplies cellPaint and
     * passes the unit size to the sheet's text measurer if the sheet has one.
     */
    @Override
    public final void bindSheet(SheetModel sheetModel, DensityUtil densityUtil) {
        this.densityUtil = densityUtil;
        this.textPainter.update(sheetModel, this.densityUtil);
        paintCell(this.cellPaint);
        if (sheetModel.getTextMeasurer() != null) {
            sheetModel.getTextMeasurer().setUnitSize(getUnitSize());
        }
    }

    @Override
    protected final void paintCell(Paint paint) {
        // A custom style replaces the base painting entirely: its color is overwritten with a
        // fixed one and super.paintCell is skipped.
        if (this.textPainter.hasCustomStyle) {
            PaintStyler.apply(this.textPainter.style, paint);
            paint.setColor(Color.BLACK);
            return;
        }
        super.paintCell(paint);
    }
}
