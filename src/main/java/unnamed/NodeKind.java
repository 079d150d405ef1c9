package unnamed;

/**
 * Class of node kinds.
 */
public enum NodeKind {
    // 0
    START,
    // 1
    END,
    // 2
    ATOM;
}
