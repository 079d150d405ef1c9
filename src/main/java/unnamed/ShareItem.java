/*
 * Base for string-data share entries that adds click tracking. The event name is a prefix plus a
 * suffix, and an optional share key records the type name the item was built from.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import cn.norvavio.moffice.OfficeApp;

public abstract class ShareItem extends ShareMenuItem<String> {
    private String shareKey;

    private String trackPrefix;

    public ShareItem(final String text, final Drawable drawable,
                     final byte type, final ShareItemListener itemListener) {
        super(text, drawable, type, itemListener);
    }

    /**
     * Any key the map lacks gets the default type, not only null. shareKey keeps the key as
     * passed, while the byte constructor leaves it null.
     */
    public ShareItem(final String text, final Drawable drawable,
            final String type, final ShareItemListener itemListener) {
        // 如果值为null,则使用默认的type
        super(text, drawable, ShareConstants.getShareTypeMap().get(type) != null ?
                ShareConstants.getShareTypeMap().get(type) : ShareConstants.getDefaultShareType(), itemListener);
        this.shareKey = type;
    }

    @Override
    public void trackClick() {
        // With no prefix the event is public_share_text_ plus the suffix, e.g.
        // public_share_text_clip_board; with prefix p it is p plus the suffix, with no separator
        // added.
        if (trackPrefix == null) {
            OfficeApp.getInstance().getEventTracker().onEvent("public_share_text_" + getTrackSuffix());
        } else {
            OfficeApp.getInstance().getEventTracker().onEvent(trackPrefix + getTrackSuffix());
        }
    }

    /**
     * The default suffix is the display text, so the event follows the label; subclasses override
     * this for fixed names.
     */
    protected String getTrackSuffix() {
        return text;
    }

    public final String getShareKey() {
        return shareKey;
    }

    public final void setTrackPrefix(String trackPrefix) {
        this.trackPrefix = trackPrefix;
    }
}
