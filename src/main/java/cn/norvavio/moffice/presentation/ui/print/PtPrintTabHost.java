/*
 * Builds the presentation's print tab host content. initLayout inflates the layout, creates the
 * options and range tabs over that same content view, and prepares the inner TabHost.
 */
package cn.norvavio.moffice.presentation.ui.print;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TabHost;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.print.PrintTabHost;

public class PtPrintTabHost extends PrintTabHost {

    /**
     * Public so PrintDialogHelper can apply both tabs' settings and update the options tab's text.
     */
    public PrintOptionsTab printOptionsTab;
    public PrintRangeTab printRangeTab;

    public PtPrintTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected final void initLayout() {
        inflater = LayoutInflater.from(mContext);
        contentView = inflater.inflate(R.layout.ppt_print_tabhost, null);
        addView(contentView);
        printOptionsTab = new PrintOptionsTab(mContext, contentView, this);
        printRangeTab = new PrintRangeTab(mContext, contentView, this);
        tabHost = (TabHost) contentView.findViewById(R.id.ppt_print_tabhost);
        // A TabHost found by id must have setup called before tabs are added.
        tabHost.setup();
    }

    protected final void afterInit() {

    }
}
