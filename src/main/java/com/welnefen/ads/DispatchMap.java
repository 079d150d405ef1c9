/*
 * Uses the Map interface only as a call channel: get with an Object[] key becomes a call to
 * invoke, while every other Map method does nothing and reports an empty map, though isEmpty still
 * returns false.
 */
package com.welnefen.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class DispatchMap implements Map {

    public abstract Object invoke(int key, DispatchArgs args);

    public void clear() {
    }

    public boolean containsKey(Object key) {
        return false;
    }


    public boolean containsValue(Object value) {
        return false;
    }


    public Set<Entry> entrySet() {
        return new HashSet<Entry>();
    }


    /**
     * 以Object[]为键时，第一个元素为调用编号，其余为参数
     */
    public Object get(Object key) {
        Object object = null;
        if (key instanceof Object[]) {
            Object[] params = (Object[]) key;
            // Example: key {7, 1, 2, data} gives invoke(7, [1, 2, data]); a key holding only the
            // code gives a null argument array, so any getArg on it throws NullPointerException.
            Object[] args = params.length > 1 ? Arrays.copyOfRange(params, 1, params.length) : null;
            // A non-Integer first element throws ClassCastException and a null one throws on
            // unboxing; keys that are not arrays skip invoke and return null.
            object = invoke((Integer) params[0], new DispatchArgs(args));
        }
        return object;
    }


    public boolean isEmpty() {
        return false;
    }


    public Set keySet() {
        return new HashSet();
    }


    public Object put(Object key, Object value) {
        return null;
    }


    public void putAll(Map map) {
    }


    public Object remove(Object key) {
        return null;
    }


    public int size() {
        return 0;
    }


    public Collection values() {
        return new ArrayList();
    }

    static class DispatchArgs {
        private final Object[] args;

        private DispatchArgs(Object... args) {
            this.args = args;
        }

        public <T> T getArg(int p) {
            // The cast is unchecked, so a wrong type fails with ClassCastException where the
            // caller assigns the result, and a bad index throws ArrayIndexOutOfBoundsException.
            return (T)args[p];
        }
    }
}
