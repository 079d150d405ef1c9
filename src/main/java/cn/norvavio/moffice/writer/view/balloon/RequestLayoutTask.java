/*
 * Runnable that, when run, calls requestLayout on the LayoutRequester it was constructed with, so
 * a layout request can be posted for later.
 */
package cn.norvavio.moffice.writer.view.balloon;

final class RequestLayoutTask implements Runnable {
    final BalloonPageView.LayoutRequester requester;

    RequestLayoutTask(BalloonPageView.LayoutRequester layoutRequester) {
        this.requester = layoutRequester;
    }

    @Override
    public final void run() {
        this.requester.requestLayout();
    }
}
