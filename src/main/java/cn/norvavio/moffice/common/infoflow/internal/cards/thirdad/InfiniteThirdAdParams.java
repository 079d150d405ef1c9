package cn.norvavio.moffice.common.infoflow.internal.cards.thirdad;

import android.app.Activity;

import cn.norvavio.moffice.common.infoflow.base.Params;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;
import unnamed.BannerAd;

/** An ad card of the endless flow, made from an ad of the ad server, in the place of the card params. */
public class InfiniteThirdAdParams extends ThirdAdParams {
    public final CommonBean bean;
    public final Params place;

    public InfiniteThirdAdParams(CommonBean bean, Params place) {
        this.bean = bean;
        this.place = place;
    }

    /** Makes the ad that shows the bean. */
    public void convertBeanToParam(Activity activity) {
        mAd = new BannerAd(activity, bean);
    }
}
