/*
 * Source of styling and metrics for grid drawing: the set...Paint methods prepare a caller's Paint
 * for one drawing role, as CellBoxDrawer does with highlight, normal and name, and GridLayout
 * reads getUnitSize and getColumnHeaderHeight for its sizes.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Paint;

import unnamed.SheetModel;

public interface CellRenderer {
    void applyStyle(Paint paint, boolean bold);

    void bindSheet(SheetModel sheetModel, DensityUtil densityUtil);

    float getUnitSize();

    float getColumnHeaderHeight();

    void setHighlightPaint(Paint paint);

    void setNormalPaint(Paint paint);

    void setNamePaint(Paint paint);

    void setTextPaint(Paint paint);

    void setHeaderPaint(Paint paint);

    void setLinePaint(Paint paint);

    void setFillPaint(Paint paint);

    void setSelectionPaint(Paint paint);

    void setBorderPaint(Paint paint);

    void setTitlePaint(Paint paint);

    void setShadowPaint(Paint paint);

    void setBackgroundPaint(Paint paint);

    void setEdgePaint(Paint paint);
}
