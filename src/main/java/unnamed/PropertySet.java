/*
 * Stores int-keyed values sparsely in an array of 8-slot blocks, where a null slot means absent,
 * and keeps mCount equal to the number of non-null slots. Freezing sets a flag and caches the
 * hash; after that put, putAll, clear and removeEqual throw PropertyException, and every public
 * constructor returns a frozen set. Package code fills unfrozen sets through put, putAll,
 * copyRange, intersect and removeEqual, while combine and union go through PropertyBuilder.
 * Equality walks keys in ascending order, and the hash sums key plus value hash over each entry.
 */
package unnamed;

import java.util.Arrays;

// Values are stored in blocks of 8: the block is key >> 3, the slot is key & 7.
public class PropertySet implements Cloneable {
    public static PropertySetStore sStore = null;
    /**
     * Frozen set with no entries, built in the static block; equals compares against it when given
     * null.
     */
    public static final PropertySet EMPTY;
    /**
     * Set once by freeze from computeHash and returned by hashCode from then on.
     */
    private int frozenHash;
    /**
     * Number of non-null slots; every method that changes slots adjusts it for exactly the slots
     * it fills or empties.
     */
    private int mCount;
    /**
     * Only bit 1 << 30 is read or set here, as the frozen mark.
     */
    private int mFlags;
    /**
     * Null until the first put; a block stays null until some key in its range of eight is stored.
     */
    private Object[][] values;

    static {
        PropertySet empty = new PropertySet();
        empty.freeze();
        EMPTY = empty;
    }

    /**
     * Package-private; it gives an empty, unfrozen set for package code to fill.
     */
    PropertySet() {
        this.mCount = 0;
        this.mFlags = 0;
        this.values = (Object[][]) null;
    }

    @Deprecated
    public PropertySet(int key, Object obj) {
        this.mCount = 0;
        this.mFlags = 0;
        this.values = (Object[][]) null;
        put(key, obj);
        freeze();
    }

    @Deprecated
    public PropertySet(int[] keys, Object[] objs) {
        // Only the shorter array's length is used, so extra keys or values are ignored.
        this(keys, objs, Math.min(keys.length, objs.length));
    }

    @Deprecated
    public PropertySet(int[] keys, Object[] objs, int count) {
        int i = 0;
        this.mCount = 0;
        this.mFlags = 0;
        this.values = (Object[][]) null;
        for (i = 0; i < count; i++) {
            put(keys[i], objs[i]);
        }
        freeze();
    }

    /**
     * Type 1 returns dst, and type 2 puts all of src and then all of dst into a builder. Type 3
     * puts src into a builder and then puts null under every key present in dst; dst must be
     * non-null there, because its count sizes the key array. Any other type returns src unchanged.
     */
    public static final PropertySet combine(PropertySet src, PropertySet dst, int type) {
        PropertyBuilder builder;
        switch (type) {
            case 1: // 0x00000001
                src = dst;
                break;
            case 2: // 0x00000002
                builder = new PropertyBuilder();
                builder.putAll(src);
                builder.putAll(dst);
                src = builder.build();
                break;
            default:
                // Do nothing......
                break;
            case 3: // 0x00000003
                builder = new PropertyBuilder();
                builder.putAll(src);
                final int[] keys = new int[dst.mCount];
                // With null for the values array only keys are collected, in ascending order, so
                // keys holds exactly dst.mCount entries.
                dst.collectEntries(keys, null);
                for (final int key : keys) {
                    builder.put(key, null);
                }
                src = builder.build();
                break;
        }
        return src;
    }

    /**
     * True for the same reference or for two nulls; otherwise the non-null side's equals decides.
     * Since equals treats null as EMPTY, safeEquals(null, emptySet) is true: emptySet.equals(null)
     * compares two zero counts.
     */
    public static boolean safeEquals(PropertySet a1, PropertySet a2) {
        boolean ret = false;
        if (a1 != a2 && (a1 != null || a2 != null)) {
            if (a1 != null) {
                ret = a1.equals(a2);
            } else {
                ret = a2.equals(a1);
            }
            return ret;
        }
        ret = true;
        return ret;
    }

    /**
     * Both arguments go into one builder, a1 first and then a2.
     */
    public static final PropertySet union(PropertySet a1, PropertySet a2) {
        final PropertyBuilder builder = new PropertyBuilder();
        builder.putAll(a1);
        builder.putAll(a2);
        return builder.build();
    }

    public static PropertySet fromArrays(int[] ids, Object[] values) {
        return new PropertySet(ids, values);
    }

    /**
     * Adds key + value.hashCode() for each entry, where key = (block << 3) + slot, so the sum does
     * not depend on visit order and wraps on int overflow. Example: key 10 with a value hashing to
     * 5 sits in block 1, slot 2, and adds 2 + 8 + 5 = 15.
     */
    private int computeHash() {
        int i = 0;
        if (this.values != null) {
            for (int j = 0; j < this.values.length; j++) {
                Object[] objs = this.values[j];
                if (objs != null) {
                    for (int k = 0; k < objs.length; k++) {
                        if (objs[k] != null) {
                            i += k + (j << 3) + objs[k].hashCode();
                        }
                    }
                }
            }
        }
        return i;
    }

    private boolean isFrozen() {
        return (this.mFlags & 1073741824) != 0;
    }

    /**
     * Tries identity, then equals, and only then compares arrays element by element, so two
     * distinct int[]{1, 2} match here although their equals does not. Both arrays must have the
     * same class. Primitive arrays go to the Arrays.equals overload for their component type, and
     * other arrays to the Object[] overload, which compares elements with equals.
     */
    private static boolean valuesEqual(Object o1, Object o2) {
        boolean equal = false;
        if (o1 == o2) {
            equal = true;
        } else if (o1 == null || o2 == null) {
            equal = false;
        } else if (o1.equals(o2)) {
            equal = true;
        } else {
            if (!o1.getClass().isArray()) {
                equal = false;
            } else if (!o2.getClass().isArray()) {
                equal = false;
            } else if (o1.getClass() != o2.getClass()) {
                equal = false;
            } else if (o1.getClass().getComponentType() != o2.getClass().getComponentType()) {
                equal = false;
            } else if (o1.getClass().getComponentType().isPrimitive()) {
                Check.assertNotNull("a1 should not be null!", o1);
                Check.assertNotNull("a2 should not be null!", o2);
                if (o1.getClass().getComponentType().isPrimitive()) {
                    Check.verify();
                }
                if (o1.getClass().getComponentType() != o2.getClass().getComponentType()) {
                    equal = false;
                } else if (o1.getClass().getComponentType() == Boolean.TYPE) {
                    equal = Arrays.equals((boolean[]) o1, (boolean[]) o2);
                } else if (o1.getClass().getComponentType() == Character.TYPE) {
                    equal = Arrays.equals((char[]) o1, (char[]) o2);
                } else if (o1.getClass().getComponentType() == Byte.TYPE) {
                    equal = Arrays.equals((byte[]) o1, (byte[]) o2);
                } else if (o1.getClass().getComponentType() == Short.TYPE) {
                    equal = Arrays.equals((short[]) o1, (short[]) o2);
                } else if (o1.getClass().getComponentType() == Integer.TYPE) {
                    equal = Arrays.equals((int[]) o1, (int[]) o2);
                } else if (o1.getClass().getComponentType() == Long.TYPE) {
                    equal = Arrays.equals((long[]) o1, (long[]) o2);
                } else if (o1.getClass().getComponentType() == Float.TYPE) {
                    equal = Arrays.equals((float[]) o1, (float[]) o2);
                } else if (o1.getClass().getComponentType() == Double.TYPE) {
                    equal = Arrays.equals((double[]) o1, (double[]) o2);
                } else {
                    Check.fail();
                    equal = false;
                }
            } else {
                equal = Arrays.equals((Object[]) o1, (Object[]) o2);
            }
        }
        return equal;
    }

    public static PropertySet single(int key, Object value) {
        return new PropertySet(key, value);
    }

    /**
     * Grows the array to exactly size blocks when size is at least the current length, and never
     * shrinks it. Existing blocks move by reference.
     */
    private void ensureCapacity(int size) {
        int length = 0;
        if (this.values != null) {
            length = this.values.length;
        }
        if (size >= length) {
            Object[][] grown = new Object[size][];
            for (int k = 0; k < length; k++) {
                grown[k] = this.values[k];
            }
            this.values = grown;
        }
    }

    /**
     * Fills ids and values in ascending key order and returns how many entries it found; each
     * non-null array needs room for size() entries, and either may be null to skip it. Example:
     * keys 3 and 10 give ids {3, 10} and a return of 2.
     */
    public final int collectEntries(int[] ids, Object[] values) {
        int length = this.values != null ? this.values.length : 0;
        int count = 0;
        for (int i = 0; i < length; ++i) {
            Object[] block = this.values[i];
            if (block != null) {
                // Key of slot 0 in this block; it advances once per slot, empty or not, so it
                // stays equal to (i << 3) + slot.
                int key = i << 3;
                for (int slot = 0; slot < 8; ++slot) {
                    if (block[slot] != null) {
                        if (ids != null) {
                            ids[count] = key;
                        }
                        if (values != null) {
                            values[count] = block[slot];
                        }
                        ++count;
                    }
                    ++key;
                }
            }
        }
        return count;
    }

    /**
     * Copies the entries of other whose keys lie in [start, end). With start=5 and end=17, blocks 0
     * to 2 are visited but only keys 5 to 16 are taken.
     */
    final void copyRange(PropertySet other, int start, int end) {
        boolean flag = other != null;
        // An empty or null source changes nothing; a non-zero count implies other.values is
        // non-null.
        if (!flag || other.mCount == 0) {
            return;
        }
        int block = start >> 3;
        int blockEnd = (end >> 3) + 1;
        // Clipping to the source's block count keeps the reads in range, and this set is then
        // grown so the same block indexes exist here.
        if (other.values.length < blockEnd) {
            blockEnd = other.values.length;
        }
        ensureCapacity(blockEnd);
        while (block < blockEnd) {
            Object[] source = other.values[block];
            Object[] target = this.values[block];
            flag = source != null;
            if (flag) {
                if (target == null) {
                    Object[][] blocks = this.values;
                    Object[] newBlock = new Object[8];
                    blocks[block] = newBlock;
                    target = newBlock;
                }
                int slot = 0;
                while (true) {
                    int key = 8;
                    flag = slot >= key;
                    if (flag) {
                        break;
                    }
                    key = (block << 3) + slot;
                    // The range check is per key, so the partly covered first and last blocks only
                    // give up keys inside [start, end). There is no frozen check in this method.
                    flag = (key >= start) && (key < end);
                    if (flag && source[slot] != null) {
                        flag = target[slot] != null;
                        // The count rises only when an empty target slot gets a value, so
                        // overwriting an existing key leaves mCount unchanged.
                        if (!flag) {
                            mCount += 1;
                        }
                        target[slot] = source[slot];
                    }
                    ++slot;
                }
            }
            ++block;
        }
    }

    /**
     * Nulls every slot and block but keeps the outer array at its length; when values is null the
     * count is already zero.
     */
    final void clear() {
        boolean frozen = false;
        frozen = isFrozen();
        if (frozen) {
            throw new PropertyException("This PropertySet is frozen");
        }
        if (values != null) {
            for (int i = 0; i < values.length; ++i) {
                Object[] block = values[i];
                if (block != null) {
                    for (int slot = 0; slot < 8; ++slot) {
                        block[slot] = null;
                    }
                }
                values[i] = null;
            }
            mCount = 0;
        }
    }

    /**
     * Calling it again does nothing, so the hash stays the one computed at the first freeze.
     */
    protected final void freeze() {
        boolean frozen = false;
        frozen = isFrozen();
        if (!frozen) {
            mFlags |= 1073741824;
            frozenHash = computeHash();
        }
    }

    /**
     * super.clone shares the outer array and also copies mFlags and frozenHash, so a copy of a
     * frozen set is frozen too. The outer array and each block are cloned so that later changes to
     * either set leave the other alone, while the stored values themselves are shared.
     */
    public final PropertySet copy() throws CloneNotSupportedException {
        boolean hasValues = false;
        PropertySet other = (PropertySet) super.clone();
        other.values = null;
        hasValues = values != null;
        if (hasValues) {
            other.values = values.clone();
            int length = values.length;
            for (int i = 0; i < length; ++i) {
                if (values[i] != null) {
                    other.values[i] = this.values[i].clone();
                }
            }
        }
        return other;
    }

    /**
     * Writes each non-null entry of other over this set's slot for the same key. Null slots in
     * other are skipped, so putAll never removes a key, and mCount grows only for keys that were
     * empty here.
     */
    final void putAll(PropertySet other) {
        boolean check = false;
        check = isFrozen();
        if (check) {
            throw new PropertyException("This PropertySet is frozen");
        }
        check = other != null;
        if ((!check) || (other.mCount == 0)) {
            return;
        }
        ensureCapacity(other.values.length);
        int index = 0;
        while (index < other.values.length) {
            Object[] src = other.values[index];
            Object[] dst = values[index];
            check = src != null;
            if (check) {
                check = dst != null;
                if (!check) {
                    Object[][] blocks = values;
                    Object[] newBlock = new Object[8];
                    blocks[index] = newBlock;
                    dst = newBlock;
                }
                int slot = 0;
                for (slot = 0; slot < 8; ++slot) {
                    check = src[slot] != null;
                    if (!check) continue;
                    if (dst[slot] == null) {
                        mCount += 1;
                    }
                    dst[slot] = src[slot];
                }
            }
            ++index;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Removes each entry whose key also holds a valuesEqual value in other, which must be
     * non-null; only blocks present in both sets are compared. Example: this {1: "a", 2: "b"} with
     * other {1: "a", 2: "c"} leaves {2: "b"} and mCount 1.
     */
    public final void removeEqual(PropertySet other) {
        if (isFrozen()) {
            throw new PropertyException("This PropertySet is frozen");
        }
        if (values != null && other.values != null) {
            int min = Math.min(values.length, other.values.length);
            for (int i = 0; i < min; ++i) {
                final Object[] block = this.values[i];
                final Object[] otherBlock = other.values[i];
                if (block != null && otherBlock != null) {
                    for (int slot = 0; slot < 8; ++slot) {
                        Object value = block[slot];
                        Object otherValue = otherBlock[slot];
                        if (value != null && otherValue != null && PropertySet.valuesEqual(value, otherValue)) {
                            block[slot] = null;
                            mCount--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops all entries without a frozen check and keeps the flags and cached hash; get then
     * returns null for every key.
     */
    public final void dispose() {
        values = null;
        mCount = 0;
    }

    /**
     * Keeps only entries whose key holds a valuesEqual value in other, with no frozen check; other
     * must be non-null. Example: this {1: "a", 9: "b"} with other {1: "a"} loses key 9, because
     * other has no block 1, leaving {1: "a"}.
     */
    final void intersect(PropertySet other) {
        if (values == null) {
            return;
        }
        if (other.values == null) {
            values = null;
            mCount = 0;
            return;
        }
        int min = Math.min(values.length, other.values.length);
        for (int i = 0; i < min; ++i) {
            Object[] block = values[i];
            Object[] otherBlock = other.values[i];
            if (block == null) continue;
            // A missing block in other removes the whole block here, after its non-null slots are
            // subtracted from the count.
            if (otherBlock == null) {
                int removed = 0;
                for (int slot = 0; slot < 8; ++slot) {
                    if (block[slot] != null) {
                        ++removed;
                    }
                }
                mCount -= removed;
                values[i] = null;
                continue;
            }
            for (int slot = 0; slot < 8; ++slot) {
                Object value = block[slot];
                Object otherValue = otherBlock[slot];
                if (value == null) continue;
                if (otherValue == null) {
                    block[slot] = null;
                    mCount--;
                } else if (!PropertySet.valuesEqual(value, otherValue)) {
                    block[slot] = null;
                    mCount--;
                }
            }
        }
        // Blocks past the end of other's array have no counterpart, so all their entries are
        // removed.
        for (; min < values.length; ++min) {
            Object[] block = values[min];
            if (block != null) {
                for (int slot = 0; slot < block.length; ++slot) {
                    if (block[slot] != null) {
                        --mCount;
                        block[slot] = null;
                    }
                }
                values[min] = null;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        boolean check = o == null;
        PropertySet other = check ? EMPTY : (PropertySet) o;
        check = mCount != other.mCount;
        if (check)
            return false;
        boolean thisEmpty = mCount == 0;
        boolean otherEmpty = other.mCount == 0;
        check = mCount == other.mCount;
        if (check && thisEmpty && otherEmpty) {
            return true;
        }
        int i = mCount;
        int j = other.mCount;
        int[] keys = new int[i];
        Object[] objects = new Object[i];
        int[] otherKeys = new int[j];
        Object[] otherObjects = new Object[j];
        collectEntries(keys, objects);
        other.collectEntries(otherKeys, otherObjects);
        for (int k = 0; k < i; k++) {
            if (keys[k] != otherKeys[k]) {
                return false;
            }
        }

        for (int l = 0; l < i; l++) {
            Object value = objects[l];
            Object otherValue = otherObjects[l];
            if (value == null || otherValue == null) {
                return false;
            }
            if (!value.equals(otherValue)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The one-argument getters throw PropertyException for an absent key, and every typed getter
     * throws ClassCastException when the stored value has another type.
     */
    public final boolean getBoolean(int id) {
        Object obj = get(id);
        if (obj == null) {
            throw new PropertyException("No such property: " + id);
        }
        return ((Boolean) obj).booleanValue();
    }

    /**
     * The two-argument getters return the given default only when the key is absent, never when
     * the stored value has another type.
     */
    public final boolean getBoolean(int id, boolean flag) {
        Object obj = get(id);
        return obj != null ? ((Boolean) obj).booleanValue() : flag;
    }

    public final float getFloat(int id) {
        Object obj = get(id);
        if (obj == null) {
            throw new PropertyException("No such property: " + id);
        }
        return ((Float) obj).floatValue();
    }

    public final float getFloat(int id, float defaultValue) {
        Object obj = get(id);
        return obj != null ? ((Float) obj).floatValue() : defaultValue;
    }

    public final int getInt(int id) {
        Object obj = get(id);
        if (obj == null) {
            throw new PropertyException("No such property: " + id);
        }
        return ((Integer) obj).intValue();
    }

    public final int getInt(int id, int defaultValue) {
        Object obj = get(id);
        return obj != null ? ((Integer) obj).intValue() : defaultValue;
    }

    public final Object getObject(int id) {
        Object obj = get(id);
        if (obj == null) {
            throw new PropertyException("No such property: " + id);
        }
        return obj;
    }

    public final Object getObject(int id, Object defaultValue) {
        Object value = get(id);
        return value != null ? value : defaultValue;
    }

    public final String getString(int id) {
        Object obj = get(id);
        if (obj == null) {
            throw new PropertyException("No such property: " + id);
        }
        return (String) obj;
    }

    public final String getString(int id, String defaultValue) {
        Object obj = get(id);
        return obj != null ? (String) obj : defaultValue;
    }

    @Override
    public int hashCode() {
        return isFrozen() ? frozenHash : computeHash();
    }

    public final boolean isEmpty() {
        return mCount == 0;
    }

    /**
     * Storing null removes the key. Keys must be non-negative, because a negative key gives a
     * negative block index and the call fails. Example: key 19 lands in block 2, slot 3, after the
     * array has grown to at least three blocks.
     */
    final void put(int key, Object obj) {
        if (isFrozen()) {
            throw new PropertyException("This PropertySet is frozen");
        }
        int block = key >> 3;
        int slot = key & 7;
        ensureCapacity(block + 1);
        if (values[block] == null) {
            values[block] = new Object[8];
        }
        // The count changes only when a slot goes from empty to set or from set to empty;
        // replacing a value leaves it alone.
        if (values[block][slot] == null) {
            if (obj != null) {
                mCount += 1;
            }
        } else if (obj == null) {
            mCount -= 1;
        }
        values[block][slot] = obj;
    }

    public final boolean has(int key) {
        return contains(key);
    }

    public final boolean contains(int key) {
        return get(key) != null;
    }

    /**
     * Returns null when values is null, or when the key's block is past the end or missing. Once
     * blocks exist, a negative key fails on the array index.
     */
    public final Object get(int key) {
        int n = key >> 3;
        return values != null && n < values.length && values[n] != null ? values[+n][key & 7] : null;
    }

    public final int size() {
        return mCount;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
