package unnamed;

/**
 * Layout model of a shape: its id, the placeholder it is, the layout or master shape it takes
 * what it lacks from, and its geometry, fill, outline, rotation and flips.
 */
public class ShapeAdapter extends ModelNode {
	private Integer shapeId;
	private SlideIdentity identity;
	private ShapeAdapter target;
	private Geometry geometry;
	private DefaultColors fill;
	private LineFormat line;
	private int rotation = Integer.MIN_VALUE;
	private int flipH = Integer.MIN_VALUE;
	private int flipV = Integer.MIN_VALUE;

	public final Integer getShapeId() {
		return shapeId;
	}

	public final void setShapeId(Integer id) {
		shapeId = id;
	}

	/** Which placeholder the shape is; null for a shape that is none. */
	public final SlideIdentity getIdentity() {
		return identity;
	}

	public final void setPlaceholder(SlideIdentity identity) {
		this.identity = identity;
	}

	/** The placeholder of the layout or master this shape inherits from. */
	public final ShapeAdapter getLayoutSource() {
		return target;
	}

	public final void setTarget(ShapeAdapter target) {
		this.target = target;
	}

	public final Geometry getGeometry() {
		return geometry != null || target == null ? geometry : target.getGeometry();
	}

	public final void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public DefaultColors getFill() {
		return fill;
	}

	public void setFill(DefaultColors fill) {
		this.fill = fill;
	}

	public LineFormat getLine() {
		return line;
	}

	public void setLine(LineFormat line) {
		this.line = line;
	}

	/** Rotation in 60000ths of a degree; Integer.MIN_VALUE when not given. */
	public final int getRotation() {
		return rotation;
	}

	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/** 1 when flipped, 0 when not, Integer.MIN_VALUE when not given. */
	public final int getFlipH() {
		return flipH;
	}

	public final int getFlipV() {
		return flipV;
	}

	public final void setFlipH(int flip) {
		flipH = flip;
	}

	public final void setFlipV(int flip) {
		flipV = flip;
	}

	/**
	 * A shape stands where its transform (read with it) puts it: the layout pass keeps its box
	 * and does not flow it.
	 */
	@Override
	public boolean isLogic() {
		return true;
	}

	@Override
	public boolean isOffsetFixed() {
		return true;
	}

	/** The shape's text is laid out in its box when it is drawn (SlideModelPainter), not by the layout pass. */
	@Override
	public boolean skipsChildLayout() {
		return true;
	}

	/** The node whose box is the shape's frame: the shape itself. */
	public final ModelNode getFrame() {
		return this;
	}

	private boolean resizable = true, editable = true, selectable = true;

	public final void setResizable(boolean b) {
		resizable = b;
	}

	public final boolean isEditable() {
		return editable;
	}

	public final void setEditable(boolean b) {
		editable = b;
	}

	public final boolean isSelectable() {
		return selectable;
	}

	public final void setSelectable(boolean b) {
		selectable = b;
	}
}
