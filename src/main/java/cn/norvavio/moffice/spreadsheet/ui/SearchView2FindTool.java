/*
 * A small relative layout with two image buttons, left for previous and right for next, whose
 * click handlers and enabled state are set from outside as a pair.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import cn.norvavio.moffice.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class SearchView2FindTool extends RelativeLayout {
    private ImageButton leftButton;
    private ImageButton rightButton;

    public SearchView2FindTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater.from(context).inflate(R.layout.spreadsheet_search_view2_findtool, this, true);
        leftButton = (ImageButton)findViewById(R.id.search2_btn_1);
        rightButton = (ImageButton)findViewById(R.id.search2_btn_2);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two buttons change; super is not called, so the layout's own enabled state
        // stays as it was.
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }
    
    public void setListener(View.OnClickListener prev, View.OnClickListener next) {
        leftButton.setOnClickListener(prev);
        rightButton.setOnClickListener(next);
    }
}
