/*
 * Keeps a share panel's rows in a list that setItems replaces whole, and answers the adapter's
 * count, items and ids from it; subclasses make the row views.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** The rows of a share panel; subclasses draw them. */
public abstract class BaseShareAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> items = new ArrayList<>();

    public BaseShareAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list empties the panel; later changes to the given list show only after another call.
     */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it shifts when setItems reorders the rows.
        return position;
    }
}
