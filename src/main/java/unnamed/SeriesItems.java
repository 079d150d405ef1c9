package unnamed;

import java.util.ArrayList;

/** The data points of one series, in order (null for a point not on this sheet). */
public final class SeriesItems {
  private final ArrayList<DataPoint> points = new ArrayList<DataPoint>();

  void add(DataPoint p) { points.add(p); }

  public int size() { return points.size(); }

  public DataPoint getPoint(int index) { return points.get(index); }
}
