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

  // --- members the callers use (added) ---
  public static boolean isActive() { return false; }
  // --- end ---
}
