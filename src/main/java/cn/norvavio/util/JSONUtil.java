/*
 * Serializes objects with one shared Gson instance, which getGson also hands out.
 */
package cn.norvavio.util;

import com.google.gson.Gson;

/** JSON through Gson. */
public final class JSONUtil {
    private static final Gson gson = new Gson();

    private JSONUtil() {
    }

    public static String toJSONString(Object o) {
        return gson.toJson(o);
    }

    public static Gson getGson() {
        return gson;
    }
}
