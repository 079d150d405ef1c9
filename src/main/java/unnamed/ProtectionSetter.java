/*
 * Writes ProtectionController fields directly; no setter notifies listeners or calls
 * applyProtectMode, so tracking changes only when that is called separately.
 */
package unnamed;

public final class ProtectionSetter
{
    public ProtectionController state;

    public ProtectionSetter(ProtectionController state)
    {
        this.state = state;
    }

    /**
     * Stores the given object itself, so later changes to it show through the controller.
     */
    public final void setInfo(ProtectionInfo info)
    {
        state.protectInfo= info;
    }
    public final void setMode(ProtectionMode mode)
    {
        state.protectMode= mode;
    }
    public final void setProtectLocked(boolean value)
    {
        state.protectLocked  = value;
    }
    public final void setProtectRevisions(boolean value)
    {
        state. protectRevisions= value;
    }
    public final void setProtectContent(boolean value)
    {
        state. protectContent= value;
    }
    public final void setProtectForms(boolean value)
    {
        state.protectForms   = value;
    }
}
