// Stand-in for the ad-download SDK core (com.solsalio), which no registry serves: builds the report line sent with a download.
package com.solsalio.Controller;

import android.content.Context;

import com.solsalio.model.AdInfo;

import java.util.List;

public class ReportBuilder {
    /** The report as query text: action, layout, page level and type, position, and the ads' names. */
    public static StringBuilder build(Context context, int action, int layout, int pageLevel, int pageType,
            List<AdInfo> ads, int position) {
        StringBuilder sb = new StringBuilder("pkg=").append(context.getPackageName())
                .append("&action=").append(action).append("&layout=").append(layout)
                .append("&level=").append(pageLevel).append("&type=").append(pageType)
                .append("&pos=").append(position).append("&ads=");
        for (int i = 0; i < ads.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(ads.get(i).name);
        }
        return sb;
    }
}
