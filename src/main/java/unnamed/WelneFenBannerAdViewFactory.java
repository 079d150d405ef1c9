/*
 * AdViewFactory that wraps each STNativeAd in a new WelneFenBannerAd using the stored Context; one
 * view per ad.
 */
package unnamed;

import android.content.Context;

import com.welnefen.ads.STNativeAd;

public final class WelneFenBannerAdViewFactory implements AdViewFactory<STNativeAd> {

    Context mContext;

    public WelneFenBannerAdViewFactory(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public AdView create(STNativeAd nativeAd) {
        return new WelneFenBannerAd(mContext, nativeAd);
    }

}
