package unnamed;

/**
 * Applies the one property set captured at construction to every visited node.
 */
final class PropertySetApplier
implements PropertyStore.PropertyVisitor
{
  final TextSelection this$0;
  final PropertySet props;

  PropertySetApplier(TextSelection paramTextSelection, PropertySet paramPropertySet)
  {
    this.this$0 = paramTextSelection;
    this.props = paramPropertySet;
  }

  @Override
  public final void visit(StreamEntry.NodeRef<PropertySet> paramNodeRef, Modifier paramModifier)
  {
    paramModifier.apply(PropertyChange.create(2, this.props, null, null));
  }
}
