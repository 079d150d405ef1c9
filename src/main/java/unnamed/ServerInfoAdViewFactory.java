/*
 * AdViewFactory that wraps each server CommonBean in a new ServerInfoAd; each call yields a fresh
 * instance.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class ServerInfoAdViewFactory implements AdViewFactory<CommonBean> {

    Context mContext;

    public ServerInfoAdViewFactory(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @Override
    public AdView create(CommonBean t) {
        return new ServerInfoAd(mContext, t);
    }

}
