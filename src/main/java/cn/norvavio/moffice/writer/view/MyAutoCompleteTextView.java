/*
 * Subclasses AutoCompleteTextView only to change the access of getFilter.
 */
package cn.norvavio.moffice.writer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

	public MyAutoCompleteTextView(Context context) {
		super(context);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Widens the inherited protected getFilter to public, so code outside the class can reach the
	 * adapter's filter.
	 */
	public Filter getFilter() {
		return super.getFilter();
	}

}
