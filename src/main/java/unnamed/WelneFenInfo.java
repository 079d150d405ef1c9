package unnamed;

import com.welnefen.ads.STNativeAd;

/** An ST SDK native ad's fields, read from the ad's data on every call, for the ad cards. */
public final class WelneFenInfo implements InfoInfo, AdData {
    private final STNativeAd nativeAd;

    public WelneFenInfo(STNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getIcon() {
        return nativeAd.getData().iconUrl;
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getData().iconUrl;
    }

    @Override
    public String getDesc() {
        return nativeAd.getData().desc;
    }

    @Override
    public String getTitle() {
        return nativeAd.getData().title;
    }

    @Override
    public String getBackgroundUrl() {
        return nativeAd.getData().imageUrl;
    }

    @Override
    public String getButtonText() {
        return nativeAd.getData().buttonText;
    }
}
