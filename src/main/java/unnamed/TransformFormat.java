package unnamed;

/** Layout model of a group shape: its place and size, and the child coordinate space it maps to them. */
public class TransformFormat extends ModelNode {
	/** A group stands where its transform puts it: the layout pass keeps its box. */
	@Override
	public boolean isLogic() {
		return true;
	}

	@Override
	public boolean isOffsetFixed() {
		return true;
	}

	private Integer shapeId;
	private int childOffsetX, childOffsetY;
	private int childExtentWidth, childExtentHeight;

	public final Integer getShapeId() {
		return shapeId;
	}

	public final void setShapeId(Integer id) {
		shapeId = id;
	}

	public final int getChildOffsetX() {
		return childOffsetX;
	}

	public final int getChildOffsetY() {
		return childOffsetY;
	}

	public final void setChildOffsetX(int v) {
		childOffsetX = v;
	}

	public final void setChildOffsetY(int v) {
		childOffsetY = v;
	}

	public final int getChildExtentWidth() {
		return childExtentWidth;
	}

	public final int getChildExtentHeight() {
		return childExtentHeight;
	}

	public final void setChildExtentWidth(int v) {
		childExtentWidth = v;
	}

	public final void setChildExtentHeight(int v) {
		childExtentHeight = v;
	}

	public final float getOriginX() {
		return childOffsetX;
	}

	public final float getOriginY() {
		return childOffsetY;
	}

	/** Group size over child extent: how child coordinates scale into the group's. */
	public final float getScaleX() {
		return !Float.isNaN(scaleX) ? scaleX : childExtentWidth == 0 ? 1f : getWidth() / childExtentWidth;
	}

	public final float getScaleY() {
		return !Float.isNaN(scaleY) ? scaleY : childExtentHeight == 0 ? 1f : getHeight() / childExtentHeight;
	}

	private float scaleX = Float.NaN, scaleY = Float.NaN;

	/** Sets the scale outright, in place of the one from the group's size over its child extent. */
	public final void setScaleX(float v) {
		scaleX = v;
	}

	public final void setScaleY(float v) {
		scaleY = v;
	}
}
