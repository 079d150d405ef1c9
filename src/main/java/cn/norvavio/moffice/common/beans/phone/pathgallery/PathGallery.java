/*
 * Shows a path as a horizontally scrolling row of text views, one per PathItem. setPath rebuilds
 * the whole row each time it is called. A tap on any entry reports its position and item to
 * whichever listener is set when the tap happens.
 */
package cn.norvavio.moffice.common.beans.phone.pathgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.PathItem;

/** The folders of a path in a row, from the root; a click reports the folder. */
public class PathGallery extends HorizontalScrollView {
    public interface OnPathItemClickListener {
        void onPathItemClick(int pos, PathItem pathItem);
    }

    private final LinearLayout row;
    private OnPathItemClickListener listener;

    public PathGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setPathItemClickListener(OnPathItemClickListener l) {
        listener = l;
    }

    public void setPath(List<PathItem> items) {
        // Clearing first keeps a shorter new path from leaving old entries behind.
        row.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int pos = i;
            final PathItem item = items.get(i);
            TextView t = new TextView(getContext());
            // Only entries after the first get a " > " separator, e.g. items root and docs show as
            // "root" then " > docs".
            t.setText(i == 0 ? item.name : " > " + item.name);
            t.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // listener is read at click time, so one set after setPath still receives
                    // clicks.
                    if (listener != null) listener.onPathItemClick(pos, item);
                }
            });
            row.addView(t);
        }
    }
}
