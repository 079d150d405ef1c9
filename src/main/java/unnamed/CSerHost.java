package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import java.io.File;

/** The screen that shows a cloud storage (CSer): its title bar, buttons and sign-in view. */
public interface CSerHost {
    enum Button { TITLE_SWITCH, ADD, MENU, UPLOAD, NEW_NOTEBOOK, NEW_NOTE, SEARCH, ARRANGE }

    interface Listener {
        Activity getActivity();

        boolean isSaveAsMode();

        void setTitle(String title);

        void setTitleRes(int resId);

        /** Shows (visible) or enables (UPLOAD) a title bar button. */
        void setButtonState(Button button, boolean on);

        void showLoginView(ViewGroup view);

        void closeLoginView();

        /** A downloaded cloud file is ready to open. */
        void openFile(File file);
    }
}
