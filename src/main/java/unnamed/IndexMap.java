package unnamed;

/** Maps positions between two index spaces (a story's file positions and the model's). */
public interface IndexMap {
    /** The story model the positions are in. */
    DocumentModel model();

    /** The character at index i. */
    default char charAt(int i) {
        return model().charAt(i);
    }

    /** The index of position cp in this map (its text index), or -1 outside the text. */
    default int findIndex(int cp) {
        return cp >= 0 && cp < model().length() ? cp : -1;
    }

    /** The text index of position cp: the model keeps positions as text indexes. */
    default int toIndex(int cp) {
        return cp;
    }

    default Editor getEditor() {
        return new Editor(model());
    }

    /** Overwrites characters of the text, each keeping its run properties. */
    final class Editor {
        private final DocumentModel model;

        Editor(DocumentModel model) {
            this.model = model;
        }

        public void setChar(int i, char ch) {
            if (model.charAt(i) == ch) {
                return;
            }
            PropertySet props = model.getCharRuns().getProperties(i);
            model.insert(i, String.valueOf(ch));
            model.getCharRuns().setProperties(i, i + 1, props);
            model.delete(i + 1, i + 2);
        }
    }

    int fromFileCp(int fileCp);

    int toFileCp(int cp);

    /** The key of a position, as saved state keeps it: its place in the file. */
    default int toKey(int cp) {
        return toFileCp(cp);
    }

    /** The position of a saved key. */
    default int fromKey(int key) {
        return fromFileCp(key);
    }
}
