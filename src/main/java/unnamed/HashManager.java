package unnamed;

import org.apache.lucene.analysis.hunspell.Dictionary;
import org.apache.lucene.analysis.hunspell.Hunspell;
import org.apache.lucene.store.ByteBuffersDirectory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * The word list of a dictionary (.dic with its .aff) on Lucene's Hunspell, plus the extension and
 * user dictionaries and the words added in this session.
 */
public final class HashManager {
    private Hunspell hunspell;
    public UserDictionary userDic;
    public UserDictionary extDic;
    private final UserDictionary session = new UserDictionary();

    public HashManager(AffixManager affix, String dicPath) {
        try (InputStream aff = new FileInputStream(affix.affixPath); InputStream dic = new FileInputStream(dicPath)) {
            hunspell = new Hunspell(new Dictionary(new ByteBuffersDirectory(), "hunspell", aff, dic));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load dictionary " + dicPath, e);
        }
    }

    Hunspell engine() {
        return hunspell;
    }

    /** A word of the dictionaries as written (stems and the added words). */
    public HashEntry lookup(String word) {
        if (session.contains(word) || userDic != null && userDic.contains(word) || extDic != null && extDic.contains(word)) {
            return new HashEntry(word, null);
        }
        return hunspell != null && hunspell.spell(word) && stemsInclude(word) ? new HashEntry(word, null) : null;
    }

    private boolean stemsInclude(String word) {
        // a word that is one of its own roots is a stem entry; otherwise it is an affix form
        List<String> roots = hunspell.getRoots(word);
        return roots.isEmpty() || roots.contains(word);
    }

    boolean isAffixForm(String word) {
        return hunspell != null && hunspell.spell(word);
    }

    List<String> suggest(String word) {
        return hunspell == null ? java.util.Collections.emptyList() : hunspell.suggest(word);
    }

    public UserDictionary getSessionRoot() {
        return session;
    }
}
