/*
 * Builds a wrap-content bar that holds a BaseButtonBar with two sheet buttons, rename then delete,
 * shown in list order. No click handlers are set here, so they have to be attached through the
 * public item fields.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import cn.norvavio.moffice.R;

import android.content.Context;
import android.widget.LinearLayout;

import cn.norvavio.moffice.common.beans.BaseButtonBar;

import java.util.ArrayList;
import java.util.List;

public class SheetOperationBar extends LinearLayout{
	
    
    public BaseButtonBar buttonBar;
    public final BaseButtonBar.BarItem_button itemOne;
    public final BaseButtonBar.BarItem_button itemTwo;
    

    public SheetOperationBar(Context context ){
        super(context);
        
        itemOne = new BaseButtonBar.BarItem_button(context);
        itemOne.setText(context.getString(R.string.et_menuitem_rename));
        
        itemTwo = new BaseButtonBar.BarItem_button(context);
        itemTwo.setText(context.getString(R.string.et_menuitem_delete));
        
        List items = new ArrayList();
                
        items.add(itemOne);
        items.add(itemTwo);
        leftButton = itemOne;
        rightButton = itemTwo;
        
        this.buttonBar = new BaseButtonBar(context, items);
        this.addView(buttonBar);
        // The bar sizes itself to the button bar's content in both directions.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }
    

  // --- members the callers use (added) ---
  public android.widget.Button leftButton;
  public android.widget.Button rightButton;
  // --- end ---
}
