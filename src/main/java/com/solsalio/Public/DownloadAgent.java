/*
 * Starts the download of one advertisement by building an intent with the ad's name, URL and a
 * report string, then launching DownloadingService with it. All of this happens in the
 * constructor, so creating an instance is what triggers the download. The page level that goes
 * into the report comes from the ad page type through getPageLevel.
 */
package com.solsalio.Public;

import android.content.Context;
import android.content.Intent;

import com.solsalio.Controller.ReportBuilder;
import com.solsalio.model.AdInfo;

import java.util.ArrayList;

/**
 * Calling this class downloads an advertisement, making sure to report it.
 */
public class DownloadAgent
{
    private Context context;

    /**
     * Starts the downloading service for the given ad, passing along its report log.
     */
    public DownloadAgent(Context context, AdInfo ad, int adPageType, int adLayout)
    {
        this.context = context;

        Intent serviceIntent = new Intent(this.context.getApplicationContext(), DownloadingService.class);

        serviceIntent.putExtra("adName", ad.name);
        serviceIntent.putExtra("adUrl", ad.url);

        ArrayList<AdInfo> adList = new ArrayList<AdInfo>();

        adList.add(ad);

        // The single ad is wrapped in a one-element list to fit build's list parameter, and the
        // report is turned into a string so it can travel as an intent extra.
        String reportLog = ReportBuilder.build(this.context, 1, adLayout, getPageLevel(this.context, adPageType), adPageType, adList, 0).toString();

        serviceIntent.putExtra("reportLog", reportLog);

        Logger.log(ExchangeConstants.LOG_TAG, String.format("Kick off Service Start'ing: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s", ad.name, ad.url, reportLog));

        context.startService(serviceIntent);
    }

    public int getPageLevel(Context context, int apageType)
    {
        // Types 1, 2, 3, 6 and any unlisted value keep level 2, types 4 and 5 give 3, type 7 gives
        // 5 and type 8 gives 0; for example, type 7 yields 5.
        int pageLevel = 2;
        switch (apageType)
        {
        case 1:
            break;
        case 2:
            break;
        case 3:
            break;
        case 4:
            pageLevel = 3;
            break;
        case 5:
            pageLevel = 3;
            break;
        case 6:
            break;
        case 7:
            pageLevel = 5;
            break;
        case 8:
            pageLevel = 0;
            break;
        }
        return pageLevel;
    }
}
