/*
 * Pooled record of an index span with a float weight. CellSpanPool creates instances through the
 * private constructor and zeroes all three fields on both init and recycle.
 */
package unnamed;

public final class WeightedSpan extends ObjectList.Pooled {
   public int startIndex = 0;
   public int endIndex = 0;
   public float weight;

   private WeightedSpan() {
   }

   public static final class CellSpanPool extends ObjectList.PoolFactory {
      private void resetFields(WeightedSpan span) {
         // The base recycle runs before the fields are zeroed.
         super.recycleItem(span);
         span.startIndex = 0;
         span.endIndex = 0;
         span.weight = 0.0F;
      }

      @Override
      public final void initItem(ObjectList.PoolItem item) {
         this.resetFields((WeightedSpan)item);
      }

      @Override
      public final ObjectList.PoolItem createItem() {
         return new WeightedSpan();
      }

      @Override
      public final void recycleItem(ObjectList.Pooled item) {
         this.resetFields((WeightedSpan)item);
      }
   }
}
