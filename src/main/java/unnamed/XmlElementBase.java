package unnamed;

import java.util.Locale;

/** What the .docx property writers share: value names and the border, shading and toggle elements. */
public abstract class XmlElementBase {
    /**
     * Writes the VML reference to the embedded object numbered id (embeddings/oleObjectN.bin) and
     * adds its relationship to the main part; returns the relationship id.
     */
    public static String writeObject(DocumentWriterContext context, int id, XmlWriter2 w) {
        String rid = context.getRelationships().createRelationship("embeddings/oleObject" + id + ".bin",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject").getId();
        w.writeElement("o:OLEObject", "Type", "Embed", "ShapeID", "_x0000_s" + id, "r:id", rid);
        return rid;
    }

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

    /** What a floating table is placed against vertically (.doc position code: 0 margin, 1 page, 2 text). */
    public static String verticalAnchorName(int anchor) {
        return anchor == 0 ? "margin" : anchor == 1 ? "page" : "text";
    }

    /** What a floating table is placed against horizontally (.doc position code: 0 text, 1 margin, 2 page). */
    public static String horizontalAnchorName(int anchor) {
        return anchor == 1 ? "margin" : anchor == 2 ? "page" : "text";
    }

    /** The named horizontal position that a .doc position stands for (0, -4, ..., -16), or null for a distance. */
    public static String horizontalSpecName(Integer x) {
        switch (x.intValue()) {
            case 0: return "left";
            case -4: return "center";
            case -8: return "right";
            case -12: return "inside";
            case -16: return "outside";
            default: return null;
        }
    }

    /** The named vertical position that a .doc position stands for (0, -4, ..., -20), or null for a distance. */
    public static String verticalSpecName(Integer y) {
        switch (y.intValue()) {
            case 0: return "inline";
            case -4: return "top";
            case -8: return "center";
            case -12: return "bottom";
            case -16: return "inside";
            case -20: return "outside";
            default: return null;
        }
    }

    /** The toggle element when key is set: empty when on, w:val="0" when off. */
    public static void writeFlagProperty(PropertySet props, int key, String tag, XmlWriter2 w) {
        Object v = props.get(key);
        if (v instanceof Boolean) {
            writeFlag(props, key, tag, w, !(Boolean) v);
        }
    }

    private static final String[] WIDTH_TYPES = {"nil", "auto", "pct", "dxa"};

    /** A width with its type: points as twips (dxa), fiftieths of a percent (pct), none or auto. */
    public static void writeMeasure(BorderLimit m, String tag, XmlWriter2 w) {
        int type = m.getType() >= 0 && m.getType() < WIDTH_TYPES.length ? m.getType() : 3;
        int value = type == 3 ? UnitConverter.pointsToTwips(m.getLineWidth())
                : type == 2 ? Math.round(m.getLineWidth()) : 0;
        w.writeElement(tag, "w:w", Integer.toString(value), "w:type", WIDTH_TYPES[type]);
    }

    /** A table's alignment on the page (w:jc: 0 left, 1 center, 2 right). */
    public static void writeWidthType(int jc, XmlWriter2 w) {
        w.writeValue("w:jc", jc == 1 ? "center" : jc == 2 ? "right" : "left");
    }

    private static final String[] BORDER_TAGS = {"w:top", "w:left", "w:bottom", "w:right", "w:insideH", "w:insideV"};

    /** The borders a set has, in schema order, inside the element tag. */
    public static void writeBorderSet(BorderSet borders, XmlWriter2 w, String tag) {
        w.startElement(tag);
        for (int i = 0; i < BORDER_TAGS.length; i++) {
            writeBorder(borders.getBorder(i), BORDER_TAGS[i], w);
        }
        w.endElement(tag);
    }

    /** A table's or cell's shading. */
    public static void writeCellStyle(XmlWriter2 w, CellStyle style) {
        writeShading(w, style);
    }

    /** Cell margins by side (flags 1 top, 2 left, 4 bottom, 8 right; a later margin wins), in points as twips. */
    public static void writeMargins(PageMargin[] margins, XmlWriter2 w) {
        PageMargin[] bySide = new PageMargin[4];
        for (PageMargin m : margins) {
            for (int side = 0; m != null && side < 4; side++) {
                if ((m.getSides() & (1 << side)) != 0) {
                    bySide[side] = m;
                }
            }
        }
        String[] tags = {"w:top", "w:left", "w:bottom", "w:right"};
        for (int side = 0; side < 4; side++) {
            if (bySide[side] != null) {
                w.writeElement(tags[side], "w:w", Integer.toString(UnitConverter.pointsToTwips(bySide[side].getMargin().getLineWidth())),
                        "w:type", "dxa");
            }
        }
    }

    /** The toggle element when key is set: empty when on, w:val="0" when off. */
    public static void writeToggle(PropertySet props, int key, String tag, XmlWriter2 w) {
        writeFlagProperty(props, key, tag, w);
    }

    public static void writeOnOffProperty(PropertySet props, int key, String tag, XmlWriter2 w) {
        writeFlagProperty(props, key, tag, w);
    }

    /** How many of the keys the set holds. */
    public static int countSet(PropertySet props, int[] keys) {
        int n = 0;
        for (int key : keys) {
            if (props.get(key) != null) {
                n++;
            }
        }
        return n;
    }

    private static final String[] ALIGNMENTS = {"left", "center", "right", "both", "distribute"};

    /** A paragraph's w:jc (0 left, 1 centre, 2 right, 3 justified, 4 distributed). */
    public static String alignmentName(int align) {
        return align >= 0 && align < ALIGNMENTS.length ? ALIGNMENTS[align] : "left";
    }

    private static final String[] TEXT_DIRECTIONS = {"lrTb", "tbRl", "btLr", "lrTbV", "tbRlV", "tbLrV"};

    /** A text flow (w:textDirection) by its .doc number. */
    public static String textDirectionName(int direction) {
        return direction >= 0 && direction < TEXT_DIRECTIONS.length ? TEXT_DIRECTIONS[direction] : "lrTb";
    }

    public static String toTextDirection(Integer direction) {
        return textDirectionName(direction);
    }

    public static String toNumberFormat(Integer format) {
        return numFormatValue(format);
    }

    public static String toChapterSeparator(Integer separator) {
        return headingValue(separator);
    }

    public static String toBooleanValue(Boolean value) {
        return boolValue(value);
    }

    /** What a frame is placed against horizontally (0 text, 1 margin, 2 page). */
    public static String hAnchorName(int anchor) {
        return horizontalAnchorName(anchor);
    }

    /** What a frame is placed against vertically (0 margin, 1 page, 2 text). */
    public static String vAnchorName(int anchor) {
        return verticalAnchorName(anchor);
    }

    public static String xAlignName(Integer x) {
        return horizontalSpecName(x);
    }

    public static String yAlignName(Integer y) {
        return verticalSpecName(y);
    }
}
