package unnamed;

import cn.norvavio.moffice.writer.Writer;

/** The roaming upload question on exit; its runnable resumes the exit. */
public final class UploadPrompt {
    public final Writer writer;
    final Runnable onDone;

    public UploadPrompt(Writer writer, Runnable onDone) {
        this.writer = writer;
        this.onDone = onDone;
    }
}
