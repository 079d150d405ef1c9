/*
 * Edit bar whose text field and Done and Cancel buttons end a cell edit and hand the text to a
 * CellEditListener. Done, and a D-pad arrow when pendingNavKey is set, commit through commitEdit.
 * That method leaves edit mode and passes the row, the column, the id of the workbook's first
 * sheet and the text. The arrow case also hands over a callback that replays the key on the grid,
 * while Cancel only leaves edit mode.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.SpreadsheetState;

import unnamed.AppContext;

public class InputViewOld extends LinearLayout implements View.OnClickListener
{
	private LinearLayout			editBar;
	public Button					doneButton;
	public Button					cancelButton;
	public EditText					editText;
	private boolean					pendingNavKey	= false;
	private InputMethodManager		inputMethodManager;
	public CellEditListener			listener;
	int								cellRow, cellColumn;

	public InputViewOld(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inputMethodManager = (InputMethodManager) (getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		editBar = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.et_edit_bar, null);
		this.addView(editBar);

		doneButton = (Button) editBar.findViewById(R.id.et_editbar_btn_done);
		doneButton.setOnClickListener(this);
		cancelButton = (Button) editBar
				.findViewById(R.id.et_editbar_btn_cancel);
		cancelButton.setOnClickListener(this);

		editText = (EditText) editBar.findViewById(R.id.et_editbar_edittext);
		// All four focus directions point back at the field itself, so D-pad moves do not shift
		// focus out of it.
		editText.setNextFocusDownId(R.id.et_editbar_edittext);
		editText.setNextFocusUpId(R.id.et_editbar_edittext);
		editText.setNextFocusLeftId(R.id.et_editbar_edittext);
		editText.setNextFocusRightId(R.id.et_editbar_edittext);

		editText.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(final View v, final int keyCode,
					final KeyEvent event)
			{
				// Enter sent as an editor action hides the soft keyboard, yet the key is not
				// consumed and still reaches the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& (event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0)
				{
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				boolean ret = false;
				// Tab and Search are swallowed with no action.
				if (keyCode == KeyEvent.KEYCODE_TAB || keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					ret = true;
				}
				else if (pendingNavKey
						&& (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
								|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN))
				{
					// The listener receives a callback that sends the same arrow key and event to
					// the grid view.
					InputViewOld.this.commitEdit(new Runnable()
					{
						@Override
						public void run()
						{
							SpreadsheetState.gridView.onKeyDown(keyCode, event);
						}
					});
					ret = true;
				}

				return ret;
			}
		});

	}

	/**
	 * Both buttons stop taking clicks once either is tapped.
	 */
	private void setButtonsClickable(final boolean arg)
	{
		doneButton.setClickable(arg);
		cancelButton.setClickable(arg);
	}

	/**
	 * Edit mode is set to 0 even with no listener, and the sheet id always comes from sheet 0 of
	 * the workbook.
	 */
	public final void commitEdit(final Runnable callback)
	{
		SpreadsheetState.getController().setEditMode(0);
		if (listener != null)
			listener.onCellEdited(cellRow, cellColumn, AppContext
					.getInstance().getWorkbook().getSheetAt(0).getId(), editText.getText()
					.toString(), callback);
	}

	@Override
	public void onClick(final View v)
	{
		if (v == doneButton)
		{
			setButtonsClickable(false);
			commitEdit(null);
		}
		else if (v == cancelButton)
		{
			setButtonsClickable(false);
			SpreadsheetState.getController().setEditMode(0);
			if (listener != null)
			{
				CellEditListener l = listener;
			}
		}
	}

	/**
	 * Sends the given value for any row and column straight to the listener with no callback,
	 * bypassing the text field and cellRow/cellColumn.
	 */
	public void setCellValue(int row, int col, String value)
	{
		if (listener != null)
			listener.onCellEdited(row, col, AppContext.getInstance()
					.getWorkbook().getSheetAt(0).getId(), value, null);
	}

	public void setListener(CellEditListener l)
	{
		this.listener = l;
	}

}
