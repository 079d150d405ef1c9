package cn.norvavio.moffice.main.common.viewcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/** A list with a "load more" row at its end while loading more is possible; a tap on it loads more. */
public class LoadMoreListView extends ListView {
    private final TextView footer;
    private View.OnClickListener loadMoreListener;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setId(R.id.shell2_load_more);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText(R.string.shell2_load_more);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                footer.setText(R.string.shell2_loading);
                footer.setEnabled(false);
                if (loadMoreListener != null) loadMoreListener.onClick(v);
            }
        });
    }

    public void setLoadMoreListener(View.OnClickListener l) {
        loadMoreListener = l;
    }

    /** Shows (enable) or takes away the load-more row. */
    public void setPullLoadEnable(boolean enable) {
        boolean shown = getFooterViewsCount() > 0;
        if (enable && !shown) {
            addFooterView(footer, null, false);
        } else if (!enable && shown) {
            removeFooterView(footer);
        }
    }

    /** The load-more row is ready for the next tap. */
    public void resetLoadMore() {
        footer.setText(R.string.shell2_load_more);
        footer.setEnabled(true);
    }
}
