package unnamed;

/** What every list template is: a list definition of a kind. */
public abstract class ListTemplateBase extends ListDefinition {
    public abstract ListDefinition.ListKind getKind();
}
