package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A share target that does its share itself: on a click it counts the click, then shares the data
 * (share, by default performShare) and tells its listener whether the share is done.
 */
public abstract class ShareMenuItem<T> extends ShareEntry<T> {
    public interface ShareItemListener {
        void onShared(ShareMenuItem<?> item, boolean done);
    }

    private final ShareItemListener listener;
    private boolean visible = true;
    private String activityName;

    public ShareMenuItem(String text, Drawable icon, byte type, ShareItemListener listener) {
        super(text, icon, type);
        this.listener = listener;
    }

    @Override
    public void onClick(T data) {
        trackClick();
        reportClick();
        boolean done = share(data);
        if (listener != null) listener.onShared(this, done);
    }

    protected void trackClick() {
    }

    protected void reportClick() {
    }

    /** Shares data; true when the share is done (the list may close). */
    protected boolean share(Object data) {
        return performShare(data);
    }

    protected boolean performShare(Object data) {
        return false;
    }

    /** Whether the item is marked in the list (a recommended entry shows its mark). */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The activity the item shares to. */
    public void setActivityName(String name) {
        activityName = name;
    }
}
