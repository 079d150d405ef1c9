/*
 * Interface supplying the numeric settings a layout uses: line and character spacing, line and row
 * height bounds, gaps, padding, and column and row factors. Spacing factor and offset are looked
 * up per LayoutView.LineSpacing mode. ParagraphScaleUtil uses getMinRowHeight as the lowest
 * allowed scaled text height.
 */
package unnamed;

public interface LayoutMetrics {
    float getSpacingFactor(LayoutView.LineSpacing mode);

    float getSpacingOffset(LayoutView.LineSpacing mode);

    float getLineSpacing();

    float getCharSpacing();

    float getMinLineHeight();

    float getMaxLineHeight();

    float getMinSpacing();

    float getMaxSpacing();

    float getBaseLineHeight();

    float getMinGap();

    float getMaxGap();

    float getTopGap();

    float getBottomGap();

    float getMinRowHeight();

    int getColumnFactor();

    int getRowFactor();

    float getPaddingLeft();

    float getPaddingRight();

    void setMetric(int type, int index, float value);
}
