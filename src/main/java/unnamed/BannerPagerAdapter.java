/*
 * Keeps ready-made page views for a ViewPager. instantiateItem adds the stored view to the
 * container and returns the view itself as the key, which isViewFromObject checks by identity.
 * destroyItem only detaches the view, so it can be shown again. addItem and removeItem do not
 * notify the pager; callers follow them with dataSet.notifyChanged.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The banner's pages, in order; dataSet.notifyChanged() tells the pager they changed. */
public class BannerPagerAdapter extends PagerAdapter {
    private final List<View> pages = new ArrayList<View>();
    public final DataSet dataSet = new DataSet();

    public final class DataSet {
        public void notifyChanged() {
            notifyDataSetChanged();
        }
    }

    public void addItem(View page) {
        pages.add(page);
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException from the list.
     */
    public void removeItem(int position) {
        pages.remove(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A View can have only one parent, and addView throws when the child still has one, so a
        // view still attached elsewhere is detached first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After a change, a view no longer in the list gives POSITION_NONE and is destroyed, while
        // a kept one reports its new index: after removing page 0, the old page 1 reports 0.
        int i = pages.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }
}
