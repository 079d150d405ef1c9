package unnamed;

import java.util.ArrayList;
import java.util.List;

import cn.norvavio.moffice.writer.view.DocumentListener;

/**
 * The text side of a writer document as the spell checker sees it: length, sub-ranges,
 * paragraphs, change listeners, and edit sessions that record undo commands.
 */
public final class Document {
    /** The registered change listeners. */
    public static final class Listeners {
        private final List<DocumentListener> list = new ArrayList<>();

        public void addListener(DocumentListener l) {
            list.add(l);
        }

        public void removeListener(DocumentListener l) {
            list.remove(l);
        }

        void fire(DocumentEvent e) {
            for (DocumentListener l : new ArrayList<>(list)) {
                l.onChanged(e);
            }
        }
    }

    /** Maps checker offsets to document positions; the checker reads the text as is, so they are equal. */
    public static final class TextMapper {
        private final Document doc;

        TextMapper(Document doc) {
            this.doc = doc;
        }

        public int toPosition(int offset) {
            return offset >= 0 && offset <= doc.getLength() ? offset : -1;
        }
    }

    /** A text range of the document; as a hit it puts the caret at its start. */
    public final class SubRange {
        private final int start;
        private final int end;

        SubRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public String getText() {
            return writer.getModel().getText(start, end);
        }

        public Range getRange() {
            return new Range(start, end);
        }
    }

    /** The document's paragraphs by position. */
    public final class Paragraphs {
        public SubRange paragraphAt(int cp) {
            DocumentModel.Para p = writer.getModel().paragraphAt(Math.max(0, cp));
            return new SubRange(p.start, p.end - 1);
        }
    }

    private final WriterDocument writer;
    private final Listeners listeners = new Listeners();

    public Document(WriterDocument writer) {
        this.writer = writer;
    }

    /** The document's settings as the engine reads them (the revision session ids among them). */
    public TextDocument getSettings() {
        return writer.getTextDocument();
    }

    public WriterDocument getWriterDocument() {
        return writer;
    }

    public int getLength() {
        return writer.getModel().length();
    }

    public String getText() {
        return writer.getModel().getText();
    }

    /** The text [start, end), also a hit at its start for the editor's selectObject. */
    public SubRangeHit getSubRange(int start, int end) {
        return new SubRangeHit(new SubRange(start, end), start);
    }

    /** A sub-range that can be selected as a hit. */
    public static final class SubRangeHit extends HitResult {
        private final SubRange range;

        SubRangeHit(SubRange range, int start) {
            super(start, false, ObjectType.TEXT, -1, null);
            this.range = range;
        }

        public String getText() {
            return range.getText();
        }
    }

    public Paragraphs getParagraphs() {
        return new Paragraphs();
    }

    public TextMapper getTextMapper() {
        return new TextMapper(this);
    }

    public Listeners getListeners() {
        return listeners;
    }

    public void fireChanged(int type) {
        listeners.fire(new DocumentEvent(type));
    }

    public EditSession createSession() {
        return new EditSession(this);
    }
}
