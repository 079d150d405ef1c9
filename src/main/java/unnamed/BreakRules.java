package unnamed;

/**
 * Line-break rules of a layout: the rule in force (0 none, 1 East Asian line breaking: no line
 * ends with an opening bracket or before closing punctuation) and whether hidden text shows.
 */
public final class BreakRules {
    private static final String NO_LINE_START = "、。，．！？：；ー々ゝゞ・」』）】〕〉》";

    int lineBreakRule;
    boolean showsHidden;

    int lineBreakRule() {
        return lineBreakRule;
    }

    boolean showsHidden() {
        return showsHidden;
    }

    /** Whether the character at cp is one the East Asian rules govern (CJK or punctuation). */
    static boolean isBreak(DocRange doc, int cp) {
        if (cp < 0 || cp >= doc.getLength()) {
            return false;
        }
        char c = doc.charAt(cp);
        int type = Character.getType(c);
        return type == Character.START_PUNCTUATION || type == Character.END_PUNCTUATION
                || type == Character.OTHER_PUNCTUATION || isCjk(c);
    }

    /** Whether the line may break after the character at cp under rule. */
    static boolean allowsBreak(DocRange doc, int cp, int rule, boolean rightToLeft) {
        if (rule == 0) {
            return true;
        }
        if (Character.getType(doc.charAt(cp)) == Character.START_PUNCTUATION) {
            return false;
        }
        if (cp + 1 < doc.getLength()) {
            char next = doc.charAt(cp + 1);
            return Character.getType(next) != Character.END_PUNCTUATION && NO_LINE_START.indexOf(next) < 0;
        }
        return true;
    }

    static boolean isCjk(char c) {
        Character.UnicodeScript s = Character.UnicodeScript.of(c);
        return s == Character.UnicodeScript.HAN || s == Character.UnicodeScript.HIRAGANA
                || s == Character.UnicodeScript.KATAKANA || s == Character.UnicodeScript.HANGUL;
    }
}
