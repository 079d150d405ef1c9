/*
 * ON and OFF are shared instances whose enabled value is fixed at construction, and the private
 * constructor allows no others; markModified only sets the private modified flag.
 */
package unnamed;

/**
 * 语义-切换标识.
 */
public class ToggleFlag {

    // 切换标识
    private boolean enabled;
    private boolean modified;

    private ToggleFlag(boolean $enabled) { this.enabled = $enabled;}

    public static final ToggleFlag ON = new ToggleFlag(true);
    public static final ToggleFlag OFF = new ToggleFlag(false);

    public final boolean isEnabled() { return enabled;}

    /**
     * 标记为已修改, 参数不使用
     * @param checkState
     */
    public final void markModified(boolean checkState) {
        this.modified = true;
    }
}
