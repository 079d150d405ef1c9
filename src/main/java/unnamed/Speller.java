package unnamed;

import java.util.ArrayList;

/** A spell checker for one language: spell gives 0 for a correct word, 2 for a misspelt one. */
public interface Speller {
    int spell(String word);

    ArrayList<String> suggest(String word);

    void addWord(String word);
}
