package unnamed;

import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** The file browser screen whose search bar SearchBarAnimator slides in and out. */
public interface FileBrowserHost {
    /** The list shown, which filters by the search text while search mode is on. */
    interface SearchableView {
        void setSearchModeOn();

        void setSearchModeOff();
    }

    EditText getSearchInput();

    TextWatcher getSearchWatcher();

    /** The browsing mode; in mode 11 the list's search mode is left alone. */
    int getMode();

    SearchableView getCurrentView();

    View getSearchContainer();

    View getFooterView();

    View getSearchBarView();

    View getToolbarView();

    void setSearchVisible(boolean visible);
}
