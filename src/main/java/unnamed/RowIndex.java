package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The sheet rows of a series' points, in point order. */
public class RowIndex {
  public final List<Integer> indices = new ArrayList<Integer>();
}
