/*
 * Static helpers that work out table-row structure over a chain of ParagraphEntry objects in a
 * DocRange. They find a row's boundary entries, walk to neighbouring rows that share the same
 * table format, and read row geometry such as cell boundaries, width, left indent, margins and
 * direction. isTableRowEntry checks for a row end mark just before an entry's end.
 * findFirstRowEntry walks forward to such an entry, and findRowEnd walks backward to the first
 * entry of that row. Where properties are read, a RevisionInfo stored under key 363 is consulted
 * before the plain key.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import unnamed.ParagraphTable.ParagraphEntry;

/**
 * Various methods to handle table rows
 */
public final class TableRowUtil
{
  public static ColumnModel getDefTable( PropertySet prop ) 
  {
    ColumnModel table = null;

    // A ColumnModel from the RevisionInfo under key 363 takes precedence and key 306 on the set
    // itself is the fallback. Null is returned when neither exists.
    RevisionInfo revision = (RevisionInfo)prop.get( 363 );
    if( null != revision )
    {
      table = (ColumnModel)revision.getProperties().get( 306 );
    }
    if ( null == table )
    {
      table = (ColumnModel)prop.get( 306 );
    }

    return table;
  }

  public static float getLeftIndent(PropertySet mRowProp, DocRange document)
  {
    Assertions.assertNotNull( "mRowProp should not be null",mRowProp);
    Assertions.assertNotNull( "document should not be null",document);
    
    BorderLimit border = null;
    
    // Lookup order is the RevisionInfo under 363, then the row's own key 298, then key 298 in the
    // paragraph properties of the style whose index is stored under 292.
    RevisionInfo revision = (RevisionInfo)mRowProp.get( 363 );
    if( null != revision )
    {
      border = (BorderLimit)revision.getProperties().get( 298 );
    }
    if ( null == border )
    {
      border = (BorderLimit)mRowProp.get( 298 );
    }
    if( null == border )
    {
      Integer istd = (Integer)mRowProp.get( 292 );
      if( null != istd )
      {
        Style style = document.getStyleSheet().getStyle( istd );
        if( null != style )
        {
          border = (BorderLimit)style.getParagraphProperties().get( 298 );
        }
      }
    }
    if ( null == border )
    {
      return 0.0F;
    }
    // Only a BorderLimit of type 3 yields its value. A missing limit or any other type gives 0,
    // and type 3 with value 720 returns 720.
    if ( 3 != border.getType() ) 
    {
      return 0.0F;
    }
    return border.getValue();
  }

  /**
   * Add the entries of the preceding rows of the same table to the specified list
   * 
   * @param document must not be <code>null</code>
   * @param firstPBreak must not be <code>null</code>
   * @param tableLevel the derived table level
   * @param rowEntryList must not be <code>null</code>
   */
  public static void addRowEntries( DocRange document,
                                    ParagraphEntry firstPBreak, int tableLevel, 
                                    List<ParagraphEntry> rowEntryList )
  {
    Assertions.assertNotNull( "document should not be null",document);
    Assertions.assertNotNull( "entry should not be null",firstPBreak);
    Assertions.assertNotNull( "rowEntryList should not be null",rowEntryList);
    
    // Walks upward from the row containing firstPBreak. Each preceding row's mark entry is added
    // when that row's format matches the row below it. The walk stops at the range's first entry,
    // at an entry that is not a row mark, or at a format change.
    ParagraphEntry firstRowEntry = firstPBreak;
    ParagraphEntry endPBreak = findRowEnd( document, firstRowEntry, tableLevel );
    // pe is the entry just before the current row's first entry. When it carries a row mark, it
    // ends the preceding row.
    ParagraphEntry pe = endPBreak.previous();
    while( !pe.isFirst() )
    {
      if( !TableRowUtil.isTableRowEntry( document, pe, tableLevel ) ) {
        break;
      }

      ParagraphEntry firstRowEntry2 = TableRowUtil.findFirstRowEntry( document,
                                                                      endPBreak,
                                                                      tableLevel );
      ParagraphEntry nextRowEnd = TableRowUtil.findRowEnd( document,
                                                           pe, tableLevel );

      // Each row is given as the position of its first entry and the end of its mark entry,
      // preceding row first.
      if( !compareBorders( document, nextRowEnd.position(), pe.getEnd(),
                           endPBreak.position(), firstRowEntry2.getEnd() ) )
      {
        break;
      }
      // Entries are appended nearest row first, so the list runs upward through the document.
      rowEntryList.add( pe );

      // Shift one row up, so the preceding row becomes the current one.
      pe = nextRowEnd.previous();
      endPBreak = nextRowEnd;
    }
  }

    private static void addRowBoundaries(TreeSet<Float> set,
                                   PropertySet rowProp )
  {    
    ColumnModel defTable = getDefTable(rowProp);
    // Every row passed in must carry a ColumnModel, either directly or in its revision.
    Assertions.assertNotNull( "defTable should not be null!", defTable );
    
    int numCells = defTable.getBoundaryCount();
    for( int i=0; i<numCells; i++ )
    {
      // The TreeSet keeps each position once, so an edge shared by several rows appears only once.
      set.add( defTable.getBoundary( i ) );
    }
  }

    /**
     * Set the cell margin for a given cell margin property
     * 
     * @param margins must not be <code>null</code>
     * @param cellMargin must not be <code>null</code>
     */
    public static void setCellMargin( BorderLimit[] margins,
                                      PageMargin cellMargin )
    {
        Assertions.assertNotNull( "margins should not be null!", margins );
        Assertions.assertNotNull( "cellMargin should not be null!", cellMargin );
        
        BorderLimit reg = cellMargin.getMargin();
        
        // the sides are a bit mask selecting the margin slots to set
        switch( cellMargin.getSides() ) {
            // Bit 1 maps to slot 0, bit 2 to slot 3, bit 4 to slot 2 and bit 8 to slot 1. For
            // example, sides 11 (8|2|1) sets slots 0, 1 and 3.
            case 1:
                margins[0] = reg;
                break;
            case 2:
                margins[3] = reg;
                break;
            case 3:
                margins[0] = reg;
                margins[3] = reg;
                break;
            case 4:
                margins[2] = reg;
                break;
            case 5:
                margins[2] = reg;
                margins[0] = reg;
                break;
            case 6:
                margins[2] = reg;
                margins[3] = reg;
                break;
            case 7:
                margins[2] = reg;
                margins[3] = reg;
                margins[0] = reg;
                break;
            case 8:
                margins[1] = reg;
                break;
            case 9:
                margins[0] = reg;
                margins[1] = reg;
                break;
            case 10:
                margins[1] = reg;
                margins[3] = reg;
                break;
            case 11:
                margins[0] = reg;
                margins[1] = reg;
                margins[3] = reg;
                break;
            case 12:
                margins[1] = reg;
                margins[2] = reg;
                break;
            case 13:
                margins[0] = reg;
                margins[1] = reg;
                margins[2] = reg;
                break;
            case 14:
                margins[1] = reg;
                margins[2] = reg;
                margins[3] = reg;
                break;
            case 15:
                // all
                margins[0] = reg;
                margins[1] = reg;
                margins[2] = reg;
                margins[3] = reg;
                break;
            default:
                // Zero, negative values and values above 15 select no slot and fail the assertion.
                Assertions.fail();
                break;
        }
    }

  public static boolean isTableRowEntry( DocRange document, ParagraphEntry pBreak, int tableLevel ) 
  {
    Assertions.assertNotNull( "document should not be null",document);
    Assertions.assertNotNull( "pBreak should not be null",pBreak);
    
    // The last entry is never treated as a row, which lets the forward walks stop there. Otherwise
    // the character just before the entry's end is tested for the row end mark at this level.
    if( pBreak.isLast() )
    {
      return false;
    }
    int ptr = pBreak.getEnd();
    
    boolean isCellEndMark = TableCellUtils.isRowEndMarkAt( document, ptr-1, tableLevel );
    return isCellEndMark;
  }

  public static boolean isRtlRow( ParagraphEntry papxEntry, DocRange document )
  {
    Assertions.assertNotNull( "papxEntry should not be null!", papxEntry );
    Assertions.assertNotNull( "document should not be null!", document );

    boolean isRtl = false;
    // Only entries other than the first, with key 223 true, are examined, and they always use
    // table level 1. The value under 302 comes from the row's RevisionInfo when present. Otherwise
    // it comes from the row properties, with DefaultValues.ROW_RTL as the default.
    if ( papxEntry.isFirst() == false )
    {
      PropertySet prop = papxEntry.getProperties();
      if ( true == prop.getBoolean( 223, false ) )
      {
        int tableLevel = 1;
        PropertySet rowProps = getRowProps( document,
                                            papxEntry,
                                            tableLevel );
        Boolean rev = null;
        RevisionInfo revision = (RevisionInfo)rowProps.get( 363 );
        if( null != revision )
        {
          rev = (Boolean)revision.getProperties().get( 302 );
        }
        if ( null != rev )
        {
          isRtl = rev.booleanValue();
        }
        else
        {
          isRtl = rowProps.getBoolean( 302,
                                            DefaultValues.ROW_RTL.booleanValue() );
        }
      }
    }

    
    return isRtl;
  }

  private static float[] toFloatArray( TreeSet<Float> set )
  {
    // TreeSet iteration is ascending, so the array comes out sorted and without duplicates.
    float[] ret = new float[set.size()];
    
    int index = 0;
    Iterator it = set.iterator();
    while ( it.hasNext() )
    {
      ret[index] = ((Float)it.next()).floatValue();
      index++;
    }
    
    return ret;
  }

  /**
   * Calculate the width of a table given by the row properties as they can be acquired by
   * {@link #getRowProps(DocRange, ParagraphEntry, int)}. The computation will take revision
   * information into account.
   * 
   * @param rowProps must not be <code>null</code>
   * @return the width of a table
   */
  public static float getTableWidth( List<PropertySet> rowProps )
  {
    Assertions.assertNotNull( "rowProps should not be null", rowProps );
    
    // Width is the span from the leftmost to the rightmost boundary over all rows, e.g. {0, 1440,
    // 2880} gives 2880. At least one boundary is required.
    float[] boundaries = getRowBoundaries( rowProps );
    return boundaries[ boundaries.length-1 ] - boundaries[0];
  }
  
  /**
   * Collect the the boundaries of all cells of a table. Note that the table might not
   * be rectangular!
   * 
   * @param rowProps must not be <code>null</code>
   * @return a sorted list of all cell boundaries within the row
   */
  public static float[] getRowBoundaries( List<PropertySet> rowProps )
  {
    Assertions.assertNotNull( "rowProps should not be null", rowProps );
    
    TreeSet<Float> boundaries = new TreeSet<Float>();
    
    final int numRows = rowProps.size();
    for( int i=0; i<numRows; i++ )
    {
      PropertySet prop = rowProps.get( i );
      // Every row's boundaries merge into one sorted set, so rows of different shape each
      // contribute their own edges.
      addRowBoundaries( boundaries, prop );
    }
    
    return toFloatArray( boundaries );
  }

  public static void collectTrailingRows( DocRange document, 
                                          ParagraphEntry firstPBreak,
                                          int tableLevel, 
                                          List<ParagraphEntry> rowList )
  {
    Assertions.assertNotNull( "document should not be null",document);
    Assertions.assertNotNull( "entry should not be null",firstPBreak);
    Assertions.assertNotNull( "rowEntryList should not be null",rowList);
    
    // This one is already completely accepted.
    ParagraphEntry firstRowEntry = findFirstRowEntry( document, firstPBreak, tableLevel  );

    // prev is the mark entry of the row accepted last, and pe is the first entry after it.
    ParagraphEntry pe = firstRowEntry.next();
    ParagraphEntry prev = firstRowEntry;

    while( !pe.isLast() )
    {
      PropertySet prop = pe.getProperties();
      Assertions.assertNotNull( "prop should not be null", prop );
      // only table rows at this level or deeper continue the table
      boolean isTrailing = prop.getBoolean( 223, false )
                        && prop.getInt( 224, 0 ) >= tableLevel;
      if ( false == isTrailing ) 
      { 
        break;
      }
      // Rows are compared by the position of their first entry and the end of their mark entry,
      // current row first.
      ParagraphEntry end = findRowEnd( document, prev, tableLevel );
      ParagraphEntry nextRowBegin = findFirstRowEntry( document, pe,
                                                       tableLevel   ); 

      // Compare the signature of the last row
      if( !compareBorders( document, end.position(), prev.getEnd(),
                             pe.position(), nextRowBegin.getEnd() ) )
      {
        break;
      }
      // prev is added only once the following row has matched, so each row is added exactly once.
      rowList.add( prev );

      pe = nextRowBegin.next();
      prev = nextRowBegin;
    }
    // The last accepted row is added on every exit path, so the list holds the mark entries of the
    // starting row and each matching row after it, in document order.
    rowList.add( prev );
  }

  public static boolean compareBorders( DocRange document,
      int rowEnd1, int ptr1, int rowEnd2, int ptr2)
  {
    Assertions.assertNotNull( "document should not be null",document);
    
    boolean borderAreEqual = true;
    // The result is just EdgeStyleResolver.hasSameTableFormat for the two rows. Callers pass each
    // row's first-entry position and its mark entry's end.
    borderAreEqual  = EdgeStyleResolver.hasSameTableFormat( document,
        rowEnd1, ptr1, rowEnd2, ptr2 );
    
    return borderAreEqual;
  }

  public static PropertySet getRowProps( DocRange document, 
                                         ParagraphEntry pb,
                                         int tableLevel )
  {
    Assertions.assertNotNull( "document should not be null",document);
    Assertions.assertNotNull( "entry should not be null",pb);
    
    // Properties come from the entry carrying the row end mark, found by walking forward from pb.
    ParagraphEntry firstRowPb = findFirstRowEntry( document, pb, tableLevel );
    return firstRowPb.getProperties();
  }

  public static ParagraphEntry findFirstRowEntry( DocRange document, 
                                                  ParagraphEntry firstPBreak,
                                                  int tableLevel )
  {
    Assertions.assertNotNull( "document should not be null",document);
    Assertions.assertNotNull( "entry should not be null",firstPBreak);
    
    // If no entry carries the mark, the last entry is returned. isTableRowEntry rejects that
    // entry, so callers must check before treating the result as a row.
    ParagraphEntry pe = firstPBreak;
    while( !pe.isLast() 
           && !isTableRowEntry( document, pe, tableLevel ) ) 
    {
        pe = pe.next();
    }
    return pe;
}
    
  public static int getRowCount(DocRange document, ParagraphEntry firstPBreak,
      int tableLevel)
  {
    Assertions.assertNotNull( "document should not be null",document);
    Assertions.assertNotNull( "entry should not be null",firstPBreak);
    
    // Counts cell end marks from firstPBreak up to the row end mark, then subtracts them from the
    // cell count of the ColumnModel under key 306 on the entry where the walk stopped. For
    // example, 5 defined cells and 3 cell ends give 2.
    int numUsedColums = 0;
    
    ParagraphEntry pe = firstPBreak;
    while( !pe.isLast() )
    {
      if ( TableCellUtils.isCellEndAt( document, pe.getEnd() - 1, tableLevel ) )
      {
        ++numUsedColums;
      }
      else if ( TableCellUtils.isRowEndMarkAt( document, pe.getEnd() - 1, tableLevel ) )
      {
        break;
      }
      pe = pe.next();
    }
    
    final ColumnModel defTable = (ColumnModel)pe.getProperties().get( 306 );
    Assertions.assertNotNull( "defTable should not be null", defTable );
    int numDefinedColumns = defTable.getCellCount();
    
    return ( numDefinedColumns - numUsedColums );
  }

  public static ParagraphEntry findRowEnd( DocRange document,
                                           ParagraphEntry pb, int tableLevel )
  {
    Assertions.assertNotNull( "document should not be null",document);
    Assertions.assertNotNull( "entry should not be null",pb);
    
    ParagraphEntry pe = pb;
    
    // Step over the given entry if it is itself a row end mark
    if( isTableRowEntry( document, pe, tableLevel ) )
    {
      pe = pe.previous();
    }

    // The first entry of the range is never examined. If the walk reaches it, the result is the
    // entry after it.
    while( !pe.isFirst() )
    {
        PropertySet prop = pe.getProperties();
        Assertions.assertNotNull( "prop should not be null", prop );
        boolean isRowEnd = false;
        if( prop.getBoolean( 223, false ) )
        {
          int level = prop.getInt( 224, 0 );
          // Entries of a nested table, with a level under key 224 above tableLevel, always belong
          // to this row. A lower level, or key 223 unset, ends the walk.
          if( level > tableLevel )
          {
            isRowEnd = true;
          }
          else if( level == tableLevel )
          {
            if( !prop.getBoolean( 225, false ) )
            {
              isRowEnd = true;
            }
            else
            {
              // a flagged entry on this level belongs to the row unless it ends with the level's mark
              int ptr = pe.getEnd();
              Assertions.assertNotNull( "document should not be null",document);
              char mark = document.charAt( ptr - 1 );
              isRowEnd = tableLevel == 1 ? 7 != mark : 13 != mark;
            }
          }
        }
        
        if ( !isRowEnd ) 
        {
          break;
        }
        
        pe = pe.previous();
    }
    
    // pe is the first entry outside the row, return the one after it
    pe = pe.next();
    
    return pe;
  }
}
