/*
 * Builds the filter drop-down for a column. Fixed buttons for top 10, custom, ascending and
 * descending sort, blanks, non-blanks and show all are each reported to the OnFilterListListener
 * passed to the constructor. Callers add value buttons with addItem. The inflated layout is
 * exposed as itemView and is not added as a child here, so the caller must place it.
 */
package cn.norvavio.moffice.spreadsheet.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

public class FilterListView extends LinearLayout implements
		android.view.View.OnClickListener {

	public static interface OnFilterListListener {
		void onTop10();
		void onCustom();
		void onAscSort();
		void onDescSort();
		void onBlank();
		void onNotBlank();
		void onShowAll();
	}
	
	private Button top10Button;
	private Button customButton;
	private Button ascSortButton;
	private Button descSortButton;
	private Button blankButton;
	private Button notBlankButton;
	private OnFilterListListener listener;
	private Button showAllButton;
	private LayoutInflater inflater;
	public View itemView;
	private LinearLayout blankPartLayout;
	private LinearLayout viewPartLayout;

	/**
	 * Binds the fixed buttons from et_filteritemlist_item to this view's onClick; the listener may
	 * be null.
	 */
	public FilterListView(Context context, OnFilterListListener listener) {
	    super(context);

	    this.inflater = LayoutInflater.from(context);

	    itemView = (LinearLayout)inflater.inflate(R.layout.et_filteritemlist_item, null);
	    viewPartLayout = (LinearLayout)itemView.findViewById(R.id.et_filter_list_viewpart);
	    blankPartLayout = (LinearLayout)itemView.findViewById(R.id.et_filter_list_blankpart);

	    ascSortButton = (Button)itemView.findViewById(R.id.et_filter_listitem_ascsort);
	    descSortButton = (Button)itemView.findViewById(R.id.et_filter_listitem_descsort);
	    showAllButton = (Button)itemView.findViewById(R.id.et_filter_listitem_showall);
	    top10Button = (Button)itemView.findViewById(R.id.et_filter_listitem_top10);
	    customButton = (Button)itemView.findViewById(R.id.et_filter_listitem_custom);
	    blankButton = (Button)itemView.findViewById(R.id.et_filter_listitem_blank);
	    notBlankButton = (Button)itemView.findViewById(R.id.et_filter_listitem_notblank);

	    ascSortButton.setOnClickListener(this);
	    descSortButton.setOnClickListener(this);
	    showAllButton.setOnClickListener(this);
	    top10Button.setOnClickListener(this);
	    customButton.setOnClickListener(this);
	    blankButton.setOnClickListener(this);
	    notBlankButton.setOnClickListener(this);

	    this.listener = listener;
	  }

	/**
	 * Removes every child of the value area, including all buttons added by addItem.
	 */
	public final void clearItems() {
		viewPartLayout.removeAllViews();
	}

	/**
	 * Each value button fills the width and is 35 dp tall using OfficeApp.density, so 52 px at
	 * density 1.5. Its click goes to the listener given here, not to this view's listener.
	 */
	public final void addItem(String text, View.OnClickListener listener) {
		Button btn = (Button)inflater.inflate(R.layout.et_filteritemlist_itembtn,
				null);
		btn.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (35.0F * OfficeApp.density)));
		btn.setText(text);
		btn.setOnClickListener(listener);
		viewPartLayout.addView(btn);
	}

	/**
	 * Shows or removes the blank section; GONE frees its space in the layout.
	 */
	public final void setBlankPartVisible(boolean visible) {
		blankPartLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null listener turns each fixed button into a no-op, and value buttons never reach this
	 * method because they carry their own listeners.
	 */
	@Override
	public void onClick(View v) {
		if (v == top10Button) {
			if (listener != null)
				listener.onTop10();
		} else if (v == customButton) {
			if (listener != null)
				listener.onCustom();
		} else if (v == ascSortButton) {
			if (listener != null)
				listener.onAscSort();
		} else if (v == descSortButton) {
			if (listener != null)
				listener.onDescSort();
		} else if (v == blankButton) {
			if (listener != null)
				listener.onBlank();
		} else if (v == notBlankButton) {
			if (listener != null)
				listener.onNotBlank();
		} else if (v == showAllButton) {
			if (listener != null)
				listener.onShowAll();
		}

	}
}
