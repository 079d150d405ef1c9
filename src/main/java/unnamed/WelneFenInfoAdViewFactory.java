/*
 * AdViewFactory that wraps each STNativeAd in a new WelneFenInfoAd using the stored Context; one
 * view per ad.
 */
package unnamed;

import android.content.Context;

import com.welnefen.ads.STNativeAd;

public final class WelneFenInfoAdViewFactory implements AdViewFactory<STNativeAd> {

    Context mContext;

    public WelneFenInfoAdViewFactory(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public AdView create(STNativeAd nativeAd) {
        return new WelneFenInfoAd(mContext, nativeAd);
    }

}
