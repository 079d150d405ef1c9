package unnamed;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

/** Reports that a download ad's app download was started: analytics event and the ad's click tracking link. */
public final class RoamingDocHelper {
    private RoamingDocHelper() {
    }

    public static void track(CommonBean bean) {
        GaTracker.logEvent(AdPresenter.AdType.downloadad.name(), "download", bean.getGaEvent());
        TrackingUtil.send(bean.click_tracking_url);
    }
}
