/*
 * One shared instance holds a public flag that starts true; any caller may change it, and
 * isEnabled reads it back.
 */
package unnamed;

/** Whether press-and-hold selects text in the reader. */
public final class TouchSelectionConfig {
    private static final TouchSelectionConfig instance = new TouchSelectionConfig();
    public boolean enabled = true;

    public static TouchSelectionConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
