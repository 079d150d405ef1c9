package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import unnamed.SheetModel;

/** The paint of a sheet's cell text at the zoom, and the width of one character (the unit of column widths). */
public class BaseCellPainter {
    protected DensityUtil densityUtil;
    protected final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseCellPainter(DensityUtil densityUtil) {
        this.densityUtil = densityUtil;
    }

    public void bindSheet(SheetModel sheetModel, DensityUtil densityUtil) {
        this.densityUtil = densityUtil;
        paintCell(cellPaint);
    }

    /** The stock cell font: 11 pt, plain, black. */
    protected void paintCell(Paint paint) {
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(11 * 4f / 3f * densityUtil.getScale());
        paint.setColor(Color.BLACK);
    }

    /** The width of "0" in the cell paint, the character column widths are counted in. */
    public float getUnitSize() {
        return cellPaint.measureText("0");
    }
}
