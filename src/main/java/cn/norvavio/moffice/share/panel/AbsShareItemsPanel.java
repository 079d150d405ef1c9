package cn.norvavio.moffice.share.panel;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import unnamed.BaseShareAdapter;
import unnamed.ShareEntry;

/**
 * A list of share targets (items of type T): a tap shares the panel's data to the target, then the panel's listener hears of it
 * (to close the dialog holding the panel).
 */
public abstract class AbsShareItemsPanel<T> extends ListView {
    public interface OnItemClickListener {
        void onItemClick();
    }

    private BaseShareAdapter adapter;
    private Object data;
    private OnItemClickListener listener;

    protected AbsShareItemsPanel(Context context) {
        super(context);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ShareEntry<Object>) adapter.getItem(position)).onClick(data);
                if (listener != null) listener.onItemClick();
            }
        });
    }

    public void setAdatper(BaseShareAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void setItems(List<? extends T> items) {
        adapter.setItems(items);
    }

    /** What a tap shares. */
    public void setData(Object data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
}
