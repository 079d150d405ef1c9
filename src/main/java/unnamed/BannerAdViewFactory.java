/*
 * AdViewFactory that wraps each CommonBean in a new BannerAd bound to the stored Context; each
 * call yields a fresh instance.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class BannerAdViewFactory implements AdViewFactory<CommonBean> {

    Context mContext;

    public BannerAdViewFactory(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public AdView create(CommonBean t) {
        return new BannerAd(mContext, t);
    }

}
