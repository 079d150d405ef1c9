/*
 * List view that runs one item animation at a time and ignores touches while it runs. Both start
 * methods set the animating flag, wait 200 ms, then run an animation, either through
 * ListItemAnimations or the local shift routine; a second request made meanwhile is dropped, not
 * queued. The flag stays set until onAnimationFinished runs, which the local routine calls at its
 * end, on an early exit and on any error, after which the optional end callback fires.
 */
package cn.norvavio.moffice.main.local.home.newui.common.animlistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ListItemLabels;
import unnamed.ListItemAnimations;

public class AnimListView extends ListView {
    private boolean animating;
    private Runnable animEndCallback;

    public AnimListView(Context context) {
        super(context);
    }

    public AnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clears the flag before the callback runs, so the callback may start the next animation.
     */
    public final void onAnimationFinished() {
        this.animating = false;
        if (this.animEndCallback != null) {
            this.animEndCallback.run();
        }
    }

    // touches are swallowed while an animation is running
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean bValue;
        if (!this.animating) {
            bValue = super.dispatchTouchEvent(event);
        }
        else {
            // Returning false reports the event as unhandled and keeps it from the children.
            bValue = false;
        }

        return bValue;
    }

    public final void animateFromPosition(final int position) {
        if (!this.animating) {
            this.animating = true;
            this.postDelayed(new Runnable() {
                public final void run() {
                    ListItemAnimations.animateFrom(AnimListView.this, position);
                }
            }, 200);
        }
    }

    public void setAnimEndCallback(Runnable callback) {
        this.animEndCallback = callback;
    }

    public final void animateItemsBelow(final int position, final String label) {
        if (!this.animating) {
            this.animating = true;
            this.postDelayed(new Runnable() {
                public final void run() {
                    AnimListView.this.animateitemsbelow(position, label);
                }
            }, 200);
        }
    }

    // shifts the visible items above the position down by one row and moves the item at the position to the top
    private void animateitemsbelow(int position, String label) {
        try {
            ArrayList visibleViews = new ArrayList();
            // Starts at the first visible non-header row; child indexes are adapter positions
            // minus the first visible position. With one header, first visible 3 and position 6,
            // children 0 to 2 (positions 3, 4, 5) are collected.
            int count = Math.max(this.getHeaderViewsCount(), this.getFirstVisiblePosition());
            while (count < position) {
                View selectedView = this.getChildAt(count - this.getFirstVisiblePosition());
                if (selectedView != null) visibleViews.add(selectedView);
                count++;
            }
            // Finishing here clears the flag; otherwise touches would stay blocked with no
            // animator to reset it.
            if (visibleViews.size() == 0 || position < 0 || position >= this.getCount()) {
                this.onAnimationFinished();
                return;
            }
            ArrayList<ObjectAnimator> animatorList = new ArrayList<>();
            Iterator theIterator = visibleViews.iterator();
            View nextView;
            ObjectAnimator obj;
            while (theIterator.hasNext()) {
                nextView = (View) theIterator.next();
                // Each row moves down by its own height, so it takes the slot of the row below it.
                obj = ObjectAnimator.ofFloat(nextView, "translationY", new float[]{(float) nextView.getHeight()});
                obj.setDuration(300);
                obj.setInterpolator(new DecelerateInterpolator());
                animatorList.add(obj);
            }
            // Null when the position is not on screen; then only the rows above it move.
            View selectedView = this.getChildAt(position - this.getFirstVisiblePosition());
            if (selectedView != null) {
                ListItemLabels.apply(selectedView, label);
                // Lifts the row to the first collected slot: position 6, start 3, height 100 gives
                // -300.
                obj = ObjectAnimator.ofFloat(selectedView, "translationY",
                        -(position - Math.max(this.getHeaderViewsCount(), this.getFirstVisiblePosition())) * selectedView.getHeight());
                obj.setDuration(300);
                obj.setInterpolator(new DecelerateInterpolator());
                animatorList.add(obj);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator[] objs = new ObjectAnimator[animatorList.size()];
            int i = 0;
            while (i < objs.length) {
                objs[i] = animatorList.get(i);
                i++;
            }
            animatorSet.playTogether(objs);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    AnimListView.this.onAnimationFinished();
                }
            });
            animatorSet.start();
        }
        catch (Throwable t) {
            this.onAnimationFinished();
        }
    }
}
