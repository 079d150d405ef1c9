package unnamed;

/**
 * Applies the builder's contents to every visited node. The builder is built again on each visit,
 * so later changes to it are picked up.
 */
final class BuilderPropertyApplier
implements PropertyStore.PropertyVisitor
{
  final TextSelection this$0;
  final PropertyBuilder builder;

  BuilderPropertyApplier(TextSelection paramTextSelection, PropertyBuilder paramPropertyBuilder)
  {
    this.this$0 = paramTextSelection;
    this.builder = paramPropertyBuilder;
  }

  @Override
  public final void visit(StreamEntry.NodeRef<PropertySet> paramNodeRef, Modifier paramModifier)
  {
    paramModifier.apply(PropertyChange.create(2, this.builder.build(), null, null));
  }
}
