package unnamed;

/** Layout model of one chart series (c:ser): its name, order, values and the categories they belong to. */
public class SeriesLayout extends ModelNode {
	public int index;
	public int order;
	public String name;
	public double[] values = new double[0];
	private final SeriesData seriesData = new SeriesData();

	public final SeriesData getSeriesData() {
		return seriesData;
	}

	public final int getDataSize() {
		return values.length;
	}

	public final double getValue(int i) {
		return values[i];
	}

	/** This series' value at i stacked on those of the series before it in the group. */
	public final double getStackedValue(int i) {
		double sum = 0;
		for (ModelNode n = this; n instanceof SeriesLayout; n = n.getPreviousSibling()) {
			SeriesLayout s = (SeriesLayout) n;
			if (i < s.values.length) sum += s.values[i];
		}
		return sum;
	}
}
