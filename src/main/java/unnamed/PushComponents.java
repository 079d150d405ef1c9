/*
 * Groups the push helpers for one activity: the notifier and state store are always created, while
 * the sync manager is created only when the app channel starts with "cn" and is null otherwise, so
 * callers must check it before use.
 */
package unnamed;

import android.app.Activity;

import cn.norvavio.moffice.OfficeApp;

public final class PushComponents {
	public Activity mActivity;
	public PushNotifier pushPresenter;
	public PushStateStore pushStateManager;
	public PushSyncManager pushManager;
	
	public PushComponents(Activity activity) {
		super();
		this.mActivity = activity;
		this.pushPresenter = new PushNotifier(this.mActivity);
		this.pushStateManager = PushStateStore.create(this.mActivity);
		if(OfficeApp.getInstance().getChannel().startsWith("cn"))
			this.pushManager = PushSyncManager.getInstance(this.mActivity);
	}
}
