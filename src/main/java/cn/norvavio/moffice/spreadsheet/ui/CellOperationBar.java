/*
 * Builds a wrap-content bar of three text buttons for cell actions and passes them as a list to a
 * BaseButtonBar, which is its only child. The list order sets the display order: copy first, then
 * paste, then the smart editor, even though itemOne is the paste button.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import cn.norvavio.moffice.R;

import android.content.Context;
import android.widget.LinearLayout;

import cn.norvavio.moffice.common.beans.BaseButtonBar;

import java.util.ArrayList;
import java.util.List;

public class CellOperationBar extends LinearLayout{
	
    
    public BaseButtonBar buttonBar;
    public final BaseButtonBar.BarItem_button itemOne;
    public final BaseButtonBar.BarItem_button itemTwo;
    public final BaseButtonBar.BarItem_button itemThree;

    public CellOperationBar(Context context ){
        super(context);
        
        itemOne = new BaseButtonBar.BarItem_button(context);
        itemOne.setText(context.getString(R.string.et_cell_paste));
        itemTwo = new BaseButtonBar.BarItem_button(context);
        itemTwo.setText(context.getString(R.string.et_cell_copy));
        
        itemThree = new BaseButtonBar.BarItem_button(context);
        itemThree.setText(context.getString(R.string.et_cell_smart_editor));
        
        List items = new ArrayList();
                
        items.add(itemTwo);
        items.add(itemOne);
        items.add(itemThree);
        
        this.buttonBar = new BaseButtonBar(context, items);
        this.addView(this.buttonBar);
        // No click handlers are attached here, so they have to be set on the public item fields.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }
    
}
