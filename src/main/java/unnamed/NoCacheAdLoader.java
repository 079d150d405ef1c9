/*
 * AdLoader that fetches a list of CommonBeans for one ad type on a background task and hands each
 * bean out only once.
 */
package unnamed;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

import java.util.List;

public final class NoCacheAdLoader implements AdLoader<CommonBean> {

    int adType;

    AdDataLoader adApi = new AdDataLoader();

    List<CommonBean> ads;

    public NoCacheAdLoader(int adType) {
        this.adType = adType;
    }

    @Override
    public void loadAds(final AdLoadListener listener) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first successful fetch is kept; later loadAds calls reuse that list
                    // and still call onAdLoaded, even once it is drained.
                    if (ads == null)
                        ads = adApi.loadCommonBeans(adType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ads != null) {
                    listener.onAdLoaded();
                } else {
                    AdLoadListener callback = listener;
                }
            }
        });
    }

    @Override
    public CommonBean getAd() {
        if (ads != null) {
            if (ads.size() > 0) {
                // Removing the head means each bean is returned by at most one call.
                return ads.remove(0);
            }
        }
        return null;
    }

}
