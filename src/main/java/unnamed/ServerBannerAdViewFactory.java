/*
 * AdViewFactory that wraps each server CommonBean in a new ServerBannerAd; each call builds a
 * fresh instance with its own refresh source.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class ServerBannerAdViewFactory implements AdViewFactory<CommonBean> {

    Context mContext;

    public ServerBannerAdViewFactory(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public AdView create(CommonBean t) {
        return new ServerBannerAd(mContext, t);
    }

}
