package unnamed;

/** Property values that hold where a document sets none: a table cell's edges have no line. */
public final class DefaultValues {
    public static final BorderSpec defaultTopBorder = TableDefaults.BLACK;
    public static final BorderSpec defaultLeftBorder = TableDefaults.BLACK;
    public static final BorderSpec defaultBottomBorder = TableDefaults.BLACK;
    public static final BorderSpec defaultRightBorder = TableDefaults.BLACK;

    /** A right-to-left toggle (property 57) that is not set. */
    public static final ToggleState DEFAULT_TOGGLE = ToggleState.OFF;

    /** A row's right-to-left flag (property 302) that is not set. */
    public static final Boolean ROW_RTL = Boolean.FALSE;

    private DefaultValues() {
    }
}
