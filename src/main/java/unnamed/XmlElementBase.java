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

    /** An OOXML on/off value. */
    public static String toOnOff(boolean value) {
        return value ? "on" : "off";
    }

    public static String toOnOff(Boolean value) {
        return toOnOff(value != null && value);
    }

    public static String toBoolString(boolean value) {
        return value ? "true" : "false";
    }

    /** A number of points, without a fraction when it is whole. */
    public static String toPointString(float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }

    /** The toggle element when key is set other than def: empty when on, w:val="0" when off. */
    public static void writeFlag(PropertySet props, int key, String tag, XmlWriter2 w, boolean def) {
        Object v = props.get(key);
        if (v instanceof Boolean && (Boolean) v != def) {
            if ((Boolean) v) {
                w.writeElement(tag);
            } else {
                w.writeElement(tag, "w:val", "0");
            }
        }
    }

    /** The element with the whole number of key as its w:val, when key is set. */
    public static void writeIntProp(PropertySet props, int key, String tag, XmlWriter2 w) {
        Object v = props.get(key);
        if (v instanceof Number) {
            w.writeValue(tag, Integer.toString(((Number) v).intValue()));
        }
    }

    public static void writeStringProp(PropertySet props, int key, String tag, XmlWriter2 w) {
        Object v = props.get(key);
        if (v instanceof String) {
            w.writeValue(tag, (String) v);
        }
    }

    /** The element with the measure of key (points) in twips, when key is set. */
    public static void writeMeasureProp(PropertySet props, int key, String tag, XmlWriter2 w) {
        Object v = props.get(key);
        if (v instanceof Number) {
            w.writeIntValue(tag, UnitConverter.pointsToTwips(((Number) v).floatValue()));
        }
    }

    private static final String[] NUMBER_FORMATS = {"decimal", "upperRoman", "lowerRoman", "upperLetter",
        "lowerLetter", "ordinal", "cardinalText", "ordinalText"};

    /** A caption's number format (w:numFmt) by its .doc number (0 decimal, 1 upper roman, ...). */
    public static String numFormatValue(Integer format) {
        return format != null && format >= 0 && format < NUMBER_FORMATS.length ? NUMBER_FORMATS[format] : "decimal";
    }

    private static final String[] CHAPTER_SEPARATORS = {"hyphen", "period", "colon", "emDash", "enDash"};

    /** The separator between a caption's chapter number and its own number. */
    public static String headingValue(Integer separator) {
        return separator != null && separator >= 0 && separator < CHAPTER_SEPARATORS.length
                ? CHAPTER_SEPARATORS[separator] : "hyphen";
    }
}
