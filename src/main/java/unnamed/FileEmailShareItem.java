/*
 * Menu item for a file share menu. When picked, it records a mail share event and opens the
 * mail-client picker, which passes the chosen client to the stored listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.norvavio.moffice.OfficeApp;

public final class FileEmailShareItem extends TextShareMenuItem {

    final Context context;

    final EmailShareHelper.OnItemChosenListener listener;

    // itemListener is not passed on; the item is created without a listener
    public FileEmailShareItem(final String text, final Drawable drawable, final byte type,
            final ShareMenuItem.ShareItemListener itemListener, final Context context,
            final EmailShareHelper.OnItemChosenListener listener) {

        super(text, drawable, type, null);

        this.context = context;
        this.listener = listener;

    }

    @Override
    protected boolean share(Object data) {
        StatisticsUtil.trackEvent("public_share_mail");
        // Hands off to the picker dialog; the picked client reaches listener, not this item.
        EmailShareHelper.shareByEmail(context, listener);
        return false;
    }

    /**
     * Tracks a fixed file-mail event name rather than one derived from the label.
     */
    @Override
    protected void trackClick() {
        OfficeApp.getInstance().getEventTracker().onEvent("public_share_file_mail");
    }

}
