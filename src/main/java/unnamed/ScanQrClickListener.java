package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.norvavio.moffice.common.scanqrcode.ScanQrCodeActivity;

final class ScanQrClickListener implements View.OnClickListener {
    final Activity val$activity;
    final ActionPopupWindow val$popup;

    ScanQrClickListener(ActionPopupWindow actionPopupWindow, Activity activity) {
        this.val$popup = actionPopupWindow;
        this.val$activity = activity;
    }

    /**
     * The popup closes first in both cases. Without camera permission this asks for it. The
     * scanner opens only when the callback reports granted; a denial does nothing more.
     */
    public final void onClick(View view) {
        this.val$popup.dismiss();
        StatsHub.getInstance().getMenuStats().onScanQrClick();
        if (PermissionUtil.hasPermission(this.val$activity, "android.permission.CAMERA")) {
            this.val$activity.startActivity(new Intent(this.val$activity, ScanQrCodeActivity.class));
        } else {
            PermissionUtil.requestPermission(this.val$activity, "android.permission.CAMERA", new PermissionUtil.Callback() {
                public final void onPermission(boolean granted) {
                    if (granted) {
                        ScanQrClickListener.this.val$activity.startActivity(new Intent(ScanQrClickListener.this.val$activity, ScanQrCodeActivity.class));
                    }
                }
            });
        }
    }
}
