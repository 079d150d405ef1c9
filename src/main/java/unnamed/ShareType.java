package unnamed;

/** How a file is shared in a play session: open to anyone with the code, or kept to the invited. */
public enum ShareType {
    PUBLIC,
    PRIVATE
}
