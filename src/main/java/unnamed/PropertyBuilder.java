package unnamed;

/**
 * Collects properties (key to value; a null value removes the key) and builds a frozen
 * {@link PropertySet} from them. The builder can go on after build: each build is a copy.
 */
public class PropertyBuilder {
    private PropertySet set = new PropertySet();

    public PropertyBuilder() {
    }

    public PropertyBuilder(PropertySet source) {
        set.putAll(source);
    }

    /** A builder going on from what other has collected. */
    public PropertyBuilder(PropertyBuilder other) {
        set.putAll(other.set);
    }

    /** A new set built from what is collected (as build). */
    public final PropertySet buildFresh() {
        return build();
    }

    public final PropertySet build() {
        PropertySet result = new PropertySet();
        result.putAll(set);
        result.freeze();
        return result;
    }

    public final PropertySet buildSet() {
        return build();
    }

    public final PropertySet asPropertySet() {
        return build();
    }

    public final PropertySet copy() {
        return build();
    }

    /** A built copy of what is collected so far; the builder goes on unchanged. */
    public final PropertySet snapshot() {
        return build();
    }

    public final void put(int key, Object value) {
        set.put(key, value);
    }

    public final void put(Integer key, Object value) {
        set.put(key.intValue(), value);
    }

    public final void put(int key, boolean value) {
        set.put(key, Boolean.valueOf(value));
    }

    public final void put(int key, int value) {
        set.put(key, Integer.valueOf(value));
    }

    public final void put(int key, float value) {
        set.put(key, Float.valueOf(value));
    }

    public final void putRevision(int key, RevisionInfo revision) {
        set.put(key, revision);
    }

    public final void putObject(int key, Object value) {
        put(key, value);
    }

    public final void set(int key, Object value) {
        set.put(key, value);
    }

    public final void set(int key, int value) {
        put(key, value);
    }

    public final void set(int key, float value) {
        put(key, value);
    }

    public final void set(int key, boolean value) {
        put(key, value);
    }

    public final void setInt(int key, int value) {
        put(key, value);
    }

    public final void setFloat(int key, float value) {
        put(key, value);
    }

    public final void setBoolean(int key, boolean value) {
        put(key, value);
    }

    public final void setBoolean(int key, Boolean value) {
        set.put(key, value);
    }

    public final void setString(int key, String value) {
        set.put(key, value);
    }

    public final void setObject(int key, Object value) {
        set.put(key, value);
    }

    public final Object getValue(int key) {
        return set.get(key);
    }

    public final String getString(int key, String def) {
        return set.getString(key, def);
    }

    public final void mergeAll(PropertySet props) {
        set.putAll(props);
    }

    public final void mergeRange(PropertySet props, int start, int end) {
        set.copyRange(props, start, end);
    }

    public final Object get(int key) {
        return set.get(key);
    }

    public final Object getObject(int key) {
        return set.getObject(key);
    }

    public final Object getObject(int key, Object def) {
        return set.getObject(key, def);
    }

    public final int getInt(int key, int def) {
        return set.getInt(key, def);
    }

    public final boolean getBoolean(int key, boolean def) {
        return set.getBoolean(key, def);
    }

    public final boolean contains(int key) {
        return set.contains(key);
    }

    public final void remove(int key) {
        set.put(key, null);
    }

    public final void remove(Integer key) {
        set.put(key.intValue(), null);
    }

    public final boolean isEmpty() {
        return set.isEmpty();
    }

    public final int size() {
        return set.size();
    }

    public final void clear() {
        set = new PropertySet();
    }

    public final void putAll(PropertyBuilder other) {
        set.putAll(other.set);
    }

    /** Puts each of props' properties that this builder does not have yet. */
    public final void putAllAbsent(PropertySet props) {
        int[] ids = new int[props.size()];
        Object[] values = new Object[props.size()];
        props.collectEntries(ids, values);
        for (int i = 0; i < ids.length; i++) {
            if (!set.contains(ids[i])) {
                set.put(ids[i], values[i]);
            }
        }
    }

    /** Puts every entry of props over the collected ones. */
    public final void putAll(PropertySet props) {
        set.putAll(props);
    }

    public final void add(PropertySet props) {
        set.putAll(props);
    }

    public final void addAll(PropertySet props) {
        set.putAll(props);
    }

    /** Puts every entry other has collected over the collected ones. */
    public final void addAll(PropertyBuilder other) {
        set.putAll(other.set);
    }

    /** Writes the collected keys and values in ascending key order; each array holds size() at least. */
    public final void exportTo(int[] ids, Object[] values) {
        set.collectEntries(ids, values);
    }

    public final void copyFrom(PropertySet props) {
        set.putAll(props);
    }

    public final void merge(PropertyBuilder other) {
        set.putAll(other.set);
    }

    public final void merge(PropertySet props) {
        set.putAll(props);
    }

    /** Copies the entries of props whose keys lie in [start, end). */
    public final void copyRange(PropertySet props, int start, int end) {
        set.copyRange(props, start, end);
    }

    public final void copyFrom(PropertySet props, int start, int end) {
        set.copyRange(props, start, end);
    }

    public final void addRange(PropertySet props, int start, int end) {
        set.copyRange(props, start, end);
    }
}
