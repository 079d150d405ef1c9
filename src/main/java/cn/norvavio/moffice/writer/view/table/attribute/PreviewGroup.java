/*
 * Arranges one Preview per style id from a StyleProvider in a grid, either with a fixed row count
 * (filled column by column) or with a fixed column count (filled row by row). bind creates the
 * previews and calls refreshPreviews. refreshPreviews copies the border flags from BorderOptions
 * into one shared BorderStyle and gives each preview a 4x5 style grid from the provider. onMeasure
 * sizes the children from the parent spec less the gaps and adds them up. onLayout stretches the
 * previews to fill the space actually given, scaling the gaps to match.
 */
package cn.norvavio.moffice.writer.view.table.attribute;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.BorderStyle;
import unnamed.StyleProvider;

public class PreviewGroup extends ViewGroup {
    private BorderOptions options;
    private ArrayList<Preview> previews;
    /**
     * Used only when fixedRows is 0; a positive fixedRows takes precedence in measuring and
     * layout.
     */
    private int fixedColumns;
    /**
     * The default of 1 puts all previews in a single horizontal row.
     */
    private int fixedRows;
    private int horizontalGap;
    private int verticalGap;
    /**
     * One BorderStyle is reused for every provider call; refreshPreviews overwrites its flags.
     */
    private BorderStyle styleParams;
    static final String TAG = PreviewGroup.class.getSimpleName();
    private StyleProvider styleProvider;

    public PreviewGroup(Context context) {
        this(context, null);
    }

    public PreviewGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.styleParams = new BorderStyle();
        this.previews = new ArrayList<>();
        this.fixedColumns = 0;
        this.fixedRows = 1;
        this.horizontalGap = 0;
        this.verticalGap = 0;
    }

    public PreviewGroup(Context context, StyleProvider styleProvider, BorderOptions options) {
        super(context);
        this.styleParams = new BorderStyle();
        this.previews = new ArrayList<>();
        this.fixedColumns = 0;
        this.fixedRows = 1;
        this.horizontalGap = 0;
        this.verticalGap = 0;
        bind(styleProvider, options);
    }

    /**
     * Splits the parent size among itemCount items after the gaps and keeps the mode. For EXACTLY
     * 500 with 4 items and gap 10: (500-30)/4 = 117. When itemCount is 0 or less, or the mode is
     * UNSPECIFIED, it falls through to an UNSPECIFIED spec of size 0.
     */
    private static int makeChildSpec(int parentSpec, int itemCount, int gap) {
        int size1 = 0;
        int spec1 = 0;
        int specMode = MeasureSpec.getMode(parentSpec);
        int specSize = MeasureSpec.getSize(parentSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                if (itemCount > 0) {
                    size1 = (specSize - Math.max((itemCount - 1) * gap, 0)) / itemCount;
                    spec1 = MeasureSpec.makeMeasureSpec(size1, specMode);
                    break;
                }
            case MeasureSpec.UNSPECIFIED:
            default:
                spec1 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                break;
        }
        return spec1;
    }

    public final void bind(StyleProvider styleProvider, BorderOptions options) {
        this.styleProvider = styleProvider;
        this.options = options;
        Context context = getContext();
        // Each call appends one Preview per id; previews from an earlier bind are not removed.
        int[] styleIds = this.styleProvider.getStyleIds();
        for (int i = 0; i < styleIds.length; i++) {
            Preview preview = new Preview(context, styleIds[i]);
            this.previews.add(preview);
            addView(preview);
        }
        refreshPreviews();
    }

    /**
     * With no options, the flags already in styleParams are kept. The grid size is fixed at 4 rows
     * by 5 columns.
     */
    public final void refreshPreviews() {
        if (options != null) {
            styleParams.setTopBorder(options.isTopBorder());
            styleParams.setLeftBorder(options.isLeftBorder());
            styleParams.setInsideHorizontal(options.isInsideHorizontal());
            styleParams.setInsideVertical(options.isInsideVertical());
            styleParams.setBottomBorder(options.isBottomBorder());
            styleParams.setRightBorder(options.isRightBorder());
        }
        int count = previews.size();
        for (int i = 0; i < count; i++) {
            Preview preview = previews.get(i);
            int styleId = preview.getStyleId();
            preview.setStyleInfo(styleProvider.getStyleGrid(styleId, styleParams, 4, 5), 4, 5);
        }
    }

    /**
     * Returns the first preview with that id, or null.
     */
    public final Preview findPreview(int styleId) {
        int count = previews.size();
        for (int i = 0; i < count; i++) {
            if (previews.get(i).getStyleId() == styleId) {
                return previews.get(i);
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout runs only when there are previews.
        if (previews.size() <= 0) {
            return;
        }
        // Calculate columns and rows
        int rowCount = 0;
        int columnCount = 0;
        // Ceiling division: 7 previews with fixedRows 2 give 4 columns.
        if (this.fixedRows > 0) {
            rowCount = this.fixedRows;
            columnCount = (this.previews.size() + this.fixedRows - 1) / this.fixedRows;
        } else if (this.fixedColumns > 0) {
            rowCount = (this.previews.size() + this.fixedColumns - 1) / this.fixedColumns;
            columnCount = this.fixedColumns;
        }

        // Calculate layout params
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int width = r - l - paddingLeft - paddingRight;
        int height = b - t - paddingTop - paddingBottom;
        // Gaps scale by the ratio of laid-out size to measured size; a gap of 10 measured at 400
        // px but laid out at 600 px becomes 15.
        float gapSizeX = (float) horizontalGap * (r - l) / getMeasuredWidth();
        float gapSizeY = (float) verticalGap * (b - t) / getMeasuredHeight();
        width = (int) (width - Math.max((columnCount - 1) * gapSizeX, 0F));
        height = (int) (height - Math.max((rowCount - 1) * gapSizeY, 0F));
        // When no room is left after the gaps, the children keep their previous bounds.
        if (width <= 0 || height <= 0) {
            return;
        }
        float previewWidth = (float) width / columnCount;
        float previewHeight = (float) height / rowCount;

        // Layout
        int count = previews.size();
        int index = 0;
        // Fixed rows: fill a column top to bottom, then move right. Fixed columns: fill a row left
        // to right, then move down.
        if (this.fixedRows > 0) {
            float top = paddingTop;
            float left = paddingLeft;
            while (index < count) {
                for (int j = 0; j < this.fixedRows && index < count; j++, index++) {
                    previews.get(index).layout((int) left, (int) top,
                            (int) (left + previewWidth), (int) (top + previewHeight));
                    top += previewHeight + gapSizeY;
                }
                left += previewWidth + gapSizeX;
                top = paddingTop;
            }
        } else {
            float top = paddingTop;
            float left = paddingLeft;
            while (index < count) {
                for (int j = 0; j < this.fixedColumns && index < count; j++, index++) {
                    previews.get(index).layout((int) left, (int) top,
                            (int) (left + previewWidth), (int) (top + previewHeight));
                    left += previewWidth + gapSizeX;
                }
                top += previewHeight + gapSizeY;
                left = paddingLeft;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (previews.size() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Calculate columns and rows
        int rowCount = 0;
        int columnCount = 0;
        if (this.fixedRows > 0) {
            rowCount = this.fixedRows;
            columnCount = (previews.size() + this.fixedRows - 1) / this.fixedRows;
        } else if (this.fixedColumns > 0) {
            rowCount = (previews.size() + this.fixedColumns - 1) / this.fixedColumns;
            columnCount = this.fixedColumns;
        }

        // Calculate layout params
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // Child measure
        int widthSpec = makeChildSpec(widthMeasureSpec, this.fixedColumns, this.horizontalGap);
        int heightSpec = makeChildSpec(heightMeasureSpec, this.fixedRows, this.verticalGap);
        measureChildren(widthSpec, heightSpec);

        // Layout measure
        Preview preview = previews.get(0);
        int childWidth = preview.getMeasuredWidth();
        int childHeight = preview.getMeasuredHeight();
        int totalWidth = paddingLeft + childWidth * columnCount + paddingRight;
        int totalHeight = childHeight * rowCount + paddingTop + paddingBottom;
        totalWidth += Math.max((columnCount - 1) * horizontalGap, 0);
        totalHeight += Math.max((rowCount - 1) * verticalGap, 0);
        setMeasuredDimension(totalWidth, totalHeight);
    }

    public void setItemOnClickListener(View.OnClickListener listener) {
        int count = previews.size();
        for (int i = 0; i < count; i++) {
            previews.get(i).setOnClickListener(listener);
        }
    }

    /**
     * Negative values become 0. Both 0 resets to a single row. Both positive keeps the rows and
     * drops the columns. Otherwise both are stored as given, so (0, 3) gives three columns.
     */
    public void setLayoutStyle(int row, int column) {
        if (row < 0) {
            row = 0;
        }
        if (column < 0) {
            column = 0;
        }
        if (row == 0 && column == 0) {
            fixedRows = 1;
            fixedColumns = 0;
        } else if (row > 0 && column > 0) {
            fixedRows = row;
            fixedColumns = 0;
        } else {
            fixedRows = row;
            fixedColumns = column;
        }
        requestLayout();
    }

    public void setPreviewGap(int gapX, int gapY) {
        // Negative or unchanged gaps are ignored.
        if (gapX < 0 || gapY < 0 || (horizontalGap == gapX && verticalGap == gapY)) {
            return;
        }
        horizontalGap = gapX;
        verticalGap = gapY;
        requestLayout();
        invalidate();
    }

    /**
     * Only previews already added are updated; previews created by a later bind keep the default
     * minimum.
     */
    public void setPreviewMinDimenson(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int count = previews.size();
        for (int i = 0; i < count; i++) {
            previews.get(i).setMinDimenson(width, height);
        }
    }

    /**
     * Tells refreshPreviews which outer and inside borders are turned on.
     */
    public static interface BorderOptions {
        boolean isLeftBorder();

        boolean isRightBorder();

        boolean isTopBorder();

        boolean isBottomBorder();

        boolean isInsideHorizontal();

        boolean isInsideVertical();
    }
}
