package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The affix file of a dictionary. Its SET (encoding), LANG, IGNORE and FORBIDDENWORD lines are read
 * here; affix rules themselves are applied by Lucene's Hunspell in the HashManager.
 */
public final class AffixManager {
    final String affixPath;
    public HashManager hashMgr;
    public String encoding = "ISO8859-1";
    public String language;
    public char ignoreChar;
    public char forbidChar = '\uffff';
    public CharTable charTable;
    public boolean needsConvert;

    public AffixManager(String affixPath, int unused) {
        this.affixPath = affixPath;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(affixPath), StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] p = line.trim().split("\\s+");
                if (p.length < 2) {
                    continue;
                }
                switch (p[0]) {
                    case "SET": encoding = p[1]; break;
                    case "LANG": language = p[1]; break;
                    case "IGNORE": ignoreChar = p[1].charAt(0); break;
                    case "FORBIDDENWORD": forbidChar = p[1].charAt(0); break;
                    default: break;
                }
            }
        } catch (IOException e) {
            // an unreadable affix file leaves the defaults; HashManager then fails to load the dictionary
        }
        charTable = new CharTable(language);
    }

    /** A word made from a dictionary stem by the affix rules. */
    public HashEntry lookupAffix(String word, char flag, int depth) {
        return hashMgr != null && hashMgr.isAffixForm(word) ? new HashEntry(word, null) : null;
    }

    /** Compounds are part of Lucene's check already. */
    public boolean hasCompound() {
        return false;
    }

    public HashEntry lookupCompound(String word, int a, int b, int max, int c, char d, char e) {
        return null;
    }
}
