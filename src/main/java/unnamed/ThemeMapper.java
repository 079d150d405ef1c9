package unnamed;

/**
 * The slide's theme colours that the timing's scheme colours resolve against. Only the colour
 * animation asks it for them, and that translator is not in the build; the ids hold it.
 */
public final class ThemeMapper {
}
