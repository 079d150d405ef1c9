/*
 * Ellipsizing text view capped at two lines that, after every measure, shows an associated view
 * only when its text fits on one line and hides it otherwise.
 */
package cn.norvavio.moffice.main.local.home.newui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.norvavio.moffice.common.beans.EllipsizingTextView;

public class FileItemTextView extends EllipsizingTextView {

    private View mAssociatedView;

    public FileItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAssociatedView != null) {
            // GONE frees the space when the text wraps.
            mAssociatedView.setVisibility(getLineCount() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void setAssociatedView(View v) {
        mAssociatedView = v;
    }
}
