package cn.norvavio.moffice.writer.view.controller;

import cn.norvavio.moffice.writer.view.TextEditor;

/** The selection controller: shows the selection handles while a selection is made. */
public class InsertPopupController extends PopupController {
    public InsertPopupController(TextEditor editor) {
        super(editor);
    }

    @Override
    public void show() {
        super.show();
        if (editor.getSelectionManager().hasSelection()) {
            editor.getSelectionHandles().update(editor.getSelectionManager());
            editor.getSelectionHandles().show();
        }
    }

    @Override
    public void updatePosition() {
        if (editor.getSelectionHandles().isActive()) {
            editor.getSelectionHandles().update(editor.getSelectionManager());
        }
    }

    public void onFocusLost() {
        hide();
    }
}
