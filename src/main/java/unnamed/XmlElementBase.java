package unnamed;

import java.util.Locale;

/** What the .docx property writers share: value names and the border, shading and toggle elements. */
public abstract class XmlElementBase {
    public static String boolValue(Boolean value) {
        return value != null && value ? "true" : "false";
    }

    public static String boolValue(boolean value) {
        return value ? "true" : "false";
    }

    /** w:vertCompress of a vertical East Asian layout: whether the text is compressed to the line. */
    public static String compressName(int compress) {
        return compress != 0 ? "true" : "false";
    }

    /** A colour (RGB) as six hex digits; null is "auto". */
    public static String colorName(Integer color) {
        return color == null ? "auto" : String.format(Locale.ROOT, "%06X", color & 0xFFFFFF);
    }

    /** The empty element tag (which may carry its own namespace declaration) when key is set true. */
    public static void writePropertyElement(PropertySet props, int key, String tag, XmlWriter2 w) {
        Object v = props.get(key);
        if (v instanceof Boolean && (Boolean) v) {
            w.writeEmptyTag(tag);
        }
    }

    /** w:shd filled with the cell style's shade colour. */
    public static void writeShading(XmlWriter2 w, CellStyle style) {
        w.writeElement("w:shd", "w:val", "clear", "w:color", "auto", "w:fill", colorName(style.getShadeColor()));
    }

    /** A border element: line style, width in eighths of a point, space in points, colour. */
    public static void writeBorder(BorderSpec border, String tag, XmlWriter2 w) {
        if (border == null) {
            return;
        }
        String style;
        switch (border.getStyle()) {
            case 0:
                style = "none";
                break;
            case 2:
                style = "thick";
                break;
            case 3:
                style = "double";
                break;
            case 6:
                style = "dotted";
                break;
            case 7:
                style = "dashed";
                break;
            default:
                style = "single";
        }
        w.writeElement(tag, "w:val", style, "w:sz", Integer.toString(Math.round(border.getWidth() * 8)),
                "w:space", Integer.toString(Math.round(border.getSpacing())), "w:color", colorName(border.getColor()),
                border.isShadow() ? "w:shadow" : null, "true", border.isFrame() ? "w:frame" : null, "true");
    }
}
