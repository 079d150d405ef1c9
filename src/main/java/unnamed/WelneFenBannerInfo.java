/*
 * BannerInfo that reads the image URL and button text from the STNativeAd's data on every call
 * rather than copying them once.
 */
package unnamed;

import com.welnefen.ads.STNativeAd;

public final class WelneFenBannerInfo implements BannerInfo {

    STNativeAd nativeAd;

    public WelneFenBannerInfo(STNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getBackground() {
        return nativeAd.getData().imageUrl;
    }

    @Override
    public String getButtonText() {
        return nativeAd.getData().buttonText;
    }

}
