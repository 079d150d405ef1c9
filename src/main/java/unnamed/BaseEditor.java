package unnamed;

import unnamed.CharRunTable.CharRunIterator;
import unnamed.ParagraphTable.ParagraphEntry;

/**
 * The writer's command layer: an editor writes characters, run and paragraph properties into a
 * story. Subclasses decide how (straight into the model, or marked as tracked changes); the model
 * they write into is the story's {@link DocumentModel}, reached through {@link #textModel}.
 */
public abstract class BaseEditor {
    protected final DocContext document;
    protected final TextModel textModel;
    /** The editor that writes straight into the model, to which a wrapping editor hands its writes. */
    protected final BaseEditor runEditor;
    /** The document marks edits as tracked changes. */
    protected final boolean trackingEnabled;
    protected final boolean delegatedFormat;
    /** The rows of the table selection, top to bottom. */
    protected final java.util.ArrayList<unnamed.writer.CellRange> ranges;

    protected BaseEditor(EditorContext editorContext) {
        document = editorContext.document;
        textModel = new TextModel();
        runEditor = editorContext.runEditor != null ? editorContext.runEditor : this;
        trackingEnabled = document.getTextDocument().isTracking();
        delegatedFormat = editorContext.delegatedFormat;
        ranges = editorContext.ranges;
    }

    /** The rows of the table selection the editor works on. */
    public java.util.ArrayList<unnamed.writer.CellRange> getRowSpecs() {
        return ranges;
    }

    public abstract void insertCharacter(int position, char ch, PropertySet props);

    public abstract void insertCharacterWithRevision(int position, char ch, PropertySet props, PropertySet paragraphProps);

    public abstract void insertCharacters(int position, char[] chars, int offset, int count, PropertySet props);

    public abstract void applyToRun(CharRunIterator charRunIterator, Modifier modifier);

    public abstract void applyToParagraph(ParagraphEntry paragraphEntry, Modifier modifier);

    /** Removes [start, end); returns how many characters went. */
    public abstract int removeRange(int start, int end);

    /** The story's text, runs and paragraphs as an editor writes them. */
    protected final class TextModel {
        private final Text text = new Text();
        private final Runs runs = new Runs();
        private final Paragraphs paragraphs = new Paragraphs();

        public Text getText() {
            return text;
        }

        public Runs getRuns() {
            return runs;
        }

        public Paragraphs getParagraphs() {
            return paragraphs;
        }

        public CharRunIterator runIteratorAt(int cp) {
            return document.getCharRuns().runAt(cp);
        }
    }

    /** The characters; a '\r' written splits its paragraph, the new one keeping the format. */
    protected final class Text {
        public void insertChar(int cp, char ch) {
            document.getModel().insert(cp, String.valueOf(ch));
        }

        public void insertChars(int cp, char[] chars, int offset, int count) {
            document.getModel().insert(cp, new String(chars, offset, count));
        }

        public void delete(int start, int end) {
            document.getModel().delete(start, end);
        }

        public int length() {
            return document.getModel().length();
        }
    }

    protected final class Runs {
        public CharRunIterator runAt(int cp) {
            return document.getCharRuns().runAt(cp);
        }

        /** The character at cp becomes a run of its own with props. */
        public void addRun(int cp, PropertySet props) {
            document.getCharRuns().setProperties(cp, cp + 1, props != null ? props : PropertySet.EMPTY);
        }
    }

    protected final class Paragraphs {
        public ParagraphEntry paragraphAt(int cp) {
            return document.getParagraphs().entryAt(cp);
        }

        /** The paragraph holding cp (the model splits paragraphs at their marks) takes props. */
        public void addParagraph(int cp, PropertySet props) {
            document.getParagraphs().entryAt(cp).setProperties(props != null ? props : PropertySet.EMPTY);
        }
    }
}
