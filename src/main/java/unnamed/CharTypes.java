package unnamed;

/**
 * Kinds of text a run's font is chosen for: 0 Latin (ASCII font), 1 East Asian, 2 high ANSI,
 * 3 complex script, 4 complex script falling back to high ANSI.
 */
public final class CharTypes {
    private CharTypes() {
    }

    /**
     * How a character counts in the document statistics: 3 a space (counted only with spaces),
     * 4 a paragraph, cell, line or page mark, 5 another control character or a field mark (never
     * counted); 0 a letter or digit, 1 punctuation, 2 any other sign.
     */
    public static int getType(char ch) {
        switch (ch) {
            case '\r':
            case '\n':
            case '\u0007':
            case '\u000b':
            case '\f':
                return 4;
            default:
                break;
        }
        if (ch == ' ' || ch == '\t' || Character.isSpaceChar(ch)) {
            return 3;
        }
        if (Character.isISOControl(ch) || Character.getType(ch) == Character.FORMAT) {
            return 5;
        }
        if (Character.isLetterOrDigit(ch)) {
            return 0;
        }
        return isPunctuation(ch) ? 1 : 2;
    }

    /**
     * How a character takes part in a word count: 0 a character that is a word by itself (Han,
     * kana; hint 1, the run's East Asian font hint, counts fullwidth forms so too), 2 a space,
     * 3 punctuation, 4 a control character or mark (all three end a word), 1 part of a word.
     */
    public static int classifyWord(char ch, int hint) {
        int type = getType(ch);
        if (type == 3) {
            return 2;
        }
        if (type == 4 || type == 5) {
            return 4;
        }
        Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
        if (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS && hint == 1 && type == 0) {
            return 0;
        }
        if (type == 1) {
            return 3;
        }
        if (type == 0) {
            Character.UnicodeScript script = Character.UnicodeScript.of(ch);
            if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA) {
                return 0;
            }
        }
        return 1;
    }

    private static boolean isPunctuation(char ch) {
        switch (Character.getType(ch)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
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
