// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: one native (info-flow) ad: its fields, and the shown and clicked reports.
package com.welnefen.ads;

import android.view.View;

public class STNativeAd {
    /** The ad's fields as the SDK hands them out. */
    public static class Data {
        public String title;
        public String desc;
        public String iconUrl;
        public String imageUrl;
        public String buttonText;
    }

    private final Data data = new Data();
    public int shown;
    public int clicked;

    public Data getData() { return data; }
    public void onShown(View view) { shown++; }
    public void onClicked() { clicked++; }
}
