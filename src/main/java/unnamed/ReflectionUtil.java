package unnamed;

import java.lang.reflect.Constructor;

/** Builds objects of classes named at run time (plug-ins and ad providers). */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    /** Loads {@code className} from {@code loader} and calls its constructor taking {@code types}. */
    public static Object newInstance(ClassLoader loader, String className, Class<?>[] types, Object... args)
            throws Exception {
        Constructor<?> c = Class.forName(className, true, loader).getConstructor(types);
        return c.newInstance(args);
    }
}
