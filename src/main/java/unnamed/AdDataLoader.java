package unnamed;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;
import cn.norvavio.util.JSONUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Asks the ad server (setting "server_ad") for the ads of one kind: GET s2s/KIND answers a JSON
 * array of ads.
 */
public final class AdDataLoader {
    public ArrayList<CommonBean> loadCommonBeans(int adType) throws Exception {
        String json = NetworkUtil.request(OfficeApp.getInstance().getServerUrl("ad") + "s2s/" + adType, null);
        return JSONUtil.getGson().fromJson(json, new TypeToken<ArrayList<CommonBean>>() {
        }.getType());
    }

    /** Up to count ads for the info flow: GET s2s/infoflow?count=N. */
    public java.util.List<CommonBean> loadAds(int count) throws Exception {
        String json = NetworkUtil.request(OfficeApp.getInstance().getServerUrl("ad") + "s2s/infoflow?count=" + count, null);
        return JSONUtil.getGson().fromJson(json, new TypeToken<ArrayList<CommonBean>>() {
        }.getType());
    }

    /** The first ad of this kind the server has, or null. */
    public CommonBean getAd(int adType) throws Exception {
        ArrayList<CommonBean> beans = loadCommonBeans(adType);
        return beans == null || beans.isEmpty() ? null : beans.get(0);
    }
}
