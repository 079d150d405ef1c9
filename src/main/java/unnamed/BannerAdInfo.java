/*
 * Exposes a CommonBean as a PushAdItem for the banner view; the icon URL comes from the bean's
 * background field and the type is its jump value.
 */
package unnamed;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class BannerAdInfo implements PushAdItem {

    CommonBean mBean;

    public BannerAdInfo(CommonBean bean) {
        mBean = bean;
    }

    @Override
    public String getIconUrl() {
        return mBean.background;
    }

    @Override
    public String getType() {
        return mBean.jump;
    }
    
    @Override
    public String getDesc() {
        return mBean.desc;
    }

    @Override
    public String getTitle() {
        return mBean.title;
    }

}
