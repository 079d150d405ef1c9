package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A drop-down chooser drawn as a text field: a tap opens the whole list, a pick sets the text. */
public class NewSpinner extends AutoCompleteTextView {
    public NewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(0);
        setOnClickListener(new OnClickListener() {
            public void onClick(android.view.View v) { if (isEnabled()) showDropDown(); }
        });
    }

    /** The items of the list's adapter (a copy when the adapter keeps none of its own). */
    public List<?> getItemList() {
        ListAdapter a = getAdapter();
        if (a == null) return null;
        List<Object> l = new ArrayList<Object>();
        for (int i = 0; i < a.getCount(); i++) l.add(a.getItem(i));
        return l;
    }

    public List<?> getItems() { return getItemList(); }

    public boolean isDropDownShowing() { return isPopupShowing(); }

    /** Shows the item at the position as the chosen one. */
    public void setSelection(int position) {
        ListAdapter a = getAdapter();
        if (a != null && position >= 0 && position < a.getCount()) setText(String.valueOf(a.getItem(position)), false);
    }
}
