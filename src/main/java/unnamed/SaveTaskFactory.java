package unnamed;

import cn.norvavio.moffice.writer.Writer;

/** Makes the save task for a writer screen. */
public final class SaveTaskFactory {
    private SaveTaskFactory() {
    }

    public static BaseSaveTask create(Writer writer, SaveCallback callback) {
        return new QingSaveTask(writer, callback);
    }
}
