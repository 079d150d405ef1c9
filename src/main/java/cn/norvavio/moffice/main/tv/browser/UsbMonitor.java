/*
 * Wraps a broadcast receiver for storage media events: register() subscribes it to mount, unmount,
 * removal and bad-removal broadcasts; a mount goes to onUsbMounted and each of the other three
 * events to onUsbRemoved with the media's path. register and unregister must be called as a pair
 * on the same context.
 */
package cn.norvavio.moffice.main.tv.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Watches storage being mounted and removed (USB disks), telling its listener the path. */
public class UsbMonitor {
    public interface Listener {
        void onUsbMounted();

        void onUsbRemoved(String path);
    }

    private Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events that arrive while no listener is set are dropped.
            if (listener == null) return;
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                listener.onUsbMounted();
            } else {
                // Unmounted, removed and bad removal all end here; the path is null when the
                // intent carries no data.
                listener.onUsbRemoved(intent.getData() == null ? null : intent.getData().getPath());
            }
        }
    };

    public void setListener(Listener l) {
        listener = l;
    }

    public void register(Context context) {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addAction(Intent.ACTION_MEDIA_REMOVED);
        f.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI, so without this scheme the filter would match none
        // of them.
        f.addDataScheme("file");
        context.registerReceiver(receiver, f);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }
}
