/*
 * Points at a table row's paragraph through a position and reads its properties in three forms:
 * raw, merged with the row's tracked format change, or resolved against the document styles.
 */
package unnamed;

public final class TableCellRef
{
  public int styleIndex = -1;
  public DocContext doc;
  public long position;

  public TableCellRef(DocContext doc, long position)
  {
    this.doc = doc;
    // The cast keeps only the low 32 bits of position, and the lookup uses the index just before
    // it. A styleIndex of -1 makes every getter return null.
    this.styleIndex = doc.getIndexMap().findIndex((int)position - 1);
    this.position = position;
  }

  public final PropertySet getStyle()
  {
    PropertySet result = null;
    if ((this.doc != null) && (-1 != this.styleIndex))
    {
      ParagraphTable.ParagraphEntry paragraphEntry = this.doc.getParagraphTable().getEntry(this.doc.getIndexMap().positionAt(this.styleIndex));
      if (paragraphEntry != null) {
        result = paragraphEntry.getProps();
      }
    }
    return result;
  }

  /** The row's properties with those of its own tracked format change (363) merged in. */
  public final PropertySet getEffectiveStyle()
  {
    PropertySet style = getStyle();
    return style == null ? null : TableProps.resolveStyleProps(style);
  }

  public final PropertySet getResolvedStyle()
  {
    PropertySet result = null;
    if ((this.doc != null) && (-1 != this.styleIndex))
    {
      ParagraphTable.ParagraphEntry paragraphEntry = this.doc.getParagraphTable().getEntry(this.doc.getIndexMap().positionAt(this.styleIndex));
      if (paragraphEntry != null)
      {
        PropertySet resultTemp = paragraphEntry.getProps();
        // Unlike getStyle, the entry's properties pass through applyStyledRevision with the
        // document's styles.
        result = RevisionPropertyUtils.applyStyledRevision(this.doc.getStyles(), resultTemp);
      }
    }
    return result;
  }
}
