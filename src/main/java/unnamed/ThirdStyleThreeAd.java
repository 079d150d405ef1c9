package unnamed;

import android.app.Activity;

/** Info-flow ad card for the server's style 3; shown as the plain card. */
public final class ThirdStyleThreeAd extends AdView2 {
    public ThirdStyleThreeAd(AdView adView, Activity context, AdData adData) {
        super(adView, context, adData);
    }
}
