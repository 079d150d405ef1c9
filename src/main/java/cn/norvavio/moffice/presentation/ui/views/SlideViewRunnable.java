/*
 * Wraps one SlideView so that each run of this task calls its refresh() once.
 */
package cn.norvavio.moffice.presentation.ui.views;

final class SlideViewRunnable implements Runnable {
    final SlideView slideView;

    SlideViewRunnable(SlideView slideview) {
        super();
        slideView = slideview;
    }

    @Override
    public final void run() {
        slideView.refresh();
    }
}
