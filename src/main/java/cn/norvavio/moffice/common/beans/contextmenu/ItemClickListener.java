package cn.norvavio.moffice.common.beans.contextmenu;

import android.view.View;

/** Hears a click on a context menu bar's item (the view's id is the item's). */
public interface ItemClickListener {
    void onItemClick(View view);
}
