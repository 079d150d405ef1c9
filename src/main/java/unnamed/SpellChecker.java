package unnamed;

/** Spellers by language id (LCID), from the dictionaries in a folder. */
public interface SpellChecker {
    void setPath(String path);

    Speller getSpeller(int lang);
}
