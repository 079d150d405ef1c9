package unnamed;

/** Property values that hold where a document sets none: a table cell's edges have no line. */
public final class DefaultValues {
    public static final BorderSpec defaultTopBorder = TableDefaults.BLACK;
    public static final BorderSpec defaultLeftBorder = TableDefaults.BLACK;
    public static final BorderSpec defaultBottomBorder = TableDefaults.BLACK;
    public static final BorderSpec defaultRightBorder = TableDefaults.BLACK;
    public static final BorderSpec topBorder = defaultTopBorder;
    public static final BorderSpec leftBorder = defaultLeftBorder;
    public static final BorderSpec bottomBorder = defaultBottomBorder;
    public static final BorderSpec rightBorder = defaultRightBorder;

    /** A right-to-left toggle (property 57) that is not set. */
    public static final ToggleState DEFAULT_TOGGLE = ToggleState.OFF;

    /** A row's right-to-left flag (property 302) that is not set. */
    public static final Boolean ROW_RTL = Boolean.FALSE;

    /** A paragraph edge with no line (property 231 and the other edges). */
    public static final BorderSpec NONE = new BorderSpec(0.0F, 0, 0);

    /** A table's look (property 342) that is not set: no conditional formats apply. */
    public static final FlagMap DEFAULT_LOOK = new FlagMap();

    /** A paragraph frame's height (property 245) that is not set: automatic. */
    public static final FrameProperties DEFAULT_FILL = new FrameProperties();

    /** A paragraph's vertical character alignment (property 246) that is not set: automatic. */
    public static final JustificationType DEFAULT_PATTERN = JustificationType.AUTO;

    /** A table's position anchors (property 312) that are not set: in the text flow. */
    public static final BorderDescriptor DEFAULT_BORDER = new BorderDescriptor(0, 0);

    /** A section's text flow (property 714) that is not set: horizontal. */
    public static final int defaultOrientation = 0;

    /** Whether a page break and its paragraph mark are kept apart (setting 535) when not set. */
    public static final boolean defaultDocumentOption = false;

    private DefaultValues() {
    }
}
