package unnamed;

/**
 * A shape to insert: its DrawingML preset name (rect, ellipse, straightConnector1, ...), the line
 * ends of a connector ("arrow" or null), its size in points and whether it is a connector.
 */
public final class ShapeInfo {
	private final String shapeType;
	private final String headStyle;
	private final String tailStyle;
	private final int width;
	private final int height;
	private final boolean connector;

	public ShapeInfo(String shapeType, String headStyle, String tailStyle, int width, int height, boolean connector) {
		this.shapeType = shapeType;
		this.headStyle = headStyle;
		this.tailStyle = tailStyle;
		this.width = width;
		this.height = height;
		this.connector = connector;
	}

	public String getShapeType() {
		return shapeType;
	}

	public String getHeadStyle() {
		return headStyle;
	}

	public String getTailStyle() {
		return tailStyle;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isConnector() {
		return connector;
	}
}
