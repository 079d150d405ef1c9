package cn.norvavio.moffice.share.panel;

import android.content.Context;

/** The share target list as phones show it: one column of rows. */
public class ShareItemsPhonePanel<T> extends AbsShareItemsPanel<T> {
    public ShareItemsPhonePanel(Context context) {
        super(context);
    }
}
