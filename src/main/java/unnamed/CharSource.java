/*
 * Wraps a string so a writer can read its length and copy any range of its characters into an
 * array.
 */
package unnamed;

/** Characters handed to a writer in chunks. */
public final class CharSource {
    private final String text;

    public CharSource(String text) {
        this.text = text;
    }

    public int length() {
        return text.length();
    }

    public void getChars(int start, int end, char[] dst, int dstStart) {
        text.getChars(start, end, dst, dstStart);
    }
}
