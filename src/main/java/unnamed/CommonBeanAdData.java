/*
 * Exposes a CommonBean's title, description, icon, background and button fields through AdData by
 * reading the bean on each call.
 */
package unnamed;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class CommonBeanAdData implements AdBeanData {
    /**
     * Public so that download views can reach the bean behind the data, as IconBigPicDownloadAd
     * and SpreadBigPicAd do.
     */
    public CommonBean mBean;

    public CommonBeanAdData(CommonBean commonBean) {
        this.mBean = commonBean;
    }

    @Override
    public final String getTitle() {
        return this.mBean.title;
    }

    @Override
    public final String getDesc() {
        return this.mBean.desc;
    }

    @Override
    public final String getIconUrl() {
        return this.mBean.icon;
    }

    @Override
    public final String getBackgroundUrl() {
        return this.mBean.background;
    }

    @Override
    public final String getButtonText() {
        return this.mBean.button;
    }
}
