/*
 * Collecting visitor that folds character property 10 of each visited run into a running minimum,
 * held in a one-element float array passed as the accumulator.
 */
package unnamed;

final class MinFontSizeCollector
implements PropertyStore.CollectingVisitor
{
  final TextSelection selection;
  final PropertyResolver resolver;

  MinFontSizeCollector(TextSelection selection, PropertyResolver resolver)
  {
    this.selection = selection;
    this.resolver = resolver;
  }

  // Keeps the smallest value of character property 10 seen so far in smallest[0].
  @Override
  public final boolean visit(StreamEntry.NodeRef<PropertySet> node, Object value)
  {
    float[] smallest = (float[])value;
    // The node must be a run iterator. A null result leaves the minimum as it was; e.g. seeded
    // with 14, runs of 12 and 16 leave 12.
    value = this.resolver.getCharValue((CharRunTable.CharRunIterator)node, 10, 1);
    if (value != null)
    {
      float size = ((Float)value).floatValue();
      if (size < smallest[0])
        smallest[0] = size;
    }
    return true;
  }
}
