/*
 * Frame layout that judges soft keyboard visibility from its own size changes and tells registered
 * listeners, and asks for a new layout 800 ms after any size change.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class SpecialFrameLayout extends FrameLayout
{
	private static final String					TAG	= null;

	private ArrayList<KeyboardListener>			listeners;

	public SpecialFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		listeners = new ArrayList<KeyboardListener>();
	}

	private void notifyKeyboardState(boolean keyboardShown)
	{
		String tag = TAG;
		String msg = "keyboardShown:" + keyboardShown;
		for (KeyboardListener kl : listeners)
			kl.onKeyboardVisibilityChanged(keyboardShown);
	}

	public final void addKeyboardListener(KeyboardListener l)
	{
		// Null and already registered listeners are ignored, so each is notified once per change.
		if (l == null || listeners.contains(l))
			return;
		listeners.add(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// 高度变化超过 200 视为软键盘弹出或收起
		if (w == oldw || h == oldh)
		{
			// Applies only when width or height is unchanged: a height drop from 1800 to 1100
			// (700) reports shown, the reverse reports hidden, and a 150 change reports nothing.
			if (h < oldh && oldh - h > 200)
				notifyKeyboardState(true);
			else if (h > oldh && h - oldh > 200)
				notifyKeyboardState(false);
		}
		// Runs on every size change, whether or not listeners were told.
		this.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				requestLayout();
			}
		}, 800);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public interface KeyboardListener
	{
		void onKeyboardVisibilityChanged(boolean keyboardShown);
	}

  // --- members the callers use (added) ---
  public void setKeyboardController(cn.norvavio.moffice.spreadsheet.view.FormulaInputController a0) { }
  // --- end ---
}
