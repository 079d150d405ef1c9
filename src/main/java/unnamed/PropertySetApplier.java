/*
 * Visitor that hands the modifier a change of kind 2 carrying the same fixed property set on every
 * visit; the selection is stored but not read here.
 */
package unnamed;

final class PropertySetApplier
implements PropertyStore.PropertyVisitor
{
  final TextSelection selection;
  final PropertySet props;

  PropertySetApplier(TextSelection selection, PropertySet props)
  {
    this.selection = selection;
    this.props = props;
  }

  @Override
  public final void visit(StreamEntry.NodeRef<PropertySet> node, Modifier modifier)
  {
    modifier.apply(PropertyChange.create(2, this.props, null, null));
  }
}
