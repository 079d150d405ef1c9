package unnamed;

/** The layout block at a DocumentCursor's position. */
public class BlockInfo {
}
