/*
 * Maps style names to StyleLabelEntry objects. Registering a name again replaces its entry, and
 * lookup returns null for an unknown name.
 */
package unnamed;

import java.util.HashMap;

public final class StyleRegistry extends ModelNode {
    private HashMap<String, StyleLabelEntry> entries = new HashMap<String, StyleLabelEntry>();

    public final void register(String styleName, StyleLabelEntry styleLabelEntry) {
        this.entries.put(styleName, styleLabelEntry);
    }

    public final StyleLabelEntry lookup(String styleName) {
        return this.entries.get(styleName);
    }
}
