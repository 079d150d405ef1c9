package unnamed;

/** Colour theme of the editor view. */
public enum ViewTheme {
    DAY, NIGHT
}
