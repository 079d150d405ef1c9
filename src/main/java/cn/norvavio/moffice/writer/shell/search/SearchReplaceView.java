/*
 * Search-and-replace bar for Writer. It inflates a pad or phone layout, uses the tab bar to show
 * or hide the replace row, and keeps button states in step with the inputs. Text watchers call
 * updateSearchButtons and updateClearReplaceButton, so search, replace and previous/next are
 * enabled only while the search text is not empty. The previous/next buttons and the more-options
 * button live in separately inflated views shown as FramePopups over the writer frame. show and
 * hide also register and unregister this view for orientation changes. Callers attach the actual
 * search actions through the getters and the set…Listener methods.
 */
package cn.norvavio.moffice.writer.shell.search;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.TabNavigationBarLR;
import cn.norvavio.moffice.common.beans.contextmenu.ContextMenuPopup;
import cn.norvavio.moffice.writer.Writer;
import cn.norvavio.moffice.writer.view.baseframe.FramePopup;

import unnamed.DeviceUtil;

public class SearchReplaceView extends LinearLayout implements ActivityController.OrientationListener {
	protected final TabNavigationBarLR tabBar;
	
	protected final Button closeSearchButton;
	protected final Button searchButton;
	protected final Button replaceButton;
	protected final View moreSearchView;
	protected final Button moreSearchButton;
	
	protected final View searchBtnPanelView;
	protected final Button searchBackwardButton;
	protected final Button searchForwardButton;
	
	protected final Button redoButton;

	protected final ImageButton clearSearchButton;
	protected final ImageButton clearReplaceButton;
	
	protected final EditText searchInput;
	protected final EditText replaceInput;
	
	protected final View morePanel;
	protected final CheckBox matchCaseBox;
	protected final CheckBox matchWordBox;
	
	/** 是否为pad */
	private boolean isPad;
	
	private Writer writer;
	
	/** 是否禁用更多搜索选项的展开 */
	private boolean moreSearchDisabled = false;
	
	/**
	 * Both popups are created on first use (showFindSearchPopup and show) and reused afterwards;
	 * until then they are null.
	 */
	FramePopup findSearchPopup;
	FramePopup moreSearchPopup;
	
	/**
	 * Records which input last gained focus: true for search, false for replace. It starts true,
	 * so special characters go to the search box before any focus change.
	 */
	private boolean searchFocused = true;
	
	protected SpecialCharPanel symbolPanel;
	protected final Button specialCharButton;
	/**
	 * Not final because only the phone layout has the landscape button. It stays null on pads, so
	 * every use of it is behind an !isPad check.
	 */
	protected Button specialCharButtonLand;
	protected final View replacePanel;
	
	public SearchReplaceView (Context context) {
		this(context, null);
	}
	
	public SearchReplaceView (Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a Writer; any other context makes this cast throw
		// ClassCastException.
		writer = (Writer) context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isPad = DeviceUtil.isLargeScreenLayout(context);
		if(isPad) {
			inflater.inflate(R.layout.writer_searchreplace_pad, this, true);
		} else {
			inflater.inflate(R.layout.writer_searchreplace, this, true);
			// Only the phone layout contains the landscape special-character button, so it is
			// looked up and wired only on this branch.
			specialCharButtonLand = (Button) findViewById(R.id.find_specialstrbtn_land);
			specialCharButtonLand.setOnClickListener(specialCharListener);
		}
		
		tabBar  = (TabNavigationBarLR) findViewById(R.id.tab_search_replace);
		tabBar.setButtonPressed(0);
		tabBar.setLeftButtonOnClickListener(R.string.writer_find_search, hideReplacePanelListener);
		tabBar.setRightButtonOnClickListener(R.string.writer_find_replace, showReplacePanelListener);
		
		closeSearchButton = (Button) findViewById(R.id.closesearch);
		searchButton = (Button) findViewById(R.id.searchBtn);
		replaceButton = (Button) findViewById(R.id.replaceBtn);		
		
		// These two views are inflated without a parent, so their buttons are not in this view's
		// hierarchy and must be found on the panel views themselves. They appear only through the
		// FramePopups.
		moreSearchView = LayoutInflater.from(context).inflate(R.layout.writer_more_search_panel, null);
		moreSearchButton = (Button) moreSearchView.findViewById(R.id.more_search);
		
		searchBtnPanelView = LayoutInflater.from(context).inflate(R.layout.writer_find_searchbtn_panel, null);
		searchBackwardButton = (Button) searchBtnPanelView.findViewById(R.id.searchbackward);
		searchForwardButton = (Button) searchBtnPanelView.findViewById(R.id.searchforward);
		
		redoButton = (Button) findViewById(R.id.searchreplace_redo);
		
		clearSearchButton = (ImageButton) findViewById(R.id.cleansearch);
		clearReplaceButton = (ImageButton) findViewById(R.id.cleanreplace);
		
		searchInput = (EditText) findViewById(R.id.search_input);
		replaceInput = (EditText) findViewById(R.id.replace_text);
		specialCharButton = (Button) findViewById(R.id.find_specialstrbtn);
		
		searchInput.addTextChangedListener(searchWatcher);
		// Focus changes only ever set searchFocused, never clear it. Losing focus leaves the last
		// value, which the special-character listener uses as a fallback.
		searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchFocused = true;
				}
			}
		});
		
		replaceInput.addTextChangedListener(replaceWatcher);
		replaceInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchFocused = false;
				}
				
			}
		});
		
		clearSearchButton.setOnClickListener(clearSearchListener);
		clearReplaceButton.setOnClickListener(clearReplaceListener);
		specialCharButton.setOnClickListener(specialCharListener);
		moreSearchButton.setOnClickListener(toggleMoreListener);
		replacePanel = findViewById(R.id.replace_panel);
		// Both panels start hidden. The replace row appears only when the right tab is pressed,
		// and the more panel only through toggleMoreListener.
		replacePanel.setVisibility(View.GONE);
		morePanel = findViewById(R.id.search_morepanel);		
		morePanel.setVisibility(View.GONE);
		matchCaseBox = (CheckBox) findViewById(R.id.find_matchcase);
		matchWordBox = (CheckBox) findViewById(R.id.find_matchword);		
		// Must run after every field above is assigned, because updateSearchButtons also touches
		// the popup buttons and the clear buttons.
		updateSearchButtons();
		updateClearReplaceButton();
		
		if(!isPad) {
			// Configuration orientation 2 is landscape; the same test is repeated in
			// onOrientationChanged.
			boolean isLand = 2 == context.getResources().getConfiguration().orientation;
			updateSpecialCharButton(isLand);
		}
	}


	private OnClickListener hideReplacePanelListener = new View.OnClickListener() {
		public void onClick (View v) {
			replacePanel.setVisibility(View.GONE);
		}
	};
	
	private OnClickListener showReplacePanelListener = new View.OnClickListener() {
		@Override
		public void onClick (View v) {
			replacePanel.setVisibility(View.VISIBLE);
		}
	};
	
	private OnClickListener toggleMoreListener = new OnClickListener() {
		@Override
		public void onClick (View v) {
			// While moreSearchDisabled is true, clicks do nothing. Otherwise morePanel flips
			// between GONE and VISIBLE, and the button background swaps between the less and more
			// selectors to match.
			if (!moreSearchDisabled) {
				if (morePanel.getVisibility() == View.GONE) {
					morePanel.setVisibility(View.VISIBLE);
					moreSearchButton.setBackgroundResource(R.drawable.writer_find_less_selector);
				} else {
					morePanel.setVisibility(View.GONE);
					moreSearchButton.setBackgroundResource(R.drawable.writer_find_more_selector);
				}
			}
		}
	};
	
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {			
		}
		
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {			
		}
		
		@Override
		public void onTextChanged (CharSequence charSequence, int start, int before, int count) {
			// Only onTextChanged does anything; the other TextWatcher callbacks are empty.
			// Clearing through clearSearchListener also triggers this.
			updateSearchButtons();
		}
	};
	
	private TextWatcher replaceWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {			
		}
		
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {			
		}
		
		@Override
		public void onTextChanged (CharSequence charSequence, int start, int before, int count) {
			updateClearReplaceButton();
		}
	};
	
	/**
	 * 清除搜索内容
	 */
	private OnClickListener clearSearchListener = new OnClickListener() {
		@Override
		public void onClick (View v) {
			searchInput.setText("");
		}
	};
	
	/**
	 * 清除替换内容
	 */
	private OnClickListener clearReplaceListener = new OnClickListener() {
		@Override
		public void onClick (View v) {
			replaceInput.setText("");
		}
	};
	
	/**
	 * 显示特殊字符选择。
	 */
	private OnClickListener specialCharListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			OfficeApp.getInstance().logEvent((Context) writer, "writer_searchspecialchar");
			
			// The panel is built on the first tap and reused afterwards.
			if (symbolPanel == null) {
				symbolPanel = new SpecialCharPanel(writer);
			}
			// Tapping while the popup is open closes it instead of opening a second one, so the
			// button acts as a toggle.
			if(contextMenu != null && contextMenu.isShowing()) {
				contextMenu.dismiss();
			} else {
				SpecialCharPanel.OnCharSelectedListener listener = new SpecialCharPanel.OnCharSelectedListener() {
					@Override
					public void onCharSelected(String text) {
						// A focused input takes the character. If neither is focused,
						// searchFocused picks the input that last gained focus. For example, after
						// typing in replace and then tapping elsewhere, the character still goes
						// to replace.
						if (replaceInput.isFocused()) {
							replaceSelection(replaceInput, text);
						} else {
							if (searchInput.isFocused()) {
								replaceSelection(searchInput, text);
							} else if (searchFocused) {
								replaceSelection(searchInput, text);
							} else {
								replaceSelection(replaceInput, text);
							}
						}
					}
				};

				View charPanel = symbolPanel.getPanelView(listener);
				
				// The reused panel view may still be attached to the previous popup, and a view
				// can have only one parent, so it is detached first.
				ViewGroup p = (ViewGroup) charPanel.getParent();
				if (p != null) {
					p.removeView(charPanel);
				}
				contextMenu = new ContextMenuPopup(v, charPanel);
				
				contextMenu.showMenu(false, false);
			}
		}
	};
	protected ContextMenuPopup contextMenu;
	
	/**
	 * Selection start and end may come in either order, so min and max are used. For a selection
	 * from 5 back to 2, characters 2 to 4 are replaced; with a bare cursor at 3, the text is
	 * inserted at 3.
	 */
	private static void replaceSelection (EditText input, String text) {
		int start = input.getSelectionStart();
		int end = input.getSelectionEnd();
		input.getText().replace(Math.min(start, end), Math.max(start, end), text, 0, text.length());
	}
	
	/**
	 * 根据搜索内容是否为空，调整清除按钮和搜索按钮的状态
	 */
	private void updateSearchButtons() {				
        // An empty search text hides the clear button and disables search, replace and both
        // previous/next popup buttons; any non-empty text enables them all.
        if (searchInput.getText().toString().equals("")) {
        	clearSearchButton.setVisibility(View.GONE);
        	searchButton.setEnabled(false);
        	replaceButton.setEnabled(false);
        	searchBackwardButton.setEnabled(false);
        	searchForwardButton.setEnabled(false);
        } else {
        	clearSearchButton.setVisibility(View.VISIBLE);
        	searchButton.setEnabled(true);
        	replaceButton.setEnabled(true);
        	searchBackwardButton.setEnabled(true);
        	searchForwardButton.setEnabled(true);
        }
    }
	
	/**
	 * 根据替换内容是否为空，显示或隐藏清除替换按钮
	 */
	private void updateClearReplaceButton() {
		if (replaceInput.getText().toString().equals("")) {
			clearReplaceButton.setVisibility(View.GONE);
		} else {
			clearReplaceButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 根据屏幕方向更新查找特殊字符按钮
	 * @param isLand	是否为横屏
	 */
	private void updateSpecialCharButton(boolean isLand) {
		// Shows exactly one of the two special-character buttons. It is called only when not on a
		// pad, because specialCharButtonLand is null there.
		if(isLand) {
			specialCharButtonLand.setVisibility(View.VISIBLE);
			specialCharButton.setVisibility(View.GONE);
		} else {
			specialCharButton.setVisibility(View.VISIBLE);
			specialCharButtonLand.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Get关闭搜索的按钮
	 */
	public final Button getCloseSearchButton () {
		return closeSearchButton;
	}

	/**
	 * Get搜索的按钮
	 */
	public final Button getSearchButton () {
		return searchButton;
	}

	/**
	 * Get替换的按钮
	 */
	public final Button getReplaceButton () {
		return replaceButton;
	}

	/**
	 * Get查找上一个的按钮
	 */
	public final Button getSearchBackwardButton () {
		return searchBackwardButton;
	}

	/**
	 * Get查找下一个的按钮
	 */
	public final Button getSearchForwardButton () {
		return searchForwardButton;
	}

	/**
	 * Get重做按钮
	 */
	public final Button getRedoButton () {
		return redoButton;
	}

	/**
	 * Get搜索输入框
	 */
	public final EditText getSearchInput () {
		return searchInput;
	}

	/**
	 * Get替换输入框
	 */
	public final EditText getReplaceInput () {
		return replaceInput;
	}
	
	/**
	 * Get匹配大小写选择框
	 */
	public final CheckBox getMatchCaseBox () {
		return matchCaseBox;
	}
	
	/**
	 * Get匹配整个单词选择框
	 */
	public final CheckBox getMatchWordBox () {
		return matchWordBox;
	}
	
	/**
	 * 显示查找上一个/下一个的按钮面板
	 */
	public final void showFindSearchPopup() {
		// Created once and anchored to the bottom of the writer frame, spanning its full width.
		if (findSearchPopup == null) {
			findSearchPopup = new FramePopup(writer.getFrameContainer(),
					searchBtnPanelView,
					Gravity.BOTTOM | Gravity.FILL_HORIZONTAL,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (!findSearchPopup.isShowing()) {
			findSearchPopup.show();
		}
	}
	
	/**
	 * 隐藏查找按钮面板
	 */
	public final void hideFindSearchPopup() {
		if (findSearchPopup != null && findSearchPopup.isShowing()) {
			findSearchPopup.hide();
		}
	}

	@Override
	public final void onOrientationChanged(int orientation) {		
		// An open special-character popup is dismissed on rotation. On phones the button it was
		// opened from may be swapped for its landscape or portrait twin.
		if(null != contextMenu && contextMenu.isShowing()) {
			contextMenu.dismiss();
		}
		if(!isPad) {
			boolean isLand = Configuration.ORIENTATION_LANDSCAPE == orientation;//检查当前是否为横屏
			updateSpecialCharButton(isLand);
		}
	}

	@Override
	public final void afterOrientationChanged(int orientation) {
	}
	
	/**
	 * Closes the special-character popup and the more-options popup and stops orientation
	 * callbacks. findSearchPopup is left to hideFindSearchPopup.
	 */
	public final void hide() {
		if(null != contextMenu && contextMenu.isShowing()) {
			contextMenu.dismiss();
		}
		if (moreSearchPopup != null && moreSearchPopup.isShowing()) {
			moreSearchPopup.hide();
		}
		writer.removeOrientationListener(this);
	}

	/**
	 * Each of these setters replaces the listener already on the button.
	 * setOnClearSearchClickListener, for example, drops the built-in clearSearchListener, so the
	 * new listener has to clear the text itself if that is wanted.
	 */
	public void setOnBackwardClickListener(OnClickListener onclicklistener) {
		searchBackwardButton.setOnClickListener(onclicklistener);
	}

	public void setOnClearSearchClickListener(OnClickListener onclicklistener) {
		clearSearchButton.setOnClickListener(onclicklistener);
	}

	public void setOnCloseSearchClickListener(OnClickListener onclicklistener) {
		closeSearchButton.setOnClickListener(onclicklistener);
	}

	public void setOnForwardClickListener(OnClickListener onclicklistener) {
		searchForwardButton.setOnClickListener(onclicklistener);
	}

	public void setOnSearchTextKeyListener(View.OnKeyListener onkeylistener) {
		searchInput.setOnKeyListener(onkeylistener);
	}
	
	/**
	 * Creates the more-options popup on first call and shows it if hidden. It registers the
	 * orientation listener on every call, which hide undoes.
	 */
	public final void show() {
		if (moreSearchPopup == null) {
			moreSearchPopup = new FramePopup(writer.getFrameContainer(),
					moreSearchView,
					Gravity.BOTTOM | Gravity.RIGHT,
					FramePopup.PANEL_WIDTH,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (!moreSearchPopup.isShowing()) {
			moreSearchPopup.show();
		}
		writer.addOrientationListener(this);
	}

}
