package unnamed;

import cn.norvavio.moffice.main.framework.BaseTitleActivity;

/**
 * A template page of a titled screen: a web page of the shop with the grid of downloaded templates and the user's
 * own templates as further tabs. Its screen passes on pause, resume and size changes.
 */
public abstract class BaseTemplatePage extends BaseRootView {
    private static final long CLICK_INTERVAL = 500;
    private long lastClick;

    protected BaseTemplatePage(BaseTitleActivity activity) {
        super(activity);
    }

    public abstract void refreshJsColumns();

    public abstract void layoutGrid();

    public abstract void initSpacing();

    public abstract boolean isUserTemplateTab();

    public abstract boolean isDownloadedTab();

    public abstract int getViewTitleResId();

    public abstract void showUserTemplate(boolean show);

    public abstract void showDownloadedTab(boolean show);

    public abstract void onPause();

    public abstract void onResume();

    @Override
    public String getViewTitle() {
        int id = getViewTitleResId();
        return id == 0 ? "" : mActivity.getString(id);
    }

    /** False for a second tap within half a second of the last one. */
    public boolean isClickEnable() {
        long now = android.os.SystemClock.uptimeMillis();
        if (now - lastClick < CLICK_INTERVAL) return false;
        lastClick = now;
        return true;
    }
}
