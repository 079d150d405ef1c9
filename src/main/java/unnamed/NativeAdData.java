/*
 * Exposes an SDK native ad through AdData. It maps the background to the ad's image URL and
 * derives the button label from the ad's app status.
 */
package unnamed;

import com.qq.e.ads.nativ.NativeADDataRef;

public final class NativeAdData implements AdData {
    private NativeADDataRef nativeAdData;

    public NativeAdData(NativeADDataRef nativeADDataRef) {
        this.nativeAdData = nativeADDataRef;
    }

    @Override
    public final String getTitle() {
        return this.nativeAdData.getTitle();
    }

    @Override
    public final String getDesc() {
        return this.nativeAdData.getDesc();
    }

    @Override
    public final String getIconUrl() {
        return this.nativeAdData.getIconUrl();
    }

    @Override
    public final String getBackgroundUrl() {
        return this.nativeAdData.getImgUrl();
    }

    @Override
    public final String getButtonText() {
        NativeADDataRef nativeADDataRef = this.nativeAdData;
        // A null ad gives a placeholder label, while the other getters have no such check.
        if (nativeADDataRef == null) {
            return "……";
        }
        // Only app ads with a listed status get a specific label. Status 4 appends the progress,
        // so 35 gives the downloading label followed by 35%. Non-app ads and unlisted statuses
        // fall through to the details label.
        if (nativeADDataRef.isAPP()) {
            switch (nativeADDataRef.getAPPStatus()) {
                case 0:
                    return "点击下载";
                case 1:
                    return "点击启动";
                case 2:
                    return "点击更新";
                case 4:
                    return "下载中" + nativeADDataRef.getProgress() + "%";
                case 8:
                    return "点击安装";
                case 16:
                    return "下载失败,点击重试";
            }
        }
        return "查看详情";
    }
}
