package unnamed;

/** How the view lays paragraphs out: whether their styles resolve as body text. */
public interface LayoutViewOptions {
    boolean getStyleOptions();
}
