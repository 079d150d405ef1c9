/*
 * Base for banner pages: it holds the pager callback, an item listener and the item's position,
 * and forwards shown and clicked events to the listener with itself as the argument. createView
 * returns null and refresh and reset do nothing until a subclass overrides them.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.main.push.banner.BannerViewPager;

public abstract class BannerItem implements AdView, BannerStats.BannerStatSource {

    /**
     * Set by the controller to the pager's callback before the item's createView is called.
     */
    protected BannerViewPager.PagerCallback pagerListener = null;
    protected BannerItemListener listener;
    /**
     * Zero-based page position, reported as "pos" in statistics.
     */
    protected int index;

    public final void setPagerListener(BannerViewPager.PagerCallback listener) {
        this.pagerListener = listener;
    }

    public final void setListener(BannerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(ViewGroup parent) {
        return null;
    }

    @Override
    public void refresh() {
    }

    /**
     * Does nothing when no listener has been set.
     */
    @Override
    public void onAdShown(View view) {
        if (listener != null) {
            listener.onItemShown(this);
        }
    }

    @Override
    public void onAdClicked(View view) {
        if (listener != null) {
            listener.onItemClicked(this);
        }
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public void reset() {

    }

    public interface BannerItemListener {
        public void onItemShown(BannerItem item);

        public void onItemClicked(BannerItem item);
    }
}
