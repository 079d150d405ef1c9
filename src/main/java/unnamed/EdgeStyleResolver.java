/*
 * Resolves how the rows of a table in a DocRange are styled and keeps the merge markers of
 * neighbouring rows in step. computeStyle is the main path: it clears a row's render state and
 * stacks style layers into a PropertyBuilder and a StyleSet. It then pushes them into per-cell
 * border slots, lays the merged properties' direct values over them and returns the built set.
 * applyGroupStyle fills a block's table state in a similar way, buildBounds measures a block's
 * horizontal extent, and hasSameTableFormat decides whether two row ranges share formatting. Every
 * style-sheet lookup goes through the StyleResolver that the constructor builds for the document.
 */
package unnamed;

public final class EdgeStyleResolver
{
  
  private static final String TAG = null;
  
  /**
   * Keys that hasSameTableFormat compares on the last paragraph of each range. Each entry pairs by
   * index with primaryDefaults, which supplies the value used when a key is absent, so both arrays
   * must keep the same length and order.
   */
  protected static int[] primaryKeys = { 292, 354, 343, 312, 313, 314, 317, 318, 315, 316 };
  
  /**
   * Defaults for primaryKeys, index for index: 292 falls back to 105, 354 to 11, 343 to false, and
   * so on. A row with none of these keys compares equal to these values and counts as all-default.
   */
  protected static Object[] primaryDefaults = { Integer.valueOf(105), Integer.valueOf(11), Boolean.valueOf(false), new BorderDescriptor(0, 0), Integer.valueOf(0), Integer.valueOf(0), Float.valueOf(0.0F), Float.valueOf(0.0F), Float.valueOf(0.0F), Float.valueOf(0.0F) };
  
  /**
   * Keys compared on the first paragraph of each range, and only when every primary value equalled
   * its default. They are aligned index by index with secondaryDefaults.
   */
  protected static int[] secondaryKeys = { 240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250 };
  
  /**
   * Fallbacks for secondaryKeys. Both arrays hold eleven entries and must stay aligned when either
   * one is edited.
   */
  protected static Object[] secondaryDefaults = { new BorderDescriptor(0, 0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(2), Float.valueOf(0.0F), DefaultValues.DEFAULT_FILL, DefaultValues.DEFAULT_PATTERN, Float.valueOf(9.0F), Float.valueOf(0.0F), Boolean.valueOf(false), Boolean.valueOf(false) };
  /**
   * Built in the constructor from the same document. It serves the style lookups in
   * resolveParentProps and the layer merging in applyStyleProps.
   */
  StyleResolver resolver = null;
  
  /**
   * computeStyle reads it to find the character run at a row's end for the inserted and deleted
   * marks.
   */
  DocRange document = null;
  
  /**
   * The StyleResolver is created once here and shared by every later style lookup of this
   * instance.
   */
  public EdgeStyleResolver(DocRange document)
  {
    this.document = document;
    this.resolver = new StyleResolver(document);
  }
  
  /**
   * Reads the properties of the paragraph at index. When key 363 is present, those properties go
   * through applyStyledRevision together with the document's style sheet, and that result is
   * returned instead. hasSameTableFormat passes a range end minus one, the same paragraph that
   * syncLineEnds writes row properties to.
   */
  private static PropertySet resolveFrameProps(DocRange document, int index)
  {
    PropertySet props = document.getParagraphs().getElement(index).getProperties();
    if (props.get(363) != null) {
      props = RevisionPropertyUtils.applyStyledRevision(document.getContext().getStyleSheet(), props);
    }
    return props;
  }
  
  /**
   * Looks up the style named by key 292 of props. 4095 is the default for a missing key and means
   * no style, in which case null is returned. Callers such as applyGroupStyle and computeStyle
   * must handle that null.
   */
  private PropertySet resolveParentProps(PropertySet props)
  {
    int styleId = props.getInt(292, 4095);
    Object styleProps = null;
    if (4095 != styleId) {
      styleProps = this.resolver.getStyleProps(styleId);
    }
    return (PropertySet)styleProps;
  }
  
  /**
   * Scans the row's start cells in order for the first one whose left and right edges both lie
   * within 0.3 of the given edges. The scan stops at that first geometric match, and the cell is
   * returned only if its merge state is 1. Any other state at the match yields null, as do a null
   * row and no match. Example: cell edges 10.1 and 50.2 match left 10 and right 50.
   */
  public static CellProps findEdgeAt(LayoutNode row, float left, float right)
  {
    CellProps match = null;
    if (row != null)
    {
      int count = row.size();
      for (int i = 0; i < count; i++)
      {
        CellProps cell = row.getStartCell(i);
        float cellLeft = cell.getLeft();
        float cellRight = cell.getRight();
        if ((Math.abs(cellLeft - left) < 0.3F) && (Math.abs(cellRight - right) < 0.3F))
        {
          if (1 == cell.getState().borders.mergeState) {
            match = cell;
          }
          break;
        }
      }
    }
    return match;
  }
  
  /**
   * Returns border unchanged when border or colors is null, or when index is past the end of
   * colors. Otherwise it builds a MutableBorderSpec from border, sets colors[index] on that and
   * returns it, so the border object passed in does not get the new color. computeStyle passes the
   * cell index, so colors holds one entry per cell.
   */
  public static BorderSpec applyColor(BorderSpec border, int index, int[] colors)
  {
    if ((border != null) && (colors != null) && (index < colors.length))
    {
      MutableBorderSpec colored = new MutableBorderSpec(border);
      colored.setColor(colors[index]);
      border = colored;
    }
    return border;
  }
  
  /**
   * Finds the cell of otherColumns whose boundaries match cell index of columns within 0.3, where
   * cell k spans measureAt(k) to measureAt(k + 1). The scan runs from the last cell backwards and
   * stops at the first geometric match, returning its index only if its merge state is 1. Example:
   * boundaries 0, 100, 250 with index 1 give edges 100 and 250, which a state-1 cell spanning
   * 100.2 to 249.9 matches.
   */
  public static Integer findIndexAt(ColumnModel columns, int index, ColumnModel otherColumns)
  {
    Integer match = null;
    if (otherColumns != null)
    {
      float left = columns.measureAt(index);
      float right = columns.measureAt(index + 1);
      for (int i = otherColumns.getCellCount(); i > 0; i--)
      {
        float otherLeft = otherColumns.measureAt(i - 1);
        float otherRight = otherColumns.measureAt(i);
        if ((Math.abs(otherLeft - left) < 0.3F) && (Math.abs(otherRight - right) < 0.3F))
        {
          if (1 == otherColumns.getCellBorders(i - 1).mergeState) {
            match = Integer.valueOf(i - 1);
          }
          break;
        }
      }
    }
    return match;
  }
  
  /**
   * Merges one style layer. props go through the resolver's applyBaseStyle into builder, and keys
   * 345 and 310 are then read back from the whole accumulated builder, so a layer without them
   * re-reads earlier values. Each role in styles is replaced only by a non-null value, which means
   * a role ends up holding the value from the latest layer that had one. Border indexes map 1 to
   * topCap, 3 to bottomCap, 0 to leftCap, 2 to rightCap, 4 to innerCap and 5 to outerCap.
   */
  private void applyStyleProps(PropertySet props, PropertyBuilder builder, StyleSet styles)
  {
    this.resolver.applyBaseStyle(builder, props, true);
    CellStyle cellStyle = (CellStyle)builder.get(345);
    if (cellStyle != null) {
      styles.lineStyle = cellStyle;
    }
    BorderSet borders = (BorderSet)builder.get(310);
    if (borders != null)
    {
      BorderSpec border = borders.getBorder(1);
      if (border != null) {
        styles.topCap = border;
      }
      border = borders.getBorder(3);
      if (border != null) {
        styles.bottomCap = border;
      }
      border = borders.getBorder(0);
      if (border != null) {
        styles.leftCap = border;
      }
      border = borders.getBorder(2);
      if (border != null) {
        styles.rightCap = border;
      }
      border = borders.getBorder(4);
      if (border != null) {
        styles.innerCap = border;
      }
      border = borders.getBorder(5);
      if (border != null) {
        styles.outerCap = border;
      }
    }
  }
  
  /**
   * Rewrites the key 306 column models of row and of the row after it, then invalidates layout.
   * The following row is updated first: its state-3 entries drop to 0. Then each state-1 entry of
   * row becomes 3 when findIndexAt finds a state-1 cell with the same edges in the preceding row,
   * and 0 otherwise. The row must have a following row, because nextRow is used without a null
   * check. With no preceding row, previousColumns stays null and every state-1 entry becomes 0.
   */
  public static void syncLineEnds(DocRange document, LayoutNode row)
  {
    // entries of the neighbouring row that were in merge state 3 go back to 0
    LayoutNode nextRow = row.getNext();
    Object builder = new PropertyBuilder();
    PropertySet attributes = nextRow.getParagraphAttributes();
    ((PropertyBuilder)builder).addAll(attributes);
    ColumnModel nextColumns = (ColumnModel)((PropertyBuilder)builder).get(306);
    MutableColumnModel newNextColumns = new MutableColumnModel(nextColumns);
    int nextCount = nextColumns.getCellCount();
    for (int i = 0; i < nextCount; i++)
    {
      ColumnEntry entry = newNextColumns.getEntry(i);
      if (entry.mergeState == 3) {
        entry.setMergeState(0);
      }
    }
    ((PropertyBuilder)builder).put(306, newNextColumns);
    // Row properties are written to the paragraph at end offset minus one, the same index that
    // resolveFrameProps reads.
    document.getParagraphs().getElement(nextRow.getEndOffset() - 1).setProperties(((PropertyBuilder)builder).build());
    LayoutNode previousRow = row.getPrevious();
    ColumnModel previousColumns = null;
    if (previousRow != null)
    {
      PropertySet previousAttributes = previousRow.getParagraphAttributes();
      previousColumns = (ColumnModel)previousAttributes.get(306);
    }
    // entries of this row in merge state 1 become 3 when a matching entry exists in the other row, else 0
    builder = new PropertyBuilder();
    attributes = row.getParagraphAttributes();
    ((PropertyBuilder)builder).addAll(attributes);
    ColumnModel columns = (ColumnModel)((PropertyBuilder)builder).get(306);
    MutableColumnModel newColumns = new MutableColumnModel(columns);
    int count = columns.getCellCount();
    for (int i = 0; i < count; i++)
    {
      ColumnEntry entry = newColumns.getEntry(i);
      if (entry.mergeState == 1) {
        // The comparison uses the preceding row's model as read before any change here, and
        // findIndexAt accepts only state-1 cells there.
        if (findIndexAt(newColumns, i, previousColumns) != null) {
          entry.setMergeState(3);
        } else {
          entry.setMergeState(0);
        }
      }
    }
    ((PropertyBuilder)builder).put(306, newColumns);
    document.getParagraphs().getElement(row.getEndOffset() - 1).setProperties(((PropertyBuilder)builder).build());
    
    // Both rows changed, but invalidation starts at this row's start offset, which comes before
    // the following row.
    document.getLayoutManager().invalidate(row.getStartOffset());
  }
  
  /**
   * Applies one per-cell style layer to a single cell. Key 345 replaces the cell style when
   * present. The pair keys are written first, 350 into slots 0 and 2 and 351 into slots 1 and 3.
   * The single-slot keys 346, 347, 348 and 349 then overwrite slots 0, 1, 2 and 3. Example: a
   * layer with 350 = A and 348 = B leaves slot 0 = A and slot 2 = B. Absent keys leave earlier
   * slot values in place.
   */
  private static void applyItemProps(CellProps cell, PropertySet props)
  {
    LayoutState.CellState state = cell.getState();
    CellStyle cellStyle = (CellStyle)props.get(345);
    if (cellStyle != null) {
      state.cellStyle = cellStyle;
    }
    BorderSpec slot0 = (BorderSpec)props.get(346);
    BorderSpec slot2 = (BorderSpec)props.get(348);
    BorderSpec slot1 = (BorderSpec)props.get(347);
    BorderSpec slot3 = (BorderSpec)props.get(349);
    BorderSpec slots0And2 = (BorderSpec)props.get(350);
    BorderSpec slots1And3 = (BorderSpec)props.get(351);
    if (slots0And2 != null)
    {
      state.borderSpecs[0] = slots0And2;
      state.borderSpecs[2] = slots0And2;
    }
    if (slots1And3 != null)
    {
      state.borderSpecs[1] = slots1And3;
      state.borderSpecs[3] = slots1And3;
    }
    if (slot0 != null) {
      state.borderSpecs[0] = slot0;
    }
    if (slot2 != null) {
      state.borderSpecs[2] = slot2;
    }
    if (slot1 != null) {
      state.borderSpecs[1] = slot1;
    }
    if (slot3 != null) {
      state.borderSpecs[3] = slot3;
    }
  }
  
  /**
   * When cell and margin are non-null and the width is valid, sets the sides named by margin's
   * mask to the width's value. Bits 0x1, 0x2, 0x4 and 0x8 select top, left, bottom and right, so a
   * mask of 0x5 sets top and bottom only. A later call overwrites an earlier one for the same
   * side.
   */
  private static void applyInsets(CellProps cell, PageMargin margin)
  {
    if (cell != null)
    {
      LayoutState.CellState state = cell.getState();
      if (margin != null)
      {
        int sides = margin.getSides();
        BorderLimit width = margin.getWidth();
        if (width.isValid())
        {
          float value;
          switch (width.getType())
          {
          case 0: 
          case 1: 
          case 3: 
            value = width.getValue();
            break;
          default: 
            value = width.getValue();
          }
          // bit mask of the sides the margin applies to
          if ((sides & 0x1) != 0) {
            state.marginTop = value;
          }
          if ((sides & 0x2) != 0) {
            state.marginLeft = value;
          }
          if ((sides & 0x4) != 0) {
            state.marginBottom = value;
          }
          if ((sides & 0x8) != 0) {
            state.marginRight = value;
          }
        }
      }
    }
  }
  
  /**
   * Fills border slots 0–3 of every cell in the row from the merged builder and StyleSet. The
   * row-wide pair (350/innerCap for slots 0 and 2, 351/outerCap for 1 and 3) is written first, and
   * the edge-specific values then overwrite it. lastRow marks the last row and firstRow
   * the first row. Calling it again overwrites slots that applyItemProps set in between.
   */
  private static void applyChainStyles(LayoutNode row, PropertyBuilder builder, StyleSet styles, boolean lastRow, boolean firstRow)
  {
    // The builder holds every layer merged so far, so these reads give the latest value of each
    // key. 347, 349 and the pair keys fall back to the StyleSet caps below, while 346 and 348 have
    // no fallback.
    BorderSpec slot0 = (BorderSpec)builder.get(346);
    BorderSpec slot2 = (BorderSpec)builder.get(348);
    BorderSpec slot1 = (BorderSpec)builder.get(347);
    BorderSpec slot3 = (BorderSpec)builder.get(349);
    BorderSpec slots0And2 = (BorderSpec)builder.get(350);
    BorderSpec slots1And3 = (BorderSpec)builder.get(351);
    CellStyle cellStyle = styles.lineStyle;
    BorderSpec leftCap = styles.leftCap;
    BorderSpec rightCap = styles.rightCap;
    BorderSpec topCap = styles.topCap;
    if (slot1 == null) {
      slot1 = topCap;
    }
    BorderSpec bottomCap = styles.bottomCap;
    if (slot3 == null) {
      slot3 = bottomCap;
    }
    BorderSpec innerCap = styles.innerCap;
    if (slots0And2 == null) {
      slots0And2 = innerCap;
    }
    BorderSpec outerCap = styles.outerCap;
    if (slots1And3 == null) {
      slots1And3 = outerCap;
    }
    // Each cell is set in this order: pair values first, then slot 1 on cell 0 and slot 3 on the
    // last cell, then leftCap on slot 0 if firstRow and rightCap on slot 2 if lastRow, and 346 and
    // 348 last. Slot 1 of cell 0 and slot 3 of the last cell take slot1 and slot3 even when those
    // are null, which clears the pair value, and a one-cell row gets both. In a three-cell row,
    // cell 1 keeps the pair values in slots 1 and 3.
    int count = row.size();
    for (int i = 0; i < count; i++)
    {
      CellProps cell = row.getStartCell(i);
      LayoutState.CellState state = cell.getState();
      if (cellStyle != null) {
        state.cellStyle = cellStyle;
      }
      if (slots0And2 != null)
      {
        state.borderSpecs[0] = slots0And2;
        state.borderSpecs[2] = slots0And2;
      }
      if (slots1And3 != null)
      {
        state.borderSpecs[1] = slots1And3;
        state.borderSpecs[3] = slots1And3;
      }
      if (i == 0) {
        state.borderSpecs[1] = slot1;
      }
      if (i == count - 1) {
        state.borderSpecs[3] = slot3;
      }
      if (firstRow) {
        state.borderSpecs[0] = leftCap;
      }
      if (slot0 != null) {
        state.borderSpecs[0] = slot0;
      }
      if (lastRow) {
        state.borderSpecs[2] = rightCap;
      }
      if (slot2 != null) {
        state.borderSpecs[2] = slot2;
      }
    }
  }
  
  /**
   * True only for a non-null border whose style is not 0. computeStyle relies on it so that
   * column-model borders with style 0 leave the style-layer slots alone.
   */
  public static boolean isVisible(BorderSpec border)
  {
    return (border != null) && (border.getStyle() != 0);
  }
  
  /**
   * Works like findEdgeAt, but the first geometric match within 0.3 is returned when its merge
   * state is 1 or 3. Any other state at that match ends the scan with null.
   */
  public static CellProps findPortAt(LayoutNode row, float left, float right)
  {
    CellProps match = null;
    if (row != null)
    {
      int count = row.size();
      for (int i = 0; i < count; i++)
      {
        CellProps cell = row.getStartCell(i);
        float cellLeft = cell.getLeft();
        float cellRight = cell.getRight();
        if ((Math.abs(cellLeft - left) < 0.3F) && (Math.abs(cellRight - right) < 0.3F))
        {
          int mergeState = cell.getState().borders.mergeState;
          if ((1 != mergeState) && (3 != mergeState)) {
            break;
          }
          match = cell;
          
          break;
        }
      }
    }
    return match;
  }
  
  /**
   * Runs the same backward scan as findIndexAt, but accepts a matched cell in merge state 1 or 3.
   * Any other state at the first geometric match gives null.
   */
  public static Integer findVisibleIndexAt(ColumnModel columns, int index, ColumnModel otherColumns)
  {
    Integer match = null;
    if (otherColumns != null)
    {
      float left = columns.measureAt(index);
      float right = columns.measureAt(index + 1);
      for (int i = otherColumns.getCellCount(); i > 0; i--)
      {
        float otherLeft = otherColumns.measureAt(i - 1);
        float otherRight = otherColumns.measureAt(i);
        if ((Math.abs(otherLeft - left) < 0.3F) && (Math.abs(otherRight - right) < 0.3F))
        {
          CellBorders borders = otherColumns.getCellBorders(i - 1);
          if ((1 != borders.mergeState) && (3 != borders.mergeState)) {
            break;
          }
          match = Integer.valueOf(i - 1);
          
          break;
        }
      }
    }
    return match;
  }
  
  /**
   * Compares two row ranges, each given as start and end paragraph offsets. Primary keys are read
   * from each range's last paragraph with revisions applied, and the first difference returns
   * false; absent keys compare as their defaults. If every primary value of the first range equals
   * its default, the secondary keys are then compared on each range's first paragraph after
   * normalizeRevisionProps, again returning false on a difference. In every other case the result
   * is true.
   */
  public static boolean hasSameTableFormat(DocRange document, int firstStart, int firstEnd, int secondStart, int secondEnd)
  {
    PropertySet firstRowProps = resolveFrameProps(document, firstEnd - 1);
    PropertySet secondRowProps = resolveFrameProps(document, secondEnd - 1);
    int count = primaryKeys.length;
    boolean allDefault = true;
    for (int i = 0; i < count; i++)
    {
      Object value = firstRowProps.getObject(primaryKeys[i], primaryDefaults[i]);
      if (!value.equals(secondRowProps.getObject(primaryKeys[i], primaryDefaults[i]))) {
        return false;
      }
      // Once a non-default value is seen, allDefault stays false, because this check runs only
      // while it is still true.
      if (allDefault) {
        allDefault = value.equals(primaryDefaults[i]);
      }
    }
    // the secondary values only decide when all primary values are still at their defaults
    if (allDefault)
    {
      PropertySet firstStartProps = RevisionPropertyUtils.normalizeRevisionProps(document.getParagraphs().getElement(firstStart).getProperties());
      PropertySet secondStartProps = RevisionPropertyUtils.normalizeRevisionProps(document.getParagraphs().getElement(secondStart).getProperties());
      int secondaryCount = secondaryKeys.length;
      for (int i = 0; i < secondaryCount; i++) {
        if (!firstStartProps.getObject(secondaryKeys[i], secondaryDefaults[i]).equals(secondStartProps.getObject(secondaryKeys[i], secondaryDefaults[i]))) {
          return false;
        }
      }
      return true;
    }
    return true;
  }
  
  /**
   * Holds the latest non-null cell style and border per role that applyStyleProps gathers across
   * the layers of one computeStyle call. Each call makes a fresh instance, so every role starts
   * null.
   */
  static final class StyleSet
  {
    CellStyle lineStyle = null;
    BorderSpec topCap = null;
    BorderSpec bottomCap = null;
    BorderSpec leftCap = null;
    BorderSpec rightCap = null;
    BorderSpec innerCap = null;
    BorderSpec outerCap = null;
  }
  
  /**
   * Resets the block's table state and refills it from the block's resolved style properties. It
   * sets a CellFormat, the cell style, the style id from 292 (4095 when absent), the look flags
   * from 342 and the bidirectional flag from 343. A CellFormat is built only when at least one of
   * 313, 314 or 312 is present and the descriptor is non-default, an offset is non-zero or 319 is
   * true. Otherwise cellFormat stays null.
   */
  public final void applyGroupStyle(LayoutBlock block)
  {
    LayoutState.TableState tableState = block.getPaintInfo();
    tableState.cellFormat = null;
    tableState.cellStyle = null;
    tableState.borderSpecs = new BorderSpec[4];
    tableState.styleId = 4095;
    tableState.lookFlags = null;
    tableState.bidirectional = false;
    PropertySet props = TableProps.resolveStyleProps(block.getAttributes());
    Object format;
    if ((props.contains(313)) || (props.contains(314)) || (props.contains(312)))
    {
      int horizontal = props.getInt(313, 0);
      int vertical = props.getInt(314, 0);
      BorderDescriptor descriptor = (BorderDescriptor)props.getObject(312, new BorderDescriptor(0, 0));
      if ((!descriptor.isDefault()) || (horizontal != 0) || (vertical != 0) || (props.getBoolean(319, false)))
      {
        // Keep-on-page is the inverse of key 319. The four paddings come from keys 315 to 318,
        // each 0 when absent.
        format = new CellFormat();
        ((FormatAccessor)format).setKeepOnPage(!props.getBoolean(319, false));
        ((FormatAccessor)format).setPaddingTop(props.getFloat(315, 0.0F));
        ((FormatAccessor)format).setPaddingBottom(props.getFloat(316, 0.0F));
        ((FormatAccessor)format).setPaddingLeft(props.getFloat(317, 0.0F));
        ((FormatAccessor)format).setPaddingRight(props.getFloat(318, 0.0F));
        // Key 313 values 0, -4, -8, -12 and -16 select alignments 1 to 5. Any other value selects
        // alignment 0 and stores toUnits(value - 1) as the content's left. Example: 721 gives
        // alignment 0 with left = toUnits(720).
        switch (horizontal)
        {
        default: 
          ((FormatAccessor)format).setHorizontalAlignment(0);
          ((FormatAccessor)format).getContent().left = NumberUtil.toUnits(horizontal - 1);
          break;
        case 0: 
          ((FormatAccessor)format).setHorizontalAlignment(1);
          break;
        case -4: 
          ((FormatAccessor)format).setHorizontalAlignment(2);
          
          break;
        case -8: 
          ((FormatAccessor)format).setHorizontalAlignment(3);
          
          break;
        case -12: 
          ((FormatAccessor)format).setHorizontalAlignment(4);
          
          break;
        case -16: 
          ((FormatAccessor)format).setHorizontalAlignment(5);
        }
        // Key 314 values -4 to -20, in steps of 4, select alignments 1 to 5. Unlike the horizontal
        // switch, 0 has no case here, so vertical 0 takes the default branch and stores
        // toUnits(-1) as the content's top.
        switch (vertical)
        {
        default: 
          ((FormatAccessor)format).setVerticalAlignment(0);
          ((FormatAccessor)format).getContent().top = NumberUtil.toUnits(vertical - 1);
          break;
        case -4: 
          ((FormatAccessor)format).setVerticalAlignment(1);
          
          break;
        case -8: 
          ((FormatAccessor)format).setVerticalAlignment(2);
          
          break;
        case -12: 
          ((FormatAccessor)format).setVerticalAlignment(3);
          
          break;
        case -16: 
          ((FormatAccessor)format).setVerticalAlignment(4);
          
          break;
        case -20: 
          ((FormatAccessor)format).setVerticalAlignment(5);
        }
        ((FormatAccessor)format).setLeftIndent(2);
        ((FormatAccessor)format).setRightIndent(0);
        if (props.contains(312))
        {
          // Horizontal mode 1 or 2 gives right indent 1 or 2, and any other mode gives 0. Vertical
          // mode 1 gives left indent 0, mode 2 gives 1, and any other mode gives 2.
          switch (descriptor.getHorizontalMode())
          {
          default: 
            ((FormatAccessor)format).setRightIndent(0);
            break;
          case 1: 
            ((FormatAccessor)format).setRightIndent(1);
            break;
          case 2: 
            ((FormatAccessor)format).setRightIndent(2);
          }
          switch (descriptor.getVerticalMode())
          {
          default: 
            ((FormatAccessor)format).setLeftIndent(2);
            break;
          case 1: 
            ((FormatAccessor)format).setLeftIndent(0);
            break;
          case 2: 
            ((FormatAccessor)format).setLeftIndent(1);
          }
        }
      }
      else
      {
        format = null;
      }
    }
    else
    {
      format = null;
    }
    tableState.cellFormat = ((FormatAccessor)format);
    
    // The parent style's 309 is applied first and the block's own 309 then overrides it, so a
    // value set on the block wins over the style's.
    PropertySet parentProps = resolveParentProps(props);
    if ((parentProps != null) && (parentProps.contains(309))) {
      tableState.cellStyle = ((CellStyle)parentProps.getObject(309, null));
    }
    if (props.contains(309)) {
      tableState.cellStyle = ((CellStyle)props.getObject(309, null));
    }
    tableState.styleId = props.getInt(292, 4095);
    tableState.lookFlags = ((FlagMap)props.getObject(342, DefaultValues.DEFAULT_LOOK));
    tableState.bidirectional = props.getBoolean(343, false);
  }
  
  /**
   * Measures the horizontal extent of a block. The first row is styled through resolveProps and
   * computeStyle, which also resets and refills that row's render state. Its merged 296, 303 and
   * 298 values then set the alignment, the indent and the initial edges. Every row's measureAt(0)
   * and measureAt(size) are shifted left by that row's own 296 value. Example: edges 0 and 300
   * with 296 = 10 give -10 and 290.
   */
  public final ControlPoint buildBounds(LayoutBlock block)
  {
    LayoutNode firstRow = block.getStartNode(0);
    PropertySet props = resolveProps(firstRow);
    props = computeStyle(firstRow, props);
    float widthBefore;
    if (props.contains(296))
    {
      BorderLimit widthBeforeMeasure = (BorderLimit)props.get(296);
      widthBefore = widthBeforeMeasure.getValue();
    }
    else
    {
      widthBefore = 0.0F;
    }
    int alignment = props.getInt(303, 0);
    BorderLimit indentMeasure = (BorderLimit)props.get(298);
    float indent = indentMeasure != null ? indentMeasure.getValue() : 0.0F;
    ControlPoint bounds = new ControlPoint(alignment, firstRow.measureAt(0) - widthBefore, firstRow.measureAt(firstRow.size()) - widthBefore, indent);
    // Walks every row of the block from the first to the last. Each row's
    // edges are shifted by its own 296 value; xPos keeps the minimum left edge and yPos keeps the
    // maximum right edge.
    for (int i = 0; i < block.size(); i++)
    {
      // These rows read 296 from their raw paragraph attributes, unlike the first row's starting
      // value, which came from the merged style result. Row 0 is visited again here with its raw
      // value.
      LayoutNode row = block.getStartNode(i);
      PropertySet rowProps = row.getParagraphAttributes();
      float rowWidthBefore;
      if (rowProps.contains(296))
      {
        rowWidthBefore = ((BorderLimit)rowProps.get(296)).getValue();
      }
      else
      {
        rowWidthBefore = 0.0F;
      }
      bounds.xPos = Math.min(bounds.xPos, row.measureAt(0) - rowWidthBefore);
      
      bounds.yPos = Math.max(bounds.yPos, row.measureAt(row.size()) - rowWidthBefore);
    }
    return bounds;
  }
  
  /**
   * Resolves the row's paragraph attributes through TableProps and returns the style-sheet entry
   * named by their key 292, or null when none is set. computeStyle accepts that null and then
   * skips every style-layer step.
   */
  public final PropertySet resolveProps(LayoutNode row)
  {
    PropertySet props = row.getParagraphAttributes();
    props = TableProps.resolveStyleProps(props);
    props = resolveParentProps(props);
    return props;
  }
  
  /**
   * Halves spacing and caps the result at 0.3, except that any spacing above 10 returns 2.
   * Examples: 0.4 gives 0.2, 8 gives 0.3 and 12 gives 2.
   */
  public static float clampSpacing(float spacing)
  {
    return spacing > 10.0F ? 2.0F : Math.min(spacing / 2.0F, 0.3F);
  }
  
  /**
   * Computes a row's styling in a fixed order and writes it into the render state of the row and
   * its cells. Layers apply lowest first: the style's base, its 329 layer, row banding, the first-
   * and last-row layers, then the row's own style attributes, after which applyChainStyles fills
   * the border slots. Next come column banding and column layers per cell, the row layers again
   * with a second chain pass, and the corner layers. Last, the merged set supplies height,
   * positions, cell styles, borders, margins, diagonals and revision marks.
   */
  public final PropertySet computeStyle(LayoutNode row, PropertySet styleProps)
  {
    LayoutState.RowState rowState = row.getRenderInfo();
    rowState.rowHeight = 0.0F;
    rowState.columnPositions = null;
    rowState.exactHeight = false;
    rowState.insertedMark = false;
    rowState.deletedMark = false;
    
    rowState.hasRevision = false;
    // firstCell is the first cell of the row, lastCell ends up as the last one
    CellProps firstCell = row.getStartCell(0);
    CellProps lastCell = firstCell;
    // Cells are walked through getNextCell until null, so lastCell comes from that chain rather
    // than from row.size(). Every cell gets six fresh border slots, and slots 4 and 5 are filled
    // only by diagonal spans.
    for (CellProps cell = firstCell; cell != null; cell = cell.getNextCell())
    {
      LayoutState.CellState state = cell.getState();
      state.borders = null;
      state.cellStyle = null;
      state.borderSpecs = new BorderSpec[6];
      
      state.marginTop = 0.0F;
      state.marginLeft = 0.0F;
      state.marginBottom = 0.0F;
      state.marginRight = 0.0F;
      lastCell = cell;
    }
    PropertyBuilder builder = new PropertyBuilder();
    StyleSet styles = new StyleSet();
    // Look flags come from the row's paragraph attributes, not from the style. Bits 1 and 2 gate
    // the first- and last-row layers, 4 and 8 the column layers, and bits 16 and 32 switch row and
    // column banding off.
    FlagMap look = (FlagMap)row.getParagraphAttributes().getObject(342, DefaultValues.DEFAULT_LOOK);
    int rowIndex = row.getIndex();
    if (styleProps != null)
    {
      applyStyleProps(styleProps, builder, styles);
      
      ResultHolder layer = (ResultHolder)styleProps.get(329);
      if (layer != null) {
        applyStyleProps(layer.properties, builder, styles);
      }
      // When bit 1 is set and the style has a 330 layer, row banding parity shifts by one.
      // Example: rowIndex 1 then gives firstBand true and layer 332, while without that shift
      // rowIndex 1 gives layer 333.
      if (!look.get(16))
      {
        boolean firstBand;
        if ((look.get(1)) && (styleProps.contains(330))) {
          firstBand = rowIndex % 2 != 0;
        } else {
          firstBand = rowIndex % 2 == 0;
        }
        if (firstBand)
        {
          ResultHolder bandLayer = (ResultHolder)styleProps.get(332);
          if (bandLayer != null) {
            applyStyleProps(bandLayer.properties, builder, styles);
          }
        }
        else
        {
          ResultHolder bandLayer = (ResultHolder)styleProps.get(333);
          if (bandLayer != null) {
            applyStyleProps(bandLayer.properties, builder, styles);
          }
        }
      }
    }
    boolean isFirstRow = rowIndex == 0;
    LayoutBlock block = row.getOwningBlock();
    // A row counts as last only when the owning block reports itself complete, so the final row of
    // an incomplete block gets no last-row styling.
    boolean isLastRow = (block.isComplete()) && (row.getIndex() == block.size() - 1);
    
    boolean styleFirstRow = (look.get(1)) && (isFirstRow);
    
    boolean styleLastRow = (look.get(2)) && (isLastRow);
    if (styleProps != null)
    {
      if (styleFirstRow)
      {
        ResultHolder rowLayer = (ResultHolder)styleProps.get(330);
        if (rowLayer != null) {
          applyStyleProps(rowLayer.properties, builder, styles);
        }
      }
      if (styleLastRow)
      {
        ResultHolder rowLayer = (ResultHolder)styleProps.get(331);
        if (rowLayer != null) {
          applyStyleProps(rowLayer.properties, builder, styles);
        }
      }
    }
    PropertySet rowAttributes = row.getStyleAttributes();
    // The row's own style attributes go in after all style-sheet layers, so their keys override
    // those layers in both the builder and the StyleSet.
    applyStyleProps(rowAttributes, builder, styles);
    // Argument order matters: applyChainStyles takes (last row, first row), so isLastRow goes into
    // lastRow and isFirstRow into firstRow.
    applyChainStyles(row, builder, styles, isLastRow, isFirstRow);
    // Each cell, in start-cell order, gets the 336 or 337 layer through applyItemProps. The parity
    // shifts in the same way as row banding when bit 4 is set and the style has a 334 layer.
    // Example: with that shift, cell 0 gets 337 and cell 1 gets 336.
    if ((styleProps != null) && (!look.get(32)))
    {
      int cellCount = row.size();
      for (int i = 0; i < cellCount; i++)
      {
        CellProps cell = row.getStartCell(i);
        
        boolean firstBand;
        if ((look.get(4)) && (styleProps.contains(334))) {
          firstBand = i % 2 != 0;
        } else {
          firstBand = i % 2 == 0;
        }
        if (firstBand)
        {
          ResultHolder bandLayer = (ResultHolder)styleProps.get(336);
          if (bandLayer != null) {
            applyItemProps(cell, bandLayer.properties);
          }
        }
        else
        {
          ResultHolder bandLayer = (ResultHolder)styleProps.get(337);
          if (bandLayer != null) {
            applyItemProps(cell, bandLayer.properties);
          }
        }
      }
    }
    // Column layers are skipped on rows that get first- or last-row styling. 335 goes to lastCell
    // before 334 goes to firstCell, so in a one-cell row 334 wins.
    if ((styleProps != null) && (!styleFirstRow) && (!styleLastRow))
    {
      if (look.get(8))
      {
        ResultHolder columnLayer = (ResultHolder)styleProps.get(335);
        if (columnLayer != null) {
          applyItemProps(lastCell, columnLayer.properties);
        }
      }
      if (look.get(4))
      {
        ResultHolder columnLayer = (ResultHolder)styleProps.get(334);
        if (columnLayer != null) {
          applyItemProps(firstCell, columnLayer.properties);
        }
      }
    }
    // The last- and first-row layers are merged again and applyChainStyles runs again, so on those
    // rows the row layers overwrite slots set by column banding and column layers. When one row is
    // both first and last, the first-row layer is merged last and wins.
    if (styleProps != null)
    {
      if ((look.get(2)) && (isLastRow) && (styleProps.contains(331)))
      {
        applyStyleProps(((ResultHolder)styleProps.getObject(331)).properties, builder, styles);
        applyChainStyles(row, builder, styles, isLastRow, isFirstRow);
      }
      if ((look.get(1)) && (isFirstRow) && (styleProps.contains(330)))
      {
        applyStyleProps(((ResultHolder)styleProps.getObject(330)).properties, builder, styles);
        applyChainStyles(row, builder, styles, isLastRow, isFirstRow);
      }
    }
    // Corner layers come last among the style layers, and each one touches a single cell: 340 and
    // 338 go to lastCell, while 341 and 339 go to firstCell.
    if (styleProps != null)
    {
      if (styleLastRow)
      {
        ResultHolder cornerLayer = (ResultHolder)styleProps.get(340);
        if (cornerLayer != null) {
          applyItemProps(lastCell, cornerLayer.properties);
        }
        cornerLayer = (ResultHolder)styleProps.get(341);
        if (cornerLayer != null) {
          applyItemProps(firstCell, cornerLayer.properties);
        }
      }
      if (styleFirstRow)
      {
        ResultHolder cornerLayer = (ResultHolder)styleProps.get(338);
        if (cornerLayer != null) {
          applyItemProps(lastCell, cornerLayer.properties);
        }
        cornerLayer = (ResultHolder)styleProps.get(339);
        if (cornerLayer != null) {
          applyItemProps(firstCell, cornerLayer.properties);
        }
      }
    }
    // From here on, the merged set drives the row's height, its positions and the cell state
    // directly, on top of the style results.
    PropertySet rowProps = builder.asPropertySet();
    LayoutState.RowState renderInfo = row.getRenderInfo();
    if (rowProps.contains(305)) {
      renderInfo.rowHeight = rowProps.getFloat(305);
    }
    renderInfo.exactHeight = rowProps.getBoolean(304, false);
    // A missing 306 falls back to ColumnModel.EMPTY, and columnPositions stays null unless the
    // model has at least one position.
    ColumnModel columns = (ColumnModel)rowProps.getObject(306, ColumnModel.EMPTY);
    
    int positionCount = columns.getPositionCount();
    if (positionCount > 0)
    {
      float[] positions = new float[columns.getPositionCount()];
      for (int i = 0; i < positionCount; i++) {
        positions[i] = columns.measureAt(i);
      }
      renderInfo.columnPositions = positions;
    }
    int cellCount = row.size();
    // Cell styles from 308 apply unless a 363 revision carries 292 without 308. A count mismatch
    // is traced but does not stop the method. Only the first min(cellCount, mCount) cells are
    // styled, so 5 cells with 4 entries style cells 0 to 3. Entries that are null or carry code
    // 65535 leave the cell's style as it was.
    if (rowProps.contains(308))
    {
      RevisionInfo revision = (RevisionInfo)rowProps.get(363);
      if ((revision == null) || (!revision.getProperties().contains(292)) || ((revision.getProperties().contains(292)) && (revision.getProperties().contains(308))))
      {
        CellStyleArray cellStyles = (CellStyleArray)rowProps.get(308);
        if (cellCount != cellStyles.mCount)
        {
          String tag = TAG;
          ErrorReporter.trace();
        }
        int count = Math.min(cellCount, cellStyles.mCount);
        for (int i = 0; i < count; i++)
        {
          CellProps cell = row.getStartCell(i);
          CellStyle cellStyle = cellStyles.get(i);
          if ((cellStyle != null) && (cellStyle.getCode() != 65535)) {
            cell.getState().cellStyle = cellStyle;
          }
        }
      }
    }
    int[] leftColors = (int[])rowProps.getObject(324, null);
    int[] topColors = (int[])rowProps.getObject(323, null);
    int[] rightColors = (int[])rowProps.getObject(326, null);
    int[] bottomColors = (int[])rowProps.getObject(325, null);
    // Each cell's borders reference is replaced, even when getCellBorders returns null. The slots
    // change only for visible borders.
    for (int i = 0; i < cellCount; i++)
    {
      CellProps cell = row.getStartCell(i);
      CellBorders borders = columns.getCellBorders(i);
      cell.getState().borders = borders;
      if (borders != null)
      {
        LayoutState.CellState state = cell.getState();
        BorderSpec topBorder = borders.topBorder;
        // Slot mapping used here: top -> 0 colored by 323, left -> 1 by 324, bottom -> 2 by 325,
        // right -> 3 by 326. Only visible borders replace a slot, so an invisible one keeps the
        // value the style layers wrote.
        if (isVisible(topBorder)) {
          state.borderSpecs[0] = applyColor(topBorder, i, topColors);
        }
        BorderSpec leftBorder = borders.leftBorder;
        if (isVisible(leftBorder)) {
          state.borderSpecs[1] = applyColor(leftBorder, i, leftColors);
        }
        BorderSpec bottomBorder = borders.bottomBorder;
        if (isVisible(bottomBorder)) {
          state.borderSpecs[2] = applyColor(bottomBorder, i, bottomColors);
        }
        BorderSpec rightBorder = borders.rightBorder;
        if (isVisible(rightBorder)) {
          state.borderSpecs[3] = applyColor(rightBorder, i, rightColors);
        }
      }
      // Margins restart at 5.4 left and right and 0 top and bottom for each cell. Every 301 margin
      // then applies in array order, and 300 margins apply where first <= i < end, with later
      // entries overwriting earlier ones per side. Example: a ranged margin with first 1 and end 3
      // touches cells 1 and 2 only.
      LayoutState.CellState state = cell.getState();
      state.marginLeft = 5.4F;
      state.marginTop = 0.0F;
      state.marginRight = 5.4F;
      state.marginBottom = 0.0F;
      PageMargin[] margins = (PageMargin[])rowProps.getObject(301, null);
      if (margins != null)
      {
        int count = margins.length;
        for (int j = 0; j < count; j++) {
          applyInsets(cell, margins[j]);
        }
      }
      PageMargin[] rangedMargins = (PageMargin[])rowProps.getObject(300, null);
      if (rangedMargins != null)
      {
        int count = rangedMargins.length;
        for (int j = 0; j < count; j++) {
          if ((i >= rangedMargins[j].getFirst()) && (i < rangedMargins[j].getEnd())) {
            applyInsets(cell, rangedMargins[j]);
          }
        }
      }
    }
    // Only spans whose flags are exactly 16 or 32 are used; they write slot 4 or slot 5 of each
    // cell from first up to, but not including, min(cellCount, last). Border styles 6 to 9, 22 and
    // 23 get width 0.5. Style 3 with a color other than -16777216 becomes style 1 at three times
    // the width, so 0.75 becomes 2.25. A null span border writes null into the slot.
    CellSpan[] spans = (CellSpan[])rowProps.get(311);
    if (spans != null)
    {
      for (CellSpan span : spans)
      {
        int flags = span.flags;
        boolean isDiagonal = (flags == 16) || (flags == 32);
        if (isDiagonal)
        {
          int cellIndex = span.first;
          int end = Math.min(cellCount, span.last);
          for (; cellIndex < end; cellIndex++)
          {
            CellProps cell = row.getStartCell(cellIndex);
            BorderSpec border = span.border;
            MutableBorderSpec cellBorder = border == null ? null : new MutableBorderSpec(border);
            if (cellBorder != null) {
              switch (cellBorder.getStyle())
              {
              case 9: 
              case 8: 
              case 7: 
              case 6: 
                cellBorder.setWidth(0.5F);
                break;
              case 3: 
                if (cellBorder.getColor() != -16777216)
                {
                  cellBorder.setStyle(1);
                  cellBorder.setWidth(border.getWidth() * 3.0F);
                }
                break;
              case 22: 
              case 23: 
                cellBorder.setWidth(0.5F);
                break;
              default: 
                break;
              }
            }
            if (flags == 16) {
              cell.getState().borderSpecs[4] = cellBorder;
            } else {
              cell.getState().borderSpecs[5] = cellBorder;
            }
          }
        }
      }
    }
    // hasRevision reads the row's style attributes, not the merged set.
    if (row.getStyleAttributes().contains(363)) {
      rowState.hasRevision = true;
    }
    // The run checked is the one at the row's last character, end offset minus one. Inserted takes
    // precedence: a run with 45 sets insertedMark only, and deletedMark is set only when 45 is
    // absent and 46 is present.
    CharRunTable.CharRunIterator run = this.document.getCharacterRuns().getRun(row.getEndOffset() - 1);
    if ((run != null) && (!run.isEmpty()))
    {
      PropertySet runProps = run.getProperties();
      if (runProps.contains(45)) {
        rowState.insertedMark = true;
      } else if (runProps.contains(46)) {
        rowState.deletedMark = true;
      }
    }
    // The returned set holds every merged layer, and buildBounds reads 296, 303 and 298 from it.
    return builder.build();
  }
}
