/*
 * Runs ad downloads as a started Android service, handing the name, URL and report string from
 * each start intent to a new DownloadThread. acquire raises and release lowers a static
 * runningCount, and release stops the service once the count drops to zero or below. Both methods
 * are synchronized on the instance. isAppInForeground reports whether this app's own process
 * currently has foreground importance.
 */
package com.solsalio.Public;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/*
 * Service that downloads an advertiser's offer on a background thread.
 */
public class DownloadingService extends Service
{
    private static int runningCount = 0;

    final synchronized void release()
    {
        runningCount--;
        // Using <= 0 rather than == 0 means the service still stops even if release is called more
        // times than acquire.
        if (runningCount <= 0) stopSelf();
    }

    final synchronized void acquire()
    {
        runningCount++;
    }

    static boolean isAppInForeground(Context context)
    {
        ActivityManager aManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<RunningAppProcessInfo> procList = aManager.getRunningAppProcesses();
        if (procList != null)
        {
            // Returns true only for a process whose name equals the package name and whose
            // importance is foreground; a null process list gives false.
            for (RunningAppProcessInfo proc : procList)
            {
                String procName = proc.processName;
                if (proc.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    if (procName.equals(packageName)) return true;
                }
            }
        }
        return false;
    }

    NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Logger.log(ExchangeConstants.LOG_TAG, "onCreate'd");
        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.log(ExchangeConstants.LOG_TAG, "onDestroy'd");
    }

    /**
     * Starts a download thread for the ad passed in the intent.
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        if (intent == null)
        {
            // A restart with no intent has no ad to download.
            if (runningCount <= 0) stopSelf(startId);
            return;
        }

        String adName = intent.getStringExtra("adName");
        String adUrl = intent.getStringExtra("adUrl");
        String reportLog = intent.getStringExtra("reportLog");

        Logger.log(ExchangeConstants.LOG_TAG, String.format("Service onStart'd: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s", adName, adUrl, reportLog));

        // Each start spawns its own thread, so several downloads can run at once; the thread gets
        // both the service itself and the application context.
        new DownloadThread(this, this.getApplicationContext(), adName, adUrl, reportLog).start();
    }
}
