/*
 * Layout cell that adds to CellBase a shading style, six border specs, size adjustments, merge
 * flags and links to the first and last cells of a merge. Cells come from the public constructors
 * or from MergedCellPool, which marks them as pooled. The pool clears every added field on reset
 * and on release, and sends linked merge cells back to the shared cell pool.
 */
package unnamed;

public final class MergedCell extends CellBase {
   public int rowSpanCount = 0;
   public CellStyle shading;
   public BorderSpec topBorder;
   public BorderSpec rightBorder;
   public BorderSpec bottomBorder;
   public BorderSpec leftBorder;
   public BorderSpec diagonalDownBorder;
   public BorderSpec diagonalUpBorder;
   public boolean ignored;
   public float extraWidth;
   public float extraHeight;
   public boolean firstMerged;
   public boolean lastMerged;
   public boolean vertMerged;
   public boolean breakCell;
   public boolean pendingMerge;
   /**
    * Linked merge cells belong to this cell: resetting it through the pool recycles them.
    */
   public MergedCell firstMergeCell;
   public MergedCell lastMergeCell;

   public MergedCell() {
      this(null, null, false);
   }

   public MergedCell(Doc doc, RowInfo2 rowInfo) {
      this(doc, rowInfo, false);
   }

   private MergedCell(Doc doc, RowInfo2 rowInfo, boolean pooled) {
      super(doc, rowInfo, pooled);
   }

   /**
    * Copies only shading and borders; sizes, flags and merge links keep their current values.
    */
   public final void copyFrom(MergedCell other) {
      this.shading = other.shading;
      this.topBorder = other.topBorder;
      this.rightBorder = other.rightBorder;
      this.leftBorder = other.leftBorder;
      this.bottomBorder = other.bottomBorder;
      this.diagonalDownBorder = other.diagonalDownBorder;
      this.diagonalUpBorder = other.diagonalUpBorder;
   }

   public final void loadFrom(CellProps props) {
      CellStyle style;
      // Shading is kept when props has none, but every border is overwritten, even with null.
      if ((style = props.getShading()) != null) {
         this.shading = style;
      }

      this.topBorder = props.getTopBorder();
      this.bottomBorder = props.getBottomBorder();
      this.rightBorder = props.getRightBorder();
      this.leftBorder = props.getLeftBorder();
      this.diagonalDownBorder = props.getDiagonalDownBorder();
      this.diagonalUpBorder = props.getDiagonalUpBorder();
   }

   @Override
   public final void dispose() {
      // Drops style and merge references before the base cleanup; unlike the pool reset, linked
      // merge cells are unlinked here but not recycled.
      this.shading = null;
      this.topBorder = null;
      this.rightBorder = null;
      this.leftBorder = null;
      this.bottomBorder = null;
      this.diagonalDownBorder = null;
      this.diagonalUpBorder = null;
      this.firstMergeCell = null;
      this.lastMergeCell = null;
      super.dispose();
   }

   @Override
   public final String toString() {
      // Debug text listing the position, range bounds and set flags, then the first-merge cell on
      // a new indented line, recursively.
      StringBuffer buffer = new StringBuffer();
      buffer.append("cp:");
      buffer.append(this.pos.cp);
      buffer.append(" range[");
      buffer.append(this.getStartCp());
      buffer.append(", ");
      buffer.append((int)this.endCp);
      buffer.append("]");
      if (this.breakCell) {
         buffer.append(" ,breakCell");
      }

      if (this.vertMerged) {
         buffer.append(" ,vertMerged");
      }

      if (this.firstMerged) {
         buffer.append(" ,firstMerged");
      }

      if (this.lastMerged) {
         buffer.append(" ,lastMerged");
      }

      if (this.firstMergeCell != null) {
         buffer.append("\n\t firstMergeCellEnv: ");
         buffer.append(this.firstMergeCell.toString());
      }

      return buffer.toString();
   }

   public static final class MergedCellPool extends CellBase.CellBasePool {
      public MergedCellPool(Owner owner) {
         super(owner);
      }

      @Override
      public final void reset(ObjectList.Pooled item) {
         this.resetCell((CellBase)item);
      }

      @Override
      public final ObjectList.PoolItem create() {
         return new MergedCell(null, null, true);
      }

      @Override
      public final void resetCell(CellBase cell) {
         MergedCell merged = (MergedCell)cell;
         merged.shading = null;
         merged.topBorder = null;
         merged.rightBorder = null;
         merged.leftBorder = null;
         merged.bottomBorder = null;
         merged.diagonalDownBorder = null;
         merged.diagonalUpBorder = null;
         merged.extraWidth = 0.0F;
         merged.extraHeight = 0.0F;
         merged.firstMerged = false;
         merged.lastMerged = false;
         merged.vertMerged = false;
         merged.breakCell = false;
         merged.pendingMerge = false;
         merged.rowSpanCount = 0;
         merged.ignored = false;
         // Linked cells are recycled and unlinked so a reused cell never shares them with its
         // previous use.
         if (merged.firstMergeCell != null) {
            cellPool.recycle(merged.firstMergeCell);
            merged.firstMergeCell = null;
         }

         if (merged.lastMergeCell != null) {
            cellPool.recycle(merged.lastMergeCell);
            merged.lastMergeCell = null;
         }

         merged.active = false;
         super.resetCell(cell);
      }

      @Override
      public final void release(ObjectList.PoolItem item) {
         this.resetCell((CellBase)item);
      }
   }
}
