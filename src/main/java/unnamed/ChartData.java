package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of one chart, passed between screens: type (bar, line or pie), title, category
 * labels and the series, each a name and one value per category.
 */
public class ChartData implements Serializable {
  private static final long serialVersionUID = 1L;
  public static final int BAR = 0, LINE = 1, PIE = 2;

  public int type;
  public String title;
  public final List<String> categories = new ArrayList<String>();
  public final List<String> seriesNames = new ArrayList<String>();
  public final List<double[]> series = new ArrayList<double[]>();

  public ChartFormat.Type getType() { return ChartFormat.Type.values()[type]; }

  /** Labels of the chart screen's options (set from its resources when it opens). */
  public static String rotateText, categoryAxisText, valueAxisText, labelText, legendText, largeFontText, middleFontText, rotatingText;

  /**
   * Reads a chart from a block of a sheet: the first row holds the series names, the first
   * column the categories, the rest the values (non-numbers count as 0).
   */
  public static ChartData fromRange(Worksheet ws, CellRange r, int type) {
    ChartData d = new ChartData();
    d.type = type;
    d.title = ws.name();
    for (int c = r.startColumn + 1; c <= r.endColumn; c++) d.seriesNames.add(ws.getCellText(r.startRow, c));
    for (int row = r.startRow + 1; row <= r.endRow; row++) d.categories.add(ws.getCellText(row, r.startColumn));
    for (int c = r.startColumn + 1; c <= r.endColumn; c++) {
      double[] v = new double[r.height() - 1];
      for (int row = r.startRow + 1; row <= r.endRow; row++) {
        double x = ws.getNumber(row, c);
        v[row - r.startRow - 1] = Double.isNaN(x) ? 0 : x;
      }
      d.series.add(v);
    }
    return d;
  }
}
