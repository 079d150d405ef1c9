package unnamed;

/**
 * The run properties of a table row's end mark: what a cell mark made in the row takes where its
 * own run sets nothing.
 */
public final class StyleContext {
    private final PropertySet rowRun;

    StyleContext(PropertySet rowRun) {
        this.rowRun = RevisionPropertyUtils.stripSpecialProps(rowRun);
    }

    /** props without revision and field marks, with the row's run properties where props sets none. */
    PropertySet apply(PropertySet props) {
        PropertyBuilder builder = new PropertyBuilder(RevisionPropertyUtils.stripSpecialProps(props));
        builder.putAllAbsent(rowRun);
        return builder.build();
    }
}
