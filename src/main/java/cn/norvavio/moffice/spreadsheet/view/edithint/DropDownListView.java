package cn.norvavio.moffice.spreadsheet.view.edithint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/** The list of the formula editor's function suggestions, which sizes its popup by its rows. */
public class DropDownListView extends ListView {
  public DropDownListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** The height of one row, measured from the adapter's first item; 0 while the list is empty. */
  public int getItemHeight() {
    ListAdapter adapter = getAdapter();
    return adapter == null || adapter.getCount() == 0 ? 0 : measure(adapter, 0).getMeasuredHeight();
  }

  public int getListItemHeight() { return getItemHeight(); }

  /** The width of the widest row; 0 while the list is empty. */
  public int getMaxWidth() {
    ListAdapter adapter = getAdapter();
    int max = 0;
    for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
      max = Math.max(max, measure(adapter, i).getMeasuredWidth());
    }
    return max;
  }

  private View measure(ListAdapter adapter, int position) {
    View row = adapter.getView(position, null, this);
    int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    row.measure(any, any);
    return row;
  }
}
