package unnamed;

import android.content.Context;

import cn.norvavio.moffice.writer.Writer;

/** The open document of a writer screen, as its save and exit steps see it. */
public final class RenderCache {
    /** Copies a modified document aside (autosave) when one is due. */
    public static final class BackupManager {
        private boolean pending;

        public void setPending(boolean pending) {
            this.pending = pending;
        }

        public boolean needsBackup(boolean force, boolean quiet) {
            return force || pending;
        }

        public void backup(boolean quiet) {
            pending = false;
        }
    }

    private final Writer writer;
    private final DocInfo docInfo;
    private final BackupManager backupManager = new BackupManager();

    public RenderCache(Writer writer, DocInfo docInfo) {
        this.writer = writer;
        this.docInfo = docInfo;
    }

    public Context getContext() {
        return writer;
    }

    public WriterDocument getDocument() {
        return writer.getTextEditor().getDocument();
    }

    public boolean isModified() {
        WriterDocument d = getDocument();
        return d != null && d.isModified();
    }

    public boolean isNewDocument() {
        return docInfo.isNewDocument();
    }

    public DocInfo getDocInfo() {
        return docInfo;
    }

    public BackupManager getBackupManager() {
        return backupManager;
    }

    /** Stops the spell check and the editor's background work. */
    public void release() {
        if (writer.getSpellCheckView() != null) {
            writer.getSpellCheckView().stopCheck();
        }
        writer.getTextEditor().stopRenderThread();
    }

    // --- spreadsheet grid layers ---
    /** Values the grid's layers share during a pass; slot 0 is the zoom (pixels per point). */
    public static final class Shared {
        private final float[] values = new float[4];

        public void set(byte slot, float value) {
            values[slot] = value;
        }

        public float get(byte slot) {
            return values[slot];
        }

        public void setScale(byte slot, float value) {
            set(slot, value);
        }

        /** Points to pixels for the sheet shapes drawn in the pass. */
        private PixelConverter converter;

        public void setConverter(PixelConverter converter) {
            this.converter = converter;
        }

        public PixelConverter getConverter() {
            return converter;
        }
    }

    private static final Shared SHARED = new Shared();

    public static Shared shared() {
        return SHARED;
    }

    public static Shared getInstance() {
        return SHARED;
    }
}
