/*
 * Keeps each FormatAccessor value in a plain field whose getter returns it as last set; the scales
 * and spans start at 1, and the other values at zero, false or null. The box lives in one final
 * ChangeSet that callers read as a copy and write back through setBounds. Content is an
 * AttributeMap that appendContent merges into and dispose drops. Spacing before and after always
 * read 0, and the anchor relations and wrap values have no setter.
 */
package unnamed;

/**
 * A shape's layout format held as plain values: its box (points), rotation, scale, anchor
 * relations and wrap, and the block members of FormatAccessor.
 */
public final class SimpleFormatAccessor implements FormatAccessor {
    /**
     * Final, so setBounds writes into this one object through set instead of keeping the caller's
     * box.
     */
    private final ChangeSet bounds = new ChangeSet();
    /**
     * Not final because dispose clears it to null.
     */
    private AttributeMap content = new AttributeMap();
    /**
     * Scales and spans start at 1 rather than 0; every other primitive starts at 0.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private int columnSpan = 1;
    private int rowSpan = 1;
    /**
     * Boxed so that null means no preferred size was given; the float setters box their value, so
     * once set it stays non-null.
     */
    private Float preferredWidth;
    private Float preferredHeight;
    /**
     * With no setter in this class, the relations and wrap values read 0 for every instance.
     */
    private int horizontalRelation;
    private int verticalRelation;
    private int wrapType;
    private int wrapSide;
    private float paddingTop;
    private float paddingLeft;
    private float paddingBottom;
    private float paddingRight;
    private float firstLineIndent;
    private float hangingIndent;
    private float rotation;
    private int leftIndent;
    private int startIndent;
    private int rightIndent;
    private int endIndent;
    private int horizontalAlignment;
    private int verticalAlignment;
    private int textDirection;
    private int minimumHeight;
    private boolean keepOnPage;
    private boolean keepWithNext;

    /** A copy of the box: the callers change and set it back. */
    @Override
    public ChangeSet getBounds() {
        // A new ChangeSet made from the held box on each call, so changing it alters nothing here
        // until it is passed to setBounds.
        return new ChangeSet(bounds);
    }

    @Override
    public void setBounds(ChangeSet bounds) {
        // Copies into the held box through set; the field itself never changes.
        this.bounds.set(bounds);
    }

    @Override
    public int getHorizontalRelation() {
        return horizontalRelation;
    }

    @Override
    public int getVerticalRelation() {
        return verticalRelation;
    }

    @Override
    public int getWrapType() {
        return wrapType;
    }

    @Override
    public int getWrapSide() {
        return wrapSide;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public void setScaleX(float value) {
        scaleX = value;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public void setScaleY(float value) {
        scaleY = value;
    }

    @Override
    public void dispose() {
        // After this, getContent returns null and isEmpty returns true.
        content = null;
    }

    @Override
    public void appendContent(AttributeMap val) {
        // Needs a live content map, so it has to run before dispose, which nulls it.
        content.merge(val);
    }

    @Override
    public AttributeMap getContent() {
        return content;
    }

    /** Empty while its content holds no attribute. */
    @Override
    public boolean isEmpty() {
        // The null test lets a disposed accessor read as empty.
        return content == null || content.getAttributeCount() == 0;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    @Override
    public void setColumnSpan(int span) {
        columnSpan = span;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public void setRowSpan(int span) {
        rowSpan = span;
    }

    @Override
    public float getSpacingBefore() {
        // No spacing is stored; both spacing getters give 0 whatever else is set.
        return 0;
    }

    @Override
    public float getSpacingAfter() {
        return 0;
    }

    @Override
    public Float getPreferredWidth() {
        // Null until setPreferredWidth runs; the same holds for the height.
        return preferredWidth;
    }

    @Override
    public void setPreferredWidth(float value) {
        preferredWidth = value;
    }

    @Override
    public Float getPreferredHeight() {
        return preferredHeight;
    }

    @Override
    public void setPreferredHeight(float value) {
        preferredHeight = value;
    }

    @Override
    public float getPaddingTop() {
        return paddingTop;
    }

    @Override
    public void setPaddingTop(float value) {
        paddingTop = value;
    }

    @Override
    public float getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public void setPaddingLeft(float value) {
        paddingLeft = value;
    }

    @Override
    public float getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public void setPaddingBottom(float value) {
        paddingBottom = value;
    }

    @Override
    public float getPaddingRight() {
        return paddingRight;
    }

    @Override
    public void setPaddingRight(float value) {
        paddingRight = value;
    }

    @Override
    public float getFirstLineIndent() {
        return firstLineIndent;
    }

    @Override
    public void setFirstLineIndent(float value) {
        firstLineIndent = value;
    }

    @Override
    public float getHangingIndent() {
        return hangingIndent;
    }

    @Override
    public void setHangingIndent(float value) {
        hangingIndent = value;
    }

    @Override
    public float getRotation() {
        // Rotation is stored as given, with no range check or wrap-around.
        return rotation;
    }

    @Override
    public void setRotation(float value) {
        rotation = value;
    }

    @Override
    public int getLeftIndent() {
        // Stored and returned unchanged, with no range or unit check.
        return leftIndent;
    }

    @Override
    public void setLeftIndent(int value) {
        leftIndent = value;
    }

    @Override
    public int getStartIndent() {
        return startIndent;
    }

    @Override
    public void setStartIndent(int value) {
        startIndent = value;
    }

    @Override
    public int getRightIndent() {
        return rightIndent;
    }

    @Override
    public void setRightIndent(int value) {
        rightIndent = value;
    }

    @Override
    public int getEndIndent() {
        return endIndent;
    }

    @Override
    public void setEndIndent(int value) {
        endIndent = value;
    }

    @Override
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    @Override
    public void setHorizontalAlignment(int value) {
        horizontalAlignment = value;
    }

    @Override
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    @Override
    public void setVerticalAlignment(int value) {
        verticalAlignment = value;
    }

    @Override
    public int getTextDirection() {
        return textDirection;
    }

    @Override
    public void setTextDirection(int value) {
        textDirection = value;
    }

    @Override
    public int getMinimumHeight() {
        // minimumHeight is an int, while the paddings and the first-line and hanging indents are
        // floats.
        return minimumHeight;
    }

    @Override
    public void setMinimumHeight(int value) {
        minimumHeight = value;
    }

    @Override
    public boolean isKeepOnPage() {
        return keepOnPage;
    }

    @Override
    public void setKeepOnPage(boolean value) {
        keepOnPage = value;
    }

    @Override
    public boolean isKeepWithNext() {
        return keepWithNext;
    }

    @Override
    public void setKeepWithNext(boolean value) {
        keepWithNext = value;
    }
}
