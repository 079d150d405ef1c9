/*
 * Four constants naming the title, body, other and default style groups.
 */
package unnamed;

public enum StyleLevelType {
    TITLE_STYLE,
    BODY_STYLE,
    OTHER_STYLE,
    DEFAULT_STYLE
}
