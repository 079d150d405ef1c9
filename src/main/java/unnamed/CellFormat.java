/*
 * Holds formatting for one table cell behind the FormatAccessor interface. Padding is kept as four
 * plain floats, while horizontal and vertical alignment, left and right indent, text direction and
 * the two keep flags share the single int packed, read and written through the IntBits and
 * BoolBits fields. Content attributes build up in one AttributeMap until dispose drops it. The
 * other properties are fixed: their setters do nothing and their getters return constants such as
 * 0, 1.0 or null, so only the stored properties keep a value that is set.
 */
package unnamed;

public final class CellFormat implements FormatAccessor {
	float paddingTop = 0, paddingLeft = 0, paddingBottom = 0, paddingRight = 0;
	/**
	 * A fresh cell starts with every packed bit clear.
	 */
	int packed = 0;
	/**
	 * Starts as an empty map; dispose sets it to null, after which getContent returns null and
	 * appendContent throws NullPointerException, so appendContent must not follow dispose.
	 */
	AttributeMap content = new AttributeMap();

	@Override
	public final float getPaddingTop() {
		return paddingTop;
	}

	@Override
	public final float getPaddingLeft() {
		return paddingLeft;
	}

	@Override
	public final float getPaddingBottom() {
		return paddingBottom;
	}

	@Override
	public final float getPaddingRight() {
		return paddingRight;
	}

	@Override
	public final void setPaddingTop(float top) {
		this.paddingTop = top;
	}

	@Override
	public final void setPaddingLeft(float left) {
		this.paddingLeft = left;
	}

	@Override
	public final void setPaddingBottom(float bottom) {
		this.paddingBottom = bottom;
	}

	@Override
	public final void setPaddingRight(float right) {
		this.paddingRight = right;
	}

	/**
	 * Bit positions 0 through 16 are split among these seven fields in order, each range starting
	 * right after the previous one; a new packed field must start at 17 so it shares no bits.
	 */
	static final IntBits HORIZONTAL_ALIGN = new IntBits(0, 2);
	static final IntBits VERTICAL_ALIGN = new IntBits(3, 5);
	static final IntBits LEFT_INDENT = new IntBits(6, 8);
	static final IntBits RIGHT_INDENT = new IntBits(9, 11);
	static final IntBits TEXT_DIRECTION = new IntBits(12, 14);
	static final BoolBits KEEP_ON_PAGE = new BoolBits(15);
	static final BoolBits KEEP_WITH_NEXT = new BoolBits(16);

	@Override
	public final void dispose() {
		this.content = null;
	}

	@Override
	public final void appendContent(AttributeMap val) {
		// The result of merge is not used, so the call acts on the held map itself, and a map
		// obtained earlier from getContent sees the merged entries.
		AttributeMap attributes = this.content;
		attributes.merge(val);
	}

	@Override
	public final boolean isKeepOnPage() {
		return KEEP_ON_PAGE.get(packed);
	}

	@Override
	public final void setKeepOnPage(boolean value) {
		// withFlag returns an updated copy of the int, so the result must be stored back into
		// packed or the change is lost; every withValue setter below follows the same rule.
		packed = KEEP_ON_PAGE.withFlag(packed, value);
	}

	@Override
	public final boolean isKeepWithNext() {
		return KEEP_WITH_NEXT.get(packed);
	}

	@Override
	public final void setKeepWithNext(boolean value) {
		packed = KEEP_WITH_NEXT.withFlag(packed, value);
	}

	@Override
	public final AttributeMap getContent() {
		return content;
	}

	@Override
	public final boolean isEmpty() {
		// A cell format never reports itself empty, whatever its fields hold.
		return false;
	}

	@Override
	public final int getLeftIndent() {
		return LEFT_INDENT.get(packed);
	}

	@Override
	public final void setLeftIndent(int value) {
		packed = LEFT_INDENT.withValue(packed, value);
	}

	@Override
	public final int getStartIndent() {
		// Start indent is read from the left indent and setStartIndent ignores its argument, so
		// the value can only be changed through setLeftIndent.
		return getLeftIndent();
	}

	@Override
	public final void setStartIndent(int value) {}

	@Override
	public final int getRightIndent() {
		return RIGHT_INDENT.get(packed);
	}

	@Override
	public final void setRightIndent(int value) {
		packed = RIGHT_INDENT.withValue(packed, value);
	}

	@Override
	public final int getEndIndent() {
		// End indent mirrors the right indent; setEndIndent ignores its argument, so use
		// setRightIndent.
		return getRightIndent();
	}

	@Override
	public final void setEndIndent(int endIndent) {}

	@Override
	public final int getHorizontalAlignment() {
		return HORIZONTAL_ALIGN.get(packed);
	}

	@Override
	public final void setHorizontalAlignment(int value) {
		packed = HORIZONTAL_ALIGN.withValue(packed, value);
	}

	@Override
	public final int getVerticalAlignment() {
		return VERTICAL_ALIGN.get(packed);
	}

	@Override
	public final void setVerticalAlignment(int value) {
		packed = VERTICAL_ALIGN.withValue(packed, value);
	}

	@Override
	public final int getColumnSpan() {
		return 0;
	}

	@Override
	public final void setColumnSpan(int span) {}

	@Override
	public final int getRowSpan() {
		return 0;
	}

	@Override
	public final void setRowSpan(int span) {}

	@Override
	public final float getSpacingBefore() {
		return 0.0F;
	}

	@Override
	public final float getSpacingAfter() {
		return 0.0F;
	}

	@Override
	public final int getTextDirection() {
		return TEXT_DIRECTION.get(packed);
	}

	@Override
	public final void setTextDirection(int value) {
		packed = TEXT_DIRECTION.withValue(packed, value);
	}

	@Override
	public final float getFirstLineIndent() {
		return 0.0F;
	}

	@Override
	public final void setFirstLineIndent(float indent) {}

	@Override
	public final float getHangingIndent() {
		return 0.0F;
	}

	@Override
	public final void setHangingIndent(float indent) {}

	@Override
	public final int getMinimumHeight() {
		return 0;
	}

	@Override
	public final void setMinimumHeight(int minimumHeight) {}

	/**
	 * No preferred width is kept, so this returns null rather than a number; callers that unbox
	 * the Float must check for null first.
	 */
	@Override
	public final Float getPreferredWidth() {
		return null;
	}

	@Override
	public final void setPreferredWidth(float value) {}

	@Override
	public final Float getPreferredHeight() {
		return null;
	}

	@Override
	public final void setPreferredHeight(float value) {}

	@Override
	public final float getRotation() {
		return 0.0F;
	}

	@Override
	public final void setRotation(float rotation) {}

	/** A cell has no bounds of its own (its rotation is always 0); ignored. */
	@Override
	public final void setBounds(ChangeSet bounds) {}

	/**
	 * Scale is fixed at 1.0 on both axes and both scale setters ignore their arguments.
	 */
	@Override
	public final float getScaleX() {
		return 1.0F;
	}

	@Override
	public final void setScaleX(float value) {}

	@Override
	public final float getScaleY() {
		return 1.0F;
	}

	@Override
	public final void setScaleY(float value) {}
}
