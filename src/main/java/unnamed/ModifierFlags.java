package unnamed;

/** Which properties of a run a .doc's sprms set as toggles still to resolve against the style (bits). */
public final class ModifierFlags {
    public int value;
}
