package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

/** A tab host whose pages are plain views switched by tag; its own tab strip stays hidden. */
public class CustomTabHost extends TabHost {

    public CustomTabHost(Context context) {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the tab strip and content frame when the layout has none, then sets the host up. */
    public void initTabHost() {
        if (findViewById(android.R.id.tabcontent) == null) {
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            TabWidget tabs = new TabWidget(getContext());
            tabs.setId(android.R.id.tabs);
            tabs.setVisibility(View.GONE);
            box.addView(tabs);
            FrameLayout content = new FrameLayout(getContext());
            content.setId(android.R.id.tabcontent);
            box.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setup();
    }

    /** Adds a page shown when the tag is selected. */
    public void addTabView(String tag, final View page) {
        addTab(newTabSpec(tag).setIndicator(tag).setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String t) {
                return page;
            }
        }));
    }

    // --- spreadsheet ---
    /** Adds a page taken out of the layout it was inflated in, shown under the tag; sets the host up on first use. */
    public void addTabContent(String tag, View page) {
        if (getTabWidget() == null) initTabHost();
        if (page.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) page.getParent()).removeView(page);
        }
        page.setVisibility(View.VISIBLE);
        addTabView(tag, page);
    }

    /** The same, under the name the spreadsheet's dialogs use; sets the host up on first use. */
    public void addTab(String tag, View page) {
        if (getTabWidget() == null) initTabHost();
        addTabContent(tag, page);
    }

    /** Shows the current tab's page again after pages were added. */
    public void refreshTabs() {
        int current = getCurrentTab();
        setCurrentTab(current < 0 ? 0 : current);
    }
}
