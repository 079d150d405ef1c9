package cn.norvavio.moffice.main.tv.browser;

import android.content.Context;
import android.util.AttributeSet;

import cn.norvavio.moffice.common.beans.KCustomFileListView;

/** The file list of the TV and meeting-room browser. */
public class TvCustomFileListView extends KCustomFileListView {
    public TvCustomFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
