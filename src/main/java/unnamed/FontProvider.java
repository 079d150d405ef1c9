package unnamed;

import android.graphics.Typeface;

import java.util.HashMap;

/** Fonts by name: the system's font of that family, or with fallback the default serif one. */
public final class FontProvider {
    private final HashMap<String, FontFace> faces = new HashMap<>();
    private final HashMap<String, FontFace> fallbackFaces = new HashMap<>();

    /** The face named name; null when the system has no such family and fallback is false. */
    public synchronized FontFace getFont(String name, boolean fallback) {
        String key = name == null ? "" : name;
        FontFace face = faces.get(key);
        if (face == null && fallback) {
            face = fallbackFaces.get(key);
        }
        if (face == null) {
            Typeface tf = name == null ? null : Typeface.create(name, Typeface.NORMAL);
            boolean known = tf != null && !tf.equals(Typeface.DEFAULT);
            if (!known && !fallback) {
                return null;
            }
            face = new FontFace(key, known ? tf : Typeface.SERIF);
            (known ? faces : fallbackFaces).put(key, face);
        }
        return face;
    }
}
