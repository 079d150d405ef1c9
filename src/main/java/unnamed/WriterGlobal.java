/*
 * Holds the writer screen in front in a static weak reference and hands its parts (view manager,
 * resources, text document, document info) to callers that have no Writer. setWriter replaces the
 * reference, and each getter reads it afresh, so a getter answers null, or the system resources,
 * before any writer is set or after it is collected. The save state lives in a static field and
 * outlives every writer.
 */
package unnamed;

import cn.norvavio.moffice.writer.Writer;

/** The writer screen in front, for code that is not handed it. */
public final class WriterGlobal {
    /**
     * Weak, so a closed writer screen can still be collected.
     */
    private static java.lang.ref.WeakReference<Writer> current = new java.lang.ref.WeakReference<>(null);

    private WriterGlobal() {
    }

    public static void setWriter(Writer writer) {
        current = new java.lang.ref.WeakReference<>(writer);
    }

    static Writer current() {
        return current.get();
    }

    private static final SaveState SAVE_STATE = new SaveState();
    private static final java.util.List<String> EVENTS = new java.util.ArrayList<>();

    public static WriterViewManager getViewManager() {
        Writer w = current.get();
        return w == null ? null : w.getViewManager();
    }

    public static android.content.res.Resources getResources() {
        Writer w = current.get();
        // The system resources hold only the platform's own resources, not the app's.
        return w != null ? w.getResources() : android.content.res.Resources.getSystem();
    }

    /** Counts a usage event (statistics). */
    public static void trackEvent(String event) {
        // Stores the call time in milliseconds, as text, under "event_" plus the event name.
        StatsHub.getInstance().getRecorder().putString("event_" + event, String.valueOf(System.currentTimeMillis()));
    }

    public static SaveState getSaveState() {
        return SAVE_STATE;
    }

    /** The view of the older editor generation; this writer draws with TextEditor, so there is none. */
    public static EditorView getEditorView() {
        return null;
    }

    public static TextDocument getTextDocument() {
        Writer w = current.get();
        // Any null link in the chain gives null, not an exception.
        return w == null || w.getTextEditor() == null || w.getTextEditor().getDocument() == null ? null
                : w.getTextEditor().getDocument().getTextDocument();
    }

    public static DocInfo getDocInfo() {
        Writer w = current.get();
        return w == null ? null : w.getDocInfo();
    }
}
