package unnamed;

/**
 * Sorts characters by script for language detection: Info.code is the character's Unicode range
 * code. Korean: 35 Hangul Jamo, 106 compatibility Jamo, 131 syllables, 139/140 Jamo extended A/B;
 * Japanese kana: 103 Hiragana, 104 Katakana, 110 Katakana phonetic extensions; shared by Chinese,
 * Japanese and Korean: 102 CJK symbols and punctuation, 112 CJK ideographs, 115 compatibility
 * ideographs, 144 half- and full-width forms, 201 ideographs extension A; 0 any other.
 */
public final class CharState {
    /** The state after the last character. */
    public static final class Info {
        public int code;
    }

    private CharState() {
    }

    public static CharState create() {
        return new CharState();
    }

    /** Puts the range code of ch into info. */
    public void update(Info info, char ch) {
        info.code = codeOf(ch);
    }

    static int codeOf(char ch) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(ch);
        if (b == null) {
            return 0;
        }
        if (b == Character.UnicodeBlock.HANGUL_JAMO) {
            return 35;
        } else if (b == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO) {
            return 106;
        } else if (b == Character.UnicodeBlock.HANGUL_SYLLABLES) {
            return 131;
        } else if (b == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A) {
            return 139;
        } else if (b == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B) {
            return 140;
        } else if (b == Character.UnicodeBlock.HIRAGANA) {
            return 103;
        } else if (b == Character.UnicodeBlock.KATAKANA) {
            return 104;
        } else if (b == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
            return 110;
        } else if (b == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) {
            return 102;
        } else if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
            return 112;
        } else if (b == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
            return 115;
        } else if (b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return 144;
        } else if (b == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return 201;
        }
        return 0;
    }
}
