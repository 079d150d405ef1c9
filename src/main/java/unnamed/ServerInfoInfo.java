/*
 * InfoInfo view of a CommonBean's icon, description and title; ServerInfoAd replaces mBean on
 * refresh, so the view shows the new bean.
 */
package unnamed;

import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class ServerInfoInfo implements InfoInfo {

    CommonBean mBean;

    public ServerInfoInfo(CommonBean bean) {
        mBean = bean;
    }

    @Override
    public String getIcon() {
        return mBean.icon;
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
