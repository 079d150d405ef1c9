package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.writer.view.EditorCallback;

/**
 * An open writer document: its model, where it lives, its type and its undo history. Opening reads
 * the whole file; the progress listener hears the start and the end of it.
 */
public class WriterDocument {
    public interface ProgressListener {
        void onProgress(int percent);

        void onLoadFinished(WriterDocument document, Exception error);
    }

    private static final int MAX_UNDO = 100;
    private final List<EditorCallback> listeners = new ArrayList<>();
    private ProgressListener progressListener;
    private DocumentModel model = new DocumentModel();
    private String title;
    private String path;
    private String type;
    private boolean newFile;
    private boolean loadFinished;
    private boolean modified;
    private File container;
    private final ArrayList<Object> undo = new ArrayList<>();
    private final ArrayList<Object> redo = new ArrayList<>();

    public WriterDocument() {
        model.ensureParagraph();
    }

    /** A document over a model already made (a file being written from its model). */
    public WriterDocument(DocumentModel model) {
        this.model = model;
    }

    public List<EditorCallback> getListeners() {
        return listeners;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /** Opens the file at path; a failure leaves an empty document and is reported to the listener. */
    public void open(String title, String path, String type, boolean isOnline) {
        this.title = title;
        this.path = path;
        this.type = type != null ? type : extensionOf(path);
        this.container = new File(path);
        Exception error = null;
        progress(0);
        try {
            model = DocumentIO.read(new File(path), this::progress);
            applyRevisionSettings();
        } catch (IOException | RuntimeException e) {
            error = e;
            model = new DocumentModel();
            model.ensureParagraph();
        }
        finish(error);
    }

    /** A new, unsaved document from a template stream; fileName gives its title and type. */
    public void openNew(String templatePath, InputStream stream, String fileName) throws IOException {
        newFile = true;
        title = fileName;
        path = null;
        type = extensionOf(fileName);
        progress(0);
        try {
            byte[] data = DocumentIO.readAll(stream);
            if ("doc".equals(type)) {
                // the template is kept as the container a later .doc save writes into
                container = File.createTempFile("template", ".doc");
                container.deleteOnExit();
                try (OutputStream out = new FileOutputStream(container)) {
                    out.write(data);
                }
            }
            model = DocumentIO.read(new java.io.ByteArrayInputStream(data), templatePath);
        } finally {
            stream.close();
        }
        finish(null);
    }

    public void openNewFromFile(String templatePath, InputStream stream, String fileName) throws IOException {
        openNew(templatePath, stream, fileName);
    }

    private void progress(int percent) {
        loadFinished = false;
        if (progressListener != null) {
            progressListener.onProgress(percent);
        }
    }

    private void finish(Exception error) {
        loadFinished = true;
        modified = false;
        undo.clear();
        redo.clear();
        if (progressListener != null) {
            progressListener.onProgress(100);
            progressListener.onLoadFinished(this, error);
        }
    }

    static String extensionOf(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "txt" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }

    /** Loaded, and not opened for reading only. */
    public boolean isEditable() {
        return loadFinished && !AppConfig.isViewOnly();
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    private TextDocument textDocument;

    /** The engine's view of this document (one for its life). */
    public TextDocument getTextDocument() {
        if (textDocument == null) {
            textDocument = new TextDocument(this);
        }
        return textDocument;
    }

    /** Tracking and protection as the file sets them (the opened file's undo history is cleared after). */
    private void applyRevisionSettings() {
        TextDocument td = getTextDocument();
        if (model.protectedForRevisions || model.protectedReadOnly) {
            ProtectionController protection = td.getProtectionController(true);
            ProtectionSetter setter = new ProtectionSetter(protection);
            setter.setMode(model.protectedForRevisions ? ProtectionMode.TRACKEDCHANGES : ProtectionMode.READONLY);
            setter.setProtectLocked(true);
            if (model.protectedForRevisions) {
                setter.setProtectRevisions(true);
            }
            protection.startProtection();
        } else {
            td.setTracking(model.trackRevisions);
        }
    }

    /** Forgets the undo and redo steps. */
    public void clearHistory() {
        undo.clear();
        redo.clear();
    }

    public DocumentModel getModel() {
        return model;
    }

    public Section getSection(int cp) {
        return model.getSections().get(0);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public boolean isNewFile() {
        return newFile;
    }

    public boolean isModified() {
        return modified;
    }

    private int groupDepth;

    /** Edits until endGroup make one undo step. */
    public void beginGroup() {
        if (groupDepth == 0) {
            beginEdit();
        }
        groupDepth++;
    }

    public void endGroup() {
        if (groupDepth > 0) {
            groupDepth--;
        }
    }

    /** Records the state before an edit, for undo (once for a group). */
    public void beginEdit() {
        if (groupDepth > 0 && !undo.isEmpty()) {
            modified = true;
            return;
        }
        undo.add(model.snapshot());
        if (undo.size() > MAX_UNDO) {
            undo.remove(0);
        }
        redo.clear();
        modified = true;
    }

    /** The story of the given kind: only the main text (0) is kept. */
    public DocContext getDoc(int type) {
        return new DocContext(getTextDocument());
    }

    /** The page of the section holding cp. */
    public PageSize2 getPageSize(int cp) {
        return getSection(cp);
    }

    public PageSize2 getPageSizeAt(int cp) {
        return getPageSize(cp);
    }

    /** Table property changes are marked as tracked changes (the document tracks revisions). */
    public boolean isNewStyleEnabled() {
        return getTextDocument().isTracking();
    }

    /** Enters the state before an operation for undo (within a group, the group's step holds it). */
    public void add(CommandOperation operation) {
        beginEdit();
    }

    /** The row property changes of id entered last (back to the last other step) now set value. */
    public void updateLast(int id, Object value) {
        for (int i = undo.size() - 1; i >= 0 && undo.get(i) instanceof FormatCommand; i--) {
            FormatCommand command = (FormatCommand) undo.get(i);
            if (command.getId() == id) {
                command.applyTo(value);
            }
        }
    }

    /** Enters a property change already made as an undo step of its own. */
    public void add(ChangeCommand command) {
        undo.add(command);
        if (undo.size() > MAX_UNDO) {
            undo.remove(0);
        }
        redo.clear();
        modified = true;
    }

    public boolean canUndo() {
        return !undo.isEmpty();
    }

    public boolean canRedo() {
        return !redo.isEmpty();
    }

    public boolean undo() {
        if (undo.isEmpty()) {
            return false;
        }
        Object step = undo.remove(undo.size() - 1);
        if (step instanceof ChangeCommand) {
            ((ChangeCommand) step).undo();
            redo.add(step);
        } else {
            redo.add(model.snapshot());
            model.restore(step);
        }
        modified = true;
        return true;
    }

    public boolean redo() {
        if (redo.isEmpty()) {
            return false;
        }
        Object step = redo.remove(redo.size() - 1);
        if (step instanceof ChangeCommand) {
            ((ChangeCommand) step).execute();
            undo.add(step);
        } else {
            undo.add(model.snapshot());
            model.restore(step);
        }
        modified = true;
        return true;
    }

    public void insert(int cp, String text) {
        beginEdit();
        insertText(cp, text);
    }

    public void delete(int start, int end) {
        beginEdit();
        deleteText(start, end);
    }

    /** Revision keys of a run: the deletion's revision, flag and session id, and the insertion's. */
    private static final int[] REVISION_KEYS = {45, 54, 49, 46, 55, 50};

    private static PropertySet withoutRevisions(PropertySet props) {
        PropertyBuilder b = new PropertyBuilder(props);
        for (int k : REVISION_KEYS) {
            b.remove(k);
        }
        return b.build();
    }

    /** Inserts text at cp; with tracked changes on it is marked as the user's insertion. */
    public void insertText(int cp, String text) {
        replaceText(cp, cp, text);
    }

    /**
     * Types text over [cp, end): it takes the format of the replaced text's first character (with nothing
     * replaced, of the text before), as a word processor does; tracked, it goes before the text marked deleted.
     */
    public void replaceText(int cp, int end, String text) {
        PropertySet before = end > cp ? model.getCharRuns().getProperties(cp)
                : cp > 0 ? model.getCharRuns().getProperties(cp - 1) : PropertySet.EMPTY;
        deleteText(cp, end);
        model.insert(cp, text);
        int n = text.replace("\r\n", "\r").length();
        TextDocument td = getTextDocument();
        if (td.isTracking()) {
            RevisionHelper helper = new RevisionHelper(td.getMainRange());
            // typed on after the user's own insertion, the text goes on with that change (one balloon, one w:ins)
            model.getCharRuns().setProperties(cp, cp + n, end == cp && helper.isOwnRevision(before) && !before.contains(45)
                    ? before : helper.applyInsertToProps(withoutRevisions(before)));
        } else if (end > cp || before.contains(45) || before.contains(46)) {
            model.getCharRuns().setProperties(cp, cp + n, withoutRevisions(before));
        }
    }

    /**
     * Deletes [start, end). With tracked changes on, the text stays, marked as deleted, except
     * text that is itself a tracked insertion, which goes.
     */
    public void deleteText(int start, int end) {
        TextDocument td = getTextDocument();
        if (!td.isTracking()) {
            model.delete(start, end);
            return;
        }
        RevisionHelper helper = new RevisionHelper(td.getMainRange());
        // beside the user's own deletion (Backspace after Backspace) the text joins that change (one balloon, one w:del)
        PropertySet near = end < model.length() && model.getCharRuns().getProperties(end).contains(45)
                ? model.getCharRuns().getProperties(end) : start > 0 ? model.getCharRuns().getProperties(start - 1) : PropertySet.EMPTY;
        RevisionInfo own = (RevisionInfo) near.get(45);
        boolean join = own != null && TextDocument.getUserName().equals(own.getAuthor());
        int cp = end;
        while (cp > start) {
            CharRunTable.CharRunIterator run = model.getCharRuns().runAt(cp - 1);
            int s = Math.max(start, run.position());
            PropertySet props = run.getProperties();
            if (props.contains(46)) {
                model.delete(s, cp);
            } else if (!props.contains(45)) {
                PropertyBuilder joined = new PropertyBuilder(props);
                for (int k : new int[] {45, 54, 49}) {
                    if (near.contains(k)) {
                        joined.put(k, near.get(k));
                    }
                }
                model.getCharRuns().setProperties(s, cp, join ? joined.build() : helper.applyDelete(props));
            }
            cp = s;
        }
    }

    /**
     * Accepts (or rejects) the tracked changes in [start, end): an accepted deletion and a
     * rejected insertion remove their text, the others keep it without the mark. Returns how
     * many changes there were.
     */
    public int resolveRevisions(int start, int end, boolean accept) {
        int count = 0;
        int cp = Math.min(end, model.length());
        while (cp > start) {
            CharRunTable.CharRunIterator run = model.getCharRuns().runAt(cp - 1);
            int s = Math.max(start, run.position());
            PropertySet props = run.getProperties();
            boolean deleted = props.contains(45);
            boolean inserted = props.contains(46);
            if (deleted || inserted) {
                if (count++ == 0) {
                    beginEdit();
                }
                if (accept ? deleted : inserted) {
                    model.delete(s, cp);
                } else {
                    model.getCharRuns().setProperties(s, cp, withoutRevisions(props));
                }
            }
            cp = s;
        }
        return count;
    }

    /** Saves to target as type (doc, docx or txt); the document then lives there. */
    public void saveAs(String target, String saveType) throws IOException {
        File file = new File(target);
        ProtectionController protection = getTextDocument().getProtectionController(false);
        model.trackRevisions = getTextDocument().isTracking();
        model.protectedForRevisions = protection != null && protection.isProtectOn();
        model.protectedReadOnly = protection != null && protection.protectMode == ProtectionMode.READONLY;
        DocumentIO.write(model, saveType, file, container);
        path = target;
        type = saveType;
        title = file.getName();
        newFile = false;
        modified = false;
        if ("doc".equals(saveType)) {
            container = file;
        }
    }

    /**
     * A recovered draft (an autosaved copy, opened): not saved yet, to the file at original (null for a
     * document never saved).
     */
    public void recoverAs(String original) {
        if (original != null) {
            path = original;
            title = new File(original).getName();
        }
        modified = true;
    }

    public void save() throws IOException {
        if (path == null) {
            throw new IOException("a new document needs a path");
        }
        saveAs(path, type);
    }

    private boolean closed;

    /** False once the document is closed. */
    public boolean isOpen() {
        return !closed;
    }

    public void close() {
        closed = true;
        listeners.clear();
        progressListener = null;
    }
}
