/*
 * Turns an image view into the menu button of an info-flow card. A click builds a popup menu with
 * one "not interested" entry, and choosing it passes the view's parent, taken to be the card, to
 * the listener. DefaultClickListener hides that card; CardClickListener hides it too and then logs
 * an event named from the ad's type.
 */
package cn.norvavio.moffice.common.infoflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import unnamed.AdPresenter;

/** The menu button of an info-flow card: it offers "not interested", which takes the card away. */
public class SpreadView extends ImageView {
    public interface OnItemClickListener {
        void onItemClick(View card);
    }

    /** Takes the card away. */
    public static class DefaultClickListener implements OnItemClickListener {
        final Context context;

        public DefaultClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClick(View card) {
            // GONE rather than INVISIBLE, so the card also gives up its space in the layout.
            card.setVisibility(View.GONE);
        }
    }

    /** Takes an ad card away and counts it under the ad's kind. */
    public static class CardClickListener extends DefaultClickListener {
        final AdPresenter presenter;

        public CardClickListener(Context context, AdPresenter presenter) {
            super(context);
            this.presenter = presenter;
        }

        @Override
        public void onItemClick(View card) {
            // Hides the card first, then records the event; an ad type named BANNER, for example,
            // logs "BANNER_not_interested".
            super.onItemClick(card);
            OfficeApp.getInstance().getStatistics().onEvent(presenter.getAdType().name() + "_not_interested");
        }
    }

    private OnItemClickListener listener;

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on each click, so nothing carries over between taps.
                PopupMenu menu = new PopupMenu(getContext(), SpreadView.this);
                menu.getMenu().add(R.string.shell2_not_interested);
                menu.setOnMenuItemClickListener(item -> {
                    // Nothing happens when no listener is set or the parent is not a View, such as
                    // before the button is attached.
                    if (listener != null && getParent() instanceof View) listener.onItemClick((View) getParent());
                    // Returning true marks the menu item click as handled.
                    return true;
                });
                menu.show();
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, choosing the menu entry does nothing.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }
}
