package unnamed;

/**
 * How the view lays paragraphs out: whether their styles resolve as body text, whether tracked
 * changes show as made, the page number format, and document options the page sets.
 */
public interface LayoutViewOptions {
    boolean getStyleOptions();

    boolean isRevisionView();

    int getNumberFormat();

    void setDocumentOption(boolean on);

    void setCompatibilityOption(boolean on);
}
