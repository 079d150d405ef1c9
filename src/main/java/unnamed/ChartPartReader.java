package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.EnumMap;
import java.util.Locale;

/**
 * Reads a chart part (c:chartSpace) the way the engine reads one: its XML becomes the engine's
 * node tree (elements and attributes the schema tables name; others are left out, as the readers
 * step over them), which the first commit's ChartSpaceReader formats into a ChartSpaceLayout (the
 * plot area's chart groups, series and axes through the formatter registry). The bar chart group
 * then takes its value axis's own bounds and gets its scale from BarChartReader.
 */
public final class ChartPartReader {
	private static final EnumMap<PropertyKey, Class<?>> TYPES = new EnumMap<PropertyKey, Class<?>>(PropertyKey.class);

	static {
		for (PropertyKey k : new PropertyKey[] {PropertyKey.PR_C2006_GAPWIDTH_VAL, PropertyKey.PR_C2006_OVERLAP_VAL,
				PropertyKey.PR_C2006_STYLE_VAL, PropertyKey.PR_C2006_LBLOFFSET_VAL, PropertyKey.PR_C2006_TICKLBLSKIP_VAL,
				PropertyKey.PR_C2006_TICKMARKSKIP_VAL, PropertyKey.PR_C2006_IDX_VAL, PropertyKey.PR_C2006_ORDER_VAL,
				PropertyKey.PR_C2006_PT_IDX, PropertyKey.PR_C2006_PTCOUNT_VAL, PropertyKey.PR_C2006_AXID_VAL,
				PropertyKey.PR_C2006_CROSSAX_VAL}) {
			TYPES.put(k, Integer.class);
		}
		TYPES.put(PropertyKey.PR_C2006_MAX_VAL, Double.class);
		TYPES.put(PropertyKey.PR_C2006_MIN_VAL, Double.class);
		for (PropertyKey k : new PropertyKey[] {PropertyKey.PR_C2006_PLOTVISONLY_VAL, PropertyKey.PR_C2006_AUTO_VAL,
				PropertyKey.PR_C2006_DELETE_VAL, PropertyKey.PR_C2006_OVERLAY_VAL, PropertyKey.PR_C2006_VARYCOLORS_VAL}) {
			TYPES.put(k, Boolean.class);
		}
		TYPES.put(PropertyKey.PR_C2006_BARDIR_VAL, BarDirection.class);
		TYPES.put(PropertyKey.PR_C2006_GROUPING_VAL, Grouping.class);
		TYPES.put(PropertyKey.PR_C2006_LBLALGN_VAL, LabelAlign.class);
		TYPES.put(PropertyKey.PR_C2006_AXPOS_VAL, AxisPosition.class);
		TYPES.put(PropertyKey.PR_C2006_LEGENDPOS_VAL, LegendPosition.class);
		TYPES.put(PropertyKey.PR_C2006_TICKLBLPOS_VAL, LabelPosition.class);
	}

	private ChartPartReader() {
	}

	/** The prefix of element kinds in a namespace (C2006 for DrawingML charts); null for one the tables leave out. */
	private static String prefix(String namespace) {
		if ("http://schemas.openxmlformats.org/drawingml/2006/chart".equals(namespace)) return "C2006";
		if ("http://schemas.openxmlformats.org/drawingml/2006/main".equals(namespace)) return "A2006";
		if ("http://schemas.openxmlformats.org/markup-compatibility/2006".equals(namespace)) return "MC2006";
		return null;
	}

	private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
		try {
			return Enum.valueOf(type, name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** An attribute's value as the readers take it: a number, flag or enum constant where they cast to one. */
	static Object value(PropertyKey key, String text) {
		Class<?> type = TYPES.get(key);
		if (type == null) return text;
		try {
			if (type == Integer.class) return Integer.valueOf(text.trim());
			if (type == Double.class) return Double.valueOf(text.trim());
			if (type == Boolean.class) return "1".equals(text) || "true".equals(text);
			if (type == BarDirection.class) return BarDirection.fromTag(text);
			if (type == Grouping.class) return Grouping.fromTag(text);
			if (type == LabelAlign.class) return LabelAlign.fromTag(text);
			if (type == AxisPosition.class) return AxisPosition.fromTag(text);
			if (type == LegendPosition.class) return LegendPosition.fromTag(text);
			if (type == LabelPosition.class) return LabelPosition.fromTag(text);
		} catch (NumberFormatException e) {
			return null;
		}
		return text;
	}

	/** The node tree of an XML part: a start node per known element, its attributes, text as pieces, an end node. */
	static DocumentTree readTree(InputStream xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(xml, null);
		NodeFactory.setPool(new NodePool());
		DocumentTree tree = new DocumentTree();
		NodeCursor at = new NodeCursor(tree);
		ArrayDeque<TreeNode> open = new ArrayDeque<TreeNode>();
		int skipDepth = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (skipDepth > 0) {
					skipDepth++;
					continue;
				}
				String ns = prefix(parser.getNamespace());
				String name = ns == null ? null : ns + "_" + parser.getName().toUpperCase(Locale.ROOT);
				ElementType kind = name == null ? null : valueOf(ElementType.class, name);
				if (kind == null) {
					skipDepth = 1;
					continue;
				}
				TreeNode node = NodeFactory.obtainNode(at, kind, null);
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					PropertyKey key = valueOf(PropertyKey.class,
							"PR_" + name + "_" + parser.getAttributeName(i).toUpperCase(Locale.ROOT));
					Object v = key == null ? null : value(key, parser.getAttributeValue(i));
					if (v != null) node.setAttribute(key, v);
				}
				open.push(node);
			} else if (event == XmlPullParser.END_TAG) {
				if (skipDepth > 0) {
					skipDepth--;
					continue;
				}
				NodeFactory.obtainNode(at, ElementType.ENDNODE, (OfficeElement) open.pop());
			} else if (event == XmlPullParser.TEXT && skipDepth == 0 && !open.isEmpty()
					&& parser.getText().trim().length() > 0) {
				new TextPiece(at).setText(parser.getText());
			}
		}
		return tree;
	}

	/** Formats a chart part with the engine's chart readers. */
	public static ChartSpaceLayout read(InputStream xml) throws Exception {
		DocumentTree tree = readTree(xml);
		TreeNode root = tree.getFirstNode();
		ChartSpaceLayout layout = new ChartSpaceLayout();
		root.setPartHolder(layout);
		layout.bindNode(root);
		FormatContext context = FormatContext.create(null, layout, null);
		new ChartSpaceReader().readContent(context);
		BarChartLayout bars = find(layout, BarChartLayout.class);
		if (bars != null) {
			// the value axis the group is drawn on gives its manual bounds
			for (ModelNode n = bars.getParent().getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof ValueAxisLayout && bars.axisIds.contains(((ValueAxisLayout) n).getAxisModel().axisId)) {
					ManualScale own = ((ValueAxisLayout) n).getAxisModel().scaling;
					bars.getValueScale().getManualScale().setMin(own.getMin());
					bars.getValueScale().getManualScale().setMax(own.getMax());
				}
			}
			FormatContext barContext = FormatContext.create(null, bars, null);
			FormatterRegistry.getInstance().formatterForType(ElementType.C2006_BARCHART).onFormat(barContext);
		}
		return layout;
	}

	/** The first node of a type under a layout node, depth first. */
	public static <T extends ModelNode> T find(ModelNode from, Class<T> type) {
		for (ModelNode n = from.getChildren().getFirstChild(); n != null; n = n.getNextSibling()) {
			if (type.isInstance(n)) return type.cast(n);
			T found = find(n, type);
			if (found != null) return found;
		}
		return null;
	}
}
