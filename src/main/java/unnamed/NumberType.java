package unnamed;

/** The kind of numbering a removal is asked for (the list formatter removes any kind). */
public enum NumberType {
    BULLET, NUMBERED
}
