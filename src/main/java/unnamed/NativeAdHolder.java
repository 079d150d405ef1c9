/*
 * Adapts an SDK native ad into an AdViewHolder. It lazily builds one AdView2 for display, reports
 * clicks and exposures back to the SDK, and logs analytics events under the source name. Every
 * event reuses one cached event map.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.HashMap;
import java.util.Map;

public final class NativeAdHolder implements AdViewHolder {
    AdView2 adView;
    HashMap<String, String> mGaEvent;
    private Activity mActivity;
    private NativeADDataRef nativeAdData;
    String sourceName;

    public NativeAdHolder(String str, Activity activity, NativeADDataRef nativeADDataRef) {
        this.sourceName = str;
        this.mActivity = activity;
        this.nativeAdData = nativeADDataRef;
    }

    /**
     * The map is built on first use and cached, so it keeps the title read at that moment.
     */
    private Map<String, String> buildGaEvent() {
        if (this.mGaEvent == null) {
            this.mGaEvent = new HashMap<>();
            this.mGaEvent.put("adfrom", "guangdiantong");
            this.mGaEvent.put("title", this.nativeAdData.getTitle());
        }
        return this.mGaEvent;
    }

    @Override
    public final View createView(ViewGroup viewGroup) {
        if (this.adView == null) {
            this.adView = new AdView2(this, this.mActivity, new NativeAdData(this.nativeAdData));
        }
        return this.adView.createView(viewGroup);
    }

    @Override
    public final void onAdClicked(View view) {
        // The click event is logged before the SDK handles the click.
        GaTracker.logEvent(this.sourceName, "click", buildGaEvent());
        this.nativeAdData.onClicked(view);
    }

    @Override
    public final void onAdShown(View view) {
        // The exposure report is skipped for a null ad, but the show event is still logged.
        if (this.nativeAdData != null) {
            this.nativeAdData.onExposured(view);
        }
        GaTracker.logEvent(this.sourceName, "onetime_show", buildGaEvent());
    }

    @Override
    public final void onShowGa() {
        GaTracker.logShow(this.sourceName, buildGaEvent());
    }

    @Override
    public final void refresh() {
        if (this.adView != null) {
            this.adView.refreshAd();
        }
    }
}
