/*
 * Contract for an in-place text editor shown over a cell rectangle.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Rect;

public interface CellEditor {
    void showAt(Rect rect, String str);

    void hideEditor();

    String getText();

    boolean isVisible();
}
