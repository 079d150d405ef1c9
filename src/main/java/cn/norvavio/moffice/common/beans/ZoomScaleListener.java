package cn.norvavio.moffice.common.beans;

/**
 * Joins the zoom panel and a scalable view both ways: the seek bar, the +/- and fit buttons
 * scale the view, and every scale change that did not come from the bar (pinch, double tap,
 * fit) moves the bar. The panel's back button runs the toggle callback.
 */
public class ZoomScaleListener implements ZoomControlView.ZoomListener, ScaleControl.OnScaleChangeListener {
    private final ZoomControlView zoomControl;
    private final ScaleControl.Scalable view;
    private Runnable toggleCallback;
    private float minScale;
    private float maxScale;
    private boolean changingFromBar;

    public ZoomScaleListener(ZoomControlView zoomControl, ScaleControl.Scalable view) {
        this.zoomControl = zoomControl;
        this.view = view;
        zoomControl.setMaxZoom(ScaleControl.STEPS);
        zoomControl.setZoomListener(this);
    }

    public void setToggleCallback(Runnable toggleCallback) {
        this.toggleCallback = toggleCallback;
    }

    private int currentProgress() {
        return ScaleControl.toProgress(view.getScale(), minScale, maxScale);
    }

    private void updateFitButtons() {
        zoomControl.setFitPageEnable(!view.isFitPage());
        zoomControl.setFitContentEnable(!view.isFitContent());
    }

    @Override
    public void onZoomCancel() {
        if (toggleCallback != null) {
            toggleCallback.run();
        }
    }

    @Override
    public void onZoomChanged(int zoom) {
        changingFromBar = true;
        view.setScale(ScaleControl.toScale(zoom, minScale, maxScale));
        changingFromBar = false;
    }

    @Override
    public int getFitPageZoom() {
        view.setFitPage();
        return currentProgress();
    }

    @Override
    public int getFitContentZoom() {
        view.setFitContent();
        return currentProgress();
    }

    @Override
    public void onScaleChanged(boolean changedByView) {
        if (!changingFromBar) {
            zoomControl.setZoom(currentProgress());
        }
        updateFitButtons();
    }

    @Override
    public void onScaleRangeChanged(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        zoomControl.setZoom(currentProgress());
        updateFitButtons();
    }
}
