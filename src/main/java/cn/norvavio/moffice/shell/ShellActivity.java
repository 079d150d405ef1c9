package cn.norvavio.moffice.shell;

import cn.norvavio.moffice.common.beans.ActivityController;

import unnamed.WriterViewState;

/**
 * An editor screen with modes: 1 read-only, 2 toolbars shown, 4 select (the editor's select mode,
 * "Select text": its taps raise no keyboard, Back leaves it), and edit mode (the
 * keyboard-less editing toolbar). Views ask it for its modes and tell it to refresh its toolbars.
 */
public abstract class ShellActivity extends ActivityController {
    public static final int MODE_READ_ONLY = 1;
    public static final int MODE_TOOLBARS = 2;
    public static final int MODE_SHAPE_SELECT = 4;
    private int modes = MODE_TOOLBARS;
    private boolean editMode;
    private boolean pageMode = true;
    private final WriterViewState viewState = new WriterViewState();

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refreshUi();
    }

    public boolean isInMode(int mode) {
        return (modes & mode) == mode;
    }

    public void enterMode(int mode) {
        modes |= mode;
        refreshUi();
    }

    public void exitMode(int mode) {
        modes &= ~mode;
        refreshUi();
    }

    public boolean isPageMode() {
        return pageMode;
    }

    public void setPageMode(boolean pageMode) {
        this.pageMode = pageMode;
        refreshUi();
    }

    public WriterViewState getViewState() {
        return viewState;
    }

    public void showToolbars() {
        modes |= MODE_TOOLBARS;
        refreshUi();
    }

    public void hideToolbars() {
        modes &= ~MODE_TOOLBARS;
        refreshUi();
    }

    /** Brings the toolbars in line with the modes and the document. */
    public abstract void refreshUi();

    @Override
    protected void onResume() {
        super.onResume();
        viewState.setActive(true);
        viewState.setForeground(true);
    }

    @Override
    protected void onPause() {
        viewState.setActive(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        viewState.setForeground(false);
        super.onStop();
    }
}
