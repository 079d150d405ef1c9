package cn.norvavio.moffice.writer.view;

import unnamed.StateBundle;
import unnamed.TextSelection;

/** What a writer document tells the view that shows it. */
public interface EditorCallback {
    void onSelectionChanged();

    void setDblClkSelect(TextSelection selection);

    void saveState(StateBundle bundle, String key);

    void restoreState(StateBundle bundle, String key);
}
