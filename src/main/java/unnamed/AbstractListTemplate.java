package unnamed;

/**
 * A built-in multi-level list template: {@link #build} makes its nine levels, each set up by the
 * subclass's applyLevelN, indented from {@link #leftIndents} and {@link #hangingIndents} (points,
 * index 0 being level 1), and registers it in the document's template store under its type id.
 */
public abstract class AbstractListTemplate {
    protected final TemplateStore templates;
    protected float[] leftIndents;
    protected float[] hangingIndents;
    /** The level (0-based) being set up by build. */
    private int levelIndex;

    protected AbstractListTemplate(TemplateStore templates) {
        this.templates = templates;
    }

    /** The template's id (its lsid). */
    protected abstract int getTypeId();

    protected abstract void applyLevel1(ListTemplate template, ListLevel level);

    protected abstract void applyLevel2(ListTemplate template, ListLevel level);

    protected abstract void applyLevel3(ListTemplate template, ListLevel level);

    protected abstract void applyLevel4(ListTemplate template, ListLevel level);

    protected abstract void applyLevel5(ListTemplate template, ListLevel level);

    protected abstract void applyLevel6(ListTemplate template, ListLevel level);

    protected abstract void applyLevel7(ListTemplate template, ListLevel level);

    protected abstract void applyLevel8(ListTemplate template, ListLevel level);

    protected abstract void applyLevel9(ListTemplate template, ListLevel level);

    /** Makes the template's nine levels for document and registers the template. */
    public final ListTemplate build(TextDocument document) {
        ListTemplate template = new ListTemplate(getTypeId(), ListDefinition.ListKind.MULTILEVEL, false);
        for (levelIndex = 0; levelIndex < 9; levelIndex++) {
            ListLevel level = new ListLevel(document, PropertySet.EMPTY);
            template.getLevels().add(level);
            switch (levelIndex) {
                case 0: applyLevel1(template, level); break;
                case 1: applyLevel2(template, level); break;
                case 2: applyLevel3(template, level); break;
                case 3: applyLevel4(template, level); break;
                case 4: applyLevel5(template, level); break;
                case 5: applyLevel6(template, level); break;
                case 6: applyLevel7(template, level); break;
                case 7: applyLevel8(template, level); break;
                default: applyLevel9(template, level); break;
            }
        }
        templates.register(template);
        return template;
    }

    /** Gives the level being built its left indent and, as a negative first-line indent, its hanging indent. */
    protected final void applyIndents(ListLevel level) {
        PropertyBuilder props = new PropertyBuilder(level.getProps());
        props.put(ParagraphTable.LEFT_INDENT, leftIndents[levelIndex]);
        props.put(ParagraphTable.FIRST_LINE_INDENT, -hangingIndents[levelIndex]);
        level.setProps(props.build());
    }
}
