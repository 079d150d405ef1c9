package unnamed;

import java.util.ArrayList;

/** Suggestions for a misspelt word, at most max of them, from Lucene's Hunspell. */
public final class SuggestionManager {
    public final AffixManager affixData;
    private final int max;

    public SuggestionManager(String encoding, int max, AffixManager affixData) {
        this.affixData = affixData;
        this.max = max;
    }

    public void collect(ArrayList<String> out, String word) {
        for (String s : affixData.hashMgr.suggest(word)) {
            if (out.size() >= max) {
                break;
            }
            if (!out.contains(s)) {
                out.add(s);
            }
        }
    }
}
