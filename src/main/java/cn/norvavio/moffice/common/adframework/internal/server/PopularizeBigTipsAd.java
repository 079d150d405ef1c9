package cn.norvavio.moffice.common.adframework.internal.server;

import android.app.Activity;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;
import unnamed.AdProvider;
import unnamed.BannerAdViewFactory;
import unnamed.ServerAdLoader;

/** The home banner's server ads (kind 2), each shown as a banner page. AdFactory creates it by name. */
public class PopularizeBigTipsAd extends AdProvider<CommonBean> {
    public PopularizeBigTipsAd(Activity activity) {
        super(new ServerAdLoader(2), new BannerAdViewFactory(activity));
    }
}
