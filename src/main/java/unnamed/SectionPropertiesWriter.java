/*
 * Converts a section's property set into a WordprocessingML w:sectPr element through an XML
 * writer, covering header and footer references, page size, margins, paper source, borders, line
 * and page numbering, columns, alignment and document grid. writeSectPr is the entry point. It
 * writes the references, then either the plain properties or, when a revision is attached, the
 * merged properties followed by a w:sectPrChange holding the changed values. Header and footer
 * ranges come from the positions of consecutive story nodes and depend on static context set by
 * setSectionContext and cleared by dispose. Small integer codes become schema keywords through
 * switch statements with fallbacks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;

/**
 * All members are static, so the class is used without instances; the three fields carry state
 * across calls while a document is written.
 */
public final class SectionPropertiesWriter extends XmlElementBase {
    /**
     * Node that marks the end of the section list; writeSectPr compares each section's successor
     * with it to decide whether a following section exists whose even header bounds this section's
     * first footer. Set by setSectionContext and cleared by dispose.
     */
    private static NodeList.Node lastSectionRange;
    /**
     * Length of the header subdocument, used as the end bound for the last section's first footer
     * when no following section exists; null until setSectionContext is called.
     */
    private static Integer headerSubDocLength = null;
    /**
     * Default section properties used to fill values in change blocks; built once on first need
     * and, unlike the other two fields, not cleared by dispose.
     */
    private static PropertySet defaultSectPr = null;

    /**
     * Maps a note restart code to its keyword: 0 gives continuous, 1 eachSect and 2 eachPage; any
     * other code is reported through DebugAssert.unexpected and then written as continuous.
     */
    private static String toRestartValue(int did) {
        switch(did) {
        case 1:
            return "eachSect";
        case 2:
            return "eachPage";
        case 0:
            return "continuous";
        default:
            Integer.toString(did);
            DebugAssert.unexpected();
            return "continuous";
        }
    }

    /**
     * Writes the children of w:sectPr other than header and footer references for one property
     * set; an empty set writes nothing. The blocks follow the fixed child order WordprocessingML
     * defines for sectPr, so moving one would put the output out of schema order. Each optional
     * element is written only when at least one of its keys is present, except w:pgMar, which is
     * always written for a non-empty set.
     */
    private static void writeSectionProps(PropertySet propertySet, DocumentWriterContext dctx, XmlWriter2 w) {
        if (!propertySet.isEmpty()) {
            // The document is fetched up front because the grid block needs its default style to
            // compute character spacing.
            TextDocument document = dctx.getDocument();
            // The footnote block opens if any of its four keys exists, and each child is written
            // only for keys actually set, so a set holding only a start number yields footnotePr
            // with a single numStart.
            if (propertySet.contains(726) || propertySet.contains(688) || propertySet.contains(722) || propertySet.contains(724)) {
                w.startElement("w:footnotePr");
                Integer pos = (Integer)propertySet.get(726);
                if (pos != null) {
                    String position;
                    // Position code 1 maps to pageBottom and 2 to beneathText; any other value
                    // falls back to pageBottom.
                    switch(pos) {
                    case 1:
                        position = "pageBottom";
                        break;
                    case 2:
                        position = "beneathText";
                        break;
                    default:
                        DebugAssert.fail();
                        position = "pageBottom";
                    }

                    w.emptyElement("w:pos", new String[]{"w:val", position});
                }

                // The same local is reused for format, start and restart codes; each get replaces
                // the previous value, so a missing key skips only its own child.
                pos = (Integer)propertySet.get(688);
                if (pos != null) {
                    w.emptyElement("w:numFmt", "w:val", toNumberFormat(pos));
                }

                pos = (Integer)propertySet.get(722);
                if (pos != null) {
                    // The start number is written as the raw integer without conversion.
                    w.emptyElement("w:numStart", "w:val", Integer.toString(pos));
                }

                pos = (Integer)propertySet.get(724);
                if (pos != null) {
                    w.emptyElement("w:numRestart", "w:val", toRestartValue(pos));
                }

                w.endElement("w:footnotePr");
            }

            // Endnotes get no position child; only format, start and restart are written, through
            // the same converters as footnotes.
            if (propertySet.contains(689) || propertySet.contains(723) || propertySet.contains(725)) {
                w.startElement("w:endnotePr");
                Integer pos = (Integer)propertySet.get(689);
                if (pos != null) {
                    w.emptyElement("w:numFmt", "w:val", toNumberFormat(pos));
                }

                pos = (Integer)propertySet.get(723);
                if (pos != null) {
                    w.emptyElement("w:numStart", "w:val", Integer.toString(pos));
                }

                pos = (Integer)propertySet.get(725);
                if (pos != null) {
                    w.emptyElement("w:numRestart", "w:val", toRestartValue(pos));
                }

                w.endElement("w:endnotePr");
            }

            // Break codes map 0 to continuous, 1 nextColumn, 2 nextPage, 3 evenPage and 4 oddPage;
            // unknown codes fall back to nextPage.
            Integer sbkcodeId = (Integer)propertySet.get(681);
            if (sbkcodeId != null) {
                String breakType;
                switch(sbkcodeId) {
                case 1:
                    breakType = "nextColumn";
                    break;
                case 2:
                    breakType = "nextPage";
                    break;
                case 3:
                    breakType = "evenPage";
                    break;
                case 4:
                    breakType = "oddPage";
                    break;
                case 0:
                    breakType = "continuous";
                    break;
                default:
                    DebugAssert.unexpected();
                    breakType = "nextPage";
                }

                w.valElement("w:type", breakType);
            }

            // w:pgSz
            DebugAssert.assertNotNull("secPr should not be null.", propertySet);
            DebugAssert.assertNotNull("w should not be null.", w);
            // Name and value pairs are packed into eight slots, enough for the four possible
            // attributes; attrCount counts used slots, so adding an attribute here needs a larger
            // array.
            String[] pageSizeAttrs = new String[8];
            PageSize pageSize = (PageSize)propertySet.getObject(676, null);
            float width;
            float height;
            // Without a page size object both dimensions take the default values, which the checks
            // below then leave out.
            if (pageSize != null) {
                width = pageSize.getWidth();
                height = pageSize.getHeight();
            } else {
                width = 215.9F;
                height = 279.4F;
            }

            int attrCount = 0;
            // A dimension equal to its default is omitted, so a section at the default size with
            // no orientation or paper code writes no w:pgSz at all. Other values are converted to
            // twips and truncated toward zero by the int cast.
            if (215.9F != width) {
                pageSizeAttrs[attrCount++] = "w:w";
                pageSizeAttrs[attrCount++] = Integer.toString((int)NumberUtil.toTwips(width));
            }

            if (279.4F != height) {
                pageSizeAttrs[attrCount++] = "w:h";
                pageSizeAttrs[attrCount++] = Integer.toString((int)NumberUtil.toTwips(height));
            }

            // Orientation 1 is portrait and 2 landscape; other codes are written as portrait.
            Integer orient = (Integer)propertySet.get(699);
            if (orient != null) {
                pageSizeAttrs[attrCount++] = "w:orient";
                String orientation;
                switch(orient) {
                case 1:
                    orientation = "portrait";
                    break;
                case 2:
                    orientation = "landscape";
                    break;
                default:
                    DebugAssert.unexpected();
                    orientation = "portrait";
                }

                pageSizeAttrs[attrCount++] = orientation;
            }

            Integer paperCode = (Integer)propertySet.get(713);
            if (paperCode != null) {
                pageSizeAttrs[attrCount++] = "w:code";
                pageSizeAttrs[attrCount++] = Integer.toString(paperCode);
            }

            if (attrCount != 0) {
                w.emptyElementWithAttributes("w:pgSz", pageSizeAttrs, attrCount);
            }

            // w:pgMar
            DebugAssert.assertNotNull("secPr should not be null.", propertySet);
            DebugAssert.assertNotNull("w should not be null.", w);
            // Margins use a growing list rather than a fixed array; all seven attributes are
            // always added, so the list is never empty and w:pgMar is always written.
            ArrayList<String> margins = new ArrayList<>();
            // The page size object that supplies the dimensions also supplies the four margins.
            PageSize marginSource = (PageSize)propertySet.get(676);
            float top;
            float right;
            float bottom;
            float left;
            if (marginSource != null) {
                top = NumberUtil.toTwips(marginSource.getTopMargin());
                right = NumberUtil.toTwips(marginSource.getRightMargin());
                bottom = NumberUtil.toTwips(marginSource.getBottomMargin());
                left = NumberUtil.toTwips(marginSource.getLeftMargin());
            } else {
                // With no page size present, fixed values of 72 for top and bottom and 90 for left
                // and right are converted instead.
                DebugAssert.unexpected();
                top = NumberUtil.toTwips(72.0F);
                right = NumberUtil.toTwips(90.0F);
                bottom = NumberUtil.toTwips(72.0F);
                left = NumberUtil.toTwips(90.0F);
            }

            margins.add("w:top");
            // Converted margins are truncated by the int cast, so a converted value of 1440.9 is
            // written as 1440.
            margins.add(Integer.toString((int)top));
            margins.add("w:right");
            margins.add(Integer.toString((int)right));
            margins.add("w:bottom");
            margins.add(Integer.toString((int)bottom));
            margins.add("w:left");
            margins.add(Integer.toString((int)left));
            // Header and footer distances default to 36 before conversion when their keys are
            // missing.
            float headerDistance = propertySet.getFloat(682, 36.0F);
            margins.add("w:header");
            margins.add(Integer.toString((int)NumberUtil.toTwips(headerDistance)));
            float footerDistance = propertySet.getFloat(683, 36.0F);
            margins.add("w:footer");
            margins.add(Integer.toString((int)NumberUtil.toTwips(footerDistance)));
            // The gutter is stored as an int and written without conversion, unlike the other
            // margin values.
            int gutter = propertySet.getInt(716, 0);
            margins.add("w:gutter");
            margins.add(Integer.toString(gutter));
            if (margins != null && !margins.isEmpty()) {
                DebugAssert.assertNotNull("attributes should not be null.", margins);
                w.emptyElement("w:pgMar", margins.toArray(new String[0]));
            }

            // w:paperSrc
            DebugAssert.assertNotNull("secPr should not be null.", propertySet);
            DebugAssert.assertNotNull("w should not be null.", w);
            // Four slots cover the first-page and other-page tray pairs; nothing is written when
            // neither is set.
            String[] paperSourceAttrs = new String[4];
            int paperSourceCount = 0;
            Integer paperSource = (Integer)propertySet.get(711);
            if (paperSource != null) {
                paperSourceAttrs[paperSourceCount++] = "w:first";
                paperSourceAttrs[paperSourceCount++] = Integer.toString(paperSource);
            }

            paperSource = (Integer)propertySet.get(712);
            if (paperSource != null) {
                paperSourceAttrs[paperSourceCount++] = "w:other";
                paperSourceAttrs[paperSourceCount++] = Integer.toString(paperSource);
            }

            if (paperSourceCount != 0) {
                w.emptyElementWithAttributes("w:paperSrc", paperSourceAttrs, paperSourceCount);
            }

            // w:pgBorders
            DebugAssert.assertNotNull("secPr should not be null.", propertySet);
            DebugAssert.assertNotNull("w should not be null.", w);
            int borderAttrCount = 0;
            // The attribute array exists only when a border layout is present; in that case all
            // three attributes are always filled, so the count is exactly six, matching the six
            // passed to the start call below.
            String[] borderAttrs = null;
            FloatingShapeLayout borderLayout = (FloatingShapeLayout)propertySet.get(715);
            if (borderLayout != null) {
                borderAttrs = new String[6];
                borderAttrs[borderAttrCount++] = "w:zOrder";
                String zOrder;
                // middleBits selects zOrder: 0 front, 1 back, anything else front.
                switch(borderLayout.middleBits) {
                case 0:
                    zOrder = "front";
                    break;
                case 1:
                    zOrder = "back";
                    break;
                default:
                    DebugAssert.unexpected();
                    zOrder = "front";
                }

                borderAttrs[borderAttrCount++] = zOrder;
                borderAttrs[borderAttrCount++] = "w:display";
                String display;
                // lowBits selects display: 0 allPages, 1 firstPage, 2 notFirstPage, anything else
                // allPages.
                switch(borderLayout.lowBits) {
                case 0:
                    display = "allPages";
                    break;
                case 1:
                    display = "firstPage";
                    break;
                case 2:
                    display = "notFirstPage";
                    break;
                default:
                    DebugAssert.unexpected();
                    display = "allPages";
                }

                borderAttrs[borderAttrCount++] = display;
                borderAttrs[borderAttrCount++] = "w:offsetFrom";
                String offsetFrom;
                // highBits selects offsetFrom: 0 text, 1 page, anything else text.
                switch(borderLayout.highBits) {
                case 0:
                    offsetFrom = "text";
                    break;
                case 1:
                    offsetFrom = "page";
                    break;
                default:
                    DebugAssert.unexpected();
                    offsetFrom = "text";
                }

                borderAttrs[borderAttrCount++] = offsetFrom;
            }

            BorderSpec topBorder = (BorderSpec)propertySet.get(717);
            BorderSpec leftBorder = (BorderSpec)propertySet.get(718);
            BorderSpec bottomBorder = (BorderSpec)propertySet.get(719);
            BorderSpec rightBorder = (BorderSpec)propertySet.get(720);
            // The container is written if the layout or any single side is present, so a section
            // with only a bottom border still gets w:pgBorders, then without attributes.
            if (borderAttrCount != 0 || topBorder != null || leftBorder != null || bottomBorder != null || rightBorder != null) {
                if (borderAttrCount != 0) {
                    w.startElementWithAttributes("w:pgBorders", borderAttrs, 6);
                } else {
                    w.startElement("w:pgBorders");
                }

                // Sides are written in top, left, bottom, right order.
                if (topBorder != null) {
                    writeBorder(topBorder, "w:top", w);
                }

                if (leftBorder != null) {
                    writeBorder(leftBorder, "w:left", w);
                }

                if (bottomBorder != null) {
                    writeBorder(bottomBorder, "w:bottom", w);
                }

                if (rightBorder != null) {
                    writeBorder(rightBorder, "w:right", w);
                }

                w.endElement("w:pgBorders");
            }

            // w:lnNumType
            DebugAssert.assertNotNull("secPr should not be null.", propertySet);
            DebugAssert.assertNotNull("w should not be null.", w);
            // Up to four line numbering attributes fit in eight slots; countBy, start and distance
            // are written as raw integers.
            String[] lineNumberAttrs = new String[8];
            int lineNumberCount = 0;
            Integer lineNumberValue = (Integer)propertySet.get(706);
            if (lineNumberValue != null) {
                lineNumberAttrs[lineNumberCount++] = "w:countBy";
                lineNumberAttrs[lineNumberCount++] = Integer.toString(lineNumberValue);
            }

            lineNumberValue = (Integer)propertySet.get(708);
            if (lineNumberValue != null) {
                lineNumberAttrs[lineNumberCount++] = "w:start";
                lineNumberAttrs[lineNumberCount++] = Integer.toString(lineNumberValue);
            }

            lineNumberValue = (Integer)propertySet.get(707);
            if (lineNumberValue != null) {
                lineNumberAttrs[lineNumberCount++] = "w:distance";
                lineNumberAttrs[lineNumberCount++] = Integer.toString(lineNumberValue);
            }

            lineNumberValue = (Integer)propertySet.get(705);
            if (lineNumberValue != null) {
                lineNumberAttrs[lineNumberCount++] = "w:restart";
                String restart;
                // Restart code 0 maps to newPage, 1 newSection and 2 continuous; unknown codes
                // become newPage.
                switch(lineNumberValue) {
                case 0:
                    restart = "newPage";
                    break;
                case 1:
                    restart = "newSection";
                    break;
                case 2:
                    restart = "continuous";
                    break;
                default:
                    DebugAssert.unexpected();
                    restart = "newPage";
                }

                lineNumberAttrs[lineNumberCount++] = restart;
            }

            if (lineNumberCount != 0) {
                w.emptyElementWithAttributes("w:lnNumType", lineNumberAttrs, lineNumberCount);
            }

            // w:pgNumType
            DebugAssert.assertNotNull("secPr should not be null.", propertySet);
            DebugAssert.assertNotNull("w should not be null.", w);
            String[] pageNumberAttrs = new String[8];
            int pageNumberCount = 0;
            // The page number format goes through toNumberFormat, the converter used for note
            // formats; start and chapter style are raw integers and the chapter separator has its
            // own converter.
            Integer pageNumberValue = (Integer)propertySet.get(687);
            if (pageNumberValue != null) {
                pageNumberAttrs[pageNumberCount++] = "w:fmt";
                pageNumberAttrs[pageNumberCount++] = toNumberFormat(pageNumberValue);
            }

            pageNumberValue = (Integer)propertySet.get(690);
            if (pageNumberValue != null) {
                pageNumberAttrs[pageNumberCount++] = "w:start";
                pageNumberAttrs[pageNumberCount++] = Integer.toString(pageNumberValue);
            }

            pageNumberValue = (Integer)propertySet.get(685);
            if (pageNumberValue != null) {
                pageNumberAttrs[pageNumberCount++] = "w:chapStyle";
                pageNumberAttrs[pageNumberCount++] = Integer.toString(pageNumberValue);
            }

            pageNumberValue = (Integer)propertySet.get(686);
            if (pageNumberValue != null) {
                pageNumberAttrs[pageNumberCount++] = "w:chapSep";
                pageNumberAttrs[pageNumberCount++] = toChapterSeparator(pageNumberValue);
            }

            if (pageNumberCount != 0) {
                w.emptyElementWithAttributes("w:pgNumType", pageNumberAttrs, pageNumberCount);
            }

            // Columns are written between page numbering and vertical alignment to keep schema
            // order.
            writeColumns(propertySet, w);
            Integer verticalAlign = (Integer)propertySet.get(710);
            if (verticalAlign != null) {
                String alignment;
                // Vertical alignment codes 0 to 3 map to top, center, both and bottom; others
                // become top.
                switch(verticalAlign) {
                case 0:
                    alignment = "top";
                    break;
                case 1:
                    alignment = "center";
                    break;
                case 2:
                    alignment = "both";
                    break;
                case 3:
                    alignment = "bottom";
                    break;
                default:
                    DebugAssert.unexpected();
                    alignment = "top";
                }

                w.valElement("w:vAlign", alignment);
            }

            // The stored flag is inverted for w:noEndnote: a stored true writes noEndnote false
            // and a stored false writes noEndnote true.
            Boolean endnotes = (Boolean)propertySet.get(704);
            if (endnotes != null) {
                w.booleanElement("w:noEndnote", !endnotes);
            }

            writeOnOffProperty(propertySet, 684, "w:titlePg", w);
            Integer textDirection = (Integer)propertySet.get(714);
            if (textDirection != null) {
                w.valElement("w:textDirection", toTextDirection(textDirection));
            }

            writeOnOffProperty(propertySet, 700, "w:bidi", w);
            writeOnOffProperty(propertySet, 701, "w:rtlGutter", w);

            // w:docGrid
            DebugAssert.assertNotNull("secPr should not be null.", propertySet);
            DebugAssert.assertNotNull("w should not be null.", w);
            DebugAssert.assertNotNull("document should not be null.", document);
            // Grid type, line pitch and character spacing fill at most six of the eight slots.
            String[] gridAttrs = new String[8];
            int gridCount = 0;
            Integer gridType = (Integer)propertySet.get(677);
            if (gridType != null) {
                gridAttrs[gridCount++] = "w:type";
                String type;
                switch(gridType) {
                case 0:
                    type = "default";
                    break;
                case 1:
                    type = "linesAndChars";
                    break;
                case 2:
                    type = "lines";
                    break;
                case 3:
                    type = "snapToChars";
                    break;
                default:
                    DebugAssert.unexpected();
                    type = "default";
                }

                gridAttrs[gridCount++] = type;
            }

            Float gridValue = (Float)propertySet.get(678);
            if (gridValue != null) {
                // Line pitch is converted to twips and truncated like the margins.
                int linePitch = (int)NumberUtil.toTwips(gridValue);
                gridAttrs[gridCount++] = "w:linePitch";
                gridAttrs[gridCount++] = Integer.toString(linePitch);
            }

            gridValue = (Float)propertySet.get(679);
            if (gridValue != null) {
                // Character spacing is written relative to the default style's font size.
                Style baseStyle = document.getStyles().getStyle(0);
                // The base font size is property 10 of style index 0, defaulting to 10 when either
                // the style or the property is missing.
                float baseSize = baseStyle != null ? baseStyle.getProperties().getFloat(10, 10.0F) : 10.0F;
                float charSpace = gridValue;
                // The stored value minus the base size is scaled by 4096 and truncated: a stored
                // 10.5 over a base of 10 gives 0.5 times 4096, written as 2048, and 9.5 gives
                // -2048.
                charSpace -= baseSize;
                charSpace *= 4096.0F;
                gridAttrs[gridCount++] = "w:charSpace";
                gridAttrs[gridCount++] = Integer.toString((int)charSpace);
            }

            if (gridCount != 0) {
                w.emptyElementWithAttributes("w:docGrid", gridAttrs, gridCount);
            }
        }

    }

    /**
     * Must be called before writeSectPr for a document, since every section compares its successor
     * with lastSectionRange and the last section's first footer reads headerSubDocLength. Both
     * values stay set until dispose or the next call.
     */
    public static void setSectionContext(NodeList.Node lastNode, Integer headerSubDocLen) {
        lastSectionRange = lastNode;
        headerSubDocLength = headerSubDocLen;
    }

    /**
     * Writes one complete w:sectPr for a section entry, or nothing when the entry is null.
     * References come first, then the properties, written as they are or, when revision data holds
     * changed values, merged and followed by a w:sectPrChange block.
     */
    public static void writeSectPr(SectionList.ObjectEntry sectionNode, DocumentWriterContext dctx, XmlWriter2 w) {
        if (sectionNode != null) {
            DebugAssert.assertNotNull("dctx should be not null", dctx);
            DebugAssert.assertNotNull("w should be not null", w);
            PropertySet propertySet = sectionNode.properties;
            w.startElement("w:sectPr");
            NodeList.Node headerEvenRef = sectionNode.getEvenHeader();
            NodeList.Node headerOddRef = sectionNode.getOddHeader();
            NodeList.Node footerEvenRef = sectionNode.getEvenFooter();
            NodeList.Node footerOddRef = sectionNode.getOddFooter();
            NodeList.Node headerFirstRef = sectionNode.getFirstHeader();
            NodeList.Node footerFirstRef = sectionNode.getFirstFooter();
            // References are written only when all six story nodes exist, because each story's
            // range ends where the next node in this sequence starts: even header, odd header,
            // even footer, odd footer, first header, first footer, then the next section's even
            // header.
            if (headerEvenRef != null && headerOddRef != null && footerEvenRef != null && footerOddRef != null && headerFirstRef != null && footerFirstRef != null) {
                // Each call receives a story node and the node after it; with positions 10 and 25
                // the range is 10 to 24.
                writeHeaderReference(dctx, headerEvenRef, headerOddRef, HeaderFooterRefs.HeaderFooterType.EVEN, w);
                writeHeaderReference(dctx, headerOddRef, footerEvenRef, HeaderFooterRefs.HeaderFooterType.ODD, w);
                writeFooterReference(dctx, footerEvenRef, footerOddRef, HeaderFooterRefs.HeaderFooterType.EVEN, w);
                writeFooterReference(dctx, footerOddRef, headerFirstRef, HeaderFooterRefs.HeaderFooterType.ODD, w);
                writeHeaderReference(dctx, headerFirstRef, footerFirstRef, HeaderFooterRefs.HeaderFooterType.FIRST, w);
                NodeList.Node nextSectionEvenHeader = null;
                NodeList.Node nextNode = sectionNode.getNext();
                // When the successor is the end marker there is no following section, and the null
                // bound makes writeFooterReference use headerSubDocLength. Otherwise the successor
                // is cast to a section entry, so every node before the marker must be one.
                if (nextNode != lastSectionRange) {
                    nextSectionEvenHeader = ((SectionList.ObjectEntry)nextNode).getEvenHeader();
                    DebugAssert.assertNotNull("nextSectionEvenHeader should not be null.", nextSectionEvenHeader);
                }

                writeFooterReference(dctx, footerFirstRef, nextSectionEvenHeader, HeaderFooterRefs.HeaderFooterType.FIRST, w);
            }

            // Revision data under key 727 holds the changed properties; with none, or with an
            // empty set, the current properties are written directly.
            RevisionInfo revision = (RevisionInfo)propertySet.get(727);
            if (revision != null) {
                PropertySet old = revision.getProperties();
                if (!old.isEmpty()) {
                    // The outer properties are the union of current and revision values, so keys
                    // present only in the revision set still appear in the outer sectPr.
                    writeSectionProps(PropertySet.union(propertySet, old), dctx, w);
                    PropertyBuilder newInfo = new PropertyBuilder();
                    // Keys of the revision set are copied into an array sized by its entry count;
                    // the values array is filled by collectEntries but not read afterwards.
                    int[] keys = new int[old.size()];
                    old.collectEntries(keys, new Object[keys.length]);
                    // The default set is built once and reused for every later revision, since
                    // dispose does not clear it.
                    if (defaultSectPr == null) {
                        PropertyBuilder propertyDefault = new PropertyBuilder();
                        propertyDefault.setInt(680, 0);
                        propertyDefault.setBoolean(702, true);
                        propertyDefault.setBoolean(709, false);
                        propertyDefault.setInt(710, 0);
                        propertyDefault.setInt(687, 0);
                        propertyDefault.setInt(705, 0);
                        propertyDefault.setInt(706, 0);
                        propertyDefault.setInt(707, 0);
                        propertyDefault.setInt(708, 1);
                        propertyDefault.setInt(699, 1);
                        propertyDefault.setBoolean(700, false);
                        propertyDefault.setInt(690, 0);
                        propertyDefault.setInt(716, 0);
                        propertyDefault.setInt(677, 0);
                        propertyDefault.setFloat(679, 0.0F);
                        propertyDefault.setInt(681, 2);
                        propertyDefault.setInt(713, 0);
                        propertyDefault.put(715, TableDefaults.DEFAULT_SHADING);
                        propertyDefault.put(701, false);
                        propertyDefault.put(717, TableDefaults.BLACK);
                        propertyDefault.put(718, TableDefaults.DEFAULT_TOP_BORDER_COLOR);
                        propertyDefault.put(719, TableDefaults.DEFAULT_LEFT_BORDER_COLOR);
                        propertyDefault.put(720, TableDefaults.DEFAULT_BOTTOM_BORDER_COLOR);
                        defaultSectPr = propertyDefault.build();
                    }

                    PropertySet propertyDefault1 = defaultSectPr;
                    DebugAssert.assertNotNull("defaultProp should not be null !", propertyDefault1);
                    // Take the current value of each changed property, falling back to the section defaults.
                    for (int i = 0; i < keys.length; i++) {
                        int propKey = keys[i];
                        if (old.contains(propKey)) {
                            Object propValue = propertySet.get(propKey);
                            if (propValue == null) {
                                propValue = propertyDefault1.get(propKey);
                            }

                            // A key absent from both the current properties and the defaults is
                            // left out of the change block.
                            if (propValue != null) {
                                newInfo.put(propKey, propValue);
                            }
                        }
                    }

                    // Page size, header distance, footer distance and gutter are always added,
                    // because writeSectionProps always writes w:pgMar from them; without a page
                    // size the margin block would take its fallback branch.
                    if (!newInfo.contains(676)) {
                        newInfo.put(676, propertySet.get(676));
                    }

                    if (!newInfo.contains(682)) {
                        newInfo.put(682, propertySet.get(682));
                    }

                    if (!newInfo.contains(683)) {
                        newInfo.put(683, propertySet.get(683));
                    }

                    if (!newInfo.contains(716)) {
                        newInfo.put(716, propertySet.get(716));
                    }

                    PropertySet updatePrLast4 = newInfo.build();
                    DebugAssert.assertNotNull("revision should not be null!", revision);
                    DebugAssert.assertNotNull("dctx should not be null!", dctx);
                    DebugAssert.assertNotNull("w should not be null!", w);
                    DebugAssert.assertNotNull("sectPrChange should not be null!", updatePrLast4);
                    // The change wrapper is opened through the context from the revision data, and
                    // an inner sectPr is written only when isEmptySectPr rejects the rebuilt set,
                    // so an empty change still yields an empty sectPrChange element.
                    dctx.writeRevisionStart("w:sectPrChange", revision, w);
                    if (!DocumentWriterContext.isEmptySectPr(updatePrLast4)) {
                        w.startElement("w:sectPr");
                        writeSectionProps(updatePrLast4, dctx, w);
                        w.endElement("w:sectPr");
                    }

                    w.endElement("w:sectPrChange");
                } else {
                    writeSectionProps(propertySet, dctx, w);
                }
            } else {
                writeSectionProps(propertySet, dctx, w);
            }

            // Closes the outer element opened above, on every branch.
            w.endElement("w:sectPr");
        }

    }

    /**
     * Registers a header story as a new part and writes its reference. The story covers positions
     * from subDoc up to one before nextSubDoc; a range shorter than two positions, such as a start
     * of 10 with the next node at 11, creates and writes nothing. Both nodes must be non-null
     * here, unlike the footer variant.
     */
    private static void writeHeaderReference(DocumentWriterContext dctx, NodeList.Node subDoc, NodeList.Node nextSubDoc, HeaderFooterRefs.HeaderFooterType hfType, XmlWriter2 w) {
        DebugAssert.assertNotNull("dctx should not be null.", dctx);
        DebugAssert.assertNotNull("node should not be null.", subDoc);
        DebugAssert.assertNotNull("nextNode should not be null.", nextSubDoc);
        DebugAssert.assertNotNull("type should not be null.", hfType);
        DebugAssert.assertNotNull("w should not be null.", w);
        int startRange = subDoc.getPosition();
        int endRange = nextSubDoc.getPosition() - 1;
        if (startRange < endRange) {
            Map<HeaderFooterRefs, HeaderFooterEntry> hfRelShips = dctx.headerFooterParts;
            DebugAssert.assertNotNull("headerMap should not be null.", hfRelShips);
            // Part numbers come from the size of the map shared by headers and footers plus one,
            // so both kinds draw from one counter: with three entries stored the new part gets 4.
            RelationshipPart part = dctx.createPart(PartTypes.HEADER, hfRelShips.size() + 1);
            String id = dctx.getRelationships().addRelationship(part);
            // The entry stores the story kind and the computed range under the new part.
            HeaderFooterEntry entry = new HeaderFooterEntry(HeaderFooterEntry.HeaderFooterKind.Header, startRange, endRange);
            hfRelShips.put((HeaderPart)part, entry);
            // The relationship id returned above ties this element to the new part.
            w.emptyElement("w:headerReference", "w:type", headerFooterTypeName(hfType), "r:id", id);
        }

    }

    /**
     * Works like writeHeaderReference for footers, but the following node may be null; then the
     * end bound comes from headerSubDocLength, which setSectionContext must have set.
     */
    private static void writeFooterReference(DocumentWriterContext dctx, NodeList.Node subDoc, NodeList.Node nextSubDoc, HeaderFooterRefs.HeaderFooterType hfType, XmlWriter2 w) {
        DebugAssert.assertNotNull("dctx should not be null.", dctx);
        DebugAssert.assertNotNull("node should not be null.", subDoc);
        DebugAssert.assertNotNull("type should not be null.", hfType);
        DebugAssert.assertNotNull("w should not be null.", w);
        int startRange = subDoc.getPosition();
        int endRange;
        if (nextSubDoc != null) {
            endRange = nextSubDoc.getPosition();
        } else {
            DebugAssert.assertNotNull("mHeaderSubDocLength should not be null.", headerSubDocLength);
            // With no next node the bound is length minus one, and the shared subtraction below
            // removes one more: a length of 100 gives an end of 98.
            endRange = headerSubDocLength - 1;
        }

        endRange = endRange - 1;
        if (startRange < endRange) {
            Map<HeaderFooterRefs, HeaderFooterEntry> hfRelShips = dctx.headerFooterParts;
            DebugAssert.assertNotNull("footerMap should not be null.", hfRelShips);
            RelationshipPart part = dctx.createPart(PartTypes.FOOTER, hfRelShips.size() + 1);
            String id = dctx.getRelationships().addRelationship(part);
            HeaderFooterEntry entry = new HeaderFooterEntry(HeaderFooterEntry.HeaderFooterKind.Footer, startRange, endRange);
            hfRelShips.put((FooterPart)part, entry);
            w.emptyElement("w:footerReference", "w:type", headerFooterTypeName(hfType), "r:id", id);
        }

    }

    /**
     * ODD is written as default, while EVEN and FIRST keep their own names; any other value also
     * falls back to default.
     */
    private static String headerFooterTypeName(HeaderFooterRefs.HeaderFooterType hfType) {
        DebugAssert.assertNotNull("type should not be null.", hfType);
        switch(hfType) {
        case EVEN:
            return "even";
        case FIRST:
            return "first";
        case ODD:
            return "default";
        default:
            DebugAssert.unexpected();
            return "default";
        }
    }

    /**
     * Writes w:cols with the equal-width flag, spacing, column count and separator flag, then one
     * w:col per explicit column spec. The element appears when any attribute or the spec array is
     * present.
     */
    private static void writeColumns(PropertySet secPr, XmlWriter2 w) {
        DebugAssert.assertNotNull("secPr should not be null.", secPr);
        DebugAssert.assertNotNull("w should not be null.", w);
        String[] columnAttrs = new String[8];
        int idx = 0;
        Boolean diff = (Boolean)secPr.get(702);
        if (diff != null) {
            columnAttrs[idx++] = "w:equalWidth";
            columnAttrs[idx++] = toBooleanValue(diff);
        }

        Float ratio = (Float)secPr.get(692);
        if (ratio != null) {
            columnAttrs[idx++] = "w:space";
            columnAttrs[idx++] = Integer.toString((int)NumberUtil.toTwips(ratio));
        }

        // The stored count is one less than the number written: a stored 0 writes w:num 1 and a
        // stored 2 writes 3.
        Integer columnCount = (Integer)secPr.get(680);
        if (columnCount != null) {
            columnAttrs[idx++] = "w:num";
            columnAttrs[idx++] = Integer.toString(columnCount + 1);
        }

        diff = (Boolean)secPr.get(709);
        if (diff != null) {
            columnAttrs[idx++] = "w:sep";
            columnAttrs[idx++] = toBooleanValue(diff);
        }

        ColumnSpec[] dxaColumns = (ColumnSpec[])secPr.get(721);
        // With only the spec array present, the element starts with zero attributes.
        if (idx != 0 || dxaColumns != null) {
            w.startElementWithAttributes("w:cols", columnAttrs, idx);
            if (dxaColumns != null) {
                for(int columnIndex = 0; columnIndex < dxaColumns.length; ++columnIndex) {
                    ColumnSpec column = dxaColumns[columnIndex];
                    DebugAssert.assertNotNull("dxaColumn should not be null.", column);
                    DebugAssert.assertNotNull("w should not be null.", w);
                    // subDocLength counts used slots in colAttrs here.
                    int subDocLength = 0;
                    String[] colAttrs = new String[4];
                    // Zero width or spacing counts as unset and is omitted; a spec with both zero
                    // writes no w:col, so the written columns can be fewer than the array entries.
                    if (column.width != 0) {
                        colAttrs[subDocLength++] = "w:w";
                        colAttrs[subDocLength++] = Integer.toString(column.width);
                    }

                    if (column.spacing != 0) {
                        colAttrs[subDocLength++] = "w:space";
                        colAttrs[subDocLength++] = Integer.toString(column.spacing);
                    }

                    if (subDocLength != 0) {
                        w.emptyElementWithAttributes("w:col", colAttrs, subDocLength);
                    }
                }
            }

            w.endElement("w:cols");
        }

    }

    /**
     * Clears the per-document section context set by setSectionContext; the cached default
     * properties are kept.
     */
    public static void dispose() {
        lastSectionRange = null;
        headerSubDocLength = null;
    }
}
