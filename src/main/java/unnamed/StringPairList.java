/*
 * An ordered list of string key-value pairs plus an optional name. addPair appends, keeping
 * duplicates and insertion order. getPairs returns the internal list itself, so changes made
 * through it alter this object.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;

public final class StringPairList {
    private ArrayList<Pair<String, String>> pairs;
    private String name;

    public StringPairList() {
        this.pairs = new ArrayList<Pair<String, String>>();
    }

    public final ArrayList<Pair<String, String>> getPairs() {
        return this.pairs;
    }

    public final String getName() {
        return this.name;
    }

    public final void addPair(Pair<String, String> pair) {
        this.pairs.add(pair);
    }

    public final void setName(String str) {
        this.name = str;
    }
}
