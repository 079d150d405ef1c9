/*
 * Finds the object-table entries that bound a page around a given entry. It walks entries forward
 * or backward until one ends at a form feed that counts as a page break. shouldSkipBreakAt judges
 * each candidate from the character before the entry's end offset, the field and paragraph tables,
 * and either a style resolver or a chain of paragraph, revision, style and run properties. When no
 * break is found, the search falls back to the table's first entry or to the entry at the last
 * document offset.
 */
package unnamed;

public final class PageBreakFinder {

    /**
     * Searches forward from start, start included, and returns the first entry whose end offset is
     * a counted page break. With no break, a null or nil start, or an empty table, it returns the
     * entry at the last offset instead, which is null for an empty table.
     */
    public static ObjectTable.ObjectEntry findPageBreak(DocRange docRange, StyleLookup styleResolver, NodeList.Node start) {
        ObjectTable.ObjectEntry objectEntry;
        if (isOutOfRange(docRange, start)) {
            objectEntry = null;
        } else {
            objectEntry = searchBreak(docRange, styleResolver, (ObjectTable.ObjectEntry) start, true);
        }
        return objectEntry == null ? getEdgeEntry(docRange, false) : objectEntry;
    }

    /**
     * Returns the first entry after the previous page break. A sentinel start is returned as is.
     * Otherwise the backward search begins at the entry before start, and the entry following the
     * break it finds is returned. If no earlier break exists, the table's first entry is returned.
     */
    public static ObjectTable.ObjectEntry findNearestBreak(DocRange docRange, StyleLookup styleResolver, ObjectTable.ObjectEntry start) {
        ObjectTable.ObjectEntry objectEntry;
        if (isOutOfRange(docRange, start)) {
            objectEntry = null;
        } else {
            ObjectTable table = docRange.getObjectTable();
            if (table.isSentinel(start)) {
                objectEntry = start;
            } else {
                ObjectTable.ObjectEntry found = searchBreak(docRange, styleResolver, (ObjectTable.ObjectEntry) start.previous(), false);
                objectEntry = found != null ? (ObjectTable.ObjectEntry) found.next() : null;
            }
        }
        return objectEntry == null ? getEdgeEntry(docRange, true) : objectEntry;
    }

    /**
     * Walks from entry in the chosen direction and returns the first entry whose break is not
     * skipped. It returns null when the walk reaches a nil entry or, with clipping on, an entry
     * whose end lies past the document length.
     */
    private static ObjectTable.ObjectEntry searchBreak(DocRange docRange, StyleLookup styleResolver, ObjectTable.ObjectEntry entry, boolean next) {
        boolean clipped;
        int length;
        int offset;
        ObjectTable table;
        NodeList.Node following;
        table = docRange.getObjectTable();
        if (entry != null && !table.isNil(entry) && !table.isEmpty()) {
            clipped = docRange.getOptions().isClipped();
            length = docRange.getLength();
            while (true) {
                // The cast keeps the low 32 bits of the packed range, which hold the entry's end
                // offset.
                int end = (int) table.getRange(entry);
                if (!clipped || end <= length) {
                    // Without clipping, an end past the document is clamped: end 120 with length
                    // 100 tests offset 100.
                    offset = Math.min(end, length);
                    if (!shouldSkipBreakAt(docRange, styleResolver, offset)) {
                        break;
                    }
                    if (next) {
                        following = entry.next();
                    } else {
                        following = entry.previous();
                    }
                    if (!table.isNil(following)) {
                        entry = (ObjectTable.ObjectEntry) following;
                    } else {
                        entry = null;
                        break;
                    }
                } else {
                    entry = null;
                    break;
                }
            }
        } else {
            entry = null;
        }
        return entry;
    }

    /**
     * Returns the first entry, or the entry covering offset length - 1, or null for an empty
     * table.
     */
    private static ObjectTable.ObjectEntry getEdgeEntry(DocRange docRange, boolean first) {
        ObjectTable.ObjectEntry objectEntry;
        ObjectTable table = docRange.getObjectTable();
        if (table.isEmpty()) {
            objectEntry = null;
        } else {
            objectEntry = first ? table.getFirstEntry() : table.getEntryAt(docRange.getLength() - 1);
        }
        return objectEntry;
    }

    /**
     * An empty table, a null node or a nil node leaves nothing to search.
     */
    private static boolean isOutOfRange(DocRange docRange, NodeList.Node node) {
        ObjectTable table = docRange.getObjectTable();
        return table.isEmpty() || node == null || table.isNil(node);
    }

    // true unless the character before offset is a form feed that counts as a break
    public static boolean shouldSkipBreakAt(DocRange docRange, StyleLookup styleResolver, int offset) {
        boolean skip;
        // An offset beyond the document length cannot hold a break, so it is skipped.
        if (docRange.getLength() < offset) {
            skip = true;
        } else {
            // The candidate character sits just before offset; offset 10 checks index 9.
            int i = offset - 1;
            if ('\f' != docRange.charAt(i)) {
                skip = true;
            } else {
                FieldNodeTable.FieldNode field = docRange.getFieldTable().findAt(i);
                // A form feed within a closed field's span is field content, not a break.
                if (field != null
                        && field.isClosed()
                        && field.start.getOffset() <= i
                        && i < field.getEndOffset()) {
                    skip = true;
                } else {
                    ParagraphTable.ParagraphEntry paragraph = docRange.getParagraphTable().getParagraphAt(i);
                    // Paragraph flag 1 suppresses the break.
                    if (PropertyFlags.hasFlag(paragraph.getProperties(), 1)) {
                        skip = true;
                    } else {
                        CharRunTable.CharRunIterator run = docRange.getCharRunTable().getRunAt(i);
                        // With a resolver, only the run's resolved style is tested, built on a
                        // fallback style from the paragraph. Otherwise each source below is
                        // checked in turn, and the first one that carries a break property makes
                        // the break skipped.
                        if (styleResolver != null) {
                            skip = hasBreakProperty(
                                    styleResolver.resolveStyle(
                                            run,
                                            styleResolver.createFallbackStyle(paragraph, true),
                                            true
                                    )
                            );
                        } else {
                            PropertySet paragraphProperties = paragraph.getProperties();
                            if (hasBreakProperty(paragraphProperties)) {
                                skip = true;
                            } else {
                                // Key 237 on the paragraph, and key 48 on the run further down,
                                // hold RevisionInfo objects whose properties are checked like the
                                // base ones.
                                RevisionInfo revisionInfo = (RevisionInfo) paragraphProperties.getObject(237, null);
                                if (revisionInfo != null && hasBreakProperty(revisionInfo.getProperties())) {
                                    skip = true;
                                } else {
                                    StyleSheet styleSheet = docRange.getStyleSheet();
                                    // An absent key yields Integer.MIN_VALUE, and any negative
                                    // index means there is no style to consult.
                                    int paragraphStyle = paragraphProperties.getInt(191, Integer.MIN_VALUE);
                                    if (paragraphStyle >= 0 && hasBreakStyle(styleSheet.getStyle(paragraphStyle))) {
                                        skip = true;
                                    } else {
                                        PropertySet runProperties = run.getProperties();
                                        if (hasBreakProperty(runProperties)) {
                                            skip = true;
                                        } else {
                                            RevisionInfo revisionInfo2 = (RevisionInfo) runProperties.getObject(48, null);
                                            if (revisionInfo2 != null && hasBreakProperty(revisionInfo2.getProperties())) {
                                                skip = true;
                                            } else {
                                                int runStyle = runProperties.getInt(2, Integer.MIN_VALUE);
                                                skip = runStyle >= 0 && hasBreakStyle(styleSheet.getStyle(runStyle));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return skip;
    }

    /**
     * True only when properties is non-null and contains key 45 or key 18.
     */
    private static boolean hasBreakProperty(PropertySet properties) {
        return (properties == null || !properties.contains(45) && !properties.contains(18)) ? false : true;
    }

    /**
     * A missing style never carries a break property.
     */
    private static boolean hasBreakStyle(Style style) {
        boolean result;
        if (style == null) {
            result = false;
        } else {
            result = hasBreakProperty(style.getStyleProperties());
        }
        return result;
    }

}
