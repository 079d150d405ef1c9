/*
 * A mutable rectangle kept as left and top plus width and height, not as right and bottom edges.
 * The edge setters derive the size from the other edge: setLeft and setTop keep the far edge
 * fixed, while setRight and setBottom keep the near edge. A negative width or height marks a box
 * with no size yet, which is how the default constructor starts. The add methods inset one side by
 * a margin.
 */
package unnamed;

/** A rectangle of the layout model: left, top, width and height, in layout units. */
public class BoundsBox {
	public float left;
	public float top;
	public float width;
	public float height;

	public BoundsBox() {
		// A width and height of -1 leave the box invalid until a size is set.
		width = -1;
		height = -1;
	}

	public BoundsBox(float left, float top, float width, float height) {
		setRect(left, top, width, height);
	}

	public BoundsBox(BoundsBox other) {
		// Copies other's four fields into the new box, so other must not be null.
		other.copyTo(this);
	}

	public final void copyTo(BoundsBox target) {
		target.left = left;
		target.top = top;
		target.width = width;
		target.height = height;
	}

	/** A box is valid once it has a size. */
	public final boolean isValid() {
		return width >= 0 && height >= 0;
	}

	public final boolean sameAs(BoundsBox other) {
		return left == other.left && top == other.top && width == other.width && height == other.height;
	}

	public final boolean contains(float x, float y) {
		// The box is half-open, so a point on the right or bottom edge is outside and two boxes
		// sharing an edge never both contain it.
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public final void setRect(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public final void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public final void moveTo(float left, float top) {
		this.left = left;
		this.top = top;
	}

	public final float getLeft() {
		return left;
	}

	public final float getTop() {
		return top;
	}

	public final float getX() {
		return left;
	}

	public final float getY() {
		return top;
	}

	public final float getRight() {
		return left + width;
	}

	public final float getBottom() {
		return top + height;
	}

	public final float getWidth() {
		return width;
	}

	public final float getHeight() {
		return height;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final void setHeight(float height) {
		this.height = height;
	}

	/** Moves the left edge, keeping the right edge. */
	public final void setLeft(float l) {
		// For example, with left 10 and width 20 (right edge 30), setLeft(4) makes the width 26,
		// and the right edge stays at 30.
		width += left - l;
		left = l;
	}

	/** Moves the top edge, keeping the bottom edge. */
	public final void setTop(float t) {
		height += top - t;
		top = t;
	}

	public final void setRight(float r) {
		width = r - left;
	}

	public final void setBottom(float b) {
		height = b - top;
	}

	/** Shrinks the box by a margin on one side. */
	public final void addTop(float d) {
		setTop(top + d);
	}

	public final void addLeft(float d) {
		setLeft(left + d);
	}

	public final void addRight(float d) {
		// Only the width changes, so the left edge stays and the right edge moves in by d; a
		// negative d grows the box.
		width -= d;
	}

	public final void addBottom(float d) {
		height -= d;
	}

	@Override
	public String toString() {
		return "[" + left + "," + top + " " + width + "x" + height + "]";
	}
}
