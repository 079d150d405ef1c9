/*
 * Linear layout that inflates the edit layout resource once in its constructor and adds it as a
 * child; it does nothing else.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

public class InputViewLayout extends LinearLayout
{
	LinearLayout		inputBar;

	public InputViewLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inputBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.et_edit_layout, null);
		this.addView(inputBar);
	}

}
