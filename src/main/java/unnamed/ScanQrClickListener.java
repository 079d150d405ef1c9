/*
 * Handles the scan-QR row of the more popup: it dismisses the popup, records the stat, and opens
 * ScanQrCodeActivity once camera permission is held.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.common.scanqrcode.ScanQrCodeActivity;

final class ScanQrClickListener implements View.OnClickListener {
    final Activity activity;
    final ActionPopupWindow popup;

    ScanQrClickListener(ActionPopupWindow actionPopupWindow, Activity activity) {
        this.popup = actionPopupWindow;
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.popup.dismiss();
        StatsHub.getInstance().getMenuStats().onScanQrClick();
        // If the permission is already granted, the scanner opens at once. Otherwise the request
        // callback opens it only on a grant, and a denial does nothing further.
        if (PermissionUtil.hasPermission(this.activity, "android.permission.CAMERA")) {
            this.activity.startActivity(new Intent(this.activity, ScanQrCodeActivity.class));
        } else {
            PermissionUtil.requestPermission(this.activity, "android.permission.CAMERA", new PermissionUtil.Callback() {
                public final void onPermission(boolean granted) {
                    if (granted) {
                        ScanQrClickListener.this.activity.startActivity(new Intent(ScanQrClickListener.this.activity, ScanQrCodeActivity.class));
                    }
                }
            });
        }
    }
}
