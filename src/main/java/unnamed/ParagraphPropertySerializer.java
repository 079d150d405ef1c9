/*
 * Converts a property set describing a paragraph's table formatting into encoded property records,
 * appending each record's bytes to a caller-supplied list and returning the total number of bytes
 * written. serializeParagraphProps runs serializeTableProps on the top-level properties. It then
 * wraps properties 330 to 341, each re-serialized through buildSubPropSprm, into prefixed groups.
 * When a table style applies, prepareTableInfo fills the static per-table arrays cellBorders,
 * cellRanges and tableBorderSprms from the layout, and later steps of the same serializeTableProps
 * call read them: the table definition, the cell-range chunks, the border colour arrays and the
 * border spans. serializeTableProps clears those arrays before returning, and every call shares
 * them and the static writers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import unnamed.doc.RowWriter;

/**
 * Holds only static members, so the scratch writers and the per-table buffers below are shared by
 * every call.
 */
public final class ParagraphPropertySerializer 
{
	/**
	 * Stride of cellBorders: each column owns four consecutive slots in the order top, left,
	 * bottom, right, so column 2 uses slots 8 to 11.
	 */
	private static int bordersPerCell = 4;
	/**
	 * Stored in CellSpan.flags by setTableCellBorders when a cell has a border from
	 * getDiagonalBorder.
	 */
	private static int diagonalDownKind = 0x10;
	/**
	 * Stored in CellSpan.flags by setTableCellBorders when a cell has a border from
	 * getDiagonalUpBorder.
	 */
	private static int diagonalUpKind = 0x20;
	/**
	 * Substituted by setBorderAt for any missing side, and used as the starting value of all four
	 * sides in writeTableDefinition; its constructor argument equals the -16777216 fallback colour
	 * used elsewhere in this class.
	 */
	private static BorderSpec defaultBorder = new BorderSpec(0xFF000000);
	/**
	 * Range written for a column that has no CellStyle of its own; writeCellRange turns it into
	 * first -1, last -1, limit 0.
	 */
	private static CellStyle defaultRange = new CellStyle(-1, -1, 0);
	
	/**
	 * Reused border writer: writeBorders and the branches for properties 327 to 351 replace it
	 * with the result of PropertyUtils.toBorder, and writeBorders resets its fields in place when
	 * a side is missing.
	 */
	static ShadingSpec borderWriter = new ShadingSpec();
	/**
	 * writeTableDefinition replaces this with a new RowWriter for every non-null cell, so no
	 * setting carries from one cell to the next.
	 */
	static RowWriter tableRowWriter = new RowWriter();
	/**
	 * Shared by the cell-margin loops; every field is set again before each writeTo, so earlier
	 * records leave nothing behind.
	 */
	static CellMarginWriter cellMarginWriter = new CellMarginWriter();
	static TableBorderWriter tableBorderWriter = new TableBorderWriter();
	static TableBorderSetWriter tableBorderSetWriter = new TableBorderSetWriter();
	
	/**
	 * Consumed by prepareTableInfo, which resets it to null once the arrays are built, so the next
	 * table looks its node up again.
	 */
	static LayoutNode pendingTableInfo = null;
	/**
	 * Four entries per column, filled by prepareTableInfo and read by writeTableDefinition and
	 * extractBorderColors; set to null at the end of serializeTableProps.
	 */
	static BorderSpec[] cellBorders = null;
	/**
	 * Diagonal border spans collected by addTableBorder; writeTableBorderSprms uses them only when
	 * property 311 is absent and a table style is in use.
	 */
	static ArrayList<CellSpan> tableBorderSprms = null;
	/**
	 * One range per column, indexed by column; encodeDefaultCellRanges reads it in chunks.
	 */
	static CellStyle[] cellRanges = null;
	
	/**
	 * Built from style 105 the first time a table style is merged, then reused by every later
	 * call; nothing in this class resets it.
	 */
	static PropertySet defaultTableStyleProps = null;
	
	/**
	 * Builds a length-prefixed block from cellRanges: byte 0 holds cols * 10, followed by ten
	 * bytes per column starting at cellRanges[colsOffset]. For example, cols 3 gives 31 bytes with
	 * data[0] = 30, and column 1 starts at offset 11. Callers pass at most 22 columns per chunk,
	 * so the length stays at or below 220 and fits one unsigned byte.
	 */
	private static byte[] encodeDefaultCellRanges(int cols, int colsOffset)
	{
		CellStyle[] ranges = cellRanges;
		Assertions.checkState();
		
		byte[] data = new byte[1 + cols * 10];
		data[0] = (byte) (cols * 10);
		
		for (int i = 0; i < cols; i++)
		{
			int off = 1 + i * 10;
			CellStyle style = cellRanges[i + colsOffset];
			// A null slot becomes a fresh range with first -1, last -1 and limit 0, the same
			// values as defaultRange.
			if (style == null)
				style = CellStyle.create(-1, -1, 0);
			
			writeCellRange(style, data, off);
		}
		return data;
	}

	/**
	 * Resolves the layout node for paragraphPos only when no node is pending, then sizes and fills
	 * the per-table arrays from it. If neither a pending node nor a matching block exists, the
	 * arrays keep whatever they held, which is null after any completed serializeTableProps call.
	 */
	private static void prepareTableInfo(DocRange range, int paragraphPos)
	{
		if ((range != null) && (pendingTableInfo == null))
		{
			LayoutBlock block = range.getContext().findBlockEndingAtOrAfter(paragraphPos, paragraphPos);
			if (block != null)
				pendingTableInfo = block.getNodeAt(paragraphPos);
		}
		
		if (pendingTableInfo != null)
		{
			int cols = pendingTableInfo.size();
			// For example, a node with 3 cells gives 12 border slots and 3 range slots, plus an
			// empty list that setTableCellBorders fills with diagonal spans.
			cellBorders = new BorderSpec[bordersPerCell * cols];
			cellRanges = new CellStyle[cols];
			tableBorderSprms = new ArrayList<CellSpan>();
			for (int i = 0; i < cols; i++)
				setTableCellBorders(i, pendingTableInfo.getStartCell(i));
			
			// Clearing here means a second call does not rebuild the same node unless it is looked
			// up again.
			pendingTableInfo = null;
		}
	}

	/**
	 * Chooses the border spans from property 311 first; only when that is absent and
	 * addTableSetBRCs is true does it fall back to the diagonal spans in tableBorderSprms. Every
	 * span is written twice: all spans first go out as 8-byte records under -10720 carrying a
	 * compatible border, and then all of them go out again as 12-byte records under -10705
	 * carrying a full border. Returns the summed encoded sizes, or 0 when no source exists.
	 */
	private static int writeTableBorderSprms(PropertySet props, ArrayList<byte[]> sprmList, boolean addTableSetBRCs)
	{
		CellSpan[] brcs = null;
		int size = 0;
		Object value = props.get(311);
		if (value != null)
		{
			brcs = (CellSpan[]) value;
		}
		else if ((addTableSetBRCs) && (tableBorderSprms != null))
		{
			// Copies the list into an array so that both loops below walk the same spans in the
			// same order.
			int count = tableBorderSprms.size();
			brcs = new CellSpan[count];
			for (int i = 0; i < count; i++)
				brcs[i] = tableBorderSprms.get(i);
		}
		
		if (brcs != null)
		{
			byte[] tableBRCData = new byte[8];
			int countBRCs = brcs.length;
			for (int brcIdx = 0; brcIdx < countBRCs; brcIdx++)
			{
				// Length byte: the seven bytes that tableBorderWriter writes from offset 1 make up
				// the rest of this 8-byte buffer.
				tableBRCData[0] = 7;
				tableBorderWriter.setFirst(brcs[brcIdx].first);
				tableBorderWriter.setLast(brcs[brcIdx].last);
				tableBorderWriter.setFlags(brcs[brcIdx].flags);
				tableBorderWriter.setBorder(PropertyUtils.toBorderCompat(brcs[brcIdx].border));
				tableBorderWriter.writeTo(tableBRCData, 1);
				int sprmIdx = SprmEncoder.encode((short) -10720, tableBRCData, sprmList);
				size += sprmIdx;
			}

			for (int brcIdx = 0; brcIdx < countBRCs; brcIdx++)
			{
				CellSpan tableSetBRC = brcs[brcIdx];
				Assertions.assertNotNull("tableSetBRC should not be null!", tableSetBRC);

				// A fresh 12-byte buffer per span, with byte 0 giving the 11 payload bytes that
				// follow.
				byte[] tableSetBRCData = new byte[12];
				tableSetBRCData[0] = 11;

				tableBorderSetWriter.setFirst(tableSetBRC.first);
				tableBorderSetWriter.setLast(tableSetBRC.last);
				tableBorderSetWriter.setFlags(tableSetBRC.flags);
				tableBorderSetWriter.setBorder(PropertyUtils.toBorder(tableSetBRC.border));
				tableBorderSetWriter.writeTo(tableSetBRCData, 1);

				int sprmIdx = SprmEncoder.encode((short) -10705, tableSetBRCData, sprmList);
				size += sprmIdx;
			}
		}
		return size;
	}

	/**
	 * Writes the table properties of props first, then one prefixed group for each of properties
	 * 330 to 341 that is present, all under opcode -10646, and returns the summed sizes. The
	 * top-level pass gets paragraph position 0 and null for sprmArray and the style map, so the
	 * table-style branch of serializeTableProps, which needs the map, does not run here.
	 */
	public static int serializeParagraphProps(DocRange range, StyleSheet styleSheet, PropertySet props, int paragraphPos, ArrayList<String> sprmArray, Map<Integer, Integer> styleTableSCDs, ArrayList<byte[]> sprmList)
	{
		int size = 0;

		// This call clears the static per-table arrays on exit, so the nested groups below run
		// with them empty.
		int tableGroupSize = serializeTableProps(range, styleSheet, props, 0, null, null, sprmList);
		size += tableGroupSize;

		if (props.get(330) != null)
		{
			// For example, a 12-byte group becomes a 13-byte array whose first byte is 12,
			// followed by the group written from offset 1.
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(330), (short)1);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(331) != null)
		{
			// Each key pairs with its own prefix bit; the bits do not follow key order (332 takes
			// 64, while 334 takes 4).
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(331), (short)2);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(332) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(332), (short)64);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte) group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(333) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(333), (short)128);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(334) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(334), (short)4);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(335) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(335), (short)8);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(336) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(336), (short)16);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(337) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(337), (short)32);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(338) != null)
		{
			// Keys 338 to 341 continue with the higher bits 256, 512, 1024 and 2048.
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(338), (short)256);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(339) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(339), (short)512);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(340) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(340), (short)1024);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte)group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		if (props.get(341) != null)
		{
			SprmGroup group = buildSubPropSprm((ResultHolder)props.get(341), (short)2048);
			byte[] data = new byte[1 + group.size()];
			data[0] = (byte) group.size();
			group.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode((short) -10646, data, sprmList);
			size += sprmSize;
		}

		return size;
	}

	/**
	 * Packs six borders, indices 0 to 5, at 8 bytes each into a 48-byte block. A missing side
	 * resets the shared writer's fields instead of converting a spec. The record goes out under
	 * -10733 only when at least one byte in the block is non-zero.
	 */
	private static int writeBorders(BorderSet borders, ArrayList<byte[]> sprmList)
	{
		int size = 0;

		Assertions.assertNotNull("borders should not be null !", borders);

		byte[] data = new byte[48];

		for (int i = 0, offset = 0; i < 6; i++, offset += 8)
		{
			BorderSpec spec = borders.getBorder(i);

			if (spec != null)
			{
				borderWriter = PropertyUtils.toBorder(spec);
			}
			
			else
			{
				borderWriter.setPattern(0);
				borderWriter.setStyle(0);
				borderWriter.setWidth(NumberConverter.toTwips(0.0f));
				borderWriter.setAuto(false);
				borderWriter.setVisible(false);
				borderWriter.setColor(-16777216);
			}
			
			borderWriter.writeTo(data, offset);
		}

		if (!Arrays.equals(data, new byte[48]))
		{
			// Uses the encoder overload that takes an int operand of 0 together with the byte
			// block.
			int sprmSize = SprmEncoder.encode((short) -10733, 0, data, sprmList);
			size += sprmSize;
		}

		return size;
	}

	/**
	 * Collects one colour per side for every column of the model, with -16777216 for a missing
	 * side. A column whose CellBorders is null keeps 0 in all four arrays, the Java default.
	 * Writes four arrays in the order top, left, bottom, right, under -10726 to -10723.
	 */
	private static int writeCellBorderColors(ArrayList<byte[]> sprmList, ColumnModel columnModel)
	{
		int size = 0;

		int countCells = columnModel.getColumnCount();
		int[] colTopRColors = new int[countCells];
		int[] colLeftRColors = new int[countCells];
		int[] colBottomRColors = new int[countCells];
		int[] colRightRColors = new int[countCells];

		for (int i = 0; i < countCells; i++)
		{
			CellBorders border = columnModel.getRow(i);

			if (border != null)
			{
				if (border.topBorder != null)
					colTopRColors[i] = border.topBorder.getColor();
				else
					colTopRColors[i] = -16777216;

				if (border.leftBorder != null)
					colLeftRColors[i] = border.leftBorder.getColor();
				else
					colLeftRColors[i] = -16777216;

				if (border.rightBorder != null)
					colRightRColors[i] = border.rightBorder.getColor();
				else
					colRightRColors[i] = -16777216;

				if (border.bottomBorder != null)
					colBottomRColors[i] = border.bottomBorder.getColor();
				else
					colBottomRColors[i] = -16777216;
			}
		}

		size += writeColorArray((short)-10726, colTopRColors, sprmList);
		size += writeColorArray((short)-10725, colLeftRColors, sprmList);
		size += writeColorArray((short)-10724, colBottomRColors, sprmList);
		size += writeColorArray((short)-10723, colRightRColors, sprmList);

		return size;
	}

	/**
	 * Emits nothing and returns 0 for a null array; otherwise writes one record of a size byte
	 * followed by the ColorArraySprm bytes.
	 */
	private static int writeColorArray(short sprmNumber, int[] colorRefs, ArrayList<byte[]> sprmList)
	{
		int size = 0;

		if (colorRefs != null)
		{
			ColorArraySprm sprm = new ColorArraySprm();
			sprm.setColors(colorRefs);

			byte[] data = new byte[1 + sprm.size()];
			data[0] = (byte) sprm.size();
			sprm.writeTo(data, 1);

			int sprmSize = SprmEncoder.encode(sprmNumber, data, sprmList);
			size += sprmSize;
		}

		return size;
	}
	
	/**
	 * Same length-prefixed pattern as writeColorArray, applied through a ShadingWriter under
	 * -10654; a null input writes nothing.
	 */
	private static int writeByteArraySprm(byte[] data, ArrayList<byte[]> sprmList)
	{
		int sprmSize = 0;

		if (data != null)
		{
			ShadingWriter sprm = new ShadingWriter();
			sprm.setData(data);

			byte[] sprmData = new byte[1 + sprm.size()];
			sprmData[0] = (byte) sprm.size();
			sprm.writeTo(sprmData, 1);

			sprmSize = SprmEncoder.encode((short)-10654, sprmData, sprmList);
		}

		return sprmSize;
	}

	/**
	 * Serializes the holder's properties into a private list, with no range, style sheet, style
	 * map or revision array and position -1. It then parses each encoded record back into a Sprm
	 * from offset 0 and bundles them under the given prefix. Record order in the group follows the
	 * order in which serializeTableProps emitted them.
	 */
	private static SprmGroup buildSubPropSprm(ResultHolder holder, short prefix)
	{
		PropertySet props = holder.properties;
		ArrayList<byte[]> sprmList = new ArrayList<byte[]>();
		serializeTableProps(null, null, props, -1, null, null, sprmList);

		Sprm[] array = new Sprm[sprmList.size()];
		int size = array.length;
		for (int i = 0; i < size; i++)
		{
			array[i] = new Sprm();
			array[i].parseFrom(sprmList.get(i), 0);
		}

		SprmGroup group = new SprmGroup();
		group.setPrefix(prefix);
		group.setSprms(array);

		return group;
	}

	/**
	 * Adds a span covering one column: col 2 gives first 2 and last 3. This needs tableBorderSprms
	 * to be non-null, which prepareTableInfo guarantees before it calls setTableCellBorders.
	 */
	private static void addTableBorder(int col, BorderSpec spec, int kind)
	{
		CellSpan brc = new CellSpan();
		brc.setRange(col, col + 1);
		brc.flags = kind;
		brc.border = spec;
		tableBorderSprms.add(brc);
	}
	
	
	/**
	 * Writes ten bytes: four for first, four for last and two for the limit. A limit of 65535
	 * forces first and last to -1, whatever the style holds, so all ten bytes become 0xFF, since
	 * 65535 narrowed to short is also -1.
	 */
	private static void writeCellRange(CellStyle style, byte[] data, int offset)
	{
		int limit = style.getLimit();
		if (65535 == limit)
		{
			LittleEndianReader.putInt(data, offset, -1);
			LittleEndianReader.putInt(data, offset + 4, -1);
			LittleEndianReader.putShort(data, offset + 8, (short) limit);
		}
		else
		{
			System.arraycopy(PropertyUtils.intToBytes(style.getFirst()), 0, data, offset, 4);
			System.arraycopy(PropertyUtils.intToBytes(style.getLast()), 0, data, offset + 4, 4);
			System.arraycopy(PropertyUtils.shortToBytes((short) style.getLimit()), 0, data, offset + 8, 2);
		}
	}

	/**
	 * Works like encodeDefaultCellRanges, but reads from the CellStyleArray, and a null entry
	 * falls back to the shared defaultRange.
	 */
	private static byte[] encodeCellRangeArray(CellStyleArray cstArray, int cols, int colsOffset)
	{
		byte[] data = new byte[1 + cols * 10];
		data[0] = (byte)(cols * 10);

		for (int i = 0; i < cols; i++)
		{
			int off = 1 + i * 10;
			CellStyle style = cstArray.getCellStyle(i + colsOffset);
			
			if (style == null)
				style = defaultRange;
			writeCellRange(style, data, off);
		}
		return data;
	}

	/**
	 * Packs four bytes per cell in colorIndices order, at offset i * 4, so cell 2 fills bytes 8 to
	 * 11; each value keeps only its low 8 bits.
	 */
	private static byte[] packCellColorIndices(CellColors[] result)
	{
		int cols = result.length;
		byte[] colorIndices = new byte[cols << 2];
		for (int i = 0; i < cols; i++)
		{
			CellColors cellColors = result[i];
			int offset = i << 2;
			colorIndices[offset] = (byte) cellColors.colorIndices[0];
			colorIndices[(offset + 1)] = (byte) cellColors.colorIndices[1];
			colorIndices[(offset + 2)] = (byte) cellColors.colorIndices[2];
			colorIndices[(offset + 3)] = (byte) cellColors.colorIndices[3];
		}
		return colorIndices;
	}

	/**
	 * Starts from the style margins and folds each non-null cell margin into the first
	 * styleCellMarginCount slots. Equal flags replace the slot. Overlapping flags split the slot:
	 * the cell margin is appended with the flags that differ, and the slot keeps the style margin
	 * with only the shared flags. For example, cell flags 0011 against style 0110 append the cell
	 * margin with flags 0101 and leave the style margin with flags 0010. Disjoint flags change
	 * nothing, and appended entries are never compared again.
	 */
	private static PageMargin[] mergeCellMargins(PageMargin[] styleCellMargins, PageMargin[] cellMargins)
	{
		Assertions.assertNotNull("styleCellMargins should not be null!", styleCellMargins);
		Assertions.assertNotNull("cellMargins should not be null!", cellMargins);

		int styleCellMarginCount = styleCellMargins.length;
		int cellMarginCount = cellMargins.length;
		ArrayList<PageMargin> marginList = new ArrayList<PageMargin>();
		marginList.addAll(Arrays.asList(styleCellMargins));

		for (int a = 0; a < cellMarginCount; a++)
		{
			PageMargin cellMargin = cellMargins[a];
			if (cellMargin != null)
				for (int b = 0; b < styleCellMarginCount; b++)
				{
					// Slots replaced while handling an earlier cell margin are what later cell
					// margins compare against.
					PageMargin styleCellMargin = marginList.get(b);
					if (styleCellMargin != null)
						if (cellMargin.getFlags() == styleCellMargin.getFlags())
						{
							marginList.set(b, cellMargin);
						}
						else if ((cellMargin.getFlags() & styleCellMargin.getFlags()) != 0)
						{
							int flagsCell = cellMargin.getFlags();
							int flagsStyle = styleCellMargin.getFlags();

							PageMargin newStyleCellMargin = PageMargin.withFlags(cellMargin, flagsCell ^ flagsStyle);
							marginList.add(newStyleCellMargin);

							PageMargin newCellMargin2 = PageMargin.withFlags(styleCellMargin, flagsCell & flagsStyle);
							marginList.set(b, newCellMargin2);
						}
				}
		}

		return marginList.toArray(new PageMargin[marginList.size()]);
	}

	/**
	 * Returns null unless property 306 holds a column model in which some border has line style
	 * 0x1A or 0x1B. In that case every column gets four line-style values, not colours, in the
	 * order top, left, bottom, right. Sides and columns without borders use 0.
	 */
	private static CellColors[] extractCellColors(PropertySet props)
	{
		Object value = props.get(306);
		CellColors[] result = null;

		if (value != null)
		{
			boolean hasTwoSidedBorders = false;

			ColumnModel columnModel = (ColumnModel) value;
			int count = columnModel.getColumnCount();
			search:
			for (int col = 0; col < count; col++)
			{
				CellBorders cellBorders = columnModel.getRow(col);
				if (cellBorders != null)
				{
					BorderSpec[] specs = new BorderSpec[4];
					specs[0] = cellBorders.topBorder;
					specs[1] = cellBorders.leftBorder;
					specs[2] = cellBorders.bottomBorder;
					specs[3] = cellBorders.rightBorder;

					for (int j = 0; j < 4; j++)
					{
						BorderSpec spec = specs[j];
						if (spec != null)
						{
							switch (spec.getLineStyle())
							{
							case 0x1A:
							case 0x1B:
								hasTwoSidedBorders = true;
								// The labelled break leaves both loops at the first matching
								// border, since one match is enough to build the full result.
								break search;
							default:
								break;
							}
						}
					}
				}
			}

			if (!hasTwoSidedBorders)
				return result;

			result = new CellColors[count];
			for (int col = 0; col < count; col++)
			{
				CellBorders cellBorders = columnModel.getRow(col);
				if (cellBorders != null)
				{
					int[] colors = new int[4];
					colors[0] = getBorderType(cellBorders.topBorder);
					colors[1] = getBorderType(cellBorders.leftBorder);
					colors[2] = getBorderType(cellBorders.bottomBorder);
					colors[3] = getBorderType(cellBorders.rightBorder);
					result[col] = new CellColors(colors);
				}
				else
				{
					int[] colors = new int[4];
					colors[0] = 0;
					colors[1] = 0;
					colors[2] = 0;
					colors[3] = 0;
					result[col] = new CellColors(colors);
				}
			}
		}

		return result;
	}

	/**
	 * Builds the table definition from the column model in property 306. Byte 0 holds the boundary
	 * count minus one, followed by each boundary as a 2-byte twips value and then 20 bytes per
	 * non-null cell. For example, 4 boundaries and 3 cells give 8 + 1 + 60 = 69 bytes with data[0]
	 * = 3, and the cells start at offset 9. Without property 306 it writes nothing and returns 0.
	 */
	private static int writeTableDefinition(PropertySet props, ArrayList<byte[]> sprmList, boolean useTableStyle)
	{
		Object value = props.get(306);
		int size;
		if (value != null)
		{
			ColumnModel columnModel = (ColumnModel) value;
			int offset = 1;
			int countCells = columnModel.getColumnCount();
			int countBoundaries = columnModel.getBoundaryCount();
			// The buffer is sized for every cell, but null cells are skipped without advancing
			// offset, so their bytes stay zero at the tail.
			byte[] data = new byte[countBoundaries * 2 + 1 + countCells * 20];
			data[0] = (byte) (countBoundaries - 1);

			for (int i = 0; i < countBoundaries; i++)
			{
				LittleEndianReader.putShort(data, offset, (short) NumberConverter.toTwips(columnModel.getBoundary(i)));
				offset += 2;
			}

			for (int i = 0; i < countCells; i++)
			{
				CellBorders cell = columnModel.getRow(i);
				if (cell != null)
				{
					(tableRowWriter = new RowWriter()).setHorizontalMerge(cell.horizontalMerge);
					tableRowWriter.setTextFlow(cell.textFlow);
					tableRowWriter.setVerticalMerge(cell.verticalMerge);
					tableRowWriter.setVerticalAlign(cell.verticalAlign);
					tableRowWriter.setFitText(cell.fitText);
					tableRowWriter.setNoWrap(cell.noWrap);
					tableRowWriter.setWidthType(cell.widthType);
					tableRowWriter.setWidth(cell.width);

					BorderCompatSpec[] borders = new BorderCompatSpec[4];
					// With a table style, the borders come from cellBorders at 4 * i, so cell 2
					// reads slots 8 to 11; if those arrays are empty, all four sides stay
					// defaultBorder. Otherwise the cell's own borders are used.
					if (useTableStyle)
					{
						// borders collected from the table style, defaulting to black
						BorderSpec[] specs = { defaultBorder, defaultBorder, defaultBorder, defaultBorder };
						if ((cellBorders != null) && (cellBorders.length != 0))
						{
							int base = bordersPerCell * i;
							specs[0] = cellBorders[base];
							specs[1] = cellBorders[base + 1];
							specs[2] = cellBorders[base + 2];
							specs[3] = cellBorders[base + 3];
						}
						for (int j = 0; j < 4; j++)
							borders[j] = PropertyUtils.toBorderCompat(specs[j]);
					}
					else
					{
						borders[0] = PropertyUtils.toBorderCompat(cell.topBorder);
						borders[1] = PropertyUtils.toBorderCompat(cell.leftBorder);
						borders[2] = PropertyUtils.toBorderCompat(cell.bottomBorder);
						borders[3] = PropertyUtils.toBorderCompat(cell.rightBorder);
					}

					tableRowWriter.setTopBorder(borders[0]);
					tableRowWriter.setLeftBorder(borders[1]);
					tableRowWriter.setBottomBorder(borders[2]);
					tableRowWriter.setRightBorder(borders[3]);
					tableRowWriter.writeTo(data, offset);
					offset += 20;
				}
			}

			// sprm header: 2 bytes opcode, 2 bytes length, then the payload
			byte[] sprm = new byte[data.length + 4];
			System.arraycopy(data, 0, sprm, 4, data.length);
			// The length field counts the payload plus one, and the returned size is the full
			// record including the 4-byte header.
			LittleEndianReader.putShort(sprm, (short) -10744);
			LittleEndianReader.putShort(sprm, 2, (short) (data.length + 1));
			sprmList.add(sprm);
			size = sprm.length + 0;
		}
		else
		{
			size = 0;
		}
		return size;
	}

	/**
	 * The core encoder. For null or empty props it writes nothing and returns 0. Otherwise it
	 * folds in a revision style and the table style, emits records in a fixed order
	 * (justification, spacing values, borders, table definition, position, cell ranges, margins,
	 * border spans, colour arrays), and then optionally writes the revision mark and recurses into
	 * the revision's own properties. Callers that read the output depend on this record order. The
	 * static per-table arrays are cleared before it returns.
	 */
	public static int serializeTableProps(DocRange range, StyleSheet styleSheet, PropertySet props, int paragraphPos, ArrayList<String> sprmArray, Map<Integer, Integer> styleTableSCDs, ArrayList<byte[]> sprmList)
	{
		int size = 0;
		int totalSize;
		if ((props != null) && !props.isEmpty())
		{
			ArrayList<byte[]> sprms;
			// With a null list the records go to a local list that is then dropped, so only the
			// byte count reaches the caller.
			if (sprmList == null)
				sprms = new ArrayList<byte[]>();
			else
				sprms = sprmList;

			boolean useTableStyle = false;
			boolean writeRevision;
			// A revision in property 363 that names a style in 292 is merged into props here and
			// is not written again at the end; any other revision stays pending for the
			// revision-mark step.
			Object revision = props.get(363);
			if (revision != null)
			{
				PropertySet revisionProp = ((PropertyRevision) revision).getProperties();
				Object revisionStyle = revisionProp.get(292);
				if (revisionStyle != null)
				{
					Integer styleValue = (Integer) revisionStyle;
					Assertions.assertNotNull("styles should not be null!", styleSheet);
					Assertions.assertNotNull("newPAP should not be null!", props);
					Assertions.assertNotNull("revisionProp should not be null!", revisionProp);
					Assertions.assertNotNull("styleValue should not be null!", styleValue);
					// Without property 306 in the revision, props, the named style's properties
					// and the revision are joined by PropertySet.union; with 306 the merge goes
					// through TablePropertyMerger.
					PropertySet merged = !revisionProp.contains(306)
							? PropertySet.union(PropertySet.union(props, styleSheet.getStyle(styleValue.intValue()).getProperties()), revisionProp)
							: TablePropertyMerger.mergeRevision(props, revisionProp);
					writeRevision = false;
					props = merged;
				}
				else
				{
					writeRevision = true;
				}
			}
			else
			{
				writeRevision = true;
			}

			Object styleIndex = props.get(292);
			// The table style applies only when a style id is present, both the map and the sheet
			// are given, the id is not 105, and that style has table properties. The id 105 also
			// names the default style below and the map key read at 776.
			if ((styleIndex != null) && (styleTableSCDs != null) && (styleSheet != null) && (105 != ((Integer) styleIndex).intValue())
					&& (styleSheet.getStyle((Integer) styleIndex).getTableProperties() != null))
			{
				useTableStyle = true;
				Assertions.assertNotNull("document should not be null!", range);
				Assertions.assertNotNull("styles should not be null!", styleSheet);
				DocContext context = range.getContext();
				Assertions.assertNotNull("tableInfos should not be null !", context);
				// The style that gets merged comes from the layout block's style id, not from
				// styleIndex.
				LayoutBlock block = context.findBlockEndingAtOrAfter(paragraphPos, paragraphPos);
				PropertySet styleProp;
				if (block == null)
				{
					styleProp = null;
				}
				else
				{
					Style style = styleSheet.getStyle(block.getStyleId());
					Assertions.assertNotNull("style should not be null !", style);
					styleProp = style.getProperties();
				}

				if (styleProp != null)
				{
					Assertions.assertNotNull("styleProp should not be null!", styleProp);
					Assertions.assertNotNull("prop should not be null!", props);
					PropertyBuilder styleBuilder = new PropertyBuilder(styleProp);
					Assertions.assertNotNull("styles should not be null!", styleSheet);
					PropertySet defaults;
					if (defaultTableStyleProps != null)
					{
						defaults = defaultTableStyleProps;
					}
					else
					{
						Style defaultStyle = styleSheet.getStyle(105);
						Assertions.assertNotNull("style should not be null !", defaultStyle);
						defaults = new PropertyBuilder(defaultStyle.getProperties()).build();
						defaultTableStyleProps = defaults;
					}
					// Keys missing from the block's style are filled from the cached style-105
					// defaults before props are layered on top.
					styleBuilder.putAllAbsent(defaults);
					PropertySet styleProps = styleBuilder.build();
					PropertyBuilder builder = new PropertyBuilder(styleProps);
					builder.putAll(props);

					BorderSet styleBorders = (BorderSet) styleProps.get(310);
					BorderSet borders = (BorderSet) props.get(310);
					// Border sets are merged key by key only when both exist; otherwise the single
					// border set from the builder stands.
					if ((styleBorders != null) && (borders != null))
					{
						Assertions.assertNotNull("styleBorders should not be null!", styleBorders);
						Assertions.assertNotNull("borders should not be null!", borders);
						BorderSet mergedBorders = new BorderSet();
						PropertyBuilder mergedProps = mergedBorders.borderProperties;
						mergedProps.putAll(styleBorders.borderProperties);
						mergedProps.putAll(borders.borderProperties);
						builder.put(310, mergedBorders);
					}

					PageMargin[] styleMargins = (PageMargin[]) styleProps.get(301);
					PageMargin[] margins = (PageMargin[]) props.get(301);
					// Margins are merged only when both arrays exist and differ in length; equal
					// lengths keep the builder's value.
					if ((styleMargins != null) && (margins != null) && (styleMargins.length != margins.length))
						builder.put(301, mergeCellMargins(styleMargins, margins));

					// This must run before writeTableDefinition, the cell-range chunks and the
					// colour step, which read the arrays it fills. When block is null this step is
					// skipped and those steps see null arrays even though useTableStyle is true.
					prepareTableInfo(range, paragraphPos);
					props = builder.build();
				}

				Object styleSCD = styleTableSCDs.get(105);
				if (styleSCD != null)
					size = SprmEncoder.encode((short) 22074, ((Integer) styleSCD).intValue(), null, sprms) + 0;
			}

			// Writes two records: a mapped value under 21504 and the raw value under 21642. With
			// 343 true, 0 and 2 swap, 1 stays and any other value becomes 2; without it, any other
			// value becomes 0. For example, justification 0 with 343 true gives 2 under 21504 and
			// 0 under 21642.
			Object justification = props.get(303);
			if (justification != null)
			{
				Object mirrored = props.get(343);
				int jcSize;
				if ((mirrored != null) && (Boolean) mirrored)
				{
					// values 0 and 2 swap places when property 343 is set
					int jc;
					switch ((Integer) justification)
					{
					case 0:
						jc = 2;
						break;
					case 1:
						jc = 1;
						break;
					case 2:
						jc = 0;
						break;
					default:
						jc = 2;
						break;
					}
					jcSize = SprmEncoder.encode((short) 21504, jc, null, sprms) + size;
				}
				else
				{
					int jc;
					switch ((Integer) justification)
					{
					case 0:
						jc = 0;
						break;
					case 1:
						jc = 1;
						break;
					case 2:
						jc = 2;
						break;
					default:
						jc = 0;
						break;
					}
					jcSize = SprmEncoder.encode((short) 21504, jc, null, sprms) + size;
				}
				size = jcSize + SprmEncoder.encode((short) 21642, ((Integer) justification).intValue(), null, sprms);
			}

			Object value322 = props.get(322);
			// Float lengths are converted to twips before encoding; the same conversion applies to
			// 321, 305 and 315 to 318.
			if (value322 != null)
				size += SprmEncoder.encode((short) -27135, NumberConverter.toTwips(((Float) value322).floatValue()), null, sprms);

			Object value321 = props.get(321);
			if (value321 != null)
				size += SprmEncoder.encode((short) -27134, NumberConverter.toTwips(((Float) value321).floatValue()), null, sprms);

			Object value304 = props.get(304);
			if (value304 != null)
				size += SprmEncoder.encode((short) 13414, ((Boolean) value304).booleanValue() ? 1 : 0, null, sprms);

			Object value320 = props.get(320);
			if (value320 != null)
				size += SprmEncoder.encode((short) 13316, ((Boolean) value320).booleanValue() ? 1 : 0, null, sprms);

			Object value305 = props.get(305);
			if (value305 != null)
				size += SprmEncoder.encode((short) -27641, NumberConverter.toTwips(((Float) value305).floatValue()), null, sprms);

			Object value343 = props.get(343);
			if (value343 != null)
				size += SprmEncoder.encode((short) 22027, PropertyUtils.booleanToInt((Boolean) value343), null, sprms);

			Object borders = props.get(310);
			if (borders != null)
				size += writeBorders((BorderSet) borders, sprms);
			// Always called; it contributes 0 when property 306 is absent.
			size += writeTableDefinition(props, sprms, useTableStyle);

			Object position = props.get(312);
			if (position != null)
			{
				PositionAnchors anchors = (PositionAnchors) position;
				// Packs the anchors into one byte: horizontal shifted left by 6, vertical shifted
				// left by 4. For example, horizontal 1 and vertical 2 give 64 | 32 = 96.
				int horizontal = anchors.getHorizontalAnchor() << 6 | 0;
				size = SprmEncoder.encode((short) 13837, (byte) (anchors.getVerticalAnchor() << 4 | horizontal), null, sprms) + size;
			}

			Object value313 = props.get(313);
			if (value313 != null)
				size += SprmEncoder.encode((short) -27634, ((Integer) value313).intValue(), null, sprms);

			Object value314 = props.get(314);
			if (value314 != null)
				size += SprmEncoder.encode((short) -27633, ((Integer) value314).intValue(), null, sprms);

			Object value315 = props.get(315);
			if (value315 != null)
				size += SprmEncoder.encode((short) -27632, NumberConverter.toTwips(((Float) value315).floatValue()), null, sprms);

			Object value316 = props.get(316);
			if (value316 != null)
				size += SprmEncoder.encode((short) -27618, NumberConverter.toTwips(((Float) value316).floatValue()), null, sprms);

			Object value317 = props.get(317);
			if (value317 != null)
				size += SprmEncoder.encode((short) -27631, NumberConverter.toTwips(((Float) value317).floatValue()), null, sprms);

			Object value318 = props.get(318);
			if (value318 != null)
				size += SprmEncoder.encode((short) -27617, NumberConverter.toTwips(((Float) value318).floatValue()), null, sprms);

			// cell ranges go out in chunks of at most 22 entries
			Object cellStyles = props.get(308);
			int rangeSize;
			// With a table style, the ranges come from the static cellRanges and property 308 is
			// ignored; otherwise they come from the CellStyleArray in 308.
			if (useTableStyle)
			{
				if ((cellRanges != null) && (cellRanges.length != 0))
				{
					int count = cellRanges.length;
					// Up to 22 ranges: the same block is written twice, under -10734 and -10640.
					// From 23 to 44: 22 ranges under -10640, then the rest under -10639. Above 44:
					// 22, 22, then the remainder under -10638. For example, 50 ranges give chunks
					// of 22, 22 and 6, and the last block is 61 bytes.
					if (count <= 22)
					{
						byte[] data = encodeDefaultCellRanges(count, 0);
						int firstSize = SprmEncoder.encode((short) -10734, data, sprms) + 0;
						rangeSize = SprmEncoder.encode((short) -10640, data, sprms) + firstSize;
					}
					else if (count > 22 && count <= 44)
					{
						int firstSize = SprmEncoder.encode((short) -10640, encodeDefaultCellRanges(22, 0), sprms) + 0;
						count -= 22;
						rangeSize = SprmEncoder.encode((short) -10639, encodeDefaultCellRanges(count, 22), sprms) + firstSize;
					}
					else
					{
						int firstSize = SprmEncoder.encode((short) -10640, encodeDefaultCellRanges(22, 0), sprms) + 0
								+ SprmEncoder.encode((short) -10639, encodeDefaultCellRanges(22, 22), sprms);
						count -= 44;
						rangeSize = SprmEncoder.encode((short) -10638, encodeDefaultCellRanges(count, 44), sprms) + firstSize;
					}
				}
				else
				{
					rangeSize = 0;
				}
				rangeSize += 0;
			}
			else if (cellStyles != null)
			{
				CellStyleArray cstArray = (CellStyleArray) cellStyles;
				int count = cstArray.mCount;
				// A count of 0 still writes two records, each holding only a zero length byte.
				if (count <= 22)
				{
					byte[] data = encodeCellRangeArray(cstArray, count, 0);
					int firstSize = SprmEncoder.encode((short) -10734, data, sprms) + 0;
					rangeSize = SprmEncoder.encode((short) -10640, data, sprms) + firstSize;
				}
				else if (count > 22 && count <= 44)
				{
					int firstSize = SprmEncoder.encode((short) -10640, encodeCellRangeArray(cstArray, 22, 0), sprms) + 0;
					count -= 22;
					rangeSize = SprmEncoder.encode((short) -10639, encodeCellRangeArray(cstArray, count, 22), sprms) + firstSize;
				}
				else
				{
					int firstSize = SprmEncoder.encode((short) -10640, encodeCellRangeArray(cstArray, 22, 0), sprms) + 0
							+ SprmEncoder.encode((short) -10639, encodeCellRangeArray(cstArray, 22, 22), sprms);
					count -= 44;
					rangeSize = SprmEncoder.encode((short) -10638, encodeCellRangeArray(cstArray, count, 44), sprms) + firstSize;
				}
			}
			else
			{
				rangeSize = 0;
			}
			size += rangeSize;

			Object value295 = props.get(295);
			// Each BorderLimit becomes a type and value pair through convertToSprmPair, and its
			// operand is encoded directly.
			if (value295 != null)
				size = SprmEncoder.encode((short) -2540, convertToSprmPair((BorderLimit) value295).toOperand(), null, sprms) + size;

			Object value296 = props.get(296);
			if (value296 != null)
				size += SprmEncoder.encode((short) -2537, convertToSprmPair((BorderLimit) value296).toOperand(), null, sprms);

			Object value297 = props.get(297);
			if (value297 != null)
				size += SprmEncoder.encode((short) -2536, convertToSprmPair((BorderLimit) value297).toOperand(), null, sprms);

			Object value300 = props.get(300);
			if (value300 != null)
			{
				// Each margin becomes a 7-byte record: length 6, then the six bytes the margin
				// writer puts at offset 1. The buffer is reused for every margin.
				PageMargin[] margins = (PageMargin[]) value300;
				byte[] data = new byte[7];
				for (int i = 0; i < margins.length; i++)
				{
					data[0] = 6;
					cellMarginWriter.setFirst(margins[i].getFirst());
					cellMarginWriter.setLast(margins[i].getLast());
					cellMarginWriter.setFlags(margins[i].getFlags());
					cellMarginWriter.setBorderType(margins[i].getBorderLimit().getType());
					cellMarginWriter.setSpacing(margins[i].getBorderLimit().getValue());
					cellMarginWriter.writeTo(data, 1);
					size += SprmEncoder.encode((short) -10702, data, sprms);
				}
			}

			Object value299 = props.get(299);
			if (value299 != null)
			{
				DefaultCellMargin margin = (DefaultCellMargin) value299;
				byte[] data = new byte[7];
				data[0] = 6;
				// A single record covering the range 0 to 1 with flags 15, carrying only the
				// default margin's type and spacing.
				cellMarginWriter.setFirst(0);
				cellMarginWriter.setLast(1);
				cellMarginWriter.setFlags(15);
				cellMarginWriter.setBorderType(margin.getBorderLimit().getType());
				cellMarginWriter.setSpacing(margin.getBorderLimit().getValue());
				cellMarginWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -10701, data, sprms);
			}

			Object value301 = props.get(301);
			if (value301 != null)
				size += writeCellMargins(sprms, (PageMargin[]) value301);

			if (props.get(309) != null)
			{
				// Ten raw bytes (first, last, limit) with no length prefix, sent through the
				// overload with a 0 operand; property 345 uses the same layout.
				CellStyle style = (CellStyle) props.get(309);
				byte[] data = new byte[10];
				System.arraycopy(PropertyUtils.intToBytes(style.getFirst()), 0, data, 0, 4);
				System.arraycopy(PropertyUtils.intToBytes(style.getLast()), 0, data, 4, 4);
				System.arraycopy(PropertyUtils.shortToBytes((short) style.getLimit()), 0, data, 8, 2);
				size += SprmEncoder.encode((short) -10656, 0, data, sprms);
			}

			Object value298 = props.get(298);
			if (value298 != null)
				size += SprmEncoder.encode((short) -2463, convertToSprmPair((BorderLimit) value298).toOperand(), null, sprms);

			Object value319 = props.get(319);
			if (value319 != null)
				size += SprmEncoder.encode((short) 13413, PropertyUtils.booleanToInt((Boolean) value319), null, sprms);

			Object value302 = props.get(302);
			if (value302 != null)
				size += SprmEncoder.encode((short) 13845, ((Boolean) value302).booleanValue() ? 1 : 0, null, sprms);
			// Passing useTableStyle lets the diagonal spans gathered by prepareTableInfo stand in
			// when property 311 is absent.
			size += writeTableBorderSprms(props, sprms, useTableStyle);

			Object value327 = props.get(327);
			if (value327 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				// Properties 327 to 351 each become a 9-byte record of length byte 8 plus the
				// converted border; only the opcode differs.
				BorderSpec spec = (BorderSpec) value327;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size = SprmEncoder.encode((short) -10619, data, sprms) + size;
			}

			Object value328 = props.get(328);
			if (value328 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				BorderSpec spec = (BorderSpec) value328;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -10618, data, sprms);
			}

			Object value344 = props.get(344);
			if (value344 != null)
				size += SprmEncoder.encode((short) 13436, ((Integer) value344).intValue(), null, sprms);

			Object value342 = props.get(342);
			if (value342 != null)
			{
				// Maps the six flag bits 1, 2, 4, 8, 16 and 32 to 0 or 1 and writes them into a
				// 4-byte buffer with no length prefix.
				TableFormatFlags flags = (TableFormatFlags) value342;
				TableFormatWriter writer = new TableFormatWriter();
				writer.setBorders(booleanToShort(flags.get(1)));
				writer.setShading(booleanToShort(flags.get(2)));
				writer.setFont(booleanToShort(flags.get(4)));
				writer.setColor(booleanToShort(flags.get(8)));
				writer.setBestFit(booleanToShort(flags.get(16)));
				writer.setHeaderRows(booleanToShort(flags.get(32)));
				byte[] data = new byte[4];
				writer.writeTo(data, 0);
				size += SprmEncoder.encode((short) 29706, data, sprms);
			}

			if (props.get(345) != null)
			{
				CellStyle style = (CellStyle) props.get(345);
				byte[] data = new byte[10];
				System.arraycopy(PropertyUtils.intToBytes(style.getFirst()), 0, data, 0, 4);
				System.arraycopy(PropertyUtils.intToBytes(style.getLast()), 0, data, 4, 4);
				System.arraycopy(PropertyUtils.shortToBytes((short) style.getLimit()), 0, data, 8, 2);
				size += SprmEncoder.encode((short) -10617, 0, data, sprms);
			}

			Object value346 = props.get(346);
			if (value346 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				BorderSpec spec = (BorderSpec) value346;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -11137, data, sprms);
			}

			Object value347 = props.get(347);
			if (value347 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				BorderSpec spec = (BorderSpec) value347;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -10623, data, sprms);
			}

			Object value348 = props.get(348);
			if (value348 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				BorderSpec spec = (BorderSpec) value348;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -10624, data, sprms);
			}

			Object value349 = props.get(349);
			if (value349 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				BorderSpec spec = (BorderSpec) value349;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -10622, data, sprms);
			}

			Object value350 = props.get(350);
			if (value350 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				BorderSpec spec = (BorderSpec) value350;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -10621, data, sprms);
			}

			Object value351 = props.get(351);
			if (value351 != null)
			{
				byte[] data = new byte[9];
				data[0] = 8;
				BorderSpec spec = (BorderSpec) value351;
				if (spec != null)
					borderWriter = PropertyUtils.toBorder(spec);
				borderWriter.writeTo(data, 1);
				size += SprmEncoder.encode((short) -10620, data, sprms);
			}

			Object value355 = props.get(355);
			if (value355 != null)
			{
				PageMargin[] margins = (PageMargin[]) value355;
				byte[] data = new byte[7];
				for (int i = 0; i < margins.length; i++)
				{
					data[0] = 6;
					cellMarginWriter.setFirst(margins[i].getFirst());
					cellMarginWriter.setLast(margins[i].getLast());
					cellMarginWriter.setFlags(margins[i].getFlags());
					cellMarginWriter.setBorderType(margins[i].getBorderLimit().getType());
					cellMarginWriter.setSpacing(margins[i].getBorderLimit().getValue());
					cellMarginWriter.writeTo(data, 1);
					size += SprmEncoder.encode((short) -10690, data, sprms);
				}
			}

			Object value356 = props.get(356);
			if (value356 != null)
				size += SprmEncoder.encode((short) 13437, PropertyUtils.booleanToInt((Boolean) value356), null, sprms);

			Object value358 = props.get(358);
			if (value358 != null)
				size += SprmEncoder.encode((short) 13449, ((Integer) value358).intValue(), null, sprms);

			Object value357 = props.get(357);
			if (value357 != null)
				size += SprmEncoder.encode((short) 13448, ((Integer) value357).intValue(), null, sprms);

			Object value365 = props.get(365);
			if (value365 != null)
				size += SprmEncoder.encode((short) 29817, ((Integer) value365).intValue(), null, sprms);

			Object value367 = props.get(367);
			if (value367 != null)
			{
				// Each option becomes 4 bytes: length 3, then first, last and a 0 or 1 enabled
				// byte.
				CellRangeOption[] options = (CellRangeOption[]) value367;
				CellRangeOptionWriter writer = new CellRangeOptionWriter();
				byte[] data = new byte[4];
				for (int i = 0; i < options.length; i++)
				{
					data[0] = 3;
					writer.setFirst(options[i].getFirst());
					writer.setLast(options[i].getLast());
					writer.setValue(options[i].isEnabled() ? (byte) 1 : (byte) 0);
					writer.writeTo(data, 1);
					size += SprmEncoder.encode((short) -10686, data, sprms);
				}
			}

			// Explicit values in 368 win; otherwise line styles derived from property 306 are
			// written only when extractCellColors finds a 0x1A or 0x1B border.
			Object value368 = props.get(368);
			if (value368 != null)
			{
				size += writeByteArraySprm(packCellColorIndices((CellColors[]) value368), sprms);
			}
			else
			{
				CellColors[] colors = extractCellColors(props);
				if (colors != null)
					size += writeByteArraySprm(packCellColorIndices(colors), sprms);
			}

			int colorSize = 0;
			// When none of 323 to 326 is present, colours come from the table-style borders, else
			// from the column model in 306, else nothing is written. If any of them is present,
			// each non-null one is written and the absent ones are skipped by writeColorArray; for
			// example, only 324 set gives a single -10725 record.
			if (!props.contains(323) && !props.contains(324) && !props.contains(325) && !props.contains(326))
			{
				if (useTableStyle)
				{
					if ((cellBorders != null) && (cellBorders.length != 0))
					{
						// For example, 12 border slots give 3 columns.
						int cols = cellBorders.length / bordersPerCell;
						int[] topColors = extractBorderColors(cols, 0);
						int[] leftColors = extractBorderColors(cols, 1);
						int[] bottomColors = extractBorderColors(cols, 2);
						int[] rightColors = extractBorderColors(cols, 3);
						int partialSize = writeColorArray((short) -10726, topColors, sprms) + 0
								+ writeColorArray((short) -10725, leftColors, sprms)
								+ writeColorArray((short) -10724, bottomColors, sprms);
						colorSize = writeColorArray((short) -10723, rightColors, sprms) + partialSize;
					}
					else
					{
						colorSize = 0;
					}
				}
				else if (props.contains(306))
				{
					colorSize = writeCellBorderColors(sprms, (ColumnModel) props.get(306));
				}
			}
			else
			{
				int partialSize = writeColorArray((short) -10726, (int[]) props.get(323), sprms) + 0
						+ writeColorArray((short) -10725, (int[]) props.get(324), sprms)
						+ writeColorArray((short) -10724, (int[]) props.get(325), sprms);
				colorSize = writeColorArray((short) -10723, (int[]) props.get(326), sprms) + partialSize;
			}
			totalSize = size + colorSize;

			Object revisionMark = props.get(363);
			// Writes the 7-byte revision info under -10649 and the optional flag from 364 under
			// 13928. It then recurses on the revision's own properties into the same list; because
			// the style sheet is passed as null, the table-style branch cannot run in that call.
			if (writeRevision && (revisionMark != null))
			{
				PropertyRevision propertyRevision = (PropertyRevision) revisionMark;
				byte[] data = new byte[7];
				PropertyUtils.buildRevisionInfo(propertyRevision, sprmArray).writeTo(data, 0);
				int markSize = SprmEncoder.encode((short) -10649, 0, data, sprms) + totalSize;
				Boolean flag = (Boolean) props.get(364);
				int flagSize = markSize + (flag == null ? 0 : SprmEncoder.encode((short) 13928, PropertyUtils.booleanToInt(flag), null, sprms));
				totalSize = serializeTableProps(range, null, propertyRevision.getProperties(), paragraphPos, sprmArray, styleTableSCDs, sprms) + flagSize;
			}

			// Cleared so the next table starts without this table's borders or ranges;
			// prepareTableInfo rebuilds them when needed.
			cellBorders = null;
			cellRanges = null;
			tableBorderSprms = null;
		}
		else
		{
			totalSize = 0;
		}
		return totalSize;
	}

	/**
	 * Same 7-byte margin record as the loops for 300 and 355, under opcode -10700; an empty array
	 * writes nothing and returns 0.
	 */
	private static int writeCellMargins(ArrayList<byte[]> sprmList, PageMargin[] defCellMargins)
	{
		Assertions.assertNotNull("sprmList should not be null!", sprmList);
		Assertions.assertNotNull("defCellMargins should not be null!", defCellMargins);

		byte[] data = new byte[7];
		int size = 0;
		for (int i = 0; i < defCellMargins.length; i++)
		{
			data[0] = 6;

			cellMarginWriter.setFirst(defCellMargins[i].getFirst());
			cellMarginWriter.setLast(defCellMargins[i].getLast());
			cellMarginWriter.setFlags(defCellMargins[i].getFlags());
			
			cellMarginWriter.setBorderType(defCellMargins[i].getBorderLimit().getType());
			cellMarginWriter.setSpacing(defCellMargins[i].getBorderLimit().getValue());

			cellMarginWriter.writeTo(data, 1);
			size += SprmEncoder.encode((short)-10700, data, sprmList);
		}

		return size;
	}

	private static short booleanToShort(boolean value)
	{
		return value ? (short) 1 : 0;
	}

	/**
	 * Narrows both the type and the value to short, so only their low 16 bits reach the pair.
	 */
	private static SprmPair convertToSprmPair(BorderLimit version)
	{
		SprmPair pair = new SprmPair();
		pair.type = (short)version.getType();
		pair.value = (short)version.getValue();
		return pair;
	}

	/**
	 * Fills the four border slots of column col, starting at col * 4, in the order top, left,
	 * bottom, right, using defaultBorder for any missing side. It adds a span for each diagonal
	 * border and records the column's range, or defaultRange. Null props give four default borders
	 * and the default range.
	 */
	private static void setTableCellBorders(int col, CellProps props)
	{
		int off = col * bordersPerCell;
		if (props != null)
		{
			Object top = props.getTopBorder();
			setBorderAt(off++, top);

			Object left = props.getLeftBorder();
			setBorderAt(off++, left);

			Object bottom = props.getBottomBorder();
			setBorderAt(off++, bottom);

			Object right = props.getRightBorder();
			setBorderAt(off++, right);

			Object downSlash = props.getDiagonalBorder();
			if (downSlash != null)
				addTableBorder(col, (BorderSpec) downSlash, diagonalDownKind);

			Object upSlash = props.getDiagonalUpBorder();
			if (upSlash != null)
				addTableBorder(col, (BorderSpec) upSlash, diagonalUpKind);
			
			CellStyle range = props.getCellStyle();
			if (range != null)
				cellRanges[col] = range;
			else 
				cellRanges[col] = defaultRange;
		}
		else
		{
			int count = off + bordersPerCell;
			for (int i = off; i < count; i++)
				setBorderAt(i, null);
			cellRanges[col] = defaultRange;
		}
	}

	/**
	 * Never stores null: a missing border becomes defaultBorder.
	 */
	private static void setBorderAt(int off, Object border)
	{
		if (border != null)
			cellBorders[off] = (BorderSpec) border;
		else
			cellBorders[off] = defaultBorder;
	}

	/**
	 * borderIndex selects the side: 0 top, 1 left, 2 bottom, 3 right. For example, the right
	 * border of column 1 is slot 1 * 4 + 3 = 7. A null slot yields -16777216.
	 */
	private static int[] extractBorderColors(int cols, int borderIndex)
	{
		int[] colors = new int[cols];
		for (int i = 0; i < cols; i++)
		{
			BorderSpec border = cellBorders[i * bordersPerCell + borderIndex];
			if (border != null)
				colors[i] = border.getColor();
			else
				colors[i] = -16777216;
		}
		return colors;
	}
	
	/**
	 * Returns the line style, or 0 when the side has no border.
	 */
	private static int getBorderType(BorderSpec spec) 
	{
		return spec == null ? 0 : spec.getLineStyle();
	}
}
