package unnamed;

/**
 * A pooled index span with a weight. The pool zeroes every field on both reset and release, so a
 * reused span never carries old values.
 */
public final class CellSpan2 extends ObjectList.Pooled {
   public int startIndex = 0;
   public int endIndex = 0;
   public float weight;

   /**
    * Instances are only made through CellSpanPool.create.
    */
   private CellSpan2() {
   }

   public static final class CellSpanPool extends ObjectList.PoolFactory {
      private void resetFields(CellSpan2 span) {
         super.recycleItem(span);
         span.startIndex = 0;
         span.endIndex = 0;
         span.weight = 0.0F;
      }

      @Override
      public final void initItem(ObjectList.PoolItem item) {
         this.resetFields((CellSpan2)item);
      }

      @Override
      public final ObjectList.PoolItem createItem() {
         return new CellSpan2();
      }

      @Override
      public final void recycleItem(ObjectList.Pooled item) {
         this.resetFields((CellSpan2)item);
      }
   }
}
