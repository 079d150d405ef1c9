/*
 * Slides the visible AnimListView rows from a position onward up from one row-height below, each
 * 40 ms after the last, and calls onAnimationFinished once: when the set ends, or at once when no
 * row is animated.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.main.local.home.newui.common.animlistview.AnimListView;

/** Row animations of AnimListView. */
public final class ListItemAnimations {
    private ListItemAnimations() {
    }

    /** Slides the visible rows from POSITION down in from below, one after another; then tells the list. */
    public static void animateFrom(final AnimListView list, int position) {
        List<Animator> parts = new ArrayList<Animator>();
        int first = list.getFirstVisiblePosition();
        // Rows above the first visible one have no child view, so the start is raised to it; child
        // views are indexed from the first visible position.
        for (int p = Math.max(position, first); p <= list.getLastVisiblePosition(); p++) {
            View row = list.getChildAt(p - first);
            if (row == null) continue;
            ObjectAnimator a = ObjectAnimator.ofFloat(row, "translationY", row.getHeight(), 0f);
            // The delay counts only rows already added, so a skipped null row leaves no gap: the
            // third row animated starts at 80 ms.
            a.setStartDelay(40L * parts.size());
            a.setDuration(300);
            a.setInterpolator(new DecelerateInterpolator());
            parts.add(a);
        }
        if (parts.isEmpty()) {
            list.onAnimationFinished();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                list.onAnimationFinished();
            }
        });
        set.start();
    }
}
