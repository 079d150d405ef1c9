/*
 * Holds a set of words to look up. The no-argument form is a session root; the path form loads a
 * word file and may point to a root. add() puts each new word in its own set and in the root's,
 * while contains looks only at this instance's words.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * Extra words: a session root (words added in this run) or a word file (one word a line, an
 * optional "/flags" part ignored), ISO-8859-1 as the user dictionary is written.
 */
public final class UserDictionary {
    private final UserDictionary root;
    private final Set<String> words = new HashSet<>();

    UserDictionary() {
        root = null;
    }

    public UserDictionary(UserDictionary root, String path) {
        this.root = root;
        File f = path == null ? null : new File(path);
        // A null path, or one that is missing or not a file, leaves the set empty.
        if (f != null && f.isFile()) {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.ISO_8859_1))) {
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    int slash = line.indexOf('/');
                    if (slash >= 0) {
                        line = line.substring(0, slash);
                    }
                    // Flags are cut first, so "cat/S" gives "cat"; a line such as "1200", all
                    // digits, is skipped.
                    if (!line.isEmpty() && !line.chars().allMatch(Character::isDigit)) {
                        words.add(line);
                    }
                }
            } catch (IOException e) {
                // A read error drops every word read so far, leaving the set empty rather than
                // partial.
                words.clear();
            }
        }
    }

    public void add(String word, char[] flags) {
        words.add(word);
        if (root != null) {
            root.words.add(word);
        }
    }

    public boolean contains(String word) {
        return words.contains(word);
    }
}
