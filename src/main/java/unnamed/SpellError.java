package unnamed;

import java.util.ArrayList;
import java.util.Vector;

/** A misspelt word: its text, where it occurs (offsets) and the speller's suggestions; linked in a list. */
public final class SpellError {
    private final String text;
    private final Vector<Integer> indexes = new Vector<>();
    private final ArrayList<String> suggestions;
    SpellError next;

    SpellError(String text, ArrayList<String> suggestions) {
        this.text = text;
        this.suggestions = suggestions;
    }

    public String getText() {
        return text;
    }

    public Vector<Integer> getIndexes() {
        return indexes;
    }

    public int getSize() {
        return indexes.size();
    }

    public int getOffset(int i) {
        return indexes.get(i);
    }

    public ArrayList<String> getSuggestions() {
        return suggestions;
    }

    public SpellError getNext() {
        return next;
    }
}
