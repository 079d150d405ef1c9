package unnamed;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import cn.norvavio.moffice.common.beans.KCustomFileListView;

/**
 * The file browser screen whose search bar SearchBarAnimator slides in and out; it has one list per tab
 * (ListViewConfig.tabs), which the roaming list controller fills.
 */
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

    /** The browser's mode as the lists see it (6 and 8: searching). */
    final class ModeSource {
        public int mode;

        public int getMode() {
            return mode;
        }
    }

    final class BrowserState {
        public final ModeSource modeSource = new ModeSource();
    }

    /** The index of a tab by its name; 0 (all) for an unknown one. */
    static int toTabIndex(String tab) {
        for (int i = 0; i < ListViewConfig.tabs.length; i++) {
            if (ListViewConfig.tabs[i].equals(tab)) return i;
        }
        return 0;
    }

    Activity getActivity();

    List<KCustomFileListView> getFileListViews();

    BrowserState getBrowserState();

    String getSearchKeyword();
}
