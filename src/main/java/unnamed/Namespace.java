/*
 * Maps each known XML namespace URI to its short prefix. A lookup table filled once when the class
 * loads lets fromUri resolve a URI in a single map access. An unknown URI resolves to NONE.
 */
package unnamed;

import java.util.HashMap;

public enum Namespace {

    P("http://schemas.openxmlformats.org/presentationml/2006/main", "p")
    , A("http://schemas.openxmlformats.org/drawingml/2006/main", "a")
    , R("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "r")
    , A14("http://schemas.microsoft.com/office/drawing/2010/main", "a14")
    , P14("http://schemas.microsoft.com/office/powerpoint/2010/main", "p14")
    , C("http://schemas.openxmlformats.org/drawingml/2006/chart", "c")
    , C14("http://schemas.microsoft.com/office/drawing/2007/8/2/chart", "c14")
    , MC("http://schemas.openxmlformats.org/markup-compatibility/2006", "mc")
    , V("urn:schemas-microsoft-com:vml", "v")
    , O("urn:schemas-microsoft-com:office:office", "o")
    , DSP("http://schemas.microsoft.com/office/drawing/2008/diagram", "dsp")
    , DGM("http://schemas.openxmlformats.org/drawingml/2006/diagram", "dgm")
    , NONE("", "");

    /**
     * Keyed by URI. It is filled from values() in the static block below, so every constant, NONE
     * included, can be found.
     */
    private static HashMap< String, Namespace > byTag = new HashMap<>();
    static {
        for (Namespace ns : Namespace.values()) {
            Namespace.byTag.put(ns.tag, ns);
        }
    }

    private String tag;

    private String prefix;

    Namespace(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }

    /**
     * Returns NONE instead of null for any URI that is not in the table, so callers need no null
     * check.
     */
    public static Namespace fromUri(String uri) {
        Namespace found = byTag.get(uri);
        return found != null ? found : NONE;
    }

    public final String getSimpleName() {
        return prefix;
    }

    public final String getTag() {
        return tag;
    }

}
