/*
 * Draws one sheet tab as a button that overlaps its left neighbour and routes taps through a
 * GestureDetector. Single and double taps go first to an OnTabGestureCallback, if one is present,
 * and then to an OnTabTapEventListener. For renaming, showEditPopup lays an EditText over the tab
 * in a PopupWindow and closes it on Enter or on a touch outside, once validateText accepts the
 * text. showOperationPopup shows a SheetOperationPopup built around a SheetOperationBar, whose two
 * buttons callers reach through getLeftButton and getRightButton. The editing flag is set when the
 * editor opens and cleared when the popup is dismissed.
 */
package cn.norvavio.moffice.spreadsheet.ui.tabhost;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.norvavio.moffice.spreadsheet.ui.SheetOperationBar;
import cn.norvavio.moffice.spreadsheet.ui.common.SheetOperationPopup;

public class TabButton extends Button {

	public static interface OnTabGestureCallback {
		// 双击事件处理
		boolean onDoubleTap();

		// 单击事件处理
		boolean onSingleTapConfirmed();
	}

	public static interface OnTabTapEventListener {
		boolean onDoubleTap();

		boolean onSingleTapConfirmed();

		boolean validateText(String text);
	}

	private final class TabButtonGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// A callback that returns true consumes the tap. Otherwise the tap listener decides,
			// and with no listener the default SimpleOnGestureListener result is returned.
			if (gestureCallback != null) {
				if (gestureCallback.onDoubleTap()) {
					return true;
				}
			}

			if (tapListener == null) {
				return super.onDoubleTap(e);
			}

			return tapListener.onDoubleTap();
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			if (gestureCallback != null) {
				if (gestureCallback.onSingleTapConfirmed()) {
					return true;
				}
			}

			if (tapListener == null) {
				return super.onSingleTapConfirmed(e);
			}
			return tapListener.onSingleTapConfirmed();
		}
	}

	private EditText editText;
	private SheetOperationBar operationBar;
	private SheetOperationPopup operationPopup;
	private PopupWindow editPopup;
	private GestureDetector gestureDetector;
	private OnTabTapEventListener tapListener;
	private OnTabGestureCallback gestureCallback;
	private boolean editing;

	/**
	 * A height of -1 is MATCH_PARENT. The -15 dp left margin pulls each tab over its neighbour,
	 * and width is kept between 100 and 180 dp, with long names ending in an ellipsis.
	 */
	public TabButton(Context context, String name) {
		super(context);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, -1);
		buttonParams.setMargins(-dpToPx(15), 0, 0, 0);
		setMinWidth(dpToPx(100));
		setMaxWidth(dpToPx(180));
		setLayoutParams(buttonParams);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setText(name);
		gestureDetector = new GestureDetector(getContext(),
				new TabButtonGestureListener());
		operationBar = new SheetOperationBar(getContext());
		editing = false;
	}

	/**
	 * Truncates toward zero; 15 dp at density 1.5 gives 22 px.
	 */
	private int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	/**
	 * Hides the keyboard at once and dismisses the popup on a later message; the dismiss listener
	 * clears editing.
	 */
	public final void dismissEditPopup() {
		if (editPopup != null && editPopup.isShowing()) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			if (editPopup.isShowing()) {
				post(new Runnable() {
					public void run() {
						editPopup.dismiss();
					}
				});
			}
		}

	}

	public final boolean isEditing() {
		return editing;
	}

	@SuppressWarnings("deprecation")
	public final void showEditPopup() {

		// Set first, so isEditing is true from this call until the popup's dismiss listener runs.
		editing = true;

		// The popup and editor are built once and reused on later calls.
		if (editPopup == null) {
			LinearLayout lay = new LinearLayout(getContext());
			lay.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			lay.setGravity(Gravity.BOTTOM);
			editText = new EditText(getContext());
			editText.setTextSize(14);
			editText.setBackgroundDrawable(getBackground());
			editText.setGravity(Gravity.CENTER);
			editText.setSingleLine();
			editText.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Enter is handled on key up. Text the listener rejects keeps the popup open,
					// and true is returned for Enter whether or not the text passes.
					if (keyCode == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_UP) {

						if (tapListener == null
								|| tapListener.validateText(editText.getText()
										.toString())) {
							InputMethodManager imm = (InputMethodManager) getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editText.getWindowToken(), 0);
							if (editPopup.isShowing()) {
								postDelayed(new Runnable() {

									@Override
									public void run() {

										editPopup.dismiss();

									}
								}, 100);
							}

						}
						return true;
					}
					return false;
				}
			});

			lay.addView(editText);

			editPopup = new PopupWindow(lay, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			editPopup
					.setBackgroundDrawable(new BitmapDrawable());
			editPopup.setTouchable(true);
			editPopup.setFocusable(true);
			editPopup.setOutsideTouchable(true);
			editPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					editing = false;
					postDelayed(new Runnable() {
						public void run() {
							InputMethodManager im = (InputMethodManager) getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(
									editText.getWindowToken(), 0);
						}
					}, 100);

				}
			});

			// A touch-down outside the tab's size, or ACTION_OUTSIDE, commits like Enter. Valid
			// text closes the popup after 100 ms; invalid text refocuses the editor. Each touch
			// also installs a long-click handler that consumes long presses in the editor.
			editPopup.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					editText.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							return true;
						}
					});
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (((event.getAction() == MotionEvent.ACTION_DOWN)
							&& ((x < 0) || (x >= TabButton.this.getWidth()) || (y < 0) || (y >= TabButton.this
							.getHeight())))
							|| (event.getAction() == MotionEvent.ACTION_OUTSIDE)) {

						if (tapListener == null
								|| tapListener.validateText(editText.getText()
										.toString())) {
							InputMethodManager imm = (InputMethodManager) getContext()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editText.getWindowToken(), 0);
							postDelayed(new Runnable() {

								@Override
								public void run() {
									editPopup.dismiss();

								}
							}, 100);
						} else {
							editText.requestFocus();
						}

						return true;
					}
					return false;
				}
			});
		}

		// Each show sizes the editor to the tab, copies the label, puts the caret at the end and
		// lifts the popup by the tab's height onto the tab; a 48 px tall tab gives yOffset -48.
		editText.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), getHeight()));
		editText.setText(getText());
		editText.setSelection(getText().length());
		editPopup.showAsDropDown(this, 0, -getHeight());

		postDelayed(new Runnable() {
			public void run() {
				((InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
						0);
			}
		}, 100);
	}

	/**
	 * A popup that is already showing is dismissed and then shown again.
	 */
	public final void showOperationPopup() {
		if (operationPopup == null)
			operationPopup = new SheetOperationPopup(this, operationBar);
		if (operationPopup.isShowing())
			operationPopup.dismiss();
		operationPopup.showAt(false, getWidth() / 2, getHeight());
	}

	public final void dismissOperationPopup() {
		if (operationPopup != null && operationPopup.isShowing())
			operationPopup.dismiss();
	}

	public final Button getLeftButton() {

		return operationBar.leftButton;
	}

	public final Button getRightButton() {
		return operationBar.rightButton;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event reaches the gesture detector before normal dispatch, and the button's own
		// dispatch result is returned.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * showEditPopup must have run once before this, or editText is null. The caret position uses
	 * the editor's text length.
	 */
	public void setEditText(String name) {
		editText.setText(name);
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Requires showEditPopup to have run once. After 100 ms it focuses the editor and asks for the
	 * keyboard.
	 */
	@SuppressWarnings("deprecation")
	public void setEditTextFource() {

		postDelayed(new Runnable() {

			public void run() {
				editText.requestFocus();
				((InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,
						0);

			}
		}, 100);
	}

	public void setName(String name) {
		setText(name);
	}

	/**
	 * Discards any click listener, so callers learn of taps only through the tap listener and
	 * gesture callback.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {

	}

	public void setTapEvnetListener(OnTabTapEventListener tapListener) {
		this.tapListener = tapListener;
	}
}
