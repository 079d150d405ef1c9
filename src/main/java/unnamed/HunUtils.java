package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/** Helpers of the spell checker: flags, word case, language ids, the user dictionary file. */
public final class HunUtils {
    private HunUtils() {
    }

    /** 1 when c is among the first len flags, else 0. */
    public static int findChar(char[] flags, char c, int len) {
        for (int i = 0; i < len && i < flags.length; i++) {
            if (flags[i] == c) {
                return 1;
            }
        }
        return 0;
    }

    /** Words without letters (numbers, marks) are not checked. */
    public static boolean isIgnorable(String word) {
        for (int i = 0; i < word.length(); i++) {
            if (Character.isLetter(word.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 no capitals, 1 initial capital only, 2 with digits (not checked), 3 all capitals, 4 mixed
     * case.
     */
    public static int getCaseType(String word, CharTable ct) {
        int upper = 0;
        int letters = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (Character.isDigit(c)) {
                return 2;
            }
            if (Character.isLetter(c)) {
                letters++;
                if (Character.isUpperCase(c)) {
                    upper++;
                }
            }
        }
        if (upper == 0) {
            return 0;
        }
        if (upper == letters && letters > 1) {
            return 3;
        }
        if (upper == 1 && Character.isUpperCase(word.charAt(0))) {
            return 1;
        }
        return 4;
    }

    public static String normalizeCase(String word, CharTable ct) {
        return word.toLowerCase(ct.locale);
    }

    /** Encoding conversion of a word: words are Java strings already. */
    public static String convert(String word) {
        return word;
    }

    /** Appends word and a line end to the file in the encoding. */
    public static void appendToFile(String path, String word, String encoding) {
        if (path == null) {
            return;
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path, true), Charset.forName(encoding))) {
            w.write(word);
            w.write('\n');
        } catch (IOException e) {
            // the word stays in this session's dictionary only
        }
    }

    /** Language part of an LCID: 1033 en, 2057 en, 2052 zh, 1031 de, 1036 fr, 1041 ja. */
    public static String getLang(int lcid) {
        switch (lcid) {
            case 1033:
            case 2057:
                return "en";
            case 1031:
                return "de";
            case 1036:
                return "fr";
            case 2052:
                return "zh";
            case 1041:
                return "ja";
            default:
                return null;
        }
    }

    /** Country part of an LCID, with the separator: "_US", "_GB", ... */
    public static String getRegion(int lcid) {
        switch (lcid) {
            case 1033:
                return "_US";
            case 2057:
                return "_GB";
            case 1031:
                return "_DE";
            case 1036:
                return "_FR";
            default:
                return null;
        }
    }
}
