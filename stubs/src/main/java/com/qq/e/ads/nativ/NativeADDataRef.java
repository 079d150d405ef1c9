// Stand-in for the Tencent ads SDK (GDT, com.qq.e.ads), which no registry serves: one native ad's
// fields and its exposure and click reports. Plain: it serves no ads.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    void onClicked(View view);

    void onExposured(View view);
}
