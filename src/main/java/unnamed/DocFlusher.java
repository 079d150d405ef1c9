package unnamed;

/** Ends the front writer's input in progress, so every typed character is in the document. */
public final class DocFlusher {
    private DocFlusher() {
    }

    public static void flush() {
        cn.norvavio.moffice.writer.Writer w = WriterGlobal.current();
        if (w != null && w.getTextEditor() != null && w.getTextEditor().getInputHandler() != null) {
            w.getTextEditor().getInputHandler().resetInput();
        }
    }
}
