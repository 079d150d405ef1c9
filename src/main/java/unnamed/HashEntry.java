package unnamed;

/** A dictionary word found for a lookup, with its affix flags (none when it came from the engine). */
public final class HashEntry {
    public final String word;
    public char[] affixFlags;

    HashEntry(String word, char[] affixFlags) {
        this.word = word;
        this.affixFlags = affixFlags;
    }
}
