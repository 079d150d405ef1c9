/*
 * Hosts the sheet tab strip and decides, as the view is measured and resized, whether the tabs are
 * spread out, collapsed into one button showing the selected sheet's label, or expanded by the
 * user while they don't fit. Callers add entries with setData, then call show, which hands the
 * list to the inner TabsHost and reruns autoSwitchMode after a delay. onMeasure and onSizeChanged
 * pass the width to TabsHost and compare its fitting tab count with the number of tabs. The click
 * handler, onMeasure and onSizeChanged share the autoMode, mode, measured and orientation fields.
 * OnEvolutionTabsListener is told of mode changes.
 */
package cn.norvavio.moffice.spreadsheet.ui.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

import java.util.ArrayList;
import java.util.Iterator;

public class EvolutionTabsHost extends FrameLayout implements
		android.view.View.OnClickListener {

	/**
	 * autoSwitchMode and onSizeChanged compare mode with the plain numbers 0 and 2, which match
	 * these values.
	 */
	private final int MODE_COLLAPSED = 0;
	private final int MODE_EXPANDED = 1;
	private final int MODE_SPREAD_OUT = 2;
	private ArrayList<TabsHost.TabEntry> tabList = new ArrayList<TabsHost.TabEntry>();
	private OnEvolutionTabsListener listener = null;
	private LayoutInflater inflater;
	public Button collapsingButton;
	public ImageButton leaveCollapsingButton;
	public TabsHost tabsHost;
	/**
	 * Set by the first onSizeChanged; until then autoSwitchMode reapplies the mode's views even
	 * when mode already matches.
	 */
	private boolean measured = false;
	private int mode;
	/**
	 * While true, autoSwitchMode picks the mode from the width. Tapping the collapsed button turns
	 * it off, and tapping leave-collapsing turns it back on.
	 */
	private boolean autoMode = false;
	private boolean collapsed = false;
	/**
	 * Last seen Configuration orientation; -1 matches no orientation, so the first onSizeChanged
	 * counts as a change.
	 */
	private int orientation = -1;

	public EvolutionTabsHost(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = LayoutInflater.from(getContext());

		View view = inflater.inflate(R.layout.et_main_tabhost, null);
		addView(view, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		leaveCollapsingButton = (ImageButton) view
				.findViewById(R.id.et_main_topbar_leavecollapsing);
		leaveCollapsingButton.setOnClickListener(this);
		collapsingButton = (Button) view
				.findViewById(R.id.et_main_tabshost_collapsing);
		collapsingButton.setOnClickListener(this);
		tabsHost = (TabsHost) view
				.findViewById(R.id.et_main_tabshost_spreadout);
		mode = MODE_SPREAD_OUT;
		autoMode = true;
		collapsed = false;
		orientation = -1;
		setOnClickListener(this);
	}

	private int getOrientation() {
		return getContext().getResources().getConfiguration().orientation;
	}

	/**
	 * Applies the views for a mode and tells the listener; only EXPANDED reports true. For
	 * COLLAPSED, the selected tab's label is copied onto the collapsed button 50 ms later.
	 */
	private void setMode(int mode) {

		if (mode == MODE_EXPANDED) {
			collapsingButton.setVisibility(View.GONE);
			tabsHost.setVisibility(View.VISIBLE);
			leaveCollapsingButton.setVisibility(View.VISIBLE);
			if (listener != null)
				listener.onCollapseChanged(true);
		} else if (mode == MODE_SPREAD_OUT) {
			tabsHost.setVisibility(View.VISIBLE);
			collapsingButton.setVisibility(View.GONE);
			leaveCollapsingButton.setVisibility(View.GONE);
			if (listener != null)
				listener.onCollapseChanged(false);
		} else {
			collapsingButton.setVisibility(View.VISIBLE);
			// Requires TabsHost to have tabs and a valid selection, and each tab view to be a
			// Button.
			final TabsHost.TabEntry selected = tabsHost
					.getTabs().get(tabsHost.getSelectedIndex());

			postDelayed(new Runnable() {

				@Override
				public void run() {

					collapsingButton.setText(((Button) selected.view)
							.getText());

				}
			}, 50);

			tabsHost.setVisibility(View.GONE);
			tabsHost.startTabAnimations();
			leaveCollapsingButton.setVisibility(View.GONE);
			if (listener != null) {
				listener.onCollapseChanged(false);
			}
		}

		this.mode = mode;
		this.tabsHost.scrollToSelected();
	}

	/**
	 * Pushes tabList into TabsHost and rebuilds it; tabList itself is kept, so later setData calls
	 * add to it.
	 */
	public final void reloadTabs() {
		this.tabsHost.setData(this.tabList);
		this.tabsHost.reload();
	}

	/**
	 * Does nothing unless autoMode is on, tabs exist and at least one tab fits. With 5 tabs and 5
	 * fitting, the strip spreads out; with 3 fitting, it collapses. The views are redone only when
	 * the mode changes or before the first size change. The listener is told false on every pass
	 * that gets past the guard.
	 */
	public final void autoSwitchMode() {

		if (autoMode && tabsHost.getTabs() != null
				&& tabsHost.getFittingTabCount() != 0) {

			if (listener != null) {
				listener.onCollapseChanged(false);
			}

			if (tabsHost.getFittingTabCount() >= tabsHost.getTabs().size()) {
				if (mode != 2 || !measured) {
					leaveCollapsingButton.setVisibility(View.GONE);
					collapsed = false;
					tabsHost.setVisibility(View.VISIBLE);
					collapsingButton.setVisibility(View.GONE);
					mode = 2;
				}

			} else if (mode != 0 || !measured) {
				leaveCollapsingButton.setVisibility(View.GONE);
				collapsed = true;
				final TabsHost.TabEntry selected = tabsHost
						.getTabs().get(tabsHost.getSelectedIndex());
				collapsingButton.setVisibility(View.VISIBLE);
				postDelayed(new Runnable() {

					public void run() {
						boolean flag = EvolutionTabsHost.this.autoMode;
						EvolutionTabsHost.this.autoMode = false;
						EvolutionTabsHost.this.collapsingButton
								.setText(((Button) selected.view)
										.getText());
						EvolutionTabsHost.this.autoMode = flag;

					}
				}, 50);

				tabsHost.setVisibility(View.GONE);
				this.mode = MODE_COLLAPSED;

			}
		}

	}

	/**
	 * clearTabList below empties only the local list and leaves TabsHost's tabs in place.
	 */
	public final void clearAllTabs() {
		this.tabsHost.clearTabs();
		this.tabList.clear();
	}

	public final void clearTabList() {
		this.tabList.clear();
	}

	public final int getTabCount() {
		return this.tabList.size();
	}

	/**
	 * Tapping the collapsed button opens the full strip and stops automatic switching, so later
	 * measures keep it open. Tapping leave-collapsing goes back to collapsed and resumes auto
	 * mode.
	 */
	@Override
	public void onClick(View v) {

		if (v == collapsingButton) {
			setAuto(false);
			setMode(MODE_EXPANDED);
			mode = MODE_EXPANDED;
		} else if (v == leaveCollapsingButton) {
			setAuto(true);
			setMode(MODE_COLLAPSED);
			mode = MODE_COLLAPSED;
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The inner TabsHost is measured and given the width before its fitting count is read.
		tabsHost.onMeasure(widthMeasureSpec, heightMeasureSpec);
		tabsHost.setDispalyWidth(width);
		autoSwitchMode();
		int displayCount = tabsHost.getFittingTabCount();

		// With auto off and the same orientation, a spread-out strip that no longer fits becomes
		// expanded. With auto on, an expanded strip that fits again spreads out. With auto off, an
		// expanded strip spreads out only when more tabs fit than exist, for example 6 fitting for
		// 5 tabs.
		if (!autoMode && orientation == getOrientation()
				&& displayCount < tabsHost.getTabs().size()
				&& MODE_SPREAD_OUT == mode) {
			// 如果变小了
			setMode(MODE_EXPANDED);

		} else if (autoMode && orientation == getOrientation()
				&& displayCount >= tabsHost.getTabs().size()
				&& MODE_EXPANDED == mode) {
			// 如果变大了
			setMode(MODE_SPREAD_OUT);
		} else if (!autoMode && MODE_EXPANDED == mode
				&& displayCount > tabsHost.getTabs().size()) {
			// 如果变大了 需要重新转换模式
			setMode(MODE_SPREAD_OUT);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		tabsHost.setDispalyWidth(w);

		// On an orientation change, every tab whose rename popup is open has it dismissed, which
		// requires each tab view to be a TabButton.
		if (orientation != getOrientation()) {
			orientation = getOrientation();
			Iterator<TabsHost.TabEntry> iterator = this.tabsHost.getTabs().iterator();
			while (iterator.hasNext()) {
				TabsHost.TabEntry tabEntry = iterator
						.next();
				if (((TabButton) tabEntry.view).isEditing())
					((TabButton) tabEntry.view).dismissEditPopup();
			}

			// Orientation 1 is portrait and 2 is landscape. A spread-out strip turning portrait,
			// or a collapsed strip turning landscape, gets one forced auto pass, after which
			// autoMode is restored.
			if ((2 == mode && getOrientation() == 1)
					|| (mode == 0 && getOrientation() == 2)) {
				boolean tempAutoMode = autoMode;
				autoMode = true;
				autoSwitchMode();
				autoMode = tempAutoMode;
			}

		}
		measured = true;
	}

	public void setAuto(boolean auto) {
		this.autoMode = auto;
	}

	/**
	 * Assumes the view already carries LinearLayout params, as TabButton's constructor sets.
	 */
	public void setData(TabsHost.TabEntry tabEntry) {
		if (tabList.size() == 0) {
			LinearLayout.LayoutParams nparamas = (LinearLayout.LayoutParams) tabEntry.view
					.getLayoutParams();
			// 第一个sheet不需要负边距
			nparamas.setMargins(0, 0, 0, 0);
			tabEntry.view.setLayoutParams(nparamas);
		}
		tabList.add(tabEntry);
	}

	public void setListener(OnEvolutionTabsListener listener) {
		this.listener = listener;
	}

	public void setSelected(int selected) {
		this.tabsHost.setSelected(selected);
		this.tabsHost.scrollToSelected();
	}

	/**
	 * autoSwitchMode is run again 100 ms after TabsHost shows the list.
	 */
	public final void show() {
		tabsHost.setData(this.tabList);
		tabsHost.show();
		postDelayed(new Runnable() {
			public void run() {
				autoSwitchMode();

			}
		}, 100);

	}

	/**
	 * true means the expanded mode; every other mode reports false.
	 */
	public static interface OnEvolutionTabsListener {
		void onCollapseChanged(boolean bModeExpanded);// 是否为伸缩模式
	}

}
