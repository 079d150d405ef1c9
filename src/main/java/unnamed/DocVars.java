/*
 * Keeps document variables in a LinkedHashMap keyed by name, so their setting order is kept;
 * getVars copies them out as name and value pairs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The document variables (w:docVars), by name in the order they were set. */
public final class DocVars {
    public static final class DocVar {
        public final String name;
        public final String value;

        DocVar(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Setting an existing name again replaces its value but keeps its first position.
     */
    public final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    /**
     * A new list on each call, so changing it leaves the map as it was.
     */
    public List<DocVar> getVars() {
        ArrayList<DocVar> vars = new ArrayList<>();
        for (Map.Entry<String, String> e : map.entrySet()) {
            vars.add(new DocVar(e.getKey(), e.getValue()));
        }
        return vars;
    }
}
