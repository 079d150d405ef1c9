package unnamed;

/**
 * Tells which Unicode block a character is in, as a code: the Korean blocks (Hangul Jamo 35,
 * Hangul Compatibility Jamo 106, Hangul Syllables 131, Hangul Jamo Extended-A 139 and -B 140), the
 * Japanese kana (Hiragana 103, Katakana 104, Katakana Phonetic Extensions 110), the blocks the CJK
 * languages share (CJK Symbols and Punctuation 102, CJK Unified Ideographs 112, CJK Compatibility
 * Ideographs 115, Halfwidth and Fullwidth Forms 144, CJK Unified Ideographs Extension A 201);
 * every other character gives 0.
 */
public final class CharState {
    /** The result of an update: the code of the character's block. */
    public static final class Info {
        public int code;
    }

    private CharState() {
    }

    public static CharState create() {
        return new CharState();
    }

    public void update(Info info, char ch) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(ch);
        int code = 0;
        if (b == Character.UnicodeBlock.HANGUL_JAMO) {
            code = 35;
        } else if (b == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO) {
            code = 106;
        } else if (b == Character.UnicodeBlock.HANGUL_SYLLABLES) {
            code = 131;
        } else if (b == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A) {
            code = 139;
        } else if (b == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B) {
            code = 140;
        } else if (b == Character.UnicodeBlock.HIRAGANA) {
            code = 103;
        } else if (b == Character.UnicodeBlock.KATAKANA) {
            code = 104;
        } else if (b == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
            code = 110;
        } else if (b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) {
            code = 102;
        } else if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            code = 112;
        } else if (b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
            code = 115;
        } else if (b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            code = 144;
        } else if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            code = 201;
        }
        info.code = code;
    }
}
