package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A chart's categories as its axes see them: the category labels and how many there are. */
public class SeriesData {
	public final List<String> labels = new ArrayList<String>();
	public int categoryCount;
}
