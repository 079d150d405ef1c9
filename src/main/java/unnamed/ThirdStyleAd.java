package unnamed;

import android.app.Activity;

/** Info-flow ad card for the server's style 1; shown as the plain card. */
public final class ThirdStyleAd extends AdView2 {
    public ThirdStyleAd(AdView adView, Activity context, AdData adData) {
        super(adView, context, adData);
    }
}
