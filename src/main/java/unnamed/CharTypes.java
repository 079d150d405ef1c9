package unnamed;

/**
 * Kinds of text a run's font is chosen for: 0 Latin (ASCII font), 1 East Asian, 2 high ANSI,
 * 3 complex script, 4 complex script falling back to high ANSI; and what a character is for counting.
 */
public final class CharTypes {
    private CharTypes() {
    }

    /**
     * What a character is for counting: 3 a space or tab, 4 an end of a paragraph, line, page or
     * table cell, 5 another mark of the text (fields, objects, notes: controls below U+0020, and
     * the model's object anchor); 0 any other character.
     */
    public static int getType(char c) {
        switch (c) {
            case '\r': case '\n': case '\u000b': case '\u000c': case '\u0007':
                return 4;
            default:
                break;
        }
        if (c == '\t' || Character.isSpaceChar(c)) {
            return 3;
        }
        return c < 0x20 || c == ShapeTable.OBJECT ? 5 : 0;
    }

    /**
     * What a character is for counting words, hint being the run's East Asian hint (property 40,
     * 1 for East Asian text): 0 a word of its own (Han, kana, Hangul), 1 part of a word, 2 East
     * Asian punctuation (any punctuation in a run hinted East Asian), 3 a space, 4 a mark.
     */
    public static int classifyWord(char c, int hint) {
        int type = getType(c);
        if (type == 3) {
            return 3;
        }
        if (type != 0) {
            return 4;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
            return 0;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        boolean punctuation = isPunctuation(c);
        if (punctuation && (hint == 1 || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
            return 2;
        }
        return 1;
    }

    private static boolean isPunctuation(char c) {
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION: case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION: case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION: case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    /** Kinds 3 and 4 read the complex-script size, bold and italic. */
    public static boolean isComplexScript(int charType) {
        return charType == 3 || charType == 4;
    }
}
