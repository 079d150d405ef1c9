/*
 * Info-card ad view backed by an STNativeAd. An InfoNativeView, built once from a WelneFenInfo,
 * draws the ad. Clicks and shows go to the base class first and are then forwarded to the
 * STNativeAd. Refresh only redraws, because the STNativeAd never changes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnefen.ads.STNativeAd;

public final class WelneFenInfoAd extends BaseAdView {

    Context mContext;
    STNativeAd nativeAd;
    InfoNativeView nativeView;

    public WelneFenInfoAd(Context context, STNativeAd nativeAd) {
        mContext = context;
        this.nativeAd = nativeAd;
    }

    @Override
    public View createView(ViewGroup parent) {
        if (nativeView == null) {
            nativeView = new InfoNativeView(mContext, new WelneFenInfo(nativeAd), this);
        }
        return nativeView.createView(parent);
    }

    @Override
    public void onAdClicked(View adView) {
        super.onAdClicked(adView);
        nativeAd.onClicked();
    }

    @Override
    public void onAdShown(View view) {
        super.onAdShown(view);
        nativeAd.onShown(view);
    }

    @Override
    public void refresh() {
        if (nativeView != null)
            nativeView.refresh();
    }

}
