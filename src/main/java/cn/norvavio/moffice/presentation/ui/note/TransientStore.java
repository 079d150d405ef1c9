/*
 * Holds values under string keys in one static map shared by all callers until clear; get returns
 * null for an absent key.
 */
package cn.norvavio.moffice.presentation.ui.note;

import java.util.HashMap;

public final class TransientStore {

    private static HashMap<String, Object> valueMap = new HashMap<String, Object>();

    public static void clear() {
        valueMap.clear();
    }

    public static void put(String key, Object value) {
        valueMap.put(key, value);
    }

    public static Object get(String key) {
        return valueMap.get(key);
    }

}
