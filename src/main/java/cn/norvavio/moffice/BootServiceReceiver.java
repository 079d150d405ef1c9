/*
 * Clears all app data once per boot when clear-on-boot is enabled. A boot-completed broadcast sets
 * a flag, and the next media-scanner-finished broadcast calls clearAll and resets the flag.
 */
package cn.norvavio.moffice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootServiceReceiver extends BroadcastReceiver {
    /**
     * Static so it is shared across onReceive calls; it records whether a boot event has arrived
     * since the last clear.
     */
    private static boolean bootCompleted = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (OfficeApp.getInstance().isClearOnBootEnabled()) {
            if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
                bootCompleted = true;
            }
            // Clear once the media scan that follows a boot has finished
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equalsIgnoreCase(intent.getAction()) && bootCompleted) {
                OfficeApp.getInstance().clearAll();
                bootCompleted = false;
            }
        }
    }
}
