package unnamed;

/** What a hit or a selection is on. */
public enum ObjectType {
    TEXT, TABLE, SHAPE, INLINESHAPE
}
