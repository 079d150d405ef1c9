package unnamed;

/** Class of an animation preset (p:cTn presetClass). */
public enum PresetClass {
    ENTR, EXIT, EMPH, PATH, VERB, MEDIACALL;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
