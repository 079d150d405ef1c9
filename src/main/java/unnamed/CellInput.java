package unnamed;

import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.norvavio.moffice.spreadsheet.SpreadsheetState;


/**
 * Writes typed text into a cell of the workbook on screen, in one undoable step: "" clears the
 * cell, "=..." is a formula (computed at once), numbers, percentages ("12%"), dates
 * (yyyy-mm-dd, yyyy/m/d) and TRUE/FALSE keep their type, anything else is text.
 * A formula the engine cannot read throws FormulaParseException after the cell is restored.
 */
public class CellInput implements unnamed.InputCallback {
  @Override
  public void onCellInput(int row, int column, int sheet, String text, Runnable after) {
    Workbook book = ExcelApp.getInstance().getBooks().getBook(0);
    if (book == null) return;
    enter(book.getSheet(sheet >= 0 && sheet < book.getSheetCount() ? sheet : book.getActiveSheetIndex()), row, column, new String[][] {{text}});
    if (after != null) after.run();
  }

  /** Writes rows of texts from (row, column) on as one undoable step, and redraws the grid. */
  static void enter(Worksheet ws, int row, int column, String[][] texts) {
    Transaction t = ws.getBook().getTransaction();
    t.start();
    try {
      for (int i = 0; i < texts.length; i++) {
        for (int j = 0; j < texts[i].length; j++) write(ws, row + i, column + j, texts[i][j]);
      }
      t.commit();
    } catch (RuntimeException e) {
      t.rollback();
      throw e;
    }
    ws.fireChanged();
    if (SpreadsheetState.gridView != null) SpreadsheetState.gridView.postInvalidate();
  }

  /** Writes the text into the cell as one undoable step. */
  static void writeStep(Worksheet ws, int row, int column, String text) {
    Transaction t = ws.getBook().getTransaction();
    t.start();
    try {
      write(ws, row, column, text);
      t.commit();
    } catch (RuntimeException e) {
      t.rollback();
      throw e;
    }
    ws.fireChanged();
  }

  static void write(Worksheet ws, int row, int column, String text) {
    if (text == null || text.isEmpty()) {
      Row r = ws.sheet.getRow(row);
      if (r != null && r.getCell(column) != null) r.removeCell(r.getCell(column));
      return;
    }
    Cell c = ws.cellForWrite(row, column);
    String s = text.trim();
    if (s.startsWith("=") && s.length() > 1) {
      try {
        c.setCellFormula(s.substring(1));
      } catch (FormulaParseException e) {
        c.setBlank();
        throw e;
      }
      ws.getBook().evaluator().notifySetFormula(c);
      return;
    }
    if (s.equalsIgnoreCase("TRUE") || s.equalsIgnoreCase("FALSE")) { c.setCellValue(Boolean.parseBoolean(s.toLowerCase())); return; }
    try {
      if (!s.matches("[-+0-9.,eE%]+")) throw new NumberFormatException(s);
      if (s.endsWith("%")) {
        c.setCellValue(Double.parseDouble(s.substring(0, s.length() - 1).replace(",", "")) / 100);
        format(ws, c, s.contains(".") ? "0.00%" : "0%");
        return;
      }
      c.setCellValue(Double.parseDouble(s.replace(",", "")));
      return;
    } catch (NumberFormatException notNumber) {
      // not a number: a date or text
    }
    for (String p : new String[] { "yyyy-MM-dd", "yyyy/M/d" }) {
      SimpleDateFormat f = new SimpleDateFormat(p);
      f.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      Date d = f.parse(s, pos);
      if (d != null && pos.getIndex() == s.length()) {
        c.setCellValue(d);
        format(ws, c, "yyyy-mm-dd");
        return;
      }
    }
    c.setCellValue(text);
  }

  private static void format(Worksheet ws, Cell c, String pattern) {
    org.apache.poi.ss.usermodel.Workbook wb = ws.sheet.getWorkbook();
    CellStyle st = wb.createCellStyle();
    st.cloneStyleFrom(c.getCellStyle());
    st.setDataFormat(wb.createDataFormat().getFormat(pattern));
    c.setCellStyle(st);
  }
}
