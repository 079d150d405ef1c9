package unnamed;

import android.app.Activity;

/** Info-flow ad card for the server's style 2; shown as the plain card. */
public final class ThirdStyleTwoAd extends AdView2 {
    public ThirdStyleTwoAd(AdView adView, Activity context, AdData adData) {
        super(adView, context, adData);
    }
}
