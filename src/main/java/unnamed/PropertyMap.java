/*
 * Wraps a SparseObjectArray of int-keyed values and exposes typed getters. The two-argument forms
 * fall back to a default when the key is absent, and the one-argument forms throw
 * PropertyException. Copying, merging and external serialization all go through the backing array.
 * dispose drops that array, so the map must not be used afterwards.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class PropertyMap implements PropertyHolder, Cloneable {
    SparseObjectArray values = null;

    public PropertyMap() {
        values = new SparseObjectArray();
    }

    public PropertyMap(int count) {
        values = new SparseObjectArray(count);
    }

    /**
     * Copies src, then dst, into a new MutablePropertyBag, so the result is always that class
     * whatever the inputs are.
     */
    public static final PropertyMap merge(final PropertyMap src, final PropertyMap dst) {
        final MutablePropertyBag result = new MutablePropertyBag();
        result.values.putAll(src.values);
        result.values.putAll(dst.values);
        return result;
    }

    public PropertyMap copy() {
        PropertyMap other;
        try {
            // super.clone copies only the field reference, so the clone's backing array is
            // replaced with values.copy().
            other = (PropertyMap) super.clone();
            other.values = values.copy();
        } catch (CloneNotSupportedException e) {
            String message = "It should not reach to here. " + e;
            Check.fail();
            Check.fail();
            other = null;
        }
        return other;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public final void dispose() {
        // Zeroing size before dropping the reference makes any other holder of this array see it
        // as empty.
        values.size = 0;
        values = null;
    }

    /**
     * An absent key returns the default; a stored value of another type throws ClassCastException.
     */
    public final boolean getBoolean(int key, boolean z) {
        Object obj = get(key);
        return obj != null ? ((Boolean) obj).booleanValue() : z;
    }

    public final float getFloat(int key, float f) {
        Object obj = get(key);
        return obj != null ? ((Float) obj).floatValue() : f;
    }

    public final int getInt(int key, int defaultVal) {
        Object obj = get(key);
        return obj != null ? ((Integer) obj).intValue() : defaultVal;
    }

    /**
     * Throws for an absent key instead of returning null.
     */
    public final Object getObject(int key) {
        Object obj = get(key);
        if (obj == null) {
            throw new PropertyException("No such property: " + key);
        }
        return obj;
    }

    public final int getInt(int key) {
        Object obj = get(key);
        if (obj == null) {
            throw new PropertyException("No such property: " + key);
        }
        return ((Integer) obj).intValue();
    }

    public final String getString(int key) {
        Object obj = get(key);
        if (obj == null) {
            throw new PropertyException("No such property: " + key);
        }
        return (String) obj;
    }

    public final String getString(int key, String str) {
        Object obj = get(key);
        return obj != null ? (String) obj : str;
    }

    /**
     * Protected, so values can only be stored through subclasses.
     */
    protected void put(int key, Object obj) {
        values.put(key, obj);
    }

    public final boolean isEmpty() {
        return values.size <= 0;
    }

    /**
     * True exactly when get returns non-null.
     */
    public final boolean contains(int key) {
        return get(key) != null;
    }

    public final Object get(int key) {
        return values.get(key);
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        values.readExternal(objectInput);
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        values.writeExternal(objectOutput);
    }

}
