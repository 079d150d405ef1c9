/*
 * Tracks the one banner on screen: showBanner dismisses the previous banner when a different one
 * comes, then shows the new one. dismissBanner hides it and clears the record.
 */
package unnamed;

import android.app.Activity;

import cn.norvavio.moffice.common.beans.PopupBanner;

/** The writer's banners (one shown at a time), which a setting can turn off. */
public final class BannerController {
    public final Activity writer;
    public boolean bannerDisabled;
    public PopupBanner saveBanner;
    private PopupBanner shown;

    public BannerController(Activity writer) {
        this.writer = writer;
    }

    public void showBanner(PopupBanner banner, String text, String action, Object icon) {
        // Showing the same banner again skips the dismiss and shows it with the new text.
        if (shown != null && shown != banner) {
            shown.dismiss();
        }
        shown = banner;
        banner.show(text, action);
    }

    public void dismissBanner() {
        if (shown != null) {
            shown.dismiss();
            shown = null;
        }
    }
}
