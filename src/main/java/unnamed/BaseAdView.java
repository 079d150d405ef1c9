package unnamed;

import android.view.View;

import java.util.HashMap;

/** A home ad; the base handling of its clicks and shows reports them to analytics by ad class. */
public abstract class BaseAdView implements AdView {
    private HashMap<String, String> event() {
        HashMap<String, String> e = new HashMap<>();
        e.put("ad", getClass().getSimpleName());
        return e;
    }

    @Override
    public void onAdClicked(View adView) {
        GaTracker.logEvent("homead", "click", event());
    }

    @Override
    public void onAdShown(View adView) {
        GaTracker.logEvent("homead", "show", event());
    }
}
