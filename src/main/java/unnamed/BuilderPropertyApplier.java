/*
 * Visitor that, on each visit, builds a fresh set from the builder and hands the modifier a change
 * of kind 2; the selection is stored but not read here.
 */
package unnamed;

final class BuilderPropertyApplier
implements PropertyStore.PropertyVisitor
{
  final TextSelection selection;
  final PropertyBuilder builder;

  BuilderPropertyApplier(TextSelection selection, PropertyBuilder builder)
  {
    this.selection = selection;
    this.builder = builder;
  }

  @Override
  public final void visit(StreamEntry.NodeRef<PropertySet> node, Modifier modifier)
  {
    modifier.apply(PropertyChange.create(2, this.builder.build(), null, null));
  }
}
