/*
 * Hosts a horizontally scrolling row of tab buttons inflated from a layout, with an add button
 * that starts hidden. setData takes the TabEntry list and sets selection and backgrounds, and show
 * or reload then puts those views into the TabHostLinearLayout in list order. Because of that
 * order, tab i is child i, so the selected index also sets the drawing order. scrollToSelected
 * runs after each layout and after show's add-button animation, and the width from setDispalyWidth
 * feeds getFittingTabCount.
 */
package cn.norvavio.moffice.spreadsheet.ui.tabhost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import cn.norvavio.moffice.R;

import java.util.ArrayList;

public class TabsHost extends FrameLayout {
    private Button addButton;
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private HorizontalScrollView scrollView;
    private int selectedIndex;
    private TabHostLinearLayout tabList;
    private ArrayList<TabEntry> tabs = new ArrayList<>();
    private int width;

    /**
     * Pairs a tab view with whether it starts selected; the host casts every view to TabButton.
     */
    public static final class TabEntry {
        public final View view;
        public final boolean selected;

        public TabEntry(View tab, boolean s) {
            this.view = tab;
            this.selected = s;
        }
    }

    public TabsHost(Context c) {
        super(c);
        this.context = c;
        initViews();
    }

    public TabsHost(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        initViews();
    }

    private void initViews() {
        this.inflater = LayoutInflater.from(this.context);
        this.rootView = this.inflater.inflate(R.layout.custom_tabhost, null);
        addView(this.rootView);
        this.tabList = (TabHostLinearLayout) this.rootView.findViewById(R.id.custom_tabhost_tablist);
        this.scrollView = (HorizontalScrollView) this.rootView.findViewById(R.id.custom_tabhost_scrollview);
        this.addButton = (Button) this.rootView.findViewById(R.id.custom_tabhost_acrollview_add);
        this.addButton.setVisibility(View.GONE);
    }

    public final void clearTabs() {
        // Listeners are dropped before the views leave the row; removeAllViews keeps the row's
        // trailing child.
        for (TabEntry tab : this.tabs) {
            tab.view.setOnClickListener(null);
        }
        this.tabs.clear();
        this.tabList.removeAllViews();
    }

    public final ArrayList<TabEntry> getTabs() {
        return this.tabs;
    }

    public final void startTabAnimations() {
        int time = 0;
        for (final TabEntry entry : this.tabs) {
            Animation scaleAction = AnimationUtils.loadAnimation(this.context, R.anim.scale_action);
            int nextTime = time + 1;
            // Tab n starts its scale animation n times 100 ms after the first.
            scaleAction.setStartOffset(time * 100);
            entry.view.setAnimation(scaleAction);
            time = nextTime;
        }
    }

    public final int getFittingTabCount() {
        if (this.tabs == null) {
            return 0;
        }
        // Width reserved before any tab: 45 dp plus the row's left padding and the add button's
        // width.
        int usedWidth = ((int) (45.0f * getResources().getDisplayMetrics().density)) + this.tabList.getPaddingLeft() + this.addButton.getWidth();
        int count = 1;
        // Adds measured tab widths until the total passes width, then returns how many fit, never
        // below 1, or size plus 1 when all fit. With width 500, a base of 100 and three 150-wide
        // tabs, the totals are 250, 400 and 550, so it returns 2.
        while (count <= this.tabs.size()) {
            TabButton tt = (TabButton) this.tabs.get(count - 1).view;
            int ww = tt.getMeasuredWidth();
            usedWidth += ww;
            if (usedWidth <= this.width) {
                count++;
            } else if (count - 1 > 0) {
                return count - 1;
            } else {
                return count;
            }
        }
        return this.tabs.size() + 1;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void scrollToSelected() {
        // Index 0, or a scroll view not yet laid out, just resets to the start.
        if (this.selectedIndex == 0 || this.scrollView.getWidth() == 0) {
            this.scrollView.scrollTo(0, 0);
            return;
        }
        // xpos and xend bound the visible part of the row, leaving out the add button's width at
        // the right.
        int xpos = this.scrollView.getScrollX() + this.tabList.getPaddingLeft();
        int xend = (this.scrollView.getScrollX() + this.scrollView.getWidth()) - this.addButton.getWidth();
        if (this.tabs.size() > this.selectedIndex) {
            int selectedChildLeft = this.tabs.get(this.selectedIndex).view.getLeft();
            int selectedChildRight = this.tabs.get(this.selectedIndex).view.getRight();
            // Offset that centres the tab: with width 600, padding 20 and a 100-wide tab, (620 -
            // 100) / 2 - 10 = 250, so a tab at left 800 scrolls to 550.
            int i = (((this.scrollView.getWidth() + this.tabList.getPaddingLeft()) - this.tabs.get(this.selectedIndex).view.getWidth()) / 2) - (this.tabList.getPaddingLeft() / 2);
            // Scrolls only when the tab touches or crosses an edge, so a fully visible tab stays
            // put.
            if (selectedChildLeft <= xpos || selectedChildRight >= xend) {
                this.scrollView.scrollTo(selectedChildLeft - i, 0);
            }
        }
    }

    public final void setAddButtonHidden(boolean hidden) {
        if (hidden) {
            this.addButton.setVisibility(View.GONE);
        } else {
            this.addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout so the scroll uses fresh tab positions.
        scrollToSelected();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void reload() {
        // Each tab goes before the row's trailing child, keeping tab index equal to child index.
        this.tabList.removeAllViews();
        for (TabEntry tab : this.tabs) {
            this.tabList.addView(tab.view);
        }
        scrollToSelected();
    }

    public void setAddBtnListener(OnClickListener listener) {
        this.addButton.setOnClickListener(listener);
    }

    public void setData(ArrayList<TabEntry> tabs) {
        // Keeps the caller's list itself, so getTabs returns that same list; no views are added
        // until show or reload. If several entries are selected, the last one becomes
        // selectedIndex.
        this.tabs = tabs;
        int i = 0;
        for (TabEntry tab : this.tabs) {
            if (tab.selected) {
                setSelected(i);
                ((TabButton) tab.view).setBackgroundResource(R.drawable.et_main_tab);
            } else {
                ((TabButton) tab.view).setBackgroundResource(R.drawable.et_main_tabnoclick);
            }
            i++;
        }
    }

    public void setDispalyWidth(int w) {
        this.width = w;
    }

    public void setSelected(int index) {
        this.tabList.setSelectIndex(index);
        // The old index is repainted only while it is in range, for example after setData
        // installed a shorter list; the new index must be below tabs.size().
        if (this.selectedIndex < this.tabs.size()) {
            ((TabButton) this.tabs.get(this.selectedIndex).view).setBackgroundResource(R.drawable.et_main_tabnoclick);
        }
        ((TabButton) this.tabs.get(index).view).setBackgroundResource(R.drawable.et_main_tab);
        this.selectedIndex = index;
    }

    public final void show() {
        // Rebuilds the row with each tab hidden until its staggered scale animation ends.
        this.tabList.removeAllViews();
        int time = 0;
        for (final TabEntry entry : this.tabs) {
            Animation scaleAction = AnimationUtils.loadAnimation(this.context, R.anim.scale_action);
            int nextTime = time + 1;
            scaleAction.setStartOffset(time * 100);
            scaleAction.setAnimationListener(new Animation.AnimationListener() {
                public final void onAnimationStart(Animation animation) {
                }

                public final void onAnimationRepeat(Animation animation) {
                }

                public final void onAnimationEnd(Animation animation) {
                    entry.view.setVisibility(View.VISIBLE);
                }
            });
            entry.view.setAnimation(scaleAction);
            entry.view.setVisibility(View.GONE);
            this.tabList.addView(entry.view);
            time = nextTime;
        }
        // The add button's offset is the tab count plus 1, times 100 ms, a step past the last
        // tab's; it stays hidden until its animation ends, then scrolls to the selected tab.
        if (this.addButton.getVisibility() == View.VISIBLE) {
            Animation addButtonAction = AnimationUtils.loadAnimation(this.context, R.anim.scale_action);
            int addButtonTime = time + 1;
            addButtonAction.setStartOffset(addButtonTime * 100);
            addButtonAction.setAnimationListener(new Animation.AnimationListener() {
                public final void onAnimationStart(Animation animation) {
                }

                public final void onAnimationRepeat(Animation animation) {
                }

                public final void onAnimationEnd(Animation animation) {
                    TabsHost.this.addButton.setVisibility(View.VISIBLE);
                    TabsHost.this.scrollToSelected();
                }
            });
            this.addButton.setAnimation(addButtonAction);
            this.addButton.setVisibility(View.GONE);
        }
    }
}
