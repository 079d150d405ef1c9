/*
 * Turns table-row property sets into byte records and packs them into a page buffer whose byte 511
 * holds the entry count. prepareRow looks up the paragraph's style and, when needed, a row style.
 * It keeps both in fields until buildRowProperties uses them. buildRowProperties fills in defaults
 * and encodes the set as a two-byte style index followed by sprm records, caching the result by
 * property set. The inner SprmTable takes those records one character position at a time, moves
 * oversized ones to the data stream, and finish lays out the rest of the page.
 */
package unnamed;

import cn.norvavio.moffice.writer.io.writer.doc.DocWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class TableRowStyleWriter extends BaseTableWriter {

    /**
     * Row style found by prepareRow; buildRowProperties uses it once and then clears it, so it
     * affects only the next row built.
     */
    Style rowStyle;
    /**
     * Style named by the paragraph's property 191, or null; it decides whether the row style's
     * color and height are copied.
     */
    Style baseStyle;
    /**
     * Encoded records keyed by the final property set, so repeated rows with equal properties
     * share one array; sets containing 292 are never stored here.
     */
    HashMap<PropertySet, byte[]> encodedCache = new HashMap<>();

    public TableRowStyleWriter(DocWriter writer, int offset) {
        super(writer, offset);
    }

    @Override
    public final void prepareRow(int startCp, StreamEntry.NodeRef<PropertySet> startNode, WriteArgs.WriteArgsNode args) throws IOException {
        Style style;
        Style style2 = null;
        byte hasRowStyle = 0;
        ParagraphTable.ParagraphEntry paraEntryNode = (ParagraphTable.ParagraphEntry) startNode;
        StyleSheet styleSheet = args.getDocRange().getStyleSheet();
        // A missing 191 gives -1, which leaves baseStyle null instead of asking the style sheet
        // for it.
        int styleId = paraEntryNode.getProperties().getInt(191, -1);
        if (-1 != styleId) {
            style = styleSheet.getStyle(styleId);
        } else {
            style = null;
        }
        this.baseStyle = style;
        // The row style is searched for only when property 224 is positive; otherwise
        // paraEntryNode is cleared and rowStyle ends up null.
        if (paraEntryNode.getProperties().getInt(224, 0) <= 0) {
            paraEntryNode = null;
        } else {
            ParagraphTable.ParagraphEntry paraEntryk = paraEntryNode;
            // Walks forward to the first entry that contains 306; reaching the end entry first
            // means no row style is used.
            while (true) {
                if (paraEntryk.isEnd()) {
                    paraEntryNode = null;
                    break;
                } else if (paraEntryk.getProperties().contains(306)) {
                    paraEntryNode = paraEntryk;
                    break;
                } else {
                    paraEntryk = paraEntryk.next();
                }
            }
        }
        DocRange docRange = args.getDocRange();
        if (paraEntryNode != null) {
            // The row style id is read from that entry's data, not its properties; -1 means none.
            int rowStyleId = paraEntryNode.getData().getInt(292, -1);
            StyleSheet styleSheet2 = docRange.getStyleSheet();
            if (-1 != rowStyleId) {
                hasRowStyle = 1;
            }
            if (hasRowStyle != 0) {
                style2 = styleSheet2.getStyle(rowStyleId);
            }
        }
        this.rowStyle = style2;
        writeRowProperties(startCp, startNode.getData(), args);
    }

    @Override
    protected final byte[] buildRowProperties(int startCp, PropertySet properties, WriteArgs.WriteArgsNode args) {
        int baseStyleIndex;
        PropertyBuilder propertyBuilder = null;
        // Every built set carries a style index, so 191 defaults to 0 in a copy, and the caller's
        // set is left unchanged.
        if (!properties.contains(191)) {
            propertyBuilder = new PropertyBuilder(properties);
            propertyBuilder.setInt(191, 0);
        }
        if (this.rowStyle != null) {
            if (propertyBuilder == null) {
                propertyBuilder = new PropertyBuilder(properties);
            }
            Style style = this.rowStyle;
            Style style2 = this.baseStyle;
            Assertions.assertNotNull("rowStyle should not be null!", style);
            PropertySet properties2 = style.getProperties();
            PropertySet baseProperties = style2 != null ? style2.getProperties() : null;
            // Color 220 and height 214 come from the row style only when the base style lacks them
            // and the row has not set them itself.
            boolean containsColor = baseProperties != null ? baseProperties.contains(220) : false;
            boolean containsHeight = baseProperties != null ? baseProperties.contains(214) : false;
            Color2 color2 = (Color2) properties2.get(220);
            Float f = (Float) properties2.get(214);
            if (!containsColor && !propertyBuilder.contains(220)) {
                propertyBuilder.put(220, color2);
            }
            if (!containsHeight && !propertyBuilder.contains(214)) {
                propertyBuilder.put(214, f);
            }
            // Clearing both fields makes this merge happen once per prepareRow.
            this.rowStyle = null;
            this.baseStyle = null;
        }
        if (propertyBuilder != null) {
            properties = propertyBuilder.build();
        }
        // Sets containing 292 skip both cache lookup and storage and are encoded again on every
        // call.
        if (!properties.contains(292)) {
            byte[] cached = this.encodedCache.get(properties);
            if (cached != null) {
                return cached;
            }
        }
        int cpOffset = startCp - args.getCpOffset();
        ArrayList sprmList = new ArrayList<>();
        DocumentBase documentBase = (DocumentBase) args.getDocRange();
        StyleSheet styleSheet = documentBase.getStyleSheet();
        ArrayList<String> fontNames = this.formats.getFontNames();
        Map<Integer, Integer> indexMap = this.formats.getIndexMap();
        int size;
        if (properties != null && !properties.isEmpty()) {
            ArrayList targetList;
            if (sprmList == null) {
                targetList = new ArrayList<>();
            } else {
                targetList = sprmList;
            }
            // Both calls append sprms to sprmList and return their byte counts, which add up to
            // the record body size.
            size = SprmSizeCalculator.calculateSprmSize(documentBase, properties, indexMap, targetList) + 0
                    + ParagraphPropertySerializer.serializeTableProps(documentBase, styleSheet, properties, cpOffset, fontNames, indexMap, targetList);
            if (fontNames != null) {
                int revisionSize;
                if (properties != null && !properties.isEmpty()) {
                    if (targetList == null) {
                        targetList = new ArrayList<>();
                    }
                    // A revision value 237 adds a fixed-code sprm, a 7-byte revision block, an
                    // optional mapped style sprm, and the sprms for the revision's own properties,
                    // all counted in revisionSize.
                    Object revisionValue = properties.get(237);
                    if (revisionValue != null) {
                        RevisionInfo revisionInfo = (RevisionInfo) revisionValue;
                        PropertySet revisionProperties = revisionInfo.getProperties();
                        int encodeSprm = SprmEncoder.encodeSprm((short) 9828, 1, null, targetList) + 0;
                        byte[] revisionBytes = new byte[7];
                        PropertyUtils.buildRevisionInfo(revisionInfo, fontNames).write(revisionBytes, 0);
                        encodeSprm = SprmEncoder.encodeSprm((short) -14737, 0, revisionBytes, targetList) + encodeSprm;
                        Integer styleIndex = indexMap.get((Integer) revisionProperties.get(191));
                        if (styleIndex != null) {
                            encodeSprm = SprmEncoder.encodeSprm((short) 17920, styleIndex.intValue(), null, targetList) + encodeSprm;
                        }
                        revisionSize = SprmSizeCalculator.calculateSprmSize(documentBase, revisionInfo.getProperties(), indexMap, targetList) + encodeSprm;
                    } else {
                        revisionSize = 0;
                    }
                } else {
                    revisionSize = 0;
                }
                size += revisionSize;
            }
        } else {
            size = 0;
        }
        Object styleValue = properties.get(191);
        if (styleValue != null) {
            baseStyleIndex = ((Integer) styleValue).intValue();
        } else {
            baseStyleIndex = 0;
        }
        // The stored style index is 191 mapped through the index map; an unmapped value is written
        // as 0.
        Integer mappedIndex = this.formats.getIndexMap().get(baseStyleIndex);
        short shortValue;
        if (mappedIndex != null) {
            shortValue = (short) mappedIndex.intValue();
        } else {
            shortValue = (short) 0;
        }
        // For example, sprms totaling 10 bytes give a 12-byte record: the style short at bytes 0
        // to 1 and the sprms from byte 2.
        byte[] result = new byte[(size + 2)];
        LittleEndianReader.putShort(result, shortValue);
        SprmEncoder.encodeSprm(sprmList, result, 2);
        if (!properties.contains(292)) {
            this.encodedCache.put(properties, result);
        }
        return result;
    }

    @Override
    protected final Sink createSink() throws IOException {
        // Each page is collected in a SprmTable, which packs records as described below.
        return new SprmTable();
    }

    @Override
    public final void end() throws IOException {
        super.end();
    }

    /**
     * Character positions fill the buffer from the front as 4-byte ints, and record data fills it
     * downward from byte 511. dataOffsets keeps each entry's data position in 2-byte words.
     */
    final class SprmTable extends Sink {
        byte[] dataOffsets = new byte[256];
        /**
         * Lowest byte used by record data so far; it moves downward and is kept even.
         */
        int dataPos = 511;
        /**
         * Running count of bytes used on the page, checked before each entry is accepted.
         */
        int totalSize = 4;
        byte[] writtenEntry = new byte[0];
        byte[] previousEntry = new byte[0];

        SprmTable() {
        }

        @Override
        public final boolean addEntry(int cp, byte[] entry) throws IOException {
            int newOffset;
            int newTotalSize;
            int length = entry.length;
            // Entries over 488 bytes are moved to the data stream and replaced by an 8-byte reference
            if (length > 488) {
                length = 8;
            }
            // A record equal to the previous one costs 17 bytes, since its data is shared; a new
            // one costs its length plus 18.
            boolean repeat = Arrays.equals(entry, this.previousEntry);
            if (!repeat) {
                newOffset = length + 17 + 1;
            } else {
                newOffset = 17;
            }
            newTotalSize = this.totalSize + newOffset;
            // Returning false rejects the entry without changing state.
            if (newTotalSize > (this.index % 2) + 511) {
                return false;
            } else {
                this.totalSize = newTotalSize;
                if (length % 2 > 0) {
                    this.totalSize++;
                } else {
                    this.totalSize += 2;
                }
                this.previousEntry = entry;
                // A repeated oversized record reuses the reference already built, so its data is
                // not written to the stream twice.
                if (repeat && entry.length > 488) {
                    entry = this.writtenEntry;
                } else if (entry.length > 488) {
                    DataStream dataStream = TableRowStyleWriter.this.getDataStream();
                    int offset = dataStream.getOffset();
                    // The stream gets a 2-byte little-endian body length and then the body without
                    // its style short; the reference keeps that style short, a fixed code and the
                    // stream offset.
                    int dataLength = entry.length - 2;
                    dataStream.write((byte) dataLength);
                    dataStream.write((byte) (dataLength >>> 8));
                    dataStream.write(entry, 2, entry.length - 2);
                    int styleIndex = LittleEndianReader.readShort(entry, 0);
                    byte[] reference = new byte[8];
                    LittleEndianReader.putShort(reference, 0, styleIndex);
                    LittleEndianReader.putShort(reference, 2, 26182);
                    LittleEndianReader.putInt(reference, 4, offset);
                    entry = reference;
                }
                // Identical consecutive records share one copy of the data, and only the offset
                // byte is repeated.
                boolean equals = Arrays.equals(this.writtenEntry, entry);
                if (!equals) {
                    // For example, a 12-byte record at dataPos 511 gives 497, rounded down to 496
                    // and stored as offset 248.
                    this.dataPos -= entry.length + (2 - (entry.length % 2));
                    this.dataPos -= this.dataPos % 2;
                }
                LittleEndianReader.putInt(this.buffer, this.index << 2, (cp << 1) + baseFc);
                this.dataOffsets[this.index] = (byte) (this.dataPos / 2);
                if (!equals) {
                    int pos = this.dataPos;
                    int dataStart;
                    byte[] bytes;
                    // The first byte holds the length in words; for an even length it is written
                    // one byte up, so the data ends on the same boundary as for an odd length.
                    if (entry.length % 2 > 0) {
                        bytes = this.buffer;
                        dataStart = pos + 1;
                        bytes[pos] = (byte) ((entry.length + 1) / 2);
                    } else {
                        bytes = this.buffer;
                        pos++;
                        bytes[pos] = (byte) (entry.length / 2);
                        dataStart = pos + 1;
                    }
                    System.arraycopy(entry, 0, this.buffer, dataStart, entry.length);
                    this.writtenEntry = entry;
                }
                this.index++;
                return true;
            }
        }

        @Override
        public final void finish() throws IOException {
            // Closes the position array with endCp, so n entries leave n+1 positions.
            LittleEndianReader.putInt(this.buffer, this.index << 2, (this.endCp << 1) + baseFc);
            this.buffer[511] = (byte) this.index;
            int pos = (this.index << 2) + 4;
            // Zeroing the gap first means only the offset bytes written after it are set in each
            // entry's 13-byte slot.
            Arrays.fill(this.buffer, pos, this.dataPos, (byte) 0);
            for (int entryIndex = 0; entryIndex < this.index; entryIndex++) {
                this.buffer[pos] = this.dataOffsets[entryIndex];
                pos += 13;
            }
        }

        @Override
        public final void reset() {
            super.reset();
            // Makes the next page start empty, with data growing down from byte 511 again.
            this.dataPos = 511;
            this.totalSize = 4;
            this.previousEntry = this.writtenEntry = new byte[0];
        }
    }
}
