package unnamed;

import java.util.ArrayList;

/** The series of a chart. */
public final class SeriesCollection {
  /** One series: its name and its data points. */
  public static final class Series {
    final String name;
    private final SeriesItems items = new SeriesItems();

    Series(String name) { this.name = name; }

    public SeriesItems getSeriesItems() { return items; }
  }

  private final ArrayList<Series> series = new ArrayList<Series>();

  void add(Series s) { series.add(s); }

  public int getCount() { return series.size(); }

  public Series getSeriesAt(int index) { return series.get(index); }
}
