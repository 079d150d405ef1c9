/*
 * Draws one mark per pager page in a centered row, painting the current page's mark with the fill
 * paint and the others with the page paint. setViewPager registers this view as the pager's
 * page-change listener, so each selected page triggers a redraw. The mark radius is 4dp and the
 * view asks for a height of four radii.
 */
package cn.norvavio.moffice.main.push.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under the banner, the current page's filled. */
public class BannerViewPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager pager;
    private boolean circle;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint page = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BannerViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener set on the pager through the same call.
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setIsCircle(boolean circle) {
        this.circle = circle;
    }

    public void setFillColor(int color) {
        fill.setColor(color);
    }

    public void setPageColor(int color) {
        page.setColor(color);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int r = (int) (4 * getResources().getDisplayMetrics().density);
        // With density 2, r is 8 px and the wanted height 32 px; the width comes from the
        // suggested minimum resolved against the spec.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(4 * r, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No pager or no adapter gives zero marks, so the loop never reads the pager's current
        // item.
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float r = 4 * getResources().getDisplayMetrics().density;
        // Marks are 2r wide with a gap of r, so the row spans (3 × count − 1) × r and is centered,
        // the first center being r past its left end. Example at density 1 with 3 pages: r is 4,
        // the row 32 px, the first center at (width − 32) / 2 + 4, and each next one 12 px
        // further.
        float x = (getWidth() - (count * 3 - 1) * r) / 2 + r;
        for (int i = 0; i < count; i++, x += 3 * r) {
            Paint p = i == pager.getCurrentItem() ? fill : page;
            if (circle) {
                canvas.drawCircle(x, getHeight() / 2f, r, p);
            } else {
                // Bars are 2r wide and r tall, centered on the same points as the circles.
                canvas.drawRect(x - r, getHeight() / 2f - r / 2, x + r, getHeight() / 2f + r / 2, p);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
