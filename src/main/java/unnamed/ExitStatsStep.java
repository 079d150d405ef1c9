/*
 * Records exit statistics into the StatsHub recorder: night theme, never-lock, document character
 * count, mode name and caret position. It then returns false so the chain continues.
 */
package unnamed;

final class ExitStatsStep implements ExitTaskChain.ExitStep {
    final ExitTaskChain owner;

    ExitStatsStep(ExitTaskChain taskChain) {
        this.owner = taskChain;
    }

    @Override
    public final boolean execute(ExitTaskChain taskChain) {
        EditorView editorView = WriterGlobal.getEditorView();
        // Night mode and never-lock are written only when true; otherwise nothing is recorded for
        // them.
        if (editorView != null && editorView.theme == ViewTheme.NIGHT) {
            StatsHub.getInstance().getRecorder().putBoolean("writer_is_usenightmode", true);
        }
        if (this.owner.writer.getViewManager().isNeverLock()) {
            StatsHub.getInstance().getRecorder().putBoolean("writer_is_neverlock", true);
        }
        TextDocument textDocument = WriterGlobal.getTextDocument();
        if (textDocument != null) {
            int length = textDocument.getContent().getLength();
            StatsHub.getInstance().getRecorder().putString("writer_exit_char_count", String.valueOf(length));
        }
        StatsHub.getInstance().getRecorder().putString("writer_mode", ModeHelper.getModeName());
        if (editorView != null) {
            CaretController caret = editorView.caret;
            if (caret != null) {
                DocPosition position = caret.getPosition();
                // A caret without a position records 0; with no editor view or no caret the key is
                // not written at all.
                int i = position != null ? position.cp : 0;
                StatsHub.getInstance().getRecorder().putString("writer_exit_cp", String.valueOf(i));
            }
        }
        return false;
    }
}
