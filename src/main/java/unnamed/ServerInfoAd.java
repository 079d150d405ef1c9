/*
 * Info-card ad view for a server CommonBean, drawn by an InfoNativeView that is given the shared
 * info object. Clicks need a working network: an "APP" bean starts an app download through an
 * AppDownloadButtonAd on the clicked view, and any other bean's click URL goes to
 * AdLinkOpener.openExternal. Each refresh may swap in the next stored bean for ad type 9.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.ad.s2s.CommonBean;

public final class ServerInfoAd extends BaseAdView {

    Context mContext;
    CommonBean mBean;
    InfoNativeView nativeView;
    ServerInfoInfo info;

    ServerAdLoader adLoader;

    public ServerInfoAd(Context context, CommonBean bean) {
        mContext = context;
        mBean = bean;
        info = new ServerInfoInfo(bean);
        // Type 9 makes popCachedAd read the list stored under the key "ads9", which a type-9
        // ServerAdLoader writes when it fetches.
        adLoader = new ServerAdLoader(9);
    }

    @Override
    public View createView(ViewGroup parent) {
        if (nativeView == null) {
            nativeView = new InfoNativeView(mContext, info, this);
        }
        return nativeView.createView(parent);
    }

    @Override
    public void onAdClicked(View adView) {
        if(!NetworkUtil.isNetworkOk(mContext)){
            ToastUtil.show(mContext, R.string.documentmanager_tips_network_error, Toast.LENGTH_SHORT);
        }else{
            super.onAdClicked(adView);
            if ("APP".equals(mBean.jump)) {
                // Building the instance starts the download by itself; it is not kept.
                new AppDownloadButtonAd(adView, mBean, this);
            } else {
                AdLinkOpener.openExternal(mContext, mBean.click_url);
            }
        }
    }

    @Override
    public void onAdShown(View view) {
        super.onAdShown(view);
    }

    @Override
    public void refresh() {
        // Each refresh consumes one stored bean if any remain; otherwise the current bean stays.
        // The view reads the same bean, so what it draws matches what clicks act on.
        CommonBean cached = adLoader.popCachedAd();
        if (cached != null) {
            mBean = cached;
            info.mBean = cached;
        }
        if (nativeView != null) {
            nativeView.refresh();
        }
    }

}
