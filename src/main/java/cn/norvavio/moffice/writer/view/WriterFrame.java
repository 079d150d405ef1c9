/*
 * Frame around the writer's views that, on its first draw with a hardware-accelerated canvas,
 * hands the view found by the resource name writer_editview_group to DisplayUtil.setSoftwareLayer.
 * Work passed to runWhenDrawn runs at once after that first draw, or is held and run right after
 * the next child draw. Each size change re-derives multi-window mode from the height and notifies
 * listeners only when the mode flips.
 */
package cn.norvavio.moffice.writer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.DisplayUtil;
import unnamed.ResourceIds;
import unnamed.ResourceRegistry;

public class WriterFrame extends FrameLayout {
	public interface WindowModeListener {
		public abstract void onWindowModeChanged(boolean b);
	}

	private boolean drawn;
	private Runnable pendingDrawRunnable;
	private boolean multiWindow;
	private ArrayList<WindowModeListener> listeners;

	public WriterFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		multiWindow = false;
		drawn = false;
		pendingDrawRunnable = null;
	}

	public final void addWindowModeListener(WindowModeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<WindowModeListener>();
		}
		listeners.add(listener);
	}

	public final boolean isMultiWindow() {
		return multiWindow;
	}

	public final void removeWindowModeListener(WindowModeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<WindowModeListener>();
		}
		listeners.remove(listener);
	}
	
	protected void dispatchDraw(Canvas canvas) {
		if (!drawn) {
			if (DisplayUtil.isHardwareAccelerated(canvas)) {
				ResourceIds resourceIds = ResourceRegistry.getResourceIds();
				View view = findViewById(resourceIds.getViewId("writer_editview_group"));
				DisplayUtil.setSoftwareLayer(view, null);
			}
			drawn = true;
		}

		super.dispatchDraw(canvas);
		// Runs after the children are drawn, then is cleared so it fires once.
		if (pendingDrawRunnable != null) {
			pendingDrawRunnable.run();
			pendingDrawRunnable = null;
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// a frame that does not fill the screen height counts as multi-window
		Activity activity = (Activity) getContext();
		// Multi-window means the height plus the status bar differs from the screen height by 10
		// pixels or more. For example, with a screen of 1920 and a status bar of 60, h 1860 is
		// single-window (difference 0) and h 900 is multi-window (difference 960). getContext()
		// must be an Activity or the cast throws.
		boolean scrHeight = (Math.abs(h + DisplayUtil.getStatusBarHeight(activity) - DisplayUtil.getScreenHeight(activity)) < 10.0F);
		boolean changed;
		if (!scrHeight) {
			changed = true;
		} else {
			changed = false;
		}
		if (this.multiWindow != changed) {
			this.multiWindow = changed;
			if (listeners != null) {
				int j = listeners.size();
				for (int i = 0; i < j; i++){
					listeners.get(i).onWindowModeChanged(this.multiWindow);
				}
			}
		}

	}

	public final void runWhenDrawn(Runnable runnable) {
		if (drawn) {
			runnable.run();
		} else {
			setRunnableWhenDraw(runnable);
		}
	}

	/**
	 * Only one runnable is held, so a second call before the first draw replaces the earlier one,
	 * which then never runs.
	 */
	public void setRunnableWhenDraw(Runnable runnable) {
		this.pendingDrawRunnable = runnable;
	}
}
