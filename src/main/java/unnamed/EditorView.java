package unnamed;

/** The older editor view: its theme and caret. */
public class EditorView {
    public ViewTheme theme = ViewTheme.DAY;
    public CaretController caret;
}
