/*
 * Tells registered listeners about a screen rotation in two steps: onConfigChanged as soon as the
 * configuration changes, then onOrientation with the new orientation once the window has laid out
 * again. For the second step, a global layout listener is added to the decor view on each change
 * and removed after its first call.
 */
package cn.norvavio.moffice.documentmanager;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import unnamed.ActivityDelegate;

/**
 * 用来监听屏幕方向变化并作出处理
 * 
 */
public class ActivityController extends Activity implements
		ViewTreeObserver.OnGlobalLayoutListener {
	private ActivityDelegate controller;// 控制器

	private int orientation;
	private ArrayList<OrientationListener> listeners = new ArrayList<OrientationListener>();// 监听list

	public final void setController(ActivityDelegate controller) {
		this.controller = controller;
	}

	/**
	 * Null is ignored; a listener added twice is notified twice.
	 */
	public final void addListener(OrientationListener listener) {
		if (listener != null) {
			this.listeners.add(listener);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Kept for onGlobalLayout, which gets no configuration of its own.
		orientation = newConfig.orientation;
		// 当屏幕方向发生变化，通知所有的监听
		for (OrientationListener listener : this.listeners) {
			listener.onConfigChanged();
		}
		if (getWindow() != null) {
			ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
			observer.addOnGlobalLayoutListener(this);
		}
	}

	@Override
	public void onGlobalLayout() {
		for (OrientationListener listener : this.listeners) {
			// 通知屏幕发生了变化
			listener.onOrientation(orientation);
		}
		if (getWindow() != null) {
			ViewTreeObserver observer = getWindow().getDecorView().getViewTreeObserver();
			observer.removeGlobalOnLayoutListener(this);
		}
	}
	
	/**
	 * 当屏幕旋转的时候定义的监听接口
	 *
	 */
	public interface OrientationListener {
		void onOrientation(int orientation);

		void onConfigChanged();
	}
}
