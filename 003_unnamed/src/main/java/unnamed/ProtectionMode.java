package unnamed;

/**
 * Only TRACKEDCHANGES gets distinct handling in applyProtectMode; every other value is treated
 * alike.
 */
public enum ProtectionMode {
    NONE,
    READONLY,
    COMMENTS,
    TRACKEDCHANGES,
    FORMS;

    ProtectionMode()
    {}

}
