/*
 * Text field for cell editing that wraps each new input connection in a SpanInputConnection and
 * ties the selection highlight to cursor visibility. During inline editing it restarts cursor
 * blinking when focus arrives. Back pressed outside inline editing briefly lets the grid view
 * draw, then refreshes the cell editor.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.lang.reflect.Method;

import cn.norvavio.moffice.spreadsheet.SpreadsheetState;

import unnamed.SpanInputConnection;

public class SpanEditText extends EditText
{
	private InputConnection		lastInputConnection;

	int					highlightColor	= 0x6633b5e5;

	public SpanEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setHighlightColor(highlightColor);
	}

	@Override
	public InputConnection onCreateInputConnection(final EditorInfo outAttrs)
	{
		// A fresh wrapper replaces the stored one each time a connection is requested.
		InputConnection c = super.onCreateInputConnection(outAttrs);
		this.lastInputConnection = new SpanInputConnection(c, false, this);
		return this.lastInputConnection;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect)
	{
		// On gaining focus while inline editing, the base focus handling runs inside a temporary
		// detach and the meta key state is reset. Then makeBlink, found by reflection two classes
		// above the runtime class, is called; any failure of that lookup or call is ignored.
		if (EditState.inlineEditing && focused)
		{
			onStartTemporaryDetach();
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
			onFinishTemporaryDetach();
			if (this.getText() instanceof Spannable)
				MetaKeyKeyListener.resetMetaState(this.getText());
			// 通过反射重新启动光标闪烁
			try
			{
				Method m = this.getClass().getSuperclass().getSuperclass()
						.getDeclaredMethod("makeBlink");
				m.setAccessible(true);
				m.invoke(this);
			}
			catch (Exception e)
			{}
		}
		else
		{
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		// Lets the grid draw at once, and after 500 ms refreshes the cell editor and stops the
		// grid drawing again; Back is still passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && !EditState.inlineEditing && SpreadsheetState.gridView != null)
		{
			SpreadsheetState.gridView.setWillNotDraw(false);
			this.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					SpreadsheetState.cellEditor.refresh();
					SpreadsheetState.gridView.setWillNotDraw(true);
				}
			}, 500);
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void setCursorVisible(boolean visible)
	{
		// A hidden cursor also gets a transparent highlight, a shown one the stored color.
		if (visible)
			this.setHighlightColor(highlightColor);
		else
			this.setHighlightColor(0x00000000);
		super.setCursorVisible(visible);
	}

}
