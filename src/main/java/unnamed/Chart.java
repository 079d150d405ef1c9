package unnamed;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFChartAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSource;
import org.apache.poi.xddf.usermodel.chart.XDDFDateAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFLineChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFPieChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;

import java.util.ArrayList;

/**
 * A chart of an .xlsx sheet (POI's XSSFChart): its series, each a list of the sheet cells its
 * values come from, and the data to draw for the active series, read from those cells.
 */
public final class Chart {
  /** Reads the active series' data from the sheet (prepare), and its labels again (refresh). */
  public final class Renderer {
    public void prepare() {
      data = new ChartData();
      data.type = type;
      data.title = title;
      if (categories.isEmpty()) readCategories();
      for (String c : categories) data.categories.add(c);
      if (active < 0 || active >= series.getCount()) return;
      SeriesItems items = series.getSeriesAt(active).getSeriesItems();
      double[] v = new double[items.size()];
      Worksheet d = data();
      for (int i = 0; i < v.length; i++) {
        DataPoint p = items.getPoint(i);
        double x = p == null || d == null ? 0 : d.getNumber(p.getRow(), p.getColumn());
        v[i] = Double.isNaN(x) ? 0 : x;
      }
      data.series.add(v);
      data.seriesNames.add(series.getSeriesAt(active).name);
    }

    /** With refresh on, the category labels are read from their cells again. */
    public void refresh() {
      if (!refreshEnabled) return;
      readCategories();
      if (data != null) {
        data.categories.clear();
        data.categories.addAll(categories);
      }
    }
  }

  private final Worksheet sheet;
  private final SeriesCollection series = new SeriesCollection();
  private final ArrayList<String> categories = new ArrayList<String>();
  private final ArrayList<CellReference> categoryCells = new ArrayList<CellReference>();
  private final Renderer renderer = new Renderer();
  private final String title;
  private int type = ChartData.BAR;
  private AxisType axisType = AxisType.xlAuto;
  private AxisOrientation orientation = AxisOrientation.xlAuto;
  private int active = -1;
  private boolean refreshEnabled;
  ChartData data;

  /** The sheet the series' cells are on (a chart sheet's data live on another sheet). */
  private final String dataSheet;

  Chart(Worksheet sheet, XSSFChart chart) {
    this.sheet = sheet;
    this.dataSheet = dataSheetName(sheet, chart);
    this.title = chart.getTitleText() == null ? sheet.name() : chart.getTitleText().getString();
    for (XDDFChartAxis axis : chart.getAxes()) if (axis instanceof XDDFDateAxis) axisType = AxisType.xlTimeScale;
    for (XDDFChartData d : chart.getChartSeries()) {
      if (d instanceof XDDFLineChartData) type = ChartData.LINE;
      else if (d instanceof XDDFPieChartData) type = ChartData.PIE;
      else if (d instanceof XDDFBarChartData)
        orientation = ((XDDFBarChartData) d).getBarDirection() == BarDirection.BAR ? AxisOrientation.xlHorizontal : AxisOrientation.xlUpward;
      for (int i = 0; i < d.getSeriesCount(); i++) {
        XDDFChartData.Series s = d.getSeries(i);
        SeriesCollection.Series out = new SeriesCollection.Series("");
        for (CellReference c : cells(s.getValuesData())) out.getSeriesItems().add(onSheet(c) ? new DataPoint(c.getRow(), c.getCol()) : null);
        series.add(out);
        if (categoryCells.isEmpty()) categoryCells.addAll(cells(s.getCategoryData()));
      }
    }
    readCategories();
  }

  private boolean onSheet(CellReference c) { return c.getSheetName() == null || c.getSheetName().equals(dataSheet); }

  private static String dataSheetName(Worksheet sheet, XSSFChart chart) {
    for (XDDFChartData d : chart.getChartSeries())
      for (int i = 0; i < d.getSeriesCount(); i++)
        for (CellReference c : cells(d.getSeries(i).getValuesData())) return c.getSheetName() == null ? sheet.name() : c.getSheetName();
    return sheet.name();
  }

  /** The data sheet, or null while the workbook has not loaded it yet. */
  private Worksheet data() {
    int i = sheet.getBook().getSheetIndex(dataSheet);
    return dataSheet.equals(sheet.name()) ? sheet : i < 0 ? null : sheet.getBook().getSheet(i);
  }

  private static ArrayList<CellReference> cells(XDDFDataSource<?> source) {
    ArrayList<CellReference> out = new ArrayList<CellReference>();
    if (source == null || !source.isReference() || source.getDataRangeReference() == null) return out;
    AreaReference area = new AreaReference(source.getDataRangeReference(), SpreadsheetVersion.EXCEL2007);
    for (CellReference c : area.getAllReferencedCells())
      out.add(new CellReference(area.getFirstCell().getSheetName(), c.getRow(), c.getCol(), false, false));
    return out;
  }

  private void readCategories() {
    categories.clear();
    Worksheet d = data();
    if (d != null) for (CellReference c : categoryCells) categories.add(onSheet(c) ? d.getCellText(c.getRow(), c.getCol()) : "");
  }

  public SeriesCollection getSeries() { return series; }

  /** Makes series index the one prepare reads. */
  public void activate(int index) { active = index; }

  public Renderer getRenderer() { return renderer; }

  /** Reads the category labels from their cells again. */
  public void refresh() { renderer.refresh(); }

  /** The data of every series read from their cells (a floating chart shows them all). */
  ChartData readAll() {
    int keep = active;
    ChartData all = null;
    for (int i = 0; i < series.getCount(); i++) {
      active = i;
      renderer.prepare();
      if (all == null) all = data;
      else {
        all.series.addAll(data.series);
        all.seriesNames.addAll(data.seriesNames);
      }
    }
    active = keep;
    return data = all;
  }

  public AxisType getAxisType() { return axisType; }

  public AxisOrientation getAxisOrientation() { return orientation; }

  public void setRefreshEnabled(boolean on) { refreshEnabled = on; }
}
