package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.writer.view.EditorCallback;
import cn.norvavio.moffice.writer.view.TextEditor;

/**
 * The writer's selection: a range [start, end) of the document text (collapsed = the caret), the
 * selected shapes and the kind of object selected. Listeners and the document's views hear every
 * change. (Named apart from the first commit's render-layer SelectionManager, which is another class.)
 */
public final class WriterSelectionManager {
    public interface Listener {
        void onSelectionUpdated();
    }

    private TextEditor editor;
    private final List<Listener> listeners = new ArrayList<>();
    private int start;
    private int end;
    private ObjectType objectType = ObjectType.TEXT;
    private final ShapeSelection shapeSelection = new ShapeSelection();
    private ShapeInserter shapeInserter;
    private Document spellDocument;
    private WriterDocument spellDocumentOf;

    public WriterSelectionManager(TextEditor editor) {
        this.editor = editor;
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    public boolean hasSelection() {
        return start != end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    private int clamp(int cp) {
        int max = editor.getDocument().getModel().length() - 1;
        return Math.max(0, Math.min(cp, max));
    }

    /** Sets [start, end] (in either order); notify=true also tells the listeners at once. */
    public void setSelection(int s, int e, boolean notify) {
        s = clamp(s);
        e = clamp(e);
        int oldStart = start;
        int oldEnd = end;
        start = Math.min(s, e);
        end = Math.max(s, e);
        objectType = ObjectType.TEXT;
        changed(Math.min(oldStart, start), Math.max(oldEnd, end));
    }

    private void changed(int from, int to) {
        for (EditorCallback c : new ArrayList<>(editor.getDocument().getListeners())) {
            c.onSelectionChanged();
        }
        for (Listener l : new ArrayList<>(listeners)) {
            l.onSelectionUpdated();
        }
        editor.invalidate();
    }

    public void setObjectRange(int s, int e) {
        start = clamp(s);
        end = clamp(e);
        changed(start, end);
    }

    public void applySelection(TextSelection sel) {
        setSelection(sel.getStart(), sel.getEnd(), true);
    }

    /** Puts the caret back in the text when it stands outside it. */
    public void ensureCaret() {
        if (start != clamp(start) || end != clamp(end)) {
            setSelection(start, start, true);
        }
    }

    public String getSelectedText() {
        return editor.getDocument().getModel().getText(start, end).replace('\r', '\n');
    }

    public HyperlinkList getHyperlinks() {
        return HyperlinkList.find(editor.getDocument().getModel(), start, end);
    }

    public ParagraphIndents getParagraphIndents() {
        return new ParagraphIndents(editor.getDocument().getModel().paragraphAt(start));
    }

    public ShapeSelection getShapeSelection() {
        return shapeSelection;
    }

    public ShapeInserter getShapeInserter() {
        if (shapeInserter == null) {
            shapeInserter = new ShapeInserter(editor, this);
        }
        return shapeInserter;
    }

    public ObjectType getObjectType() {
        return objectType;
    }

    public void setObjectType(ObjectType type) {
        objectType = type;
    }

    /** Reads the system clipboard into TextSelection's clipboard. */
    public void syncClipboard() {
        ClipboardManager cm = (ClipboardManager) editor.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
            CharSequence t = cm.getPrimaryClip().getItemAt(0).coerceToText(editor.getContext());
            TextSelection.setClipboard(t == null ? null : t.toString());
        }
    }

    /**
     * Copies the selection for this app and others: the clip holds the text, its HTML, and the
     * provider's URI, which serves both from the copy files (TempPaths.tempCopyPath .txt/.html).
     */
    public void copy() {
        String t = getSelectedText();
        TextSelection.setClipboard(t);
        String html = getSelectedHtml();
        try {
            java.nio.file.Files.write(new java.io.File(TempPaths.tempCopyPath + "." + DocFormat.TXT.getExtension()).toPath(),
                    t.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            java.nio.file.Files.write(new java.io.File(TempPaths.tempCopyPath + "." + DocFormat.HTML.getExtension()).toPath(),
                    html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            // other apps then get the clip's own text and HTML only
        }
        ClipboardManager cm = (ClipboardManager) editor.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData clip = new ClipData(TempFilePipeWriter.clipDescription,
                    new ClipData.Item(t, html, null, cn.norvavio.moffice.provider.MofficeProvider.CONTENT_URI));
            cm.setPrimaryClip(clip);
        }
    }

    /** The selection as HTML: one paragraph element per paragraph, with its bold, italic and size. */
    public String getSelectedHtml() {
        return getHtml(start, end);
    }

    /** Text [start, end) as HTML: one paragraph element per paragraph, with its size, each run with its bold and italic. */
    public String getHtml(int start, int end) {
        DocumentModel m = editor.getDocument().getModel();
        StringBuilder sb = new StringBuilder("<html><body>");
        int i = m.paragraphIndex(start);
        while (i < m.getParagraphs().size()) {
            DocumentModel.Para p = m.getParagraphs().get(i++);
            if (p.start >= end && end > start) {
                break;
            }
            int from = Math.max(start, p.start);
            int to = Math.min(end, p.end - 1);
            StringBuilder text = new StringBuilder();
            for (int cp = from; cp < to; ) {
                PropertySet run = m.getCharRuns().getProperties(cp);
                int e = Math.min(to, Math.max(cp + 1, m.getCharRuns().runAt(cp).getEnd()));
                String piece = android.text.TextUtils.htmlEncode(m.getText(cp, e));
                if (FormatCommands.isSet(run, p, StyleSheet.BOLD)) {
                    piece = "<b>" + piece + "</b>";
                }
                if (FormatCommands.isSet(run, p, StyleSheet.ITALIC)) {
                    piece = "<i>" + piece + "</i>";
                }
                text.append(piece);
                cp = e;
            }
            sb.append("<p style=\"font-size:").append(p.fontSize).append("pt\">").append(text).append("</p>");
            if (p.end >= end) {
                break;
            }
        }
        return sb.append("</body></html>").toString();
    }

    /** The document as the spell checker and sessions see it (one per open document). */
    public Document getDocument() {
        WriterDocument d = editor.getDocument();
        if (spellDocument == null || spellDocumentOf != d) {
            spellDocument = new Document(d);
            spellDocumentOf = d;
        }
        return spellDocument;
    }

    public void select(int s, int e, boolean notify) {
        setSelection(s, e, notify);
    }

    /** Types text over the selection (through the editor's input, with undo). */
    public void replaceSelection(String text) {
        editor.getInputHandler().replaceSelection(text);
    }

    public SelectionState saveState() {
        return new SelectionState(start, end);
    }

    public void restoreState(SelectionState state) {
        setSelection(state.start, state.end, true);
    }

    public void clearCache() {
        editor.resetCaretCache();
    }

    public void dispose() {
        listeners.clear();
        shapeSelection.clear();
    }
}
