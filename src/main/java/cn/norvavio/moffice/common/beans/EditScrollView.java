package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scrolling list of the edit menu. */
public class EditScrollView extends ScrollView {
	public EditScrollView(Context context) {
		super(context);
	}

	public EditScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
