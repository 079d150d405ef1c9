/*
 * Schedules push-content syncing. start submits a check task when push is enabled, and the check
 * task submits the sync task only when more than 24 hours have passed since the last sync. The
 * sync task fetches pre-download items, records the sync time and hands the items to a PushStore.
 * It then merges new items into the stored list and raises the saved version to the highest item
 * version.
 */
package unnamed;

import android.content.Context;

import cn.norvavio.base.log.Log;
import cn.norvavio.moffice.main.push.common.PushBean;

import java.util.ArrayList;
import java.util.List;

public class PushSyncManager {
	private static final String TAG = null;
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile PushSyncManager instance;
	private PushTypeProvider typeProvider;
	private PushStore pushStore;
	private PushCheckTask checkTask = new PushCheckTask();
	private PushSyncTask syncTask = new PushSyncTask();
	
	private Context mContext;
	
	/**
	 * Created on first use from the provider's type.
	 */
	private PushStore getStore() {
		if (pushStore == null) {
			pushStore = new PushStore(typeProvider.getType());
		}
		return pushStore;
	}
	
	/**
	 * The application context from the first call is kept; contexts passed later are ignored.
	 */
	public static PushSyncManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PushSyncManager.class) {
				if (instance == null) {
					instance = new PushSyncManager(context);
				}
			}
		}
		return instance;
	}

	final class PushSyncTask implements TaskScheduler.ScheduledTask {

		public boolean shouldRun() 
		{
			return true;
		}

		public void run() {
			try {
				// Throws on network or JSON failure, and the catch then leaves the last sync time
				// unchanged, so the next check tries again.
				List<PushBean> items = typeProvider.requestPreDownloads(AdLinkOpener2.isChinaRegion());

				AdLinkOpener2.saveServerItems(items);
				// Recorded before the items are stored; a later failure in this method does not
				// undo it.
				typeProvider.setLastSyncTime(System.currentTimeMillis());

				getStore().storeItems(items);
				TaskScheduler.getInstance().submit(getStore());

				String serverType = AdLinkOpener2.getServerType(AdLinkOpener2.isChinaRegion());
				ArrayList<PushBean> storedItems = typeProvider.getStoredItems(serverType);
				if (storedItems == null) {
					storedItems = new ArrayList<>();
				}
				int newVer = 0;
				if (items != null) {
					// Merges by equals: stored [A] with fetched [A v3, B v5] becomes [A, B], and
					// newVer is 5.
					for (PushBean i : items) {
						newVer = Math.max(newVer, i.version);
						if (!storedItems.contains(i)) {
							storedItems.add(i);
						}
					}
				}
				int preVer = typeProvider.getVersion(AdLinkOpener2.isChinaRegion());
				// The saved version only ever increases.
				if (preVer < newVer) {
					typeProvider.saveVersion(newVer, AdLinkOpener2.isChinaRegion());
				}

				typeProvider.saveItems(storedItems, AdLinkOpener2.getServerType(AdLinkOpener2.isChinaRegion()));
			} catch (Exception ex) {
				Log.e();
			}
		}

	}
	
	final class PushCheckTask implements TaskScheduler.ScheduledTask {

		public boolean shouldRun() {
			return true;
		}

		public void run() {
			/* 小于同步的最短间隔，不做同步操作 */
			long lastSyncTime = typeProvider.getLastSyncTime();
			// 24 hours is 86,400,000 ms.
			if (System.currentTimeMillis() - lastSyncTime >24 * 60 * 60 * 1000) {
				TaskScheduler.getInstance().submit(syncTask);
			}
		}
	};
	
	private PushSyncManager(Context context) {
		this.mContext = context.getApplicationContext();
		typeProvider = new PushTypeProvider();
	}
	
	public final void start()
	{
		// When push is disabled nothing is scheduled.
		if(AdLinkOpener2.isPushEnabled(this.mContext)) {
			TaskScheduler.getInstance().submit(this.checkTask);
		}
	}
}
