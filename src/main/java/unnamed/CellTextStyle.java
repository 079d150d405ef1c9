package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.apache.poi.ss.usermodel.Font;

import cn.norvavio.moffice.spreadsheet.view.DensityUtil;

/**
 * The workbook's default cell font (font 0) as a paint at the zoom; custom when it is not the
 * stock plain 11 pt Calibri or Arial.
 */
public final class CellTextStyle {
    public boolean hasCustomStyle;
    public final TextPaint style = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public CellTextStyle(SheetModel sheetModel, DensityUtil densityUtil) {
        update(sheetModel, densityUtil);
    }

    public void update(SheetModel sheetModel, DensityUtil densityUtil) {
        Font f = sheetModel.getSheet().sheet.getWorkbook().getFontAt(0);
        String name = f.getFontName();
        hasCustomStyle = f.getFontHeightInPoints() != 11 || f.getBold() || f.getItalic()
                || !("Calibri".equalsIgnoreCase(name) || "Arial".equalsIgnoreCase(name));
        int s = (f.getBold() ? Typeface.BOLD : 0) | (f.getItalic() ? Typeface.ITALIC : 0);
        style.setTypeface(Typeface.create(name, s));
        style.setTextSize(f.getFontHeightInPoints() * 4f / 3f * densityUtil.getScale());
    }
}
