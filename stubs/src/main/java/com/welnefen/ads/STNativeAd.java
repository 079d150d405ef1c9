// Stand-in for the ST ad SDK core (com.welnefen.ads), which no registry serves: one native (info-flow) ad: its fields, and the shown and clicked reports.
package com.welnefen.ads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class STNativeAd {
    private final Map<String, Object> data = new HashMap<String, Object>();
    public int shown;
    public int clicked;

    public Object getData(String key) { return data.get(key); }
    public void onShown(View view) { shown++; }
    public void onClicked(View view) { clicked++; }
}
