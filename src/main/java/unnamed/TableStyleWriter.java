package unnamed;

/**
 * Writes conditional table style properties.
 */
public final class TableStyleWriter {

    /**
     * Writes the w:tblStylePr element of one table style condition.
     * 
     * @param dctx document writer context
     * @param w XML writer
     * @param type table property id, also the condition type
     * @param pType paragraph property id
     * @param rType character property id
     * @param property style property set
     */
    public static void writeTableStylePr(DocumentWriterContext dctx,
                                         XmlWriter2 w,
                                         Integer type,
                                         Integer pType,
                                         Integer rType,
                                         PropertySet property) {
        // Every argument is required; type is both a property key and the condition code.
        DebugAssert.assertNotNull("dctx should not be null", dctx);
        DebugAssert.assertNotNull("tablePropertyId should not be null", type);
        DebugAssert.assertNotNull("paragraphPropertyId should not be null", pType);
        DebugAssert.assertNotNull("characterPropertyId should not be null", rType);
        DebugAssert.assertNotNull("w should not be null", w);
        DebugAssert.assertNotNull("property should not be null", property);

        // The three ids select entries of the same set. An entry of another type fails the cast
        // with ClassCastException.
        ParagraphPropertyHolder paragrapProperty = (ParagraphPropertyHolder) property.get(pType);
        ResultHolder characterProperty = (ResultHolder) property.get(rType);
        ResultHolder tableProperty = (ResultHolder) property.get(type);

        // Nothing is written, not even w:tblStylePr, unless at least one of the three property
        // groups is present.
        if (paragrapProperty != null || tableProperty != null || characterProperty != null) {
            String typeStr = null;
            DebugAssert.assertNotNull("type should not be null!", type);
            // Condition ids 329 to 341 map in order to the OOXML condition names. An unknown id
            // trips the debug assertion and falls back to firstRow.
            switch (type.intValue()) {
                case 329:
                    typeStr = "wholeTable";
                    break;

                case 330:
                    typeStr = "firstRow";
                    break;

                case 331:
                    typeStr = "lastRow";
                    break;

                case 332:
                    typeStr = "band1Horz";
                    break;

                case 333:
                    typeStr = "band2Horz";
                    break;

                case 334:
                    typeStr = "firstCol";
                    break;

                case 335:
                    typeStr = "lastCol";
                    break;

                case 336:
                    typeStr = "band1Vert";
                    break;

                case 337:
                    typeStr = "band2Vert";
                    break;

                case 338:
                    typeStr = "neCell";
                    break;

                case 339:
                    typeStr = "nwCell";
                    break;

                case 340:
                    typeStr = "seCell";
                    break;

                case 341:
                    typeStr = "swCell";
                    break;

                default:
                    DebugAssert.fail();
                    typeStr = "firstRow";
                    break;
            }

            // The children are written in a fixed order: paragraph properties, run properties,
            // table properties, then cell properties.
            w.startElement("w:tblStylePr", new String[] { "w:type", typeStr });

            if (paragrapProperty != null) {
                PropertySet paragrapProps = paragrapProperty.properties;

                DebugAssert.assertNotNull("paragrapProps should not be null", paragrapProps);
                ParagraphPropertiesWriter.writeParagraphProperties(dctx, w, paragrapProps);
            }

            if (characterProperty != null) {
                PropertySet characterProps = characterProperty.properties;

                DebugAssert.assertNotNull("characterProps should not be null", characterProps);
                RunPropertiesWriter.writeRunPropertiesWithRevision(dctx, w, characterProps);
            }

            if (tableProperty != null) {
                PropertySet tableProps = tableProperty.properties;
                DebugAssert.assertNotNull("tableProps should not be null", tableProps);
                TableWriter.writeTableProperties(dctx, w, tableProps);

                PropertySet stylePropSet = tableProps;
                DebugAssert.assertNotNull("stylePropSet should not be null", stylePropSet);
                // w:tcPr is always emitted when table properties exist, and it always contains
                // w:tcBorders, even when no cell-level value is set. Its children follow the
                // schema order: tcBorders, shd, noWrap, tcMar, vAlign.
                w.startElement("w:tcPr");
                writeCellBorders(w, stylePropSet);
                writeShading(w, stylePropSet);
                writeNoWrap(w, stylePropSet);
                writeCellMargins(w, stylePropSet);
                writeVerticalAlignment(w, stylePropSet);
                w.endElement("w:tcPr");
            }

            w.endElement("w:tblStylePr");
        }
    }

    /**
     * Writes the w:noWrap element if set.
     * 
     * @param w XML writer
     * @param property property set
     */
    public static void writeNoWrap(XmlWriter2 w, PropertySet property) {
        if (property.contains(356)) {
            w.writeBooleanElement("w:noWrap", property.getBoolean(356));
        }
    }

    /**
     * Writes the w:tcMar element if set.
     * 
     * @param w XML writer
     * @param property property set
     */
    public static void writeCellMargins(XmlWriter2 w, PropertySet property) {
        if (property.contains(355)) {
            PageMargin[] margins = (PageMargin[]) property.get(355);

            w.startElement("w:tcMar");
            XmlElementBase.writeMargins(margins, w);
            w.endElement("w:tcMar");
        }
    }

    /**
     * Writes the cell vertical alignment if set.
     * 
     * @param w XML writer
     * @param property property set
     */
    public static void writeVerticalAlignment(XmlWriter2 w, PropertySet property) {
        if (property.contains(344)) {
            VerticalAlignmentWriter.write(w, property.getInt(344));
        }
    }

    /**
     * Writes the w:tcBorders element.
     * 
     * @param w XML writer
     * @param property property set
     */
    public static void writeCellBorders(XmlWriter2 w, PropertySet property) {
        // The element is written unconditionally, so it can be empty. The borders follow the
        // schema order: top, left, bottom, right, insideH, insideV, then the diagonals.
        w.startElement("w:tcBorders");

        if (property.contains(346)) {
            BorderSpec border = (BorderSpec) property.get(346);
            CellPropertyWriter.writeBorder(border, "w:top", w);
        }

        if (property.contains(347)) {
            BorderSpec border = (BorderSpec) property.get(347);
            CellPropertyWriter.writeBorder(border, "w:left", w);
        }

        if (property.contains(348)) {
            BorderSpec border = (BorderSpec) property.get(348);
            CellPropertyWriter.writeBorder(border, "w:bottom", w);
        }

        if (property.contains(349)) {
            BorderSpec border = (BorderSpec) property.get(349);
            CellPropertyWriter.writeBorder(border, "w:right", w);
        }

        if (property.contains(350)) {
            BorderSpec border = (BorderSpec) property.get(350);
            CellPropertyWriter.writeBorder(border, "w:insideH", w);
        }

        if (property.contains(351)) {
            BorderSpec border = (BorderSpec) property.get(351);
            CellPropertyWriter.writeBorder(border, "w:insideV", w);
        }

        if (property.contains(327)) {
            BorderSpec border = (BorderSpec) property.get(327);
            CellPropertyWriter.writeBorder(border, "w:tl2br", w);
        }

        if (property.contains(328)) {
            BorderSpec border = (BorderSpec) property.get(328);
            CellPropertyWriter.writeBorder(border, "w:tr2bl", w);
        }

        w.endElement("w:tcBorders");
    }

    /**
     * Writes the cell shading if set.
     * 
     * @param w XML writer
     * @param property property set
     */
    public static void writeShading(XmlWriter2 w, PropertySet property) {
        if (property.contains(345)) {
            CellStyle cs = (CellStyle) property.get(345);
            CellPropertyWriter.writeCellStyle(w, cs);
        }
    }
}
