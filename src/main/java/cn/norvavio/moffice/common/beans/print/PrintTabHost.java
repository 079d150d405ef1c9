/*
 * Hosts a set of print tabs inside a frame layout by wrapping an Android TabHost. The constructor
 * runs initLayout and then afterInit, so a subclass must assign tabHost there before any tab
 * method is called, and may fill printTabs with the StorageListAdapter for each tab. Tabs are
 * added by label with an inflated indicator view. destroy releases every reference and destroys
 * each adapter, after which the tab methods can no longer be used.
 */
package cn.norvavio.moffice.common.beans.print;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import unnamed.ResourceIds;
import unnamed.ResourceRegistry;

public abstract class PrintTabHost extends FrameLayout {
	protected Context mContext;
	protected LayoutInflater inflater;
	protected TabHost tabHost;
	protected View contentView;
	protected StorageListAdapter[] printTabs;

	public PrintTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		inflater = LayoutInflater.from(mContext);

		// Both hooks run from the superclass constructor, so subclass field initializers and
		// constructor bodies have not run yet.
		initLayout();
		afterInit();
	}

	/**
	 * Returns null when printTabs is unset or the index is out of range, e.g. index 3 with three
	 * tabs.
	 */
	public final StorageListAdapter getPrintTab(short index) {
		if (printTabs != null
				&& ((index >= 0) && (index < printTabs.length))) {
			return printTabs[index];
		}
		return null;
	}

	/**
	 * Afterwards tabHost is null, so addTab and the tab getters and setters would throw
	 * NullPointerException, while getPrintTab returns null.
	 */
	public void destroy() {
		mContext = null;
		inflater = null;
		tabHost = null;
		contentView = null;
		if (printTabs != null) {
			for (StorageListAdapter printTab : printTabs) {
				if (printTab != null) {
					printTab.destroy();
				}
			}
			printTabs = null;
		}
	}

	/**
	 * The label is both the tab's tag and its indicator text, so setCurrentTabByTag finds the tab
	 * by this label; id names the content view shown for it.
	 */
	public final void addTab(String label, int id) {
		TabHost host = tabHost;
		ResourceIds ids = ResourceRegistry.getInstance();
		LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(
				ids.layout("public_print_tabview"), tabHost.getTabWidget(), false);

		TextView textView = (TextView) view.findViewById(ids.id("title"));
		textView.setText(label);
		host.addTab(tabHost.newTabSpec(label).setIndicator(view).setContent(id));
	}

	public final int getCurrentTab() {
		return tabHost.getCurrentTab();
	}

	public final String getCurrentTabTag() {
		return tabHost.getCurrentTabTag();
	}

	protected abstract void initLayout();

	protected void afterInit() {
	}

	public void setCurrentTab(int index) {
		tabHost.setCurrentTab(index);
	}

	public void setCurrentTabByTag(String label) {
		tabHost.setCurrentTabByTag(label);
	}

	public void setOnPrintChangeListener(StorageListAdapter.ListItem listItem) {
		if (printTabs != null) {
			for (StorageListAdapter tab : printTabs) {
				if (tab != null) {
					tab.setOnChangeListener(listItem);
				}
			}
		}
	}

	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		// A null listener is ignored, so any listener set earlier stays in place.
		if (listener != null) {
			tabHost.setOnTabChangedListener(listener);
		}
	}
}
