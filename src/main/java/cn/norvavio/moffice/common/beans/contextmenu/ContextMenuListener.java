package cn.norvavio.moffice.common.beans.contextmenu;

import android.view.View;

/** Told which item of a context menu was chosen; the item's id says which. */
public interface ContextMenuListener {
	void onMenuItemClick(View view);
}
