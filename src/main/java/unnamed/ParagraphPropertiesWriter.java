/*
 * Serializes a paragraph PropertySet into a WordprocessingML w:pPr element by reading
 * integer-keyed entries and writing child elements in a fixed order. The two public entry points
 * open w:pPr and delegate to writePPrContents. The revision variant also appends run properties,
 * section properties and a w:pPrChange that holds the earlier property set. writePPrContents calls
 * the toggle, border, shading, tab and indent helpers, and gathers framePr and spacing attributes
 * into lists that are each written as one empty element. Every method is static and writes to the
 * XmlWriter2 it is given, so no state is shared between calls.
 */
package unnamed;

import java.util.ArrayList;

/**
 * paragraph properties writer.
 */
public final class ParagraphPropertiesWriter extends XmlElementBase implements PartWriter {

    /** vertical alignment names. */
    static final Object[] verticalAlignNames = {
        0, "top",
        1, "center",
        2, "baseline",
        3, "bottom",
        4, "auto",
    };

    /**
     * Maps a drop cap style code to its w:dropCap value: 1 gives "drop" and 2 gives "margin". Code
     * 0, and any code not handled, keeps the initial "none".
     */
    private static String dropCapType(int dropCapStyle) {
        String name = "none";
        switch (dropCapStyle) {
            case 0:
                name = "none";
                break;
            case 1:
                name = "drop";
                break;

            case 2:
                name = "margin";
                break;
        }
        return name;
    }

    /**
     * Finds a w:textAlignment value by scanning verticalAlignNames, a flat array of alternating
     * Integer codes and names. The loop steps by 2, so k always points at a code and k + 1 at its
     * name. For example, code 2 matches at k = 4 and returns "baseline"; a code not in the table
     * yields "auto".
     */
    private static String textAlignmentName(int textAlignment) {
        for (int k = 0; k < verticalAlignNames.length; k += 2) {
            if (((Integer) verticalAlignNames[k]).intValue() == textAlignment) {
                return (String) verticalAlignNames[k + 1];
            }
        }
        return "auto";
    }

    /**
     * Write w:tabs element.
     * 
     * @param tabs the tab stop list
     * @param out writer
     */
    private static void writeTabs(MarkerList tabs, XmlWriter2 out) {
        // A null list writes nothing, not even an empty w:tabs.
        if (tabs != null) {
            out.startElement("w:tabs");
            // When cleared positions exist, only w:val="clear" entries are written and the set
            // stops in positions/tabs are skipped entirely. Set stops are written only when there
            // are no cleared positions.
            if (tabs.clearedPositions != null && tabs.clearedPositions.length > 0) {
                for (int pos : tabs.clearedPositions) {
                    out.emptyElement("w:tab", "w:val", "clear", "w:pos", Integer.toString(pos));
                }
            } else {
                // Walks the parallel arrays positions and tabs up to count, so both must hold at
                // least count entries. Alignment codes 0–4 and leader codes 0–5 map to names; any
                // other code falls back to "left" or "none". Example: alignment 3, leader 1 and
                // position 720 give w:val="decimal" w:leader="dot" w:pos="720".
                for (int k = 0; k < tabs.count; k++) {
                    final int pos = tabs.positions[k];
                    final TabStop tabStop = tabs.tabs[k];
                    out.emptyElement("w:tab", "w:val", 
                            (tabStop.alignment == 0) ? "left" :
                            (tabStop.alignment == 1) ? "center" :
                            (tabStop.alignment == 2) ? "right" :
                            (tabStop.alignment == 3) ? "decimal" :
                            (tabStop.alignment == 4) ? "bar" :
                            "left",
                            "w:leader",
                            (tabStop.leader == 0) ? "none" :
                            (tabStop.leader == 1) ? "dot" :
                            (tabStop.leader == 2) ? "hyphen" :
                            (tabStop.leader == 3) ? "underscore" :
                            (tabStop.leader == 4) ? "heavy" :
                            (tabStop.leader == 5) ? "middleDot" :
                            "none",
                            "w:pos", Integer.toString(pos)
                            );
                }
            }
            out.endElement("w:tabs");
        }
    }

    /**
     * Write w:pPr element.
     * 
     * @param dctx document writer context.
     * @param out xml writer.
     * @param pps paragraph properties
     */
    public static void writeParagraphProperties(DocumentWriterContext dctx, XmlWriter2 out, PropertySet pps) {
        // Always writes w:pPr, as an empty element when pps is null or empty. w:pStyle is left out
        // because writeStyle is false.
        out.startElement("w:pPr");
        writePPrContents(dctx, out, pps, false);
        out.endElement("w:pPr");
    }

    public static void writeParagraphPropertiesWithRevision(DocumentWriterContext dctx, XmlWriter2 out,
            PropertySet pps, PropertySet cd, ObjectTable.ObjectEntry nSect, DocRange dr) {
        // The element is skipped only when all three sources are absent: no paragraph properties,
        // a cd without properties, and no section entry.
        if (pps != null && pps.size() != 0
                || (cd != null && DocumentWriterContext.hasProperties(cd))
                || nSect != null) {
            out.startElement("w:pPr");
            // Key 237 holds the RevisionInfo; whether it is present decides between the tracked
            // and untracked layouts below.
            Object revisionObj = pps != null ? pps.get(237) : null;
            if (revisionObj != null) {
                RevisionInfo revision = (RevisionInfo) revisionObj;
                final PropertySet revisionProp = revision.getRevisionProperties();
                Assertions.assertNotNull("revisionProp should not be null !", revisionProp);
                // If the revision's own properties name a style (key 191 is neither 0 nor 4095),
                // they are written alone. Otherwise they are merged with pps through
                // PropertySet.union, so a style from pps can still be written; which side wins on
                // a shared key depends on union.
                int styleIndex = revisionProp.getInt(191, 0);
                if (styleIndex != 0 && 4095 != styleIndex) {
                    writePPrContents(dctx, out, revisionProp, true);
                } else {
                    writePPrContents(dctx, out, PropertySet.union(pps, revisionProp), true);
                }

                // Run properties and section properties come after the paragraph contents and
                // before w:pPrChange, the child order the WordprocessingML schema requires inside
                // w:pPr.
                RunPropertiesWriter.writeRunProperties(dctx, out, cd, dr);
                SectionPropertiesWriter.writeSectPr(nSect, dctx, out);

                Assertions.assertNotNull("revision should not be null!", revision);
                Assertions.assertNotNull("dctx should not be null!", dctx);
                Assertions.assertNotNull("w should not be null!", out);
                Assertions.assertNotNull("pPrChange should not be null!", pps);

                // Paragraph property revision
                dctx.writeRevision("w:pPrChange", revision, out);
                // paragraph properties
                out.startElement("w:pPr");
                // The original pps, with its style, is written as a nested w:pPr. It is closed
                // before the w:pPrChange end tag, which pairs with the element dctx.writeRevision
                // writes.
                writePPrContents(dctx, out, pps, true);
                out.endElement("w:pPr");
                out.endElement("w:pPrChange");
            } else {                
                // Without a revision, the same three parts are written in the same order, with no
                // change record.
                writePPrContents(dctx, out, pps, true);
                RunPropertiesWriter.writeRunProperties(dctx, out, cd, dr);
                SectionPropertiesWriter.writeSectPr(nSect, dctx, out);
            }
            out.endElement("w:pPr");
        }

    }

    /**
     * Write the contents of the w:pPr element.
     * 
     * @param dctx document writer context
     * @param out xml writer
     * @param pps property set.
     * @param writeStyle whether to write w:pStyle
     */
    private static void writePPrContents(DocumentWriterContext dctx, XmlWriter2 out, PropertySet pps, boolean writeStyle) {
        // Null or empty sets write nothing, so the caller's w:pPr stays balanced but may be empty.
        if (pps == null || pps.size() == 0) {
            return;
        }
        // pStyle is written only when the caller passes writeStyle; index 4095 is excluded even
        // when present.
        if (writeStyle) {
            Object styleIndexObj = pps.get(191);
            if (styleIndexObj != null) {
                final int styleIndex = ((Integer) styleIndexObj).intValue();
                if (styleIndex != 4095) {
                    out.writeValueElement("w:pStyle", DocumentWriterContext.styleId(styleIndex));
                }
            }
        }

        // Each writeToggle call reads one key. The order of the calls in this method fixes the
        // order of child elements in the output, so a new property must be placed at its schema
        // position.
        writeToggle(pps, 198, "w:keepNext", out);
        writeToggle(pps, 199, "w:keepLines", out);
        writeToggle(pps, 200, "w:pageBreakBefore", out);

        // w:framePr
        ArrayList<String> attrs = new ArrayList<String>();
        // Frame attributes from several keys are gathered as name/value pairs in attrs. A single
        // w:framePr is written only if at least one of them was found.
        Object obj;
        obj = pps.get(256);
        if (obj != null) {
            DropCapDescriptor dropCap = (DropCapDescriptor) obj;
            // has a drop cap.
            int nDropLines = dropCap.getLines();
            // A drop cap with 0 lines writes only w:dropCap, and a positive count adds w:lines.
            // For example, type 1 with 3 lines gives w:dropCap="drop" w:lines="3". A negative
            // count adds nothing.
            if (nDropLines == 0) { // auto drop cap.
                attrs.add("w:dropCap");
                attrs.add(dropCapType(dropCap.getType()));
            } else if(nDropLines > 0) {
                attrs.add("w:dropCap");
                attrs.add(dropCapType(dropCap.getType()));
                attrs.add("w:lines");
                attrs.add(Integer.toString(nDropLines));
            }
        }
        obj = pps.get(245);
        if (obj != null) {
            FrameProperties frame = (FrameProperties) obj;
            attrs.add("w:h");
            attrs.add(Integer.toString(frame.height));
            // w:hRule is always paired with w:h: "atLeast" when the frame's atLeast flag is set,
            // otherwise "exact".
            if (frame.atLeast) {
                attrs.add("w:hRule");
                attrs.add("atLeast");
            } else {
                attrs.add("w:hRule");
                attrs.add("exact");
            }
        }
        obj = pps.get(244);
        if (obj != null) {
            attrs.add("w:w");
            // Width, and hSpace and vSpace below, are stored as Float, converted with
            // NumberUtil.toTwips, then truncated to int.
            attrs.add(Integer.toString((int) NumberUtil.toTwips((Float) obj)));
        }
        obj = pps.get(247);
        if (obj != null) {
            attrs.add("w:hSpace");
            attrs.add(Integer.toString((int) NumberUtil.toTwips((Float) obj)));
        }
        obj = pps.get(248);
        if (obj != null) {
            attrs.add("w:vSpace");
            attrs.add(Integer.toString((int) NumberUtil.toTwips((Float) obj)));
        }
        obj = pps.get(243);
        if (obj != null) {
            attrs.add("w:wrap");
            // Wrap codes 0–5 map to names; any other code becomes "auto".
            int wrap = ((Integer) obj).intValue();
            String e =
                (wrap == 0) ? "auto" :
                    (wrap == 1) ? "notBeside" :
                        (wrap == 2) ? "around" :
                            (wrap == 3) ? "none" :
                                (wrap == 4) ? "tight" :
                                    (wrap == 5) ? "through" :
                                        "auto";
            attrs.add(e);
        }
        obj = pps.get(240);
        if (obj != null) {
            BorderDescriptor safeObj = (BorderDescriptor) obj;
            // An anchor value of 3 leaves the attribute out; other values are named by
            // hAnchorName/vAnchorName.
            if (safeObj.getHAnchor() != 3) {
                attrs.add("w:hAnchor");
                attrs.add(hAnchorName(safeObj.getHAnchor()));
            }
            if (safeObj.getVAnchor() != 3) {
                attrs.add("w:vAnchor");
                attrs.add(vAnchorName(safeObj.getVAnchor()));
            }
        }
        obj = pps.get(241);
        if (obj != null) {
            Integer safeObj = (Integer) obj;
            // When xAlignName gives no name for the value, the raw number is written as w:x
            // instead of w:xAlign. Key 242 below does the same for y.
            final String alignName = xAlignName(safeObj);
            if (alignName != null) {
                attrs.add("w:xAlign");
                attrs.add(alignName);
            } else {
                attrs.add("w:x");
                attrs.add(Integer.toString(safeObj.intValue()));
            }
        }
        obj = pps.get(242);
        if (obj != null) {
            Integer safeObj = (Integer) obj;
            final String alignName = yAlignName(safeObj);
            if (alignName != null) {
                attrs.add("w:yAlign");
                attrs.add(alignName);
            } else {
                attrs.add("w:y");
                attrs.add(Integer.toString(safeObj.intValue()));
            }
        }

        obj = pps.get(250);
        if (obj != null) {
            attrs.add("w:anchorLock");
            // anchorLock is written for both true and false.
            attrs.add(Boolean.toString(((Boolean) obj).booleanValue()));
        }

        if (attrs.size() != 0) {
            out.emptyElement("w:framePr", attrs.toArray(new String[attrs.size()]));
        }

        // ends w:framePr

        writeToggle(pps, 197, "w:widowControl", out);

        // Write w:numPr element
        Integer numId = (Integer) pps.get(235);
        Integer numIlvl = (Integer) pps.get(234);
        // w:numPr is written when either the list id or the level is present; the missing one
        // defaults to 0.
        if (numId != null || numIlvl != null) {
            if (numId == null) {
                numId = 0;
            }
            if (numIlvl == null) {
                numIlvl = 0;
            }
            out.startElement("w:numPr");
            out.writeIntElement("w:ilvl", numIlvl);
            TextDocument doc = dctx.getTextDocument();
            Assertions.assertNotNull("textDoc should not be null!", doc);

            AutoNumberTable table = doc.getNumberingTable();
            Assertions.assertNotNull("numTable should not be null!", table);

            LfoTable lfoTable = table.lfoTable;
            Assertions.assertNotNull("lfoTable should not be null!", lfoTable);

            // A positive numId is replaced by lfoTable.getIndex(numId) before writing; 0 and
            // negative ids are written unchanged.
            int numIdToWrite = numId.intValue();
            if (numId.intValue() > 0) {
                numIdToWrite = lfoTable.getIndex(numId);
                String msg = "numIdToWrite should be started from 1, but occured: " + numIdToWrite;
                Assertions.verify();
            }
            out.writeIntElement("w:numId", numIdToWrite);

            out.endElement("w:numPr");
        }
        // End numPr element

        writeToggle(pps, 253, "w:suppressLineNumbers", out);

        // countSet over the six border keys decides whether w:pBdr is opened, so the keys checked
        // here and the keys written below must stay the same set.
        final int borderCount = countSet(pps, new int[] { 230, 232, 229, 231, 255, 233 });
        if (borderCount != 0) {
            out.startElement("w:pBdr");
            Object border;
            border = pps.get(230);
            if (border != null) {
                writeBorder((BorderSpec) border, "w:left", out);
            }
            border = pps.get(232);
            if (border != null) {
                writeBorder((BorderSpec) border, "w:right", out);
            }
            border = pps.get(229);
            if (border != null) {
                writeBorder((BorderSpec) border, "w:top", out);
            }
            border = pps.get(231);
            if (border != null) {
                writeBorder((BorderSpec) border, "w:bottom", out);
            }
            border = pps.get(255);
            if (border != null) {
                writeBorder((BorderSpec) border, "w:bar", out);
            }
            border = pps.get(233);
            if (border != null) {
                writeBorder((BorderSpec) border, "w:between", out);
            }
            out.endElement("w:pBdr");
        }

        Object shd = pps.get(228);
        if (shd != null) {
            writeShading(out, (CellStyle) shd);
        }

        Object tabs = pps.get(236);
        if (tabs != null) {
            writeTabs((MarkerList) tabs, out);
        }

        writeToggle(pps, 254, "w:suppressAutoHyphens", out);

        writeToggle(pps, 201, "w:kinsoku", out);
        writeToggle(pps, 202, "w:wordWrap", out);
        writeToggle(pps, 203, "w:overflowPunct", out);
        writeToggle(pps, 204, "w:topLinePunct", out);
        writeToggle(pps, 205, "w:autoSpaceDE", out);
        writeToggle(pps, 206, "w:autoSpaceDN", out);
        writeToggle(pps, 251, "w:bidi", out);

        writeToggle(pps, 195, "w:adjustRightInd", out);
        writeToggle(pps, 196, "w:snapToGrid", out);

        // spacing.
        final String[] options = new String[18];
        // options holds name/value pairs: up to six spacing attributes plus w:lineRule and w:line,
        // at most 16 of the 18 slots. nOptions counts the filled slots and is passed to
        // emptyElement, so unused slots are ignored.
        int nOptions = 0;
        Object spaceBefore = pps.get(217);
        if (spaceBefore != null) {
            // Space before is a Float multiplied by 20 and truncated, so 6.0 becomes 120. Space
            // after, at key 214, goes through NumberUtil.toTwips instead.
            int twips = (int) (((Float) spaceBefore).floatValue() * 20);
            options[nOptions++] = "w:before";
            options[nOptions++] = Integer.toString(twips);
        }
        obj = pps.get(218);
        if (obj != null) {
            options[nOptions++] = "w:beforeLines";
            options[nOptions++] = Integer.toString(((Integer) obj).intValue());
        }
        obj = pps.get(219);
        if (obj != null) {
            options[nOptions++] = "w:beforeAutospacing";
            // Autospacing flags are written as the literal strings "true" or "false".
            options[nOptions++] = ((Boolean) obj).booleanValue() ? "true" : "false";
        }
        obj = pps.get(214);
        if (obj != null) {
            int twips = (int) NumberUtil.toTwips((Float) obj);
            options[nOptions++] = "w:after";
            options[nOptions++] = Integer.toString(twips);
        }
        obj = pps.get(215);
        if (obj != null) {
            options[nOptions++] = "w:afterLines";
            options[nOptions++] = Integer.toString(((Integer) obj).intValue());
        }
        obj = pps.get(216);
        if (obj != null) {
            options[nOptions++] = "w:afterAutospacing";
            options[nOptions++] = ((Boolean) obj).booleanValue() ? "true" : "false";
        }
        obj = pps.get(220);
        if (obj != null) {
            final Color2 dd = (Color2) obj;
            int lineRule = dd.rule;
            // Rule codes other than 1 and 2 are treated as 0 (auto).
            if (lineRule != 2 && lineRule != 1) {
                lineRule = 0;
            }
            // Auto spacing scales the value by 240, so 1.5 becomes w:line="360".
            if (lineRule == 0) {
                int spacing = (int) (dd.value * 240);
                options[nOptions++] = "w:lineRule";
                options[nOptions++] = (lineRule == 0) ? "auto" :
                    (lineRule == 1) ? "exact" :
                        (lineRule == 2) ? "atLeast" :
                            "auto";
                options[nOptions++] = "w:line";
                options[nOptions++] = Integer.toString(spacing);
            } else if (lineRule == 1) {
                // For rule 1 the value is scaled by 20 and written negated with
                // w:lineRule="exact", so 12.0 gives w:line="-240".
                int spacing = (int) (dd.value * 20);
                options[nOptions++] = "w:lineRule";
                options[nOptions++] = (lineRule == 0) ? "auto" :
                    (lineRule == 1) ? "exact" :
                        (lineRule == 2) ? "atLeast" :
                            "auto";
                options[nOptions++] = "w:line";
                options[nOptions++] = Integer.toString(-spacing);
            } else {
                // Rule 2 writes the value × 20 with "atLeast", so 12.0 gives 240.
                int spacing = (int) (dd.value * 20);
                options[nOptions++] = "w:lineRule";
                options[nOptions++] = (lineRule == 0) ? "auto" :
                    (lineRule == 1) ? "exact" :
                        (lineRule == 2) ? "atLeast" :
                            "auto";
                options[nOptions++] = "w:line";
                options[nOptions++] = Integer.toString(spacing);
            }
        }

        // w:spacing is left out when none of the seven keys is set.
        if (nOptions > 0) {
            out.emptyElement("w:spacing", options, nOptions);
        }

        writeIndent(pps, out);

        writeToggle(pps, 262, "w:mirrorIndents", out);
        writeToggle(pps, 249, "w:suppressOverlap", out);
        obj = pps.get(193);
        if (obj != null) {
            out.writeValueElement("w:jc", alignmentName(((Integer) obj).intValue()));
        }
        obj = pps.get(246);
        if (obj != null) {
            // Key 246 holds a JustificationType, whose intValue is mapped by textDirectionName.
            out.writeValueElement("w:textDirection",
                    textDirectionName(((JustificationType) obj).intValue()));
        }
        obj = pps.get(207);
        if (obj != null) {
            final int textAlignment = ((Integer) obj).intValue();
            out.writeValueElement("w:textAlignment", textAlignmentName(textAlignment));
        }
        obj = pps.get(263);
        if (obj != null) {
            final int flag = ((Integer) obj).intValue();
            String tightWrapName =
                (flag == 0) ? "none" :
                    (flag == 1) ? "allLines" :
                        (flag == 2) ? "firstAndLastLine" :
                            (flag == 3) ? "firstLineOnly" :
                                (flag == 4) ? "lastLineOnly" :
                                    null;
            // Flags outside 0–4 trigger Assertions.fail() and then fall back to "none".
            if (tightWrapName == null) {
                Assertions.fail();
                tightWrapName = "none";
            }
            out.writeValueElement("w:textboxTightWrap", tightWrapName);
        }
        obj = pps.get(194);
        if (obj != null) {
            out.writeIntElement("w:outlineLvl", (Integer) obj);
        }
        writeToggle(pps, 252, "w:contextualSpacing", out);
    }

    /**
     * Writes paragraph indent.
     * 
     * @param pps property set.
     * @param out writer.
     */
    private static void writeIndent(PropertySet pps, XmlWriter2 out) {
        // inds and attrNames are parallel arrays. Even positions are lengths stored as Float and
        // scaled by 20; odd positions are character counts stored as Integer and written as they
        // are. Reordering one array without the other mislabels attributes.
        final int inds[] = {
                210, 211,
                212, 213,
                208, 209, // First line
        };
        final String attrNames[] = {
                "w:left", "w:leftChars", "w:right", "w:rightChars",
                "w:firstLine", "w:firstLineChars",
        };

        final int attrCount = countSet(pps, inds);
        if (attrCount != 0) {
            // The array has two slots for each property countSet reports, and attrPos, not the
            // array length, is passed to emptyElement.
            final String attrs[] = new String[attrCount << 1];
            int attrPos = 0;
            for (int k = 0; k < inds.length; k++) {
                final int propInd = inds[k];
                final Object obj = pps.get(propInd);
                if (obj != null) {
                    int value =
                        ((k & 1) == 0) ? (int) (((Float) obj).floatValue() * 20) :
                            ((Integer) obj).intValue();
                    String attrName = attrNames[k];
                    String attrValue = Integer.toString(value);
                    // A negative first-line value becomes a positive hanging value. For example,
                    // key 208 at -18.0 gives -360, which is written as w:hanging="360"; key 209
                    // likewise switches to w:hangingChars.
                    if (propInd == 208 && value < 0) {
                        attrName = "w:hanging";
                        attrValue = Integer.toString(-value);
                    }
                    if (propInd == 209 && value < 0) {
                        attrName = "w:hangingChars";
                        attrValue = Integer.toString(-value);
                    }

                    attrs[attrPos++] = attrName;
                    attrs[attrPos++] = attrValue;
                }

            }
            out.emptyElement("w:ind", attrs, attrPos);
        }
    }
}
