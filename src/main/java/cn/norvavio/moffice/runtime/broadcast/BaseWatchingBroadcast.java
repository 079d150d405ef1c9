package cn.norvavio.moffice.runtime.broadcast;

/** Listener kinds of the app's watching broadcast (OfficeApp.getWatchingBroadcast). */
public class BaseWatchingBroadcast {
    public interface ChangeListener {
        void onChanged();
    }

    /** Hears that what is watched changed. */
    public interface Listener {
        void onChanged();
    }
}
