/*
 * BannerInfo view of a CommonBean's background and button text; ServerBannerAd replaces mBean on
 * refresh.
 */
package unnamed;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class ServerBannerInfo implements BannerInfo {

    CommonBean mBean;

    public ServerBannerInfo(CommonBean bean) {
        mBean = bean;
    }

    @Override
    public String getBackground() {
        return mBean.background;
    }

    @Override
    public String getButtonText() {
        return mBean.button;
    }

}
