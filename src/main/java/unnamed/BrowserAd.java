/*
 * Third-party ad presenter that reports its type as browserad.
 */
package unnamed;

import android.app.Activity;

public final class BrowserAd extends AbstractThirdAd {
    public BrowserAd(Activity context) {
        super(context);
    }

    @Override
    public final AdPresenter.AdType getAdType() {
        return AdPresenter.AdType.browserad;
    }
}
