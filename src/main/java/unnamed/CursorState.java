package unnamed;

/** The state of the layout's cursor. */
public class CursorState {
}
