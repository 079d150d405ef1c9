package unnamed;

/** The state of the document grid. */
public class GridState {
}
