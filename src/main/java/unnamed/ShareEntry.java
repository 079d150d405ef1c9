package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One target of a share list: its label, icon and type. Lists sort by type (the share type map gives the
 * known targets their places); share hands it the data.
 */
public abstract class ShareEntry<T> implements Comparable<ShareEntry<?>> {
    protected final String text;
    protected final Drawable icon;
    protected final byte type;

    protected ShareEntry(String text, Drawable icon, byte type) {
        this.text = text;
        this.icon = icon;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** The user chose this target for data. */
    public abstract void onClick(T data);

    @Override
    public int compareTo(ShareEntry<?> other) {
        return Byte.compare(type, other.type);
    }
}
