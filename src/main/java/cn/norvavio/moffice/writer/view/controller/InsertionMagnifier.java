package cn.norvavio.moffice.writer.view.controller;

import cn.norvavio.moffice.writer.view.TextEditor;

import unnamed.HitResult;

/** The magnifier over the caret handle: the writer's selection magnifier following a point. */
public class InsertionMagnifier extends SelectionMagnifier {
    private final TextEditor editor;

    public InsertionMagnifier(TextEditor editor) {
        super(editor);
        this.editor = editor;
    }

    /** Magnifies the text at (x, y) of the editor. */
    public final void moveTo(int x, int y) {
        HitResult hit = editor.findObjectAt(x, y);
        if (hit != null) {
            showAtPosition(hit.getCp(), false);
        }
    }
}
