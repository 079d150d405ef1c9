/*
 * Wraps one native ad as a feed card. createView builds the card view once and reuses it, and the
 * click and show callbacks both notify the ad and log an event through GaTracker with one shared
 * parameter map.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.welnefen.ads.STNativeAd;

import java.util.HashMap;
import java.util.Map;

/** An ST SDK native ad shown as an info-flow card; reports shows and clicks to the SDK and analytics. */
public final class WelneFenAdHolder implements AdViewHolder {
    private final String sourceName;
    private final Activity mActivity;
    private final STNativeAd nativeAd;
    private AdView2 adView;
    private HashMap<String, String> mGaEvent;

    public WelneFenAdHolder(String sourceName, Activity activity, STNativeAd nativeAd) {
        this.sourceName = sourceName;
        this.mActivity = activity;
        this.nativeAd = nativeAd;
    }

    private Map<String, String> buildGaEvent() {
        // Built on first use and then kept, so every event logs the title the ad held at that
        // first moment.
        if (mGaEvent == null) {
            mGaEvent = new HashMap<>();
            mGaEvent.put("adfrom", "shiqu");
            mGaEvent.put("title", nativeAd.getData().title);
        }
        return mGaEvent;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // Later calls reuse the same card view, which refresh then acts on.
        if (adView == null) {
            adView = new AdView2(this, mActivity, new WelneFenInfo(nativeAd));
        }
        return adView.createView(viewGroup);
    }

    @Override
    public void onAdClicked(View view) {
        GaTracker.logEvent(sourceName, "click", buildGaEvent());
        nativeAd.onClicked();
    }

    @Override
    public void onAdShown(View view) {
        nativeAd.onShown(view);
        GaTracker.logEvent(sourceName, "onetime_show", buildGaEvent());
    }

    @Override
    public void onShowGa() {
        GaTracker.logShow(sourceName, buildGaEvent());
    }

    @Override
    public void refresh() {
        // Before the first createView there is no view, so nothing happens.
        if (adView != null) {
            adView.refreshAd();
        }
    }
}
