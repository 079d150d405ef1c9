package unnamed;

/** An .xlsx chart sheet: no cells, one chart over the view (chartShape, null when it has none). */
public final class ChartSheet extends SheetEditor {
  public final TextShape chartShape;

  ChartSheet(Worksheet ws) {
    super(ws);
    TextShape shape = null;
    org.apache.poi.xssf.usermodel.XSSFDrawing d = ((org.apache.poi.xssf.usermodel.XSSFSheet) ws.getPoiSheet()).getDrawingPatriarch();
    if (d != null && !d.getCharts().isEmpty()) {
      // a chart sheet's chart fills the window: here the first 10 columns and 30 rows
      shape = new TextShape(new ShapeAnchor(0, 0, 10, 30, 0, 0, 0, 0, false), new Chart(ws, d.getCharts().get(0)));
    }
    this.chartShape = shape;
  }
}
