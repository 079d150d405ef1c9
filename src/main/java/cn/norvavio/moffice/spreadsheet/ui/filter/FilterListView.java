/*
 * Builds the filter menu view: it inflates a layout with a list area for column values, an
 * empty-value row and seven fixed action buttons, and forwards each button click to one
 * FilterActionListener method. The inflated tree is exposed through the public rootView and is
 * never added to this LinearLayout, so hosts display rootView directly. Value buttons are appended
 * by addItem with their own click listeners and removed together by clearItems.
 */
package cn.norvavio.moffice.spreadsheet.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

public class FilterListView extends LinearLayout implements View.OnClickListener
{
	/**
	 * One callback per fixed button, called from onClick on the thread delivering the click.
	 */
	public interface FilterActionListener
	{
		void onTop10Click();
		
		void onCustomFilterClick();
		
		void onSelectAllClick();
		
		void onDeselectAllClick();
		
		void onEqualsBlankClick();
		
		void onNotEqualsBlankClick();
		
		void onClearFilterClick();
	}
	
	private LinearLayout listContainer;
	
	private LinearLayout emptyView;
	
	private Button selectAllButton;
	
	private Button deselectAllButton;
	
	private Button clearFilterButton;
	
	private Button top10Button;
	
	private Button customFilterButton;
	
	private Button equalsBlankButton;
	
	private Button notEqualsBlankButton;
	
	private FilterActionListener listener;
	
	private LayoutInflater inflater;
	
	/**
	 * Public because the host places this tree in its popup; nothing is added to the
	 * FilterListView itself.
	 */
	public View rootView;
	
	public FilterListView(Context context, FilterActionListener listener)
	{
		super(context);
		inflater = LayoutInflater.from(context);
		rootView = (LinearLayout) inflater.inflate(R.layout.ss_filter_list_view, null);
		listContainer = (LinearLayout) rootView.findViewById(R.id.list_container);
		emptyView = (LinearLayout) rootView
				.findViewById(R.id.ss_filter_list_empty_view);
		selectAllButton = (Button) rootView
				.findViewById(R.id.ss_filter_select_button);
		deselectAllButton = (Button) rootView
				.findViewById(R.id.ss_filter_deselect_button);
		clearFilterButton = (Button) rootView
				.findViewById(R.id.ss_filter_clear_button);
		top10Button = (Button) rootView
				.findViewById(R.id.ss_filter_top10_button);
		customFilterButton = (Button) rootView
				.findViewById(R.id.ss_filter_custom_button);
		equalsBlankButton = (Button) rootView
				.findViewById(R.id.ss_filter_equal_blank_button);
		notEqualsBlankButton = (Button) rootView
				.findViewById(R.id.ss_filter_not_equal_blank_button);
		// All fixed buttons share this object as listener, and onClick tells them apart by
		// reference.
		selectAllButton.setOnClickListener(this);
		deselectAllButton.setOnClickListener(this);
		clearFilterButton.setOnClickListener(this);
		top10Button.setOnClickListener(this);
		customFilterButton.setOnClickListener(this);
		equalsBlankButton.setOnClickListener(this);
		notEqualsBlankButton.setOnClickListener(this);
		// May be null, in which case onClick ignores every click.
		this.listener = listener;
	}
	
	/**
	 * Each value gets a new full-width button 35 density units tall, so with OfficeApp.density 2.0
	 * it is 70 pixels; buttons append in call order and report clicks to the given listener, never
	 * to onClick.
	 */
	public void addItem(String text, OnClickListener listener)
	{
		Button button = (Button) inflater.inflate(
				R.layout.ss_filter_list_item, null);
		button.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (35f * OfficeApp.density)));
		button.setText(text);
		button.setOnClickListener(listener);
		listContainer.addView(button);
	}
	
	public void clearItems()
	{
		// Removes every child of the list area, so it must run before a refill or values would
		// appear twice.
		listContainer.removeAllViews();
	}
	
	public void setEmptyVisible(boolean visible)
	{
		// GONE rather than INVISIBLE, so a hidden empty row takes no space.
		emptyView.setVisibility(visible ? VISIBLE : GONE);
	}
	
	@Override
	public void onClick(View v)
	{
		// Matching is by reference; a click from any other view has no effect.
		if (v == top10Button)
		{
			if (listener != null)
				listener.onTop10Click();
		}
		else if (v == customFilterButton)
		{
			if (listener != null)
				listener.onCustomFilterClick();
		}
		else if (v == selectAllButton)
		{
			if (listener != null)
				listener.onSelectAllClick();
		}
		else if (v == deselectAllButton)
		{
			if (listener != null)
				listener.onDeselectAllClick();
		}
		else if (v == equalsBlankButton)
		{
			if (listener != null)
				listener.onEqualsBlankClick();
		}
		else if (v == notEqualsBlankButton)
		{
			if (listener != null)
				listener.onNotEqualsBlankClick();
		}
		else if (v == clearFilterButton)
		{
			if (listener != null)
				listener.onClearFilterClick();
		}
	}
}
