package unnamed;

import java.io.File;
import java.io.IOException;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.writer.Writer;

/**
 * The Writer's side of the save-as dialog for a never-saved document: the dialog copies a copy of
 * the document (written to the cache under its name) to the place and name chosen; a tap on the
 * extension switches the format (doc, docx, txt). The document then lives there; done hears its
 * path, or null when the dialog was closed unsaved.
 */
public final class WriterSaveAsHost implements SaveAsHost {
    static final String[] TYPES = {"doc", "docx", "txt"};
    private final Writer writer;
    private final CallbackUtil.Callback<String> done;
    private final String baseName;
    private String type;
    private File copy;
    private SaveAsDialog dialog;

    public WriterSaveAsHost(Writer writer, String name, CallbackUtil.Callback<String> done) {
        this.writer = writer;
        this.done = done;
        baseName = StringUtil.getNameWithoutExtension(name);
        type = writer.getTextEditor().getDocument().getType();
        if (!java.util.Arrays.asList(TYPES).contains(type)) {
            type = "docx";
        }
    }

    /** Writes the copy and shows the dialog; false (with a toast) when the copy cannot be written. */
    public boolean show() {
        if (!writeCopy()) {
            return false;
        }
        dialog = new SaveAsDialog(writer, this);
        dialog.tabsView.getExtensionLabel().setOnClickListener(v -> {
            String old = type;
            type = TYPES[(java.util.Arrays.asList(TYPES).indexOf(type) + 1) % TYPES.length];
            if (!writeCopy()) {
                type = old;
                return;
            }
            dialog.tabsView.getExtensionLabel().setText("." + type);
            dialog.currentTab.setFilterType(type);
        });
        dialog.dialog.show();
        return true;
    }

    private boolean writeCopy() {
        File dir = new File(writer.getCacheDir(), "saveas");
        dir.mkdirs();
        File f = new File(dir, baseName + "." + type);
        try {
            DocumentIO.write(writer.getTextEditor().getDocument().getModel(), type, f, null);
            copy = f;
            return true;
        } catch (IOException e) {
            ToastUtil.show(writer, R.string.writer_save_failed, 0);
            return false;
        }
    }

    /** The copy; to the dialog being built, which opens its local tab in this path's folder, a saved document's own. */
    public String getFilePath() {
        String own = writer.getTextEditor().getDocument().getPath();
        return dialog != null || own == null ? copy.getPath() : new File(new File(own).getParent(), copy.getName()).getPath();
    }

    public void onCancel() {
        done.onResult(null);
    }

    /** The copy is where the dialog put it: the document is saved there and lives there from now. */
    public void finish() {
        String target = new File(dialog.currentTab.getSaveDir(getFilePath()) + dialog.tabsView.getFileNameText()
                + dialog.tabsView.getExtensionLabel().getText()).getAbsolutePath();
        done.onResult(writer.saveAs(target, type) ? target : null);
    }
}
