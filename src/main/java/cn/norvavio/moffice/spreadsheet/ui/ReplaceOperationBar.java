/*
 * Builds a wrap-content bar that holds a BaseButtonBar with two text buttons, search then replace,
 * shown in list order. No click handlers are set here, so they have to be attached through the
 * public searchItem and replaceItem fields.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import cn.norvavio.moffice.R;

import android.content.Context;
import android.widget.LinearLayout;

import cn.norvavio.moffice.common.beans.BaseButtonBar;

import java.util.ArrayList;
import java.util.List;

public class ReplaceOperationBar extends LinearLayout{
	
    
    public BaseButtonBar buttonBar;
    public final BaseButtonBar.BarItem_button searchItem;
    public final BaseButtonBar.BarItem_button replaceItem;

    public ReplaceOperationBar(Context context){
        super(context);
                
        searchItem = new BaseButtonBar.BarItem_button(context);
        searchItem.setText(context.getString(R.string.spreadsheet_search));
        
        replaceItem = new BaseButtonBar.BarItem_button(context);
        replaceItem.setText(context.getString(R.string.spreadsheet_replace));
        
        List items = new ArrayList();
                        
        items.add(searchItem);
        items.add(replaceItem);
        
        this.buttonBar = new BaseButtonBar(context, items);
        this.addView(this.buttonBar);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }
    
}
