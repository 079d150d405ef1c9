package unnamed;

public final class EdgeStyleResolver
{
  
  private static final String TAG = null;
  
  /**
   * Keys and defaults are paired by index, so both arrays must keep the same length and order.
   */
  protected static int[] primaryKeys = { 292, 354, 343, 312, 313, 314, 317, 318, 315, 316 };
  
  protected static Object[] primaryDefaults = { Integer.valueOf(105), Integer.valueOf(11), Boolean.valueOf(false), new BorderDescriptor(0, 0), Integer.valueOf(0), Integer.valueOf(0), Float.valueOf(0.0F), Float.valueOf(0.0F), Float.valueOf(0.0F), Float.valueOf(0.0F) };
  
  /**
   * Paired by index with secondaryDefaults, like the primary arrays.
   */
  protected static int[] secondaryKeys = { 240, 241, 242, 243, 244, 245, 246, 247, 248, 249, 250 };
  
  protected static Object[] secondaryDefaults = { new BorderDescriptor(0, 0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(2), Float.valueOf(0.0F), DefaultValues.DEFAULT_FILL, DefaultValues.DEFAULT_PATTERN, Float.valueOf(9.0F), Float.valueOf(0.0F), Boolean.valueOf(false), Boolean.valueOf(false) };
  StyleResolver resolver = null;
  
  DocRange document = null;
  
  public EdgeStyleResolver(DocRange paramDocRange)
  {
    this.document = paramDocRange;
    this.resolver = new StyleResolver(paramDocRange);
  }
  
  private static PropertySet resolveFrameProps(DocRange paramDocRange, int paramInt)
  {
    PropertySet localPropertySet = paramDocRange.getParagraphs().getElement(paramInt).getProperties();
    if (localPropertySet.get(363) != null) {
      localPropertySet = RevisionPropertyUtils.applyStyledRevision(paramDocRange.getContext().getStyleSheet(), localPropertySet);
    }
    return localPropertySet;
  }
  
  private PropertySet resolveParentProps(PropertySet paramPropertySet)
  {
    // 4095 is the "no style" value. In that case, and when the resolver finds nothing, the result
    // is null, and callers must accept that.
    int i = paramPropertySet.getInt(292, 4095);
    Object localObject = null;
    if (4095 != i) {
      localObject = this.resolver.getStyleProps(i);
    }
    return (PropertySet)localObject;
  }
  
  /**
   * Only the first cell whose left and right both lie within 0.3 is considered. If it is not in
   * merge state 1, the result is null even if a later cell would match.
   */
  public static CellProps findEdgeAt(LayoutNode paramLayoutNode, float paramFloat1, float paramFloat2)
  {
    CellProps localCellProps1 = null;
    if (paramLayoutNode != null)
    {
      int i = paramLayoutNode.size();
      for (int j = 0; j < i; j++)
      {
        CellProps localCellProps2 = paramLayoutNode.getStartCell(j);
        float f1 = localCellProps2.getLeft();
        float f2 = localCellProps2.getRight();
        if ((Math.abs(f1 - paramFloat1) < 0.3F) && (Math.abs(f2 - paramFloat2) < 0.3F))
        {
          if (1 == localCellProps2.getState().borders.mergeState) {
            localCellProps1 = localCellProps2;
          }
          break;
        }
      }
    }
    return localCellProps1;
  }
  
  /**
   * The given spec is never changed. A copy gets the color only when the index is inside the
   * array; otherwise the original is returned. The only shown caller passes a cell index of 0 or
   * more.
   */
  public static BorderSpec applyColor(BorderSpec paramBorderSpec, int paramInt, int[] paramArrayOfInt)
  {
    if ((paramBorderSpec != null) && (paramArrayOfInt != null) && (paramInt < paramArrayOfInt.length))
    {
      MutableBorderSpec localMutableBorderSpec = new MutableBorderSpec(paramBorderSpec);
      localMutableBorderSpec.setColor(paramArrayOfInt[paramInt]);
      paramBorderSpec = localMutableBorderSpec;
    }
    return paramBorderSpec;
  }
  
  /**
   * Cell k spans measureAt(k) to measureAt(k + 1). For example, with positions 0, 100, 200, cell 1
   * spans 100 to 200 and matches another row's cell whose edges are both within 0.3 of those
   * values. Returns null when the other model is null.
   */
  public static Integer findIndexAt(ColumnModel paramColumnModel1, int paramInt, ColumnModel paramColumnModel2)
  {
    Integer localInteger = null;
    if (paramColumnModel2 != null)
    {
      float f1 = paramColumnModel1.measureAt(paramInt);
      float f2 = paramColumnModel1.measureAt(paramInt + 1);
      // Scans from the last cell backwards. The first geometric match ends the search, and the
      // result is null if that cell is not in merge state 1.
      for (int i = paramColumnModel2.getCellCount(); i > 0; i--)
      {
        float f3 = paramColumnModel2.measureAt(i - 1);
        float f4 = paramColumnModel2.measureAt(i);
        if ((Math.abs(f3 - f1) < 0.3F) && (Math.abs(f4 - f2) < 0.3F))
        {
          if (1 == paramColumnModel2.getCellBorders(i - 1).mergeState) {
            localInteger = Integer.valueOf(i - 1);
          }
          break;
        }
      }
    }
    return localInteger;
  }
  
  /**
   * Merges one style layer into the builder. StyleSet fields are only replaced by non-null values,
   * so values from earlier layers survive a layer that lacks them.
   */
  private void applyStyleProps(PropertySet paramPropertySet, PropertyBuilder paramPropertyBuilder, StyleSet paramStyleSet)
  {
    this.resolver.applyBaseStyle(paramPropertyBuilder, paramPropertySet, true);
    CellStyle localCellStyle = (CellStyle)paramPropertyBuilder.get(345);
    if (localCellStyle != null) {
      paramStyleSet.lineStyle = localCellStyle;
    }
    BorderSet localBorderSet = (BorderSet)paramPropertyBuilder.get(310);
    if (localBorderSet != null)
    {
      BorderSpec localBorderSpec = localBorderSet.getBorder(1);
      if (localBorderSpec != null) {
        paramStyleSet.topCap = localBorderSpec;
      }
      localBorderSpec = localBorderSet.getBorder(3);
      if (localBorderSpec != null) {
        paramStyleSet.bottomCap = localBorderSpec;
      }
      localBorderSpec = localBorderSet.getBorder(0);
      if (localBorderSpec != null) {
        paramStyleSet.leftCap = localBorderSpec;
      }
      localBorderSpec = localBorderSet.getBorder(2);
      if (localBorderSpec != null) {
        paramStyleSet.rightCap = localBorderSpec;
      }
      localBorderSpec = localBorderSet.getBorder(4);
      if (localBorderSpec != null) {
        paramStyleSet.innerCap = localBorderSpec;
      }
      localBorderSpec = localBorderSet.getBorder(5);
      if (localBorderSpec != null) {
        paramStyleSet.outerCap = localBorderSpec;
      }
    }
  }
  
  /**
   * The following row must exist, since it is dereferenced unconditionally. Properties are written
   * back to the last paragraph of each row.
   */
  public static void syncLineEnds(DocRange paramDocRange, LayoutNode paramLayoutNode)
  {
    // entries of the neighbouring row that were in merge state 3 go back to 0
    LayoutNode localLayoutNode = paramLayoutNode.getNext();
    Object localObject1 = new PropertyBuilder();
    PropertySet localPropertySet = localLayoutNode.getParagraphAttributes();
    ((PropertyBuilder)localObject1).addAll(localPropertySet);
    ColumnModel localColumnModel1 = (ColumnModel)((PropertyBuilder)localObject1).get(306);
    MutableColumnModel localMutableColumnModel1 = new MutableColumnModel(localColumnModel1);
    int j = localColumnModel1.getCellCount();
    for (int k = 0; k < j; k++)
    {
      ColumnEntry localColumnEntry1 = localMutableColumnModel1.getEntry(k);
      if (localColumnEntry1.mergeState == 3) {
        localColumnEntry1.setMergeState(0);
      }
    }
    ((PropertyBuilder)localObject1).put(306, localMutableColumnModel1);
    paramDocRange.getParagraphs().getElement(localLayoutNode.getEndOffset() - 1).setProperties(((PropertyBuilder)localObject1).build());
    LayoutNode localLayoutNode1 = paramLayoutNode.getPrevious();
    ColumnModel localColumnModel2 = null;
    if (localLayoutNode1 != null)
    {
      PropertySet localPropertySet2 = localLayoutNode1.getParagraphAttributes();
      localColumnModel2 = (ColumnModel)localPropertySet2.get(306);
    }
    // entries of this row in merge state 1 become 3 when a matching entry exists in the other row, else 0
    localObject1 = new PropertyBuilder();
    localPropertySet = paramLayoutNode.getParagraphAttributes();
    ((PropertyBuilder)localObject1).addAll(localPropertySet);
    ColumnModel localColumnModel3 = (ColumnModel)((PropertyBuilder)localObject1).get(306);
    MutableColumnModel localMutableColumnModel2 = new MutableColumnModel(localColumnModel3);
    int m = localColumnModel3.getCellCount();
    for (int n = 0; n < m; n++)
    {
      ColumnEntry localColumnEntry = localMutableColumnModel2.getEntry(n);
      if (localColumnEntry.mergeState == 1) {
        // A match needs a cell with the same edges in merge state 1 in the previous row. A state 3
        // cell there does not count, and a missing previous row always gives 0.
        if (findIndexAt(localMutableColumnModel2, n, localColumnModel2) != null) {
          localColumnEntry.setMergeState(3);
        } else {
          localColumnEntry.setMergeState(0);
        }
      }
    }
    ((PropertyBuilder)localObject1).put(306, localMutableColumnModel2);
    paramDocRange.getParagraphs().getElement(paramLayoutNode.getEndOffset() - 1).setProperties(((PropertyBuilder)localObject1).build());
    
    // Layout is invalidated only after both rows have been rewritten, starting from this row's
    // first offset.
    paramDocRange.getLayoutManager().invalidate(paramLayoutNode.getStartOffset());
  }
  
  /**
   * 350 fills slots 0 and 2 and 351 fills 1 and 3. The per-side keys then override the pair. Null
   * values leave a slot as it was.
   */
  private static void applyItemProps(CellProps paramCellProps, PropertySet paramPropertySet)
  {
    LayoutState.CellState localCellState = paramCellProps.getState();
    CellStyle localCellStyle = (CellStyle)paramPropertySet.get(345);
    if (localCellStyle != null) {
      localCellState.cellStyle = localCellStyle;
    }
    BorderSpec localBorderSpec1 = (BorderSpec)paramPropertySet.get(346);
    BorderSpec localBorderSpec2 = (BorderSpec)paramPropertySet.get(348);
    BorderSpec localBorderSpec3 = (BorderSpec)paramPropertySet.get(347);
    BorderSpec localBorderSpec4 = (BorderSpec)paramPropertySet.get(349);
    BorderSpec localBorderSpec5 = (BorderSpec)paramPropertySet.get(350);
    BorderSpec localBorderSpec6 = (BorderSpec)paramPropertySet.get(351);
    if (localBorderSpec5 != null)
    {
      localCellState.borderSpecs[0] = localBorderSpec5;
      localCellState.borderSpecs[2] = localBorderSpec5;
    }
    if (localBorderSpec6 != null)
    {
      localCellState.borderSpecs[1] = localBorderSpec6;
      localCellState.borderSpecs[3] = localBorderSpec6;
    }
    if (localBorderSpec1 != null) {
      localCellState.borderSpecs[0] = localBorderSpec1;
    }
    if (localBorderSpec2 != null) {
      localCellState.borderSpecs[2] = localBorderSpec2;
    }
    if (localBorderSpec3 != null) {
      localCellState.borderSpecs[1] = localBorderSpec3;
    }
    if (localBorderSpec4 != null) {
      localCellState.borderSpecs[3] = localBorderSpec4;
    }
  }
  
  /**
   * The sides mask uses 1 for top, 2 for left, 4 for bottom and 8 for right. For example, 0x5 sets
   * top and bottom. A null margin or an invalid width leaves the margins untouched, and a later
   * margin overwrites an earlier one.
   */
  private static void applyInsets(CellProps paramCellProps, PageMargin paramPageMargin)
  {
    if (paramCellProps != null)
    {
      LayoutState.CellState localCellState = paramCellProps.getState();
      if (paramPageMargin != null)
      {
        int i = paramPageMargin.getSides();
        BorderLimit localBorderLimit = paramPageMargin.getWidth();
        if (localBorderLimit.isValid())
        {
          float f;
          switch (localBorderLimit.getType())
          {
          case 0: 
          case 1: 
          case 3: 
            f = localBorderLimit.getValue();
            break;
          default: 
            f = localBorderLimit.getValue();
          }
          // bit mask of the sides the margin applies to
          if ((i & 0x1) != 0) {
            localCellState.marginTop = f;
          }
          if ((i & 0x2) != 0) {
            localCellState.marginLeft = f;
          }
          if ((i & 0x4) != 0) {
            localCellState.marginBottom = f;
          }
          if ((i & 0x8) != 0) {
            localCellState.marginRight = f;
          }
        }
      }
    }
  }
  
  /**
   * Fills border slots 0–3 of every cell in the row from the merged builder and StyleSet. The
   * row-wide pair (350/innerCap for slots 0 and 2, 351/outerCap for 1 and 3) is written first, and
   * the edge-specific values then overwrite it. paramBoolean1 marks the last row and paramBoolean2
   * the first row. Calling it again overwrites slots that applyItemProps set in between.
   */
  private static void applyChainStyles(LayoutNode paramLayoutNode, PropertyBuilder paramPropertyBuilder, StyleSet paramStyleSet, boolean paramBoolean1, boolean paramBoolean2)
  {
    BorderSpec localBorderSpec1 = (BorderSpec)paramPropertyBuilder.get(346);
    BorderSpec localBorderSpec2 = (BorderSpec)paramPropertyBuilder.get(348);
    BorderSpec localBorderSpec3 = (BorderSpec)paramPropertyBuilder.get(347);
    BorderSpec localBorderSpec4 = (BorderSpec)paramPropertyBuilder.get(349);
    BorderSpec localBorderSpec5 = (BorderSpec)paramPropertyBuilder.get(350);
    BorderSpec localBorderSpec6 = (BorderSpec)paramPropertyBuilder.get(351);
    CellStyle localCellStyle = paramStyleSet.lineStyle;
    BorderSpec localBorderSpec7 = paramStyleSet.leftCap;
    BorderSpec localBorderSpec8 = paramStyleSet.rightCap;
    BorderSpec localBorderSpec9 = paramStyleSet.topCap;
    if (localBorderSpec3 == null) {
      localBorderSpec3 = localBorderSpec9;
    }
    BorderSpec localBorderSpec10 = paramStyleSet.bottomCap;
    if (localBorderSpec4 == null) {
      localBorderSpec4 = localBorderSpec10;
    }
    BorderSpec localBorderSpec11 = paramStyleSet.innerCap;
    if (localBorderSpec5 == null) {
      localBorderSpec5 = localBorderSpec11;
    }
    BorderSpec localBorderSpec12 = paramStyleSet.outerCap;
    if (localBorderSpec6 == null) {
      localBorderSpec6 = localBorderSpec12;
    }
    int i = paramLayoutNode.size();
    for (int j = 0; j < i; j++)
    {
      CellProps localCellProps = paramLayoutNode.getStartCell(j);
      LayoutState.CellState localCellState = localCellProps.getState();
      if (localCellStyle != null) {
        localCellState.cellStyle = localCellStyle;
      }
      if (localBorderSpec5 != null)
      {
        localCellState.borderSpecs[0] = localBorderSpec5;
        localCellState.borderSpecs[2] = localBorderSpec5;
      }
      if (localBorderSpec6 != null)
      {
        localCellState.borderSpecs[1] = localBorderSpec6;
        localCellState.borderSpecs[3] = localBorderSpec6;
      }
      // These edge assignments are unconditional, so a null 347/topCap clears slot 1 of the first
      // cell. In a one-cell row, both this and the last-cell branch apply.
      if (j == 0) {
        localCellState.borderSpecs[1] = localBorderSpec3;
      }
      if (j == i - 1) {
        localCellState.borderSpecs[3] = localBorderSpec4;
      }
      // On the first row, slot 0 takes leftCap even when it is null. An explicit 346 below still
      // wins.
      if (paramBoolean2) {
        localCellState.borderSpecs[0] = localBorderSpec7;
      }
      if (localBorderSpec1 != null) {
        localCellState.borderSpecs[0] = localBorderSpec1;
      }
      if (paramBoolean1) {
        localCellState.borderSpecs[2] = localBorderSpec8;
      }
      if (localBorderSpec2 != null) {
        localCellState.borderSpecs[2] = localBorderSpec2;
      }
    }
  }
  
  /**
   * A null spec or style 0 counts as not visible.
   */
  public static boolean isVisible(BorderSpec paramBorderSpec)
  {
    return (paramBorderSpec != null) && (paramBorderSpec.getStyle() != 0);
  }
  
  /**
   * Like findEdgeAt, but accepts merge state 1 or 3.
   */
  public static CellProps findPortAt(LayoutNode paramLayoutNode, float paramFloat1, float paramFloat2)
  {
    CellProps localCellProps1 = null;
    if (paramLayoutNode != null)
    {
      int i = paramLayoutNode.size();
      for (int j = 0; j < i; j++)
      {
        CellProps localCellProps2 = paramLayoutNode.getStartCell(j);
        float f1 = localCellProps2.getLeft();
        float f2 = localCellProps2.getRight();
        if ((Math.abs(f1 - paramFloat1) < 0.3F) && (Math.abs(f2 - paramFloat2) < 0.3F))
        {
          int k = localCellProps2.getState().borders.mergeState;
          if ((1 != k) && (3 != k)) {
            break;
          }
          localCellProps1 = localCellProps2;
          
          break;
        }
      }
    }
    return localCellProps1;
  }
  
  /**
   * Same search as findIndexAt, but merge state 3 also counts as a hit.
   */
  public static Integer findVisibleIndexAt(ColumnModel paramColumnModel1, int paramInt, ColumnModel paramColumnModel2)
  {
    Integer localInteger = null;
    if (paramColumnModel2 != null)
    {
      float f1 = paramColumnModel1.measureAt(paramInt);
      float f2 = paramColumnModel1.measureAt(paramInt + 1);
      for (int i = paramColumnModel2.getCellCount(); i > 0; i--)
      {
        float f3 = paramColumnModel2.measureAt(i - 1);
        float f4 = paramColumnModel2.measureAt(i);
        if ((Math.abs(f3 - f1) < 0.3F) && (Math.abs(f4 - f2) < 0.3F))
        {
          CellBorders localCellBorders = paramColumnModel2.getCellBorders(i - 1);
          if ((1 != localCellBorders.mergeState) && (3 != localCellBorders.mergeState)) {
            break;
          }
          localInteger = Integer.valueOf(i - 1);
          
          break;
        }
      }
    }
    return localInteger;
  }
  
  /**
   * Compares the formatting of two rows, each given as a start and end paragraph index. Any
   * primary key that differs means false. The secondary keys are compared only when every primary
   * value equals its default.
   */
  public static boolean hasSameTableFormat(DocRange paramDocRange, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Row properties are read from the paragraph just before each end offset, the same place
    // syncLineEnds writes them.
    PropertySet localPropertySet1 = resolveFrameProps(paramDocRange, paramInt2 - 1);
    PropertySet localPropertySet2 = resolveFrameProps(paramDocRange, paramInt4 - 1);
    int i = primaryKeys.length;
    boolean bool = true;
    for (int j = 0; j < i; j++)
    {
      Object localObject = localPropertySet1.getObject(primaryKeys[j], primaryDefaults[j]);
      if (!localObject.equals(localPropertySet2.getObject(primaryKeys[j], primaryDefaults[j]))) {
        return false;
      }
      if (bool) {
        // Once a primary value is non-default, the flag stays false and the secondary keys are
        // never consulted.
        bool = localObject.equals(primaryDefaults[j]);
      }
    }
    // the secondary values only decide when all primary values are still at their defaults
    if (bool)
    {
      PropertySet localPropertySet3 = RevisionPropertyUtils.normalizeRevisionProps(paramDocRange.getParagraphs().getElement(paramInt1).getProperties());
      PropertySet localPropertySet4 = RevisionPropertyUtils.normalizeRevisionProps(paramDocRange.getParagraphs().getElement(paramInt3).getProperties());
      int k = secondaryKeys.length;
      for (int m = 0; m < k; m++) {
        if (!localPropertySet3.getObject(secondaryKeys[m], secondaryDefaults[m]).equals(localPropertySet4.getObject(secondaryKeys[m], secondaryDefaults[m]))) {
          return false;
        }
      }
      return true;
    }
    return true;
  }
  
  /**
   * Border and style values collected across the style layers of one row. Null means no layer has
   * supplied a value.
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
  
  public final void applyGroupStyle(LayoutBlock paramLayoutBlock)
  {
    // All table state is reset first, so a block without these keys does not keep values from an
    // earlier pass.
    LayoutState.TableState localTableState = paramLayoutBlock.getPaintInfo();
    localTableState.cellFormat = null;
    localTableState.cellStyle = null;
    localTableState.borderSpecs = new BorderSpec[4];
    localTableState.styleId = 4095;
    localTableState.lookFlags = null;
    localTableState.bidirectional = false;
    PropertySet localPropertySet1 = TableProps.resolveStyleProps(paramLayoutBlock.getAttributes());
    Object localObject;
    if ((localPropertySet1.contains(313)) || (localPropertySet1.contains(314)) || (localPropertySet1.contains(312)))
    {
      int i = localPropertySet1.getInt(313, 0);
      int j = localPropertySet1.getInt(314, 0);
      BorderDescriptor localBorderDescriptor = (BorderDescriptor)localPropertySet1.getObject(312, new BorderDescriptor(0, 0));
      // A format is built only if the descriptor is non-default, either alignment value is
      // nonzero, or 319 is true. Otherwise cellFormat stays null.
      if ((!localBorderDescriptor.isDefault()) || (i != 0) || (j != 0) || (localPropertySet1.getBoolean(319, false)))
      {
        localObject = new CellFormat();
        ((FormatAccessor)localObject).setKeepOnPage(!localPropertySet1.getBoolean(319, false));
        ((FormatAccessor)localObject).setPaddingTop(localPropertySet1.getFloat(315, 0.0F));
        ((FormatAccessor)localObject).setPaddingBottom(localPropertySet1.getFloat(316, 0.0F));
        ((FormatAccessor)localObject).setPaddingLeft(localPropertySet1.getFloat(317, 0.0F));
        ((FormatAccessor)localObject).setPaddingRight(localPropertySet1.getFloat(318, 0.0F));
        // Horizontal value 0 maps to alignment 1, and -4/-8/-12/-16 map to 2–5. Any other value
        // gives alignment 0 with content.left = toUnits(value - 1); for example, 101 gives
        // toUnits(100).
        switch (i)
        {
        default: 
          ((FormatAccessor)localObject).setHorizontalAlignment(0);
          ((FormatAccessor)localObject).getContent().left = NumberUtil.toUnits(i - 1);
          break;
        case 0: 
          ((FormatAccessor)localObject).setHorizontalAlignment(1);
          break;
        case -4: 
          ((FormatAccessor)localObject).setHorizontalAlignment(2);
          
          break;
        case -8: 
          ((FormatAccessor)localObject).setHorizontalAlignment(3);
          
          break;
        case -12: 
          ((FormatAccessor)localObject).setHorizontalAlignment(4);
          
          break;
        case -16: 
          ((FormatAccessor)localObject).setHorizontalAlignment(5);
        }
        // Vertical -4 through -20 map to 1–5. Every other value, including 0, takes the default
        // branch with toUnits(value - 1).
        switch (j)
        {
        default: 
          ((FormatAccessor)localObject).setVerticalAlignment(0);
          ((FormatAccessor)localObject).getContent().top = NumberUtil.toUnits(j - 1);
          break;
        case -4: 
          ((FormatAccessor)localObject).setVerticalAlignment(1);
          
          break;
        case -8: 
          ((FormatAccessor)localObject).setVerticalAlignment(2);
          
          break;
        case -12: 
          ((FormatAccessor)localObject).setVerticalAlignment(3);
          
          break;
        case -16: 
          ((FormatAccessor)localObject).setVerticalAlignment(4);
          
          break;
        case -20: 
          ((FormatAccessor)localObject).setVerticalAlignment(5);
        }
        ((FormatAccessor)localObject).setLeftIndent(2);
        ((FormatAccessor)localObject).setRightIndent(0);
        // Indents keep 2/0 unless 312 is present. In that case, horizontal mode 1 or 2 gives right
        // indent 1 or 2, and vertical mode 1 or 2 gives left indent 0 or 1.
        if (localPropertySet1.contains(312))
        {
          switch (localBorderDescriptor.getHorizontalMode())
          {
          default: 
            ((FormatAccessor)localObject).setRightIndent(0);
            break;
          case 1: 
            ((FormatAccessor)localObject).setRightIndent(1);
            break;
          case 2: 
            ((FormatAccessor)localObject).setRightIndent(2);
          }
          switch (localBorderDescriptor.getVerticalMode())
          {
          default: 
            ((FormatAccessor)localObject).setLeftIndent(2);
            break;
          case 1: 
            ((FormatAccessor)localObject).setLeftIndent(0);
            break;
          case 2: 
            ((FormatAccessor)localObject).setLeftIndent(1);
          }
        }
      }
      else
      {
        localObject = null;
      }
    }
    else
    {
      localObject = null;
    }
    localTableState.cellFormat = ((FormatAccessor)localObject);
    
    PropertySet localPropertySet2 = resolveParentProps(localPropertySet1);
    // The parent style's 309 is applied first so that the block's own 309 overrides it.
    if ((localPropertySet2 != null) && (localPropertySet2.contains(309))) {
      localTableState.cellStyle = ((CellStyle)localPropertySet2.getObject(309, null));
    }
    if (localPropertySet1.contains(309)) {
      localTableState.cellStyle = ((CellStyle)localPropertySet1.getObject(309, null));
    }
    localTableState.styleId = localPropertySet1.getInt(292, 4095);
    localTableState.lookFlags = ((FlagMap)localPropertySet1.getObject(342, DefaultValues.DEFAULT_LOOK));
    localTableState.bidirectional = localPropertySet1.getBoolean(343, false);
  }
  
  /**
   * computeStyle is run on the block's first row, which also resets and refills that row's render
   * state. The bounds start from that row.
   */
  public final ControlPoint buildBounds(LayoutBlock paramLayoutBlock)
  {
    LayoutNode localLayoutNode = paramLayoutBlock.getStartNode(0);
    PropertySet localPropertySet1 = resolveProps(localLayoutNode);
    localPropertySet1 = computeStyle(localLayoutNode, localPropertySet1);
    float f2;
    if (localPropertySet1.contains(296))
    {
      BorderLimit localBorderLimit1 = (BorderLimit)localPropertySet1.get(296);
      f2 = localBorderLimit1.getValue();
    }
    else
    {
      f2 = 0.0F;
    }
    int i = localPropertySet1.getInt(303, 0);
    BorderLimit localBorderLimit2 = (BorderLimit)localPropertySet1.get(298);
    float f3 = localBorderLimit2 != null ? localBorderLimit2.getValue() : 0.0F;
    ControlPoint localControlPoint = new ControlPoint(i, localLayoutNode.measureAt(0) - f2, localLayoutNode.measureAt(localLayoutNode.size()) - f2, f3);
    // Walks every row of the block from the first to the last. Each row's
    // edges are shifted by its own 296 value; xPos keeps the minimum left edge and yPos keeps the
    // maximum right edge.
    for (int k = 0; k < paramLayoutBlock.size(); k++)
    {
      LayoutNode localLayoutNode2 = paramLayoutBlock.getStartNode(k);
      PropertySet localPropertySet2 = localLayoutNode2.getParagraphAttributes();
      float f4;
      if (localPropertySet2.contains(296))
      {
        f4 = ((BorderLimit)localPropertySet2.get(296)).getValue();
      }
      else
      {
        f4 = 0.0F;
      }
      localControlPoint.xPos = Math.min(localControlPoint.xPos, localLayoutNode2.measureAt(0) - f4);
      
      localControlPoint.yPos = Math.max(localControlPoint.yPos, localLayoutNode2.measureAt(localLayoutNode2.size()) - f4);
    }
    return localControlPoint;
  }
  
  public final PropertySet resolveProps(LayoutNode paramLayoutNode)
  {
    PropertySet localPropertySet = paramLayoutNode.getParagraphAttributes();
    localPropertySet = TableProps.resolveStyleProps(localPropertySet);
    localPropertySet = resolveParentProps(localPropertySet);
    return localPropertySet;
  }
  
  /**
   * Inputs above 10 give 2. Otherwise the result is half the input, capped at 0.3. Examples: 0.4
   * -> 0.2, 1 -> 0.3, 10 -> 0.3, 10.5 -> 2. The result jumps from 0.3 straight to 2 just above 10.
   */
  public static float clampSpacing(float paramFloat)
  {
    return paramFloat > 10.0F ? 2.0F : Math.min(paramFloat / 2.0F, 0.3F);
  }
  
  public final PropertySet computeStyle(LayoutNode paramLayoutNode, PropertySet paramPropertySet)
  {
    // Row and cell render state is cleared first because it is reused across passes. Every field
    // below is rebuilt from scratch.
    LayoutState.RowState localRowState1 = paramLayoutNode.getRenderInfo();
    localRowState1.rowHeight = 0.0F;
    localRowState1.columnPositions = null;
    localRowState1.exactHeight = false;
    localRowState1.insertedMark = false;
    localRowState1.deletedMark = false;
    
    localRowState1.hasRevision = false;
    // localCellProps1 is the first cell of the row, localCellProps2 ends up as the last one
    CellProps localCellProps1 = paramLayoutNode.getStartCell(0);
    CellProps localCellProps2 = localCellProps1;
    for (CellProps localCellProps3 = localCellProps1; localCellProps3 != null; localCellProps3 = localCellProps3.getNextCell())
    {
      LayoutState.CellState localCellState = localCellProps3.getState();
      localCellState.borders = null;
      localCellState.cellStyle = null;
      // Six slots: 0–3 are the cell edges, and 4 and 5 come from the cell spans further down.
      localCellState.borderSpecs = new BorderSpec[6];
      
      localCellState.marginTop = 0.0F;
      localCellState.marginLeft = 0.0F;
      localCellState.marginBottom = 0.0F;
      localCellState.marginRight = 0.0F;
      localCellProps2 = localCellProps3;
    }
    PropertyBuilder localPropertyBuilder = new PropertyBuilder();
    StyleSet localStyleSet = new StyleSet();
    FlagMap localFlagMap = (FlagMap)paramLayoutNode.getParagraphAttributes().getObject(342, DefaultValues.DEFAULT_LOOK);
    int j = paramLayoutNode.getIndex();
    if (paramPropertySet != null)
    {
      applyStyleProps(paramPropertySet, localPropertyBuilder, localStyleSet);
      
      ResultHolder localPropertyHolder1 = (ResultHolder)paramPropertySet.get(329);
      if (localPropertyHolder1 != null) {
        applyStyleProps(localPropertyHolder1.properties, localPropertyBuilder, localStyleSet);
      }
      if (!localFlagMap.get(16))
      {
        boolean bool;
        // Row banding parity. When flag 1 and a 330 entry are both present, odd rows use 332 and
        // even rows use 333, so row 1 is the first row that gets 332. Otherwise row 0 gets 332.
        // Flag 16 turns row banding off entirely.
        if ((localFlagMap.get(1)) && (paramPropertySet.contains(330))) {
          bool = j % 2 != 0;
        } else {
          bool = j % 2 == 0;
        }
        if (bool)
        {
          ResultHolder localPropertyHolder2 = (ResultHolder)paramPropertySet.get(332);
          if (localPropertyHolder2 != null) {
            applyStyleProps(localPropertyHolder2.properties, localPropertyBuilder, localStyleSet);
          }
        }
        else
        {
          ResultHolder localPropertyHolder2 = (ResultHolder)paramPropertySet.get(333);
          if (localPropertyHolder2 != null) {
            applyStyleProps(localPropertyHolder2.properties, localPropertyBuilder, localStyleSet);
          }
        }
      }
    }
    boolean bool1 = j == 0;
    LayoutBlock localLayoutBlock = paramLayoutNode.getOwningBlock();
    // An incomplete block has no last row, so footer styling never applies to it.
    boolean bool2 = (localLayoutBlock.isComplete()) && (paramLayoutNode.getIndex() == localLayoutBlock.size() - 1);
    
    boolean bool3 = (localFlagMap.get(1)) && (bool1);
    
    boolean bool4 = (localFlagMap.get(2)) && (bool2);
    if (paramPropertySet != null)
    {
      if (bool3)
      {
        ResultHolder localPropertyHolder3 = (ResultHolder)paramPropertySet.get(330);
        if (localPropertyHolder3 != null) {
          applyStyleProps(localPropertyHolder3.properties, localPropertyBuilder, localStyleSet);
        }
      }
      if (bool4)
      {
        ResultHolder localPropertyHolder3 = (ResultHolder)paramPropertySet.get(331);
        if (localPropertyHolder3 != null) {
          applyStyleProps(localPropertyHolder3.properties, localPropertyBuilder, localStyleSet);
        }
      }
    }
    PropertySet localPropertySet1 = paramLayoutNode.getStyleAttributes();
    // The row's own attributes are merged after all table-style layers, so they override them.
    applyStyleProps(localPropertySet1, localPropertyBuilder, localStyleSet);
    // Argument order matters: applyChainStyles takes (last row, first row), so bool2 goes into
    // paramBoolean1 and bool1 into paramBoolean2.
    applyChainStyles(paramLayoutNode, localPropertyBuilder, localStyleSet, bool2, bool1);
    if ((paramPropertySet != null) && (!localFlagMap.get(32)))
    {
      int n = paramLayoutNode.size();
      for (int i1 = 0; i1 < n; i1++)
      {
        CellProps localCellProps = paramLayoutNode.getStartCell(i1);
        
        boolean bool5;
        // Column banding works the same way per cell. With flag 4 and 334 present, cell 1 gets 336
        // and cell 0 gets 337; otherwise cell 0 gets 336. Flag 32 turns column banding off.
        if ((localFlagMap.get(4)) && (paramPropertySet.contains(334))) {
          bool5 = i1 % 2 != 0;
        } else {
          bool5 = i1 % 2 == 0;
        }
        if (bool5)
        {
          ResultHolder localPropertyHolder4 = (ResultHolder)paramPropertySet.get(336);
          if (localPropertyHolder4 != null) {
            applyItemProps(localCellProps, localPropertyHolder4.properties);
          }
        }
        else
        {
          ResultHolder localPropertyHolder4 = (ResultHolder)paramPropertySet.get(337);
          if (localPropertyHolder4 != null) {
            applyItemProps(localCellProps, localPropertyHolder4.properties);
          }
        }
      }
    }
    // First- and last-column props (334 on the first cell, 335 on the last) are skipped on rows
    // that count as first or last row.
    if ((paramPropertySet != null) && (!bool3) && (!bool4))
    {
      if (localFlagMap.get(8))
      {
        ResultHolder localPropertyHolder5 = (ResultHolder)paramPropertySet.get(335);
        if (localPropertyHolder5 != null) {
          applyItemProps(localCellProps2, localPropertyHolder5.properties);
        }
      }
      if (localFlagMap.get(4))
      {
        ResultHolder localPropertyHolder5 = (ResultHolder)paramPropertySet.get(334);
        if (localPropertyHolder5 != null) {
          applyItemProps(localCellProps1, localPropertyHolder5.properties);
        }
      }
    }
    // The first/last row layers are merged again and the chain is rerun after the column props. On
    // those rows, this overwrites slots 0–3 that the column layers set.
    if (paramPropertySet != null)
    {
      if ((localFlagMap.get(2)) && (bool2) && (paramPropertySet.contains(331)))
      {
        applyStyleProps(((ResultHolder)paramPropertySet.getObject(331)).properties, localPropertyBuilder, localStyleSet);
        applyChainStyles(paramLayoutNode, localPropertyBuilder, localStyleSet, bool2, bool1);
      }
      if ((localFlagMap.get(1)) && (bool1) && (paramPropertySet.contains(330)))
      {
        applyStyleProps(((ResultHolder)paramPropertySet.getObject(330)).properties, localPropertyBuilder, localStyleSet);
        applyChainStyles(paramLayoutNode, localPropertyBuilder, localStyleSet, bool2, bool1);
      }
    }
    // Corner cells are applied last so they win. On the last row, 340 goes to the last cell and
    // 341 to the first cell; on the first row, 338 goes to the last cell and 339 to the first. In
    // a one-cell row, both land on the same cell and the later one wins.
    if (paramPropertySet != null)
    {
      if (bool4)
      {
        ResultHolder localPropertyHolder6 = (ResultHolder)paramPropertySet.get(340);
        if (localPropertyHolder6 != null) {
          applyItemProps(localCellProps2, localPropertyHolder6.properties);
        }
        localPropertyHolder6 = (ResultHolder)paramPropertySet.get(341);
        if (localPropertyHolder6 != null) {
          applyItemProps(localCellProps1, localPropertyHolder6.properties);
        }
      }
      if (bool3)
      {
        ResultHolder localPropertyHolder6 = (ResultHolder)paramPropertySet.get(338);
        if (localPropertyHolder6 != null) {
          applyItemProps(localCellProps2, localPropertyHolder6.properties);
        }
        localPropertyHolder6 = (ResultHolder)paramPropertySet.get(339);
        if (localPropertyHolder6 != null) {
          applyItemProps(localCellProps1, localPropertyHolder6.properties);
        }
      }
    }
    PropertySet localPropertySet2 = localPropertyBuilder.asPropertySet();
    LayoutState.RowState localRowState = paramLayoutNode.getRenderInfo();
    // Without 305, the height stays at the 0 written by the reset.
    if (localPropertySet2.contains(305)) {
      localRowState.rowHeight = localPropertySet2.getFloat(305);
    }
    localRowState.exactHeight = localPropertySet2.getBoolean(304, false);
    ColumnModel localColumnModel = (ColumnModel)localPropertySet2.getObject(306, ColumnModel.EMPTY);
    
    int i2 = localColumnModel.getPositionCount();
    if (i2 > 0)
    {
      float[] arrayOfFloat = new float[localColumnModel.getPositionCount()];
      for (int i7 = 0; i7 < i2; i7++) {
        arrayOfFloat[i7] = localColumnModel.measureAt(i7);
      }
      localRowState.columnPositions = arrayOfFloat;
    }
    int i3 = paramLayoutNode.size();
    if (localPropertySet2.contains(308))
    {
      RevisionInfo localRevisionInfo = (RevisionInfo)localPropertySet2.get(363);
      // Per-cell styles from 308 apply unless the revision info carries 292 without also carrying
      // 308.
      if ((localRevisionInfo == null) || (!localRevisionInfo.getProperties().contains(292)) || ((localRevisionInfo.getProperties().contains(292)) && (localRevisionInfo.getProperties().contains(308))))
      {
        CellStyleArray localCellStyleArray = (CellStyleArray)localPropertySet2.get(308);
        // A count mismatch is only traced. The loop below then covers the shorter of the two
        // counts.
        if (i3 != localCellStyleArray.mCount)
        {
          String str = TAG;
          ErrorReporter.trace();
        }
        int i4 = Math.min(i3, localCellStyleArray.mCount);
        for (int i5 = 0; i5 < i4; i5++)
        {
          CellProps localCellProps1a = paramLayoutNode.getStartCell(i5);
          CellStyle localCellStyle = localCellStyleArray.get(i5);
          // Entries that are null or have code 65535 leave the cell style from earlier layers in
          // place.
          if ((localCellStyle != null) && (localCellStyle.getCode() != 65535)) {
            localCellProps1a.getState().cellStyle = localCellStyle;
          }
        }
      }
    }
    int[] arrayOfInt0 = (int[])localPropertySet2.getObject(324, null);
    int[] arrayOfInt1 = (int[])localPropertySet2.getObject(323, null);
    int[] arrayOfInt2 = (int[])localPropertySet2.getObject(326, null);
    int[] arrayOfInt3 = (int[])localPropertySet2.getObject(325, null);
    for (int i4 = 0; i4 < i3; i4++)
    {
      CellProps localCellProps2a = paramLayoutNode.getStartCell(i4);
      CellBorders localCellBorders = localColumnModel.getCellBorders(i4);
      // Assigned even when null, so findEdgeAt and findPortAt must not be used on a row whose
      // model has no borders for a cell.
      localCellProps2a.getState().borders = localCellBorders;
      if (localCellBorders != null)
      {
        LayoutState.CellState localCellState1 = localCellProps2a.getState();
        BorderSpec localBorderSpec1 = localCellBorders.topBorder;
        // Slot mapping used here: top -> 0 colored by 323, left -> 1 by 324, bottom -> 2 by 325,
        // right -> 3 by 326. Only visible borders replace a slot, so an invisible one keeps the
        // value the style layers wrote.
        if (isVisible(localBorderSpec1)) {
          localCellState1.borderSpecs[0] = applyColor(localBorderSpec1, i4, arrayOfInt1);
        }
        BorderSpec localBorderSpec2 = localCellBorders.leftBorder;
        if (isVisible(localBorderSpec2)) {
          localCellState1.borderSpecs[1] = applyColor(localBorderSpec2, i4, arrayOfInt0);
        }
        BorderSpec localBorderSpec3 = localCellBorders.bottomBorder;
        if (isVisible(localBorderSpec3)) {
          localCellState1.borderSpecs[2] = applyColor(localBorderSpec3, i4, arrayOfInt3);
        }
        BorderSpec localBorderSpec4 = localCellBorders.rightBorder;
        if (isVisible(localBorderSpec4)) {
          localCellState1.borderSpecs[3] = applyColor(localBorderSpec4, i4, arrayOfInt2);
        }
      }
      LayoutState.CellState localCellState2 = localCellProps2a.getState();
      // Every cell's margins are reset to these values before 301 and 300 are applied. Any margin
      // set earlier is discarded.
      localCellState2.marginLeft = 5.4F;
      localCellState2.marginTop = 0.0F;
      localCellState2.marginRight = 5.4F;
      localCellState2.marginBottom = 0.0F;
      PageMargin[] arrayOfPageMargin1 = (PageMargin[])localPropertySet2.getObject(301, null);
      if (arrayOfPageMargin1 != null)
      {
        int i6 = arrayOfPageMargin1.length;
        for (int i8 = 0; i8 < i6; i8++) {
          applyInsets(localCellProps2a, arrayOfPageMargin1[i8]);
        }
      }
      // Ranged margins apply to cells in [getFirst, getEnd). For example, first 1 and end 3 cover
      // cells 1 and 2. They run after the row-wide 301 margins, so they override them.
      PageMargin[] arrayOfPageMargin2 = (PageMargin[])localPropertySet2.getObject(300, null);
      if (arrayOfPageMargin2 != null)
      {
        int i6 = arrayOfPageMargin2.length;
        for (int i9 = 0; i9 < i6; i9++) {
          if ((i4 >= arrayOfPageMargin2[i9].getFirst()) && (i4 < arrayOfPageMargin2[i9].getEnd())) {
            applyInsets(localCellProps2a, arrayOfPageMargin2[i9]);
          }
        }
      }
    }
    CellSpan[] arrayOfCellSpan = (CellSpan[])localPropertySet2.get(311);
    if (arrayOfCellSpan != null)
    {
      for (CellSpan localCellSpan : arrayOfCellSpan)
      {
        int i5 = localCellSpan.flags;
        // Only span types 16 and 32 are used: 16 fills slot 4 and 32 fills slot 5. The end is
        // clamped to the cell count. A null span border clears the slot.
        boolean bool6 = (i5 == 16) || (i5 == 32);
        if (bool6)
        {
          int i8 = localCellSpan.first;
          int i10 = Math.min(i3, localCellSpan.last);
          for (; i8 < i10; i8++)
          {
            CellProps localCellProps4 = paramLayoutNode.getStartCell(i8);
            BorderSpec localBorderSpec5 = localCellSpan.border;
            // The span's border is copied so the width and style changes below stay local to this
            // cell.
            MutableBorderSpec localMutableBorderSpec = localBorderSpec5 == null ? null : new MutableBorderSpec(localBorderSpec5);
            if (localMutableBorderSpec != null) {
              switch (localMutableBorderSpec.getStyle())
              {
              case 9: 
              case 8: 
              case 7: 
              case 6: 
                localMutableBorderSpec.setWidth(0.5F);
                break;
              case 3: 
                // Style 3 with any other color becomes style 1 at triple width. For example, width
                // 0.5 becomes 1.5.
                if (localMutableBorderSpec.getColor() != -16777216)
                {
                  localMutableBorderSpec.setStyle(1);
                  localMutableBorderSpec.setWidth(localBorderSpec5.getWidth() * 3.0F);
                }
                break;
              case 22: 
              case 23: 
                localMutableBorderSpec.setWidth(0.5F);
                break;
              default: 
                break;
              }
            }
            if (i5 == 16) {
              localCellProps4.getState().borderSpecs[4] = localMutableBorderSpec;
            } else {
              localCellProps4.getState().borderSpecs[5] = localMutableBorderSpec;
            }
          }
        }
      }
    }
    if (paramLayoutNode.getStyleAttributes().contains(363)) {
      localRowState1.hasRevision = true;
    }
    CharRunTable.CharRunIterator localCharRunIterator = this.document.getCharacterRuns().getRun(paramLayoutNode.getEndOffset() - 1);
    if ((localCharRunIterator != null) && (!localCharRunIterator.isEmpty()))
    {
      PropertySet localPropertySet3 = localCharRunIterator.getProperties();
      // Insertion takes precedence; the deleted mark is set only when 45 is absent.
      if (localPropertySet3.contains(45)) {
        localRowState1.insertedMark = true;
      } else if (localPropertySet3.contains(46)) {
        localRowState1.deletedMark = true;
      }
    }
    // Returns the merged row-level properties, not any per-cell values.
    return localPropertyBuilder.build();
  }
}
