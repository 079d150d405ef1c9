package unnamed;

/**
 * The layout format of a block (table cell, paragraph): paddings, indents, alignments, spans, the
 * keep flags, preferred size, rotation and scale, and its attribute content.
 */
public interface FormatAccessor extends ScaleInfo {
    float getPaddingTop();
    float getPaddingLeft();
    float getPaddingBottom();
    float getPaddingRight();
    void setPaddingTop(float top);
    void setPaddingLeft(float left);
    void setPaddingBottom(float bottom);
    void setPaddingRight(float right);
    void dispose();
    void appendContent(AttributeMap val);
    boolean isKeepOnPage();
    void setKeepOnPage(boolean value);
    boolean isKeepWithNext();
    void setKeepWithNext(boolean value);
    AttributeMap getContent();
    boolean isEmpty();
    int getLeftIndent();
    void setLeftIndent(int value);
    int getStartIndent();
    void setStartIndent(int value);
    int getRightIndent();
    void setRightIndent(int value);
    int getEndIndent();
    void setEndIndent(int endIndent);
    int getHorizontalAlignment();
    void setHorizontalAlignment(int value);
    int getVerticalAlignment();
    void setVerticalAlignment(int value);
    int getColumnSpan();
    void setColumnSpan(int span);
    int getRowSpan();
    void setRowSpan(int span);
    float getSpacingBefore();
    float getSpacingAfter();
    int getTextDirection();
    void setTextDirection(int value);
    float getFirstLineIndent();
    void setFirstLineIndent(float indent);
    float getHangingIndent();
    void setHangingIndent(float indent);
    int getMinimumHeight();
    void setMinimumHeight(int minimumHeight);
    Float getPreferredWidth();
    void setPreferredWidth(float value);
    Float getPreferredHeight();
    void setPreferredHeight(float value);
    float getRotation();
    void setBounds(ChangeSet bounds);
    void setRotation(float rotation);
    float getScaleX();
    void setScaleX(float value);
    float getScaleY();
    void setScaleY(float value);

    // A shape's box, what its position is relative to (Word's FSPA bx/by: 0 page margin, 1 page,
    // 2 text) and its wrap (1 to 5 top-bottom, square, none, tight, through; side 0 both, 1 left,
    // 2 right, 3 largest). Blocks that are no shapes (a table cell) have none of their own.
    default ChangeSet getBounds() {
        return null;
    }

    default int getHorizontalRelation() {
        return 0;
    }

    default int getVerticalRelation() {
        return 0;
    }

    default int getWrapType() {
        return 0;
    }

    default int getWrapSide() {
        return 0;
    }
}
