package unnamed;

import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;

import java.util.ArrayList;
import java.util.List;

/** What a sheet holds besides cells: its charts. */
public final class SheetInfo {
  /** The sheet's charts, read once from its drawing. */
  public final class Charts {
    private List<ChartHolder> list;

    public List<ChartHolder> getChartList() {
      if (list == null) {
        list = new ArrayList<ChartHolder>();
        XSSFDrawing d = drawing(sheet);
        if (d != null) for (XSSFChart c : d.getCharts()) list.add(new ChartHolder(new Chart(sheet, c)));
      }
      return list;
    }
  }

  private final Worksheet sheet;
  private final Charts charts = new Charts();

  SheetInfo(Worksheet sheet) { this.sheet = sheet; }

  public Charts getCharts() { return charts; }

  /** The sheet's comments. */
  public final class NoteStore {
    public List<NoteShape> getNotes() {
      List<NoteShape> notes = new ArrayList<NoteShape>();
      for (org.apache.poi.ss.usermodel.Comment c : sheet.getPoiSheet().getCellComments().values()) notes.add(new NoteShape(c));
      return notes;
    }
  }

  public NoteStore getNoteStore() { return new NoteStore(); }

  /** The comment of the cell, or null. */
  public NoteShape findNote(int row, int column) {
    org.apache.poi.ss.usermodel.Comment c = row < 0 || column < 0 ? null : sheet.commentAt(row, column);
    return c == null ? null : new NoteShape(c);
  }

  static XSSFDrawing drawing(Worksheet ws) {
    return ws.getPoiSheet() instanceof XSSFSheet ? ((XSSFSheet) ws.getPoiSheet()).getDrawingPatriarch() : null;
  }
}
