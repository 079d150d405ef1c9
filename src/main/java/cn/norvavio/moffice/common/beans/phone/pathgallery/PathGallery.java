package cn.norvavio.moffice.common.beans.phone.pathgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import unnamed.PathItem;

/** The row of folders above a file list, from the root to the folder shown; a tap on one is reported. */
public class PathGallery extends HorizontalScrollView {
    public interface OnPathItemClickListener {
        void onPathItemClick(int position, PathItem item);
    }

    OnPathItemClickListener listener;

    public PathGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPathItemClickListener(OnPathItemClickListener l) {
        listener = l;
    }
}
