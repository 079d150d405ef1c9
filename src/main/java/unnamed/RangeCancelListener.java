/*
 * Closes the page range dialog without storing the pickers' values. The dismiss is explicit
 * because auto-dismiss was turned off when the dialog was built.
 */
package unnamed;

import android.content.DialogInterface;

import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;

final class RangeCancelListener implements DialogInterface.OnClickListener {
    final PageNumAreaClickListener listener;
    
    RangeCancelListener(PageNumAreaClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SoftKeyboardUtil.hide(listener.panel.rangeEndPicker);
        dialog.dismiss();
    }
}
