package unnamed;

/**
 * Kinds of text a run's font is chosen for: 0 Latin (ASCII font), 1 East Asian, 2 high ANSI,
 * 3 complex script, 4 complex script falling back to high ANSI.
 */
public final class CharTypes {
    private CharTypes() {
    }

    /** Kinds 3 and 4 read the complex-script size, bold and italic. */
    public static boolean isComplexScript(int charType) {
        return charType == 3 || charType == 4;
    }
}
