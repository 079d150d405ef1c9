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
}
