/*
 * Builds the w:tblPr element of a table from a PropertySet keyed by numeric property ids.
 * writeTableProperties opens w:tblPr and, when a revision is flagged, writes the current values
 * followed by a w:tblPrChange block holding the earlier values; otherwise it writes the current
 * values alone. writeTablePropertiesBody emits the child elements in the fixed order of its calls,
 * and each element appears only when its property is present. writeTableLook and writeTableLayout
 * are helpers for two of those children.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Write table properties.
 */
public final class TableWriter extends XmlElementBase {

    /**
     * Convert boolean value to binary.
     *
     * @param x boolean value.
     * @return Value converted: false = 0, true = 1.
     */
    private static int toBit(final boolean x) {
        return x ? 1 : 0;
    }

    /**
     * Write table look property.
     *
     * @param tblLook table look value to write.
     * @param w XmlWriter.
     */
    static void writeTableLook(final FlagMap tblLook, final XmlWriter2 w) {
        DebugAssert.assertNotNull("tblLook should not be null!", tblLook);
        DebugAssert.assertNotNull("w should not be null", w);

        // The look flags are read as single bits of the FlagMap: 1, 2, 4, 8, 16 and 32 select
        // first row, last row, first column, last column, no horizontal banding and no vertical
        // banding.
        final boolean firstRow = tblLook.get(1);
        final boolean lastRow = tblLook.get(2);
        final boolean firstColumn = tblLook.get(4);
        final boolean lastColumn = tblLook.get(8);
        final boolean noHorzBoding = tblLook.get(16);
        final boolean noVertBanding = tblLook.get(32);

        //Hex index is calculated as follow:
        //bit 10: 1 if No vertical banding, 0 if vertical banding
        //bit 9: 1 if No horizontal banding, 0 if horizontal banding
        //bit 8: 1 if Last Column, 0 if not last column
        //bit 7: 1 if First Column, 0 if not first column
        //bit 6: 1 if last row, 0 if not last row
        //bit 5: 1 if first row, 0 if not first row
        int i = toBit(firstRow) << 5 | toBit(lastRow) << 6 | toBit(firstColumn) << 7
            | toBit(lastColumn) << 8 | toBit(noHorzBoding) << 9 | toBit(noVertBanding) << 10;

        // w:val is the packed mask as four upper-case hex digits; for example, firstRow and
        // firstColumn give (1 << 5) | (1 << 7) = 160, formatted as "00a0" and then "00A0". The
        // same flags are also written as separate on/off attributes.
        w.writeElement("w:tblLook", new String[] {
            "w:val", String.format("%04x", i).toUpperCase(), 
            "w:firstRow", toOnOff(tblLook.get(1)),
            "w:lastRow", toOnOff(tblLook.get(2)),
            "w:firstColumn", toOnOff(tblLook.get(4)),
            "w:lastColumn", toOnOff(tblLook.get(8)),
            "w:noHBand", toOnOff(tblLook.get(16)),
            "w:noVBand", toOnOff(tblLook.get(32))
        }, 14);
    }


    /**
     * Write information whether the cells of the table have a fixed or auto fit width.
     *
     * @param w Xml writer.
     * @param autoFit True if the cells will be resized to accomondate their contents.
     */
    static void writeTableLayout(final XmlWriter2 w, final boolean autoFit) {
        DebugAssert.assertNotNull("value should not be null", autoFit);
        DebugAssert.assertNotNull("w should not be null", w);

        // Only the fixed layout produces output; with autoFit true no w:tblLayout element is
        // written at all.
        if (!autoFit) {
            w.writeEmptyElement("w:tblLayout", "w:type", "fixed");
        }
    }

    /**
     * Writes the w:tblPr element, with a w:tblPrChange revision if the table properties were changed.
     * 
     * @param dctx document writer context
     * @param w XML writer
     * @param table table properties
     */
    public static void writeTableProperties(DocumentWriterContext dctx, XmlWriter2 w, PropertySet table) {
        // A null or empty set writes nothing, not even an empty w:tblPr.
        if (table == null || table.size() == 0) {
            return;
        }
        DebugAssert.assertNotNull("dctx should not be null", dctx);
        DebugAssert.assertNotNull("w should not be null", w);

        w.startElement("w:tblPr");

        // A revision is written only when property 363 holds a RevisionInfo and property 364 is
        // true; 364 defaults to false when absent.
        RevisionInfo revisionInfo = (RevisionInfo) table.get(363);
        if (revisionInfo != null && table.getBoolean(364, false)) {
            PropertySet revisionTblProp = revisionInfo.getPropertiesBefore();
            DebugAssert.assertNotNull("revisionTblProp should not be null!", revisionTblProp);
            if (revisionTblProp != null) {
                PropertySet tblprops = revisionTblProp;
                // If the before-properties have no property 292 (the style id), they are combined
                // with the current set through PropertySet.union before being written; otherwise
                // they are written as they stand.
                if (!revisionTblProp.contains(292)) {
                    tblprops = PropertySet.union(table, revisionTblProp);
                }
                // The current values come first inside w:tblPr. writeRevision is expected to leave
                // w:tblPrChange open, because the nested w:tblPr holding the older values is
                // written inside it and both are closed explicitly below, inner element first.
                writeTablePropertiesBody(dctx, w, table);
                dctx.writeRevision("w:tblPrChange", revisionInfo, w);
                w.startElement("w:tblPr");
                {
                    writeTablePropertiesBody(dctx, w, tblprops);
                }
                w.endElement("w:tblPr");
                w.endElement("w:tblPrChange");
            }
        } else {
            writeTablePropertiesBody(dctx, w, table);
        }

        w.endElement("w:tblPr");
    }

    /**
     * Writes the child elements of w:tblPr.
     * 
     * @param dctx document writer context
     * @param w XML writer
     * @param tblPr table properties
     */
    private static void writeTablePropertiesBody(DocumentWriterContext dctx, XmlWriter2 w, PropertySet tblPr) {
        DebugAssert.assertNotNull("dctx should not be null", dctx);
        DebugAssert.assertNotNull("w should not be null", w);
        DebugAssert.assertNotNull("tblPr should not be null", tblPr);

        Object property = tblPr.get(292);
        if (property != null) {
            int styleId = ((Integer) property).intValue();
            // A style id of 4095 produces no w:tblStyle element.
            if (styleId != 4095) {
                w.writeTextElement("w:tblStyle", DocumentWriterContext.styleIdFor(styleId));
            }
        }
        // Collects alternating attribute names and values for a single w:tblpPr element, which is
        // written only if at least one pair was added.
        ArrayList<String> tblpp = new ArrayList<String>();

        // Properties 315 to 318 hold Float distances from the surrounding text; each is rounded to
        // an int with NumberUtil.roundToInt before it is written.
        Float tableDsitance = (Float) tblPr.get(315);
        if (tableDsitance != null) {
            tblpp.add("w:leftFromText");
            tblpp.add(String.valueOf(NumberUtil.roundToInt(tableDsitance.floatValue())));
        }
        tableDsitance = (Float) tblPr.get(316);
        if (tableDsitance != null) {
            tblpp.add("w:rightFromText");
            tblpp.add(String.valueOf(NumberUtil.roundToInt(tableDsitance.floatValue())));
        }
        tableDsitance = (Float) tblPr.get(317);
        if (tableDsitance != null) {
            tblpp.add("w:topFromText");
            tblpp.add(String.valueOf(NumberUtil.roundToInt(tableDsitance.floatValue())));
        }
        tableDsitance = (Float) tblPr.get(318);
        if (tableDsitance != null) {
            tblpp.add("w:bottomFromText");
            tblpp.add(String.valueOf(NumberUtil.roundToInt(tableDsitance.floatValue())));
        }

        BorderDescriptor tblDescriptor = (BorderDescriptor) tblPr.get(312);
        if (tblDescriptor != null) {
            // An anchor value of 3 is left out, so only other values add w:vertAnchor or
            // w:horzAnchor.
            if (tblDescriptor.getVertAnchor() != 3) {
                tblpp.add("w:vertAnchor");
                tblpp.add(verticalAnchorName(tblDescriptor.getVertAnchor()));
            }

            if (tblDescriptor.getHorzAnchor() != 3) {
                tblpp.add("w:horzAnchor");
                tblpp.add(horizontalAnchorName(tblDescriptor.getHorzAnchor()));
            }
        }

        Integer num = (Integer) tblPr.get(313);
        if (num != null) {
            // When horizontalSpecName returns a name, the position is written as the keyword
            // attribute w:tblpXSpec; when it returns null, the raw integer is written as w:tblpX.
            // The vertical position at 314 follows the same rule.
            String tblpXSpec = horizontalSpecName(num);

            if (tblpXSpec != null) {
                tblpp.add("w:tblpXSpec");
                tblpp.add(tblpXSpec);
            } else {
                tblpp.add("w:tblpX");
                tblpp.add(String.valueOf(num.intValue()));
            }
        }

        num = (Integer) tblPr.get(314);
        if (num != null) {
            String tblpYSpec = verticalSpecName(num);

            if (tblpYSpec != null) {
                tblpp.add("w:tblpYSpec");
                tblpp.add(tblpYSpec);
            } else {
                tblpp.add("w:tblpY");
                tblpp.add(String.valueOf(num.intValue()));
            }
        }

        if (tblpp.size() != 0) {
            w.writeEmptyElement("w:tblpPr", tblpp.toArray(new String[tblpp.size()]));
        }

        property = tblPr.get(319);
        if (property != null) {
            boolean doesOverlap = ((Boolean) property).booleanValue();

            String overlapStr = doesOverlap ? "never" : "overlap";
            // Only a true value writes w:tblOverlap, and it is written with "never"; a false value
            // writes nothing.
            if (doesOverlap) {
                w.writeEmptyElement("w:tblOverlap", "w:val", overlapStr);
            }
        }

        writeFlagProperty(tblPr, 343, "w:bidiVisual", w);

        // Band sizes are read with a null default, so an absent property writes no element.
        Object attr = tblPr.getObject(357, null);
        if (attr != null) {
            w.writeTextElement("w:tblStyleRowBandSize", Integer.toString(((Integer) attr).intValue()));
        }

        attr = tblPr.getObject(358, null);
        if (attr != null) {
            w.writeTextElement("w:tblStyleColBandSize", Integer.toString(((Integer) attr).intValue()));
        }

        property = tblPr.get(295);
        if (property != null) {
            BorderLimit BorderLimit = (BorderLimit) property;
            writeMeasure(BorderLimit, "w:tblW", w);
        }

        property = tblPr.get(303);
        if (property != null) {
            int widthType = ((Integer) property).intValue();
            writeWidthType(widthType, w);
        }

        property = tblPr.get(299);
        if (property != null) {
            DefaultCellMargin DefaultCellMargin = (DefaultCellMargin) property;
            // Only the cell spacing is taken from the DefaultCellMargin object and written as
            // w:tblCellSpacing.
            BorderLimit BorderLimit = DefaultCellMargin.getCellSpacing();
            writeMeasure(BorderLimit, "w:tblCellSpacing", w);
        }

        property = tblPr.get(298);
        if (property != null) {
            BorderLimit BorderLimit = (BorderLimit) property;
            writeMeasure(BorderLimit, "w:tblInd", w);
        }

        property = tblPr.get(310);
        if (property != null) {
            BorderSet BorderSet = (BorderSet) property;
            writeBorderSet(BorderSet, w, "w:tblBorders");
        }

        property = tblPr.get(309);
        if (property != null) {
            CellStyle cellStyle = (CellStyle) property;
            if (cellStyle != null) {
                writeCellStyle(w, cellStyle);
            }
        }

        // When property 302 is absent, autoFit is taken to be true, so no layout element is
        // written either.
        property = tblPr.get(302);
        if (property != null) {
            writeTableLayout(w, (Boolean) property);
        } else if (property == null) {
            writeTableLayout(w, true);
        }

        property = tblPr.get(301);
        if (property != null) {
            // Default cell margins are written as an array of PageMargin values inside
            // w:tblCellMar.
            w.startElement("w:tblCellMar");
            writeMargins((PageMargin[]) property, w);
            w.endElement("w:tblCellMar");
        }

        property = tblPr.get(342);
        if (property != null) {
            FlagMap tblLook = (FlagMap) property;
            writeTableLook(tblLook, w);
        }

        // Caption and description are the last children and are written as plain text elements.
        attr = tblPr.get(352);
        if (attr != null) {
            w.writeTextElement("w:tblCaption", (String) attr);

        }

        attr = tblPr.get(353);
        if (attr != null) {
            w.writeTextElement("w:tblDescription", (String) attr);
        }
    }
}
