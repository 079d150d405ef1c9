/*
 * Relays connectivity broadcasts to a list of listeners. The receiver is active only between
 * register and unregister, and a flag makes repeated calls to either one harmless.
 */
package cn.norvavio.moffice.runtime.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/** Watches the network while registered: each change of connectivity is told to the listeners. */
public class WatchingNetworkBroadcast {
    private final Context context;
    private final List<BaseWatchingBroadcast.Listener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Iterating over a copy lets a listener add or remove listeners from inside onChanged
            // without breaking the loop.
            for (BaseWatchingBroadcast.Listener l : new ArrayList<>(listeners)) l.onChanged();
        }
    };
    /**
     * unregisterReceiver throws for a receiver that is not registered, so this flag guards both
     * calls.
     */
    private boolean registered;

    public WatchingNetworkBroadcast(Context context) {
        this.context = context;
    }

    public boolean containsListener(BaseWatchingBroadcast.Listener l) {
        return listeners.contains(l);
    }

    public void addListener(BaseWatchingBroadcast.Listener l) {
        // Duplicates are kept, so a listener added twice is called twice per change, and each
        // remove drops only one entry.
        listeners.add(l);
    }

    public void removeListener(BaseWatchingBroadcast.Listener l) {
        listeners.remove(l);
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
