package unnamed;

import java.util.Locale;

/** Case rules of the dictionary's language. */
public final class CharTable {
    final Locale locale;

    CharTable(String language) {
        locale = language == null ? Locale.ROOT : Locale.forLanguageTag(language.replace('_', '-'));
    }
}
