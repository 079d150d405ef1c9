package cn.norvavio.moffice.spreadsheet.view.edithint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** The list of the formula editor's function suggestions, which sizes its popup by its row height. */
public class DropDownListView extends ListView {
  public DropDownListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The height of one row, measured from the adapter's first item; 0 while the list is empty. */
  public int getItemHeight() {
    ListAdapter adapter = getAdapter();
    if (adapter == null || adapter.getCount() == 0) return 0;
    View row = adapter.getView(0, null, this);
    row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return row.getMeasuredHeight();
  }
}
