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

    /** The position of the shown text in the list, -1 when it is none of the items. */
    public int getSelectedItemPosition() {
        ListAdapter a = getAdapter();
        String text = getText().toString();
        if (a != null) for (int i = 0; i < a.getCount(); i++) if (text.equals(String.valueOf(a.getItem(i)))) return i;
        return -1;
    }

    /**
     * The separator height asked for the list's rows. The list is the platform's suggestion popup,
     * which takes its separators from the theme and offers no setter, so the value is only kept.
     */
    public void setDividerHeight(int height) {
        dividerHeight = height;
    }

    int dividerHeight = -1;

    /** Shows the item at the position as the chosen one. */
    public void setSelection(int position) {
        ListAdapter a = getAdapter();
        if (a != null && position >= 0 && position < a.getCount()) setText(String.valueOf(a.getItem(position)), false);
    }
}
