package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.norvavio.moffice.main.tv.PublicBrowserTVActivity;

/** Starts the TV file browser. */
public final class TvBrowserLauncher {
    private TvBrowserLauncher() {
    }

    /**
     * usbMode true lists the USB disks (PATH, when given, is a disk just removed); false browses
     * the folder PATH, or phone storage when PATH is empty.
     */
    public static void start(Context context, String path, boolean usbMode) {
        if (!usbMode && TextUtils.isEmpty(path)) path = StorageUtil.getPhoneStorageRoot().getAbsolutePath();
        Intent i = new Intent(context, PublicBrowserTVActivity.class);
        i.putExtra(TvMeetingState.extraUsbMode, usbMode);
        i.putExtra(TvMeetingState.extraPath, path);
        context.startActivity(i);
    }
}
