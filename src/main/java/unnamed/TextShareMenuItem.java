/*
 * Base for share menu items labelled by a String; each click is reported to the event tracker as
 * "public_share_file_" followed by the item's text.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import cn.norvavio.moffice.OfficeApp;

public abstract class TextShareMenuItem extends ShareMenuItem<String> {

    public TextShareMenuItem(String text, Drawable iconDrawable, byte iconAlign,
            ShareMenuItem.ShareItemListener listener) {
        super(text, iconDrawable, iconAlign, listener);
    }

    @Override
    protected void reportClick() {
        OfficeApp.getInstance().getEventTracker().trackEvent("public_share_file_" + text);
    }

}
