package unnamed;

final class MinFontSizeCollector
implements PropertyStore.CollectingVisitor
{
  final TextSelection this$0;
  final PropertyResolver resolver;

  MinFontSizeCollector(TextSelection paramTextSelection, PropertyResolver paramPropertyResolver)
  {
    this.this$0 = paramTextSelection;
    this.resolver = paramPropertyResolver;
  }

  // Keeps the smallest value of character property 10 seen so far in arrayOfFloat[0].
  @Override
  public final boolean visit(StreamEntry.NodeRef<PropertySet> paramNodeRef, Object paramObject)
  {
    float[] arrayOfFloat = (float[])paramObject;
    paramObject = this.resolver.getCharValue((CharRunTable.CharRunIterator)paramNodeRef, 10, 1);
    if (paramObject != null)
    {
      float f = ((Float)paramObject).floatValue();
      if (f < arrayOfFloat[0])
        arrayOfFloat[0] = f;
    }
    return true;
  }
}
