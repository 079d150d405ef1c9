/*
 * Callbacks a list page uses for its header, item selection, scrolling and refresh.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

public interface ListPageCallback {
    View getListHeader();

    boolean onItemSelect(ListView listView, int i);

    void onItemScroll(ListView listView, int i);

    void onListRefresh();
}
