package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A theme's style matrix (a:fmtScheme): its fill, line and background fill styles, each the style
 * element's node by its 1-based index (background fills from 1001), as style references index them.
 */
public class StyleMatrix {
	public final Map<Integer, TreeNode> fillStyles = new HashMap<Integer, TreeNode>();
	public final Map<Integer, TreeNode> lineStyles = new HashMap<Integer, TreeNode>();
	public final Map<Integer, TreeNode> backgroundFillStyles = new HashMap<Integer, TreeNode>();
}
