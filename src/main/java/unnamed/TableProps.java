/*
 * Static helpers for table row and cell paragraph properties. Some build property sets, applying
 * revision marks, setting cell markers or neutralizing style values. Others record changes as
 * commands that run first and then enter the history, choosing a revision-tracking or direct path
 * by the history's new-style flag. resolveTargetIndex maps secondary-document positions onto the
 * main document for the width getters.
 */
package unnamed;

import unnamed.writer.CellRange;

import unnamed.writer.Paragraph;

public final class TableProps
{
  /** Paragraph in a table, its nesting level, and the row definition. */
  public static final int awtTableCellEnd = 223;
  public static final int awtTableNestingLevel = 224;
  public static final int awtTableDefTable = 306;

  /**
   * Applies revision marks, then drops property 2 when it equals 4095; any other value, or its
   * absence (read as 0), is kept.
   */
  public static PropertySet cleanTableProps(PropertySet props)
  {
    PropertyBuilder pb = new PropertyBuilder();

    pb.add(RevisionPropertyUtils.applyRevisionMarks(props));

    int allHorzBandBits = 4095;
    int bits = pb.getInt(2, 0);
    if (bits == allHorzBandBits) {
      pb.remove(2);
    }
    return pb.build();
  }

  public static PropertySet resolveStyleProps(PropertySet props)
  {
    int prop = 363;
    RevisionInfo ri = (RevisionInfo)props.get(prop);
    if (ri != null) {
      return PropertySet.union(props, ri.getProps());
    }
    return props;
  }

  public static PropertySet createCellProps(DocContext doc, int row, PropertySet rowProps, boolean skipConditionalFormattingProps)
  {
    PropertyBuilder rows = new PropertyBuilder();

    rows.add(RevisionPropertyUtils.stripSpecialProps(rowProps));

    // Marks the paragraph as a cell end (223) at nesting level row (224).
    rows.set(223, true);
    rows.set(224, row);

    rows.set(226, true);
    // The row's style is resolved into a scratch builder only to see which properties it sets.
    // Each of 208, 209, 210, 212, 213 and 231 that it sets is overridden in the result with zero
    // or NONE, so the style's value does not apply.
    if (skipConditionalFormattingProps)
    {
      StyleResolver documentResolver = new StyleResolver(doc);
      PropertyBuilder pb = new PropertyBuilder();
      documentResolver.applyStyle(pb, rowProps, true, true);

      if (pb.contains(208)) {
        rows.set(208, 0.0F);
      }
      if (pb.contains(209)) {
        rows.set(209, 0);
      }
      if (pb.contains(210)) {
        rows.set(210, 0.0F);
      }

      if (pb.contains(212)) {
        rows.set(212, 0.0F);
      }
      if (pb.contains(213)) {
        rows.set(213, 0);
      }

      if (pb.contains(231)) {
        rows.set(231, DefaultValues.NONE);
      }
    }

    return rows.build();
  }

  /**
   * Runs the change before adding it to the history as a primary command, and returns it.
   */
  static ChangeCommand createAndRunChange(DocContext doc, long pos, int id, Object oldValue, Object newValue)
  {
    ChangeCommand command = new ChangeCommand(doc, pos, id, oldValue, newValue);

    command.primary = true;
    command.execute();

    doc.getHistory().add(command);

    return command;
  }

  public static void setProps(DocContext doc, int index, PropertySet fromProps, PropertySet toProps)
  {
    // Level 1 gives mark 7 and any other level gives 13; unlike writeLevelProps, no default is
    // given when 224 is absent.
    int type = toProps.getInt(224);
    char ch = (char)13;
    if (1 == type) {
      ch = 7;
    }
    doc.getEditor().apply(index, ch, fromProps, toProps);
  }

  static void applyChanges(DocContext doc, PropertySet oldProps, PropertySet newProps, long cellPosition)
  {
    // Only ids present in newProps are changed, and the old value for an id missing from oldProps
    // is null. Each id becomes its own non-primary command.
    int[] types = new int[newProps.size()];
    newProps.collectEntries(types, null);
    for (int id : types)
    {
      ChangeCommand command = new ChangeCommand(doc, cellPosition, id, oldProps.get(id), newProps.get(id));

      command.primary = false;
      command.execute();

      doc.getHistory().add(command);
    }
  }

  public static void applyColumnWidths(DocContext doc, CellRange range, ColumnModel oldLayout, ColumnModel newLayout)
  {
    // The tracked path first records the row's properties wrapped as revision props, then changes
    // 306 from the value held in their 363 RevisionInfo. It needs createRevisionProps to supply
    // that RevisionInfo.
    if (isNewStyleEnabled(doc))
    {
      RevisionPropWrapper revision = new RevisionPropWrapper(doc);

      PropertySet oldRowProps = range.getStyleProps();
      PropertySet newRowProps = revision.createRevisionProps(oldRowProps);

      applyChanges(doc, oldRowProps, newRowProps, range.position);

      int prop = 363;
      RevisionInfo ri = (RevisionInfo)newRowProps.get(prop);
      Object oldLayoutTemp = ri.getProps().get(306);
      createAndRunChange(doc, range.position, 306, oldLayoutTemp, newLayout);
    }
    else
    {
      // Without tracking, one primary change takes 306 from oldLayout to newLayout.
      createAndRunChange(doc, range.position, 306, oldLayout, newLayout);
    }
  }

  static void applyCellStyleChanges(TextDocument textDoc, DocContext doc, CellRange range, CellStyleArray oldStyles, CellStyleArray newStyles)
  {
    if (isNewStyleEnabled(doc))
    {
      RevisionPropWrapper revision = new RevisionPropWrapper(doc);

      PropertySet oldRowProps = range.getStyleProps();

      PropertySet newRowProps = revision.createRevisionProps(oldRowProps);

      PropertyBuilder builder = new PropertyBuilder(newRowProps);
      // 306 is carried over from the current row props when the revision set lacks it, so
      // applyChanges records it too.
      if (!newRowProps.contains(306))
      {
        builder.set(306, range.getStyleProps().get(306));
      }

      applyChanges(doc, oldRowProps, builder.buildSet(), range.position);

      int prop = 363;
      RevisionInfo ri = (RevisionInfo)newRowProps.get(prop);
      Object oldLayoutTemp = ri.getProps().get(308);
      // The prior value recorded for 308 is the one inside the revision info, and oldStyles is the
      // value applied.
      createAndRunChange(doc, range.position, 308, oldLayoutTemp, oldStyles);
    }
    else
    {
      // Here newStyles is passed as the prior value and oldStyles as the new one, and the command
      // goes to textDoc rather than the history.
      ChangeCommand cmd = new ChangeCommand(doc, range.position, 308, newStyles, oldStyles);

      cmd.primary = true;
      cmd.execute();

      textDoc.addCommand(cmd);
    }
  }

  static boolean hasRevisionProps(DocContext doc, CellRange range)
  {
    // True when the row already carries 363; otherwise it returns whatever the history's new-style
    // flag says.
    return range.getStyleProps().contains(363) ? true : doc.getHistory().isNewStyleEnabled();
  }

  static boolean isNewStyleEnabled(DocContext doc)
  {
    return doc.getHistory().isNewStyleEnabled();
  }

  public static void resetCell(DocContext doc, int position, char mark, PropertySet props)
  {
    ParagraphTable.ParagraphEntry entry = doc.getParagraphTable().getEntry(position);

    // The editor receives the entry's current properties as the target, with EMPTY as the source,
    // before the entry's properties are replaced by props.
    doc.getEditor().apply(position, mark, PropertySet.EMPTY, entry.getProps());

    doc.getParagraphTable().getEntry(position).setProps(props);
  }

  /** A cell paragraph's properties at a nesting level (as createCellProps). */
  public static PropertySet levelProps(DocContext doc, int level, PropertySet props, boolean skipConditionalFormattingProps)
  {
    return createCellProps(doc, level, props, skipConditionalFormattingProps);
  }

  /**
   * Same as levelProps: both delegate to createCellProps.
   */
  public static PropertySet buildCellProps(DocContext doc, int level, PropertySet props, boolean skipConditionalFormattingProps)
  {
    return createCellProps(doc, level, props, skipConditionalFormattingProps);
  }

  /** Inserts an empty cell at pos: its mark (7 at level 1, else 13) with run and cell properties. */
  public static void writeLevelProps(DocContext doc, int pos, PropertySet charProps, PropertySet paraProps)
  {
    char mark = paraProps.getInt(224, 1) == 1 ? (char) 7 : (char) 13;
    doc.getPropertyStore().insert(pos, mark, charProps, paraProps);
  }

  public static void replaceCellProps(DocContext doc, int pos, PropertySet charProps, PropertySet paraProps)
  {
    // Inserts rather than replaces, using writeLevelProps' mark rule.
    writeLevelProps(doc, pos, charProps, paraProps);
  }

  /** Inserts a row's end mark at pos; the row takes props. */
  public static void insertRowMarker(DocContext doc, int pos, char mark, PropertySet props)
  {
    doc.getPropertyStore().insert(pos, mark, PropertySet.EMPTY, props);
  }

  static void replaceProps(DocContext doc, PropertySet oldProps, PropertySet newProps, long cellPosition)
  {
    applyChanges(doc, oldProps, newProps, cellPosition);
  }

  /** A row property change, run and entered in the history; further moves update it (applyTo). */
  static FormatCommand createPropCommand(DocContext doc, long pos, int id, Object oldValue, Object newValue)
  {
    FormatCommand command = new FormatCommand(doc, pos, id, oldValue, newValue);
    command.primary = true;
    command.execute();
    doc.getHistory().add(command);
    return command;
  }

  public static void applyColumnChange(DocContext doc, CellRange range, ColumnModel oldLayout, ColumnModel newLayout)
  {
    applyColumnWidths(doc, range, oldLayout, newLayout);
  }

  public static Object getPropOrDefault(PropertySet rowProps, int id)
  {
    AssertionUtils2.assertNotNull("rowProp should not be null!", rowProps);
    Object property = null;

    int prop = 363;
    // Example: if the 363 RevisionInfo holds id 5, that value wins. If it lacks id 5 or 363 is
    // absent, the row's own value is used, and null is returned when neither has it.
    RevisionInfo ri = (RevisionInfo)rowProps.get(prop);
    if (ri == null) {
      property = rowProps.get(id);
    } else {
      property = ri.getProps().get(id);
      if (property == null) {
        property = rowProps.get(id);
      }
    }
    return property;
  }

  public static int resolveTargetIndex(DocContext doc, int index)
  {
    // Each case maps index into the main document. 0 is returned both for failed lookups and for
    // unknown types, so it doubles as a valid position.
    switch (doc.getType())
    {
    case 1:
      IdMapper.IdEntry entry = (IdMapper.IdEntry)doc.getIdMap().findAt(index);

      if (entry != null)
        index = entry.getRange().getStart();
      else {
        return 0;
      }
      break;
    case 3:
      DocumentIdMapper.SecondaryIdEntry entry1 = (DocumentIdMapper.SecondaryIdEntry)doc.getSecondaryIdMap().findAt(index);

      if (entry1 != null)
        index = entry1.getOwner().getRange().getStart();
      else {
        return 0;
      }
      break;
    // The index becomes the object's position in the main document's object table; a negative
    // indexOf result gives 0.
    case 2:
      ObjectTable.ObjectEntry entry2 = doc.getObjectTable().getObjectAt(index);
      ObjectTable objects = doc.getMainDocument().getObjects();
      index = objects.indexOf(entry2);
      if (index < 0) {
        return 0;
      }
      break;
    case 4:
      IdMapper.IdEntry entry3 = (IdMapper.IdEntry)doc.getRightIdMap().findAt(index);

      if (entry3 != null)
        index = entry3.getRange().getStart();
      else {
        return 0;
      }
      break;
    case 5:
      Bookmarks.Bookmark bookmark = (Bookmarks.Bookmark)doc.getBookmarks().findAt(index);

      // The bookmark's id is looked up in the main document's table map, and the entry's position
      // is used.
      if (bookmark != null) {
        TableMap tableMap = doc.getMainDocument().getTableMap();
        TableMap.CellEntry nearestEntry = tableMap.lookup(bookmark.getId());
        if (nearestEntry != null)
          index = nearestEntry.position();
        else
          return 0;
      }
      else {
        return 0;
      }
      break;
    case 6:
      Bookmarks.Bookmark bookmark1 = (Bookmarks.Bookmark)doc.getBookmarks().findAt(index);

      if (bookmark1 != null)
      {
        // Unlike case 5, the bookmark id is looked up in history document 2's table map rather
        // than the main document's.
        DocContext rightContext = doc.getHistory().getDoc(2);

        TableMap tableMap1 = rightContext.getTableMap();
        TableMap.CellEntry nearestEntry = tableMap1.lookup(bookmark1.getId());
        if (nearestEntry != null)
        {
          // resolve the found position again within the other document
          return resolveTargetIndex(rightContext, nearestEntry.position());
        }
        else
        {
          return 0;
        }
      }
      else {
        return 0;
      }
    case 0:
      return index;
    default:
      return 0;
    }
    return index;
  }

  public static float getCellWidth(DocContext doc, int pos)
  {
    int realPos = resolveTargetIndex(doc, pos);

    PageSize2 pageSize = doc.getHistory().getPageSize(realPos);

    // Page text width at the resolved position: page width less both margins.
    float textWidth = pageSize.getWidth() - pageSize.getLeftMargin() - pageSize.getRightMargin();

    if (0 == doc.getType()) {
      ObjectTable objectTable = doc.getObjects();
      if (objectTable != null)
      {
        ObjectTable.ObjectEntry objEntry = objectTable.getObjectAt(realPos);
        if (objEntry != null)
        {
          PropertySet props = objEntry.props;
          // The object's 727 RevisionInfo props, when present, are merged in before column data is
          // read.
          int prop = 727;
          RevisionInfo ri = (RevisionInfo)props.get(prop);
          if (ri != null) {
            props = PropertySet.union(props, ri.getProps());
          }
          if (props.getInt(680, 0) > 0)
          {
            ColumnSpec[] colSpecs = (ColumnSpec[])props.get(721);

            // 680 stores one less than the column count.
            int columns_NumCol = props.getInt(680, 0) + 1;

            // With column specs, the width is the narrowest of the text width and each spec
            // converted to points.
            if (colSpecs != null) {
              for (ColumnSpec spec : colSpecs) {
                textWidth = Math.min(textWidth, NumberConverter.toPoints(spec.width));
              }
            } else {
              float spacingSize = props.getFloat(692, 0.0F);
              // Example: text width 468, 680 = 1 (two columns), spacing 36 gives (468 - 36) / 2 =
              // 216.
              textWidth = (textWidth - spacingSize * (columns_NumCol - 1)) / columns_NumCol;
            }
          }
        }
      }
    }
    return textWidth;
  }

  public static float getRowWidth(DocContext doc, int pos)
  {
    Bookmarks bookmarks = doc.getBookmarks();
    // A bookmark must exist at pos. The context is history document 2, except for type 5
    // documents, which wrap the main document in a new DocContext.
    Bookmarks.Bookmark bookmark = bookmarks.getBookmarkAt(pos);

    int oneRowId = bookmark.getId();
    DocContext rightContext;
    if (doc.getType() != 5)
      rightContext = doc.getHistory().getDoc(2);
    else
      rightContext = new DocContext(doc.getMainDocument());
    Styles styles = rightContext.getFrames();

    Paragraph paragraph = styles.getStyle(oneRowId);

    MarginAttributes attributes = paragraph.getAttributes();
    // The width is the frame's bounds width less its left and right margins.
    float textWidth = paragraph.getBounds().getSize().width() - attributes.getLeftMargin() - attributes.getRightMargin();

    return textWidth;
  }
}
