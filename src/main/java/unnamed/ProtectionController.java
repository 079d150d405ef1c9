/*
 * Holds document protection state (four flags, a mode and hash parameters) and applies it to a
 * TextDocument. startProtection prepares the document and then notifies registered listeners, and
 * applyProtectMode keeps change tracking in line with the mode. ProtectionSetter writes the fields
 * directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ProtectionController
{
    public boolean protectLocked         = false;
    public boolean protectRevisions      = false;
    public boolean protectContent        = false;
    public boolean protectForms          = false;
    public ProtectionMode protectMode= ProtectionMode.NONE;
    public ProtectionInfo protectInfo= new ProtectionInfo();
    public List<ProtectionListener> listeners = new ArrayList<ProtectionListener>();

    TextDocument document;

    public ProtectionController(TextDocument document)
    {
        this.document = document;
    }

    /**
     * Listeners run only after tracking is enabled and history is cleared, so they see the
     * prepared document; an exception from one listener is printed and the remaining listeners
     * still run.
     */
    public void startProtection()
    {
        document.start();
        document.setTrackingEnabled(true);
        document.setLabel("Protection");
        document.getHistory().clearHistory();
        int size = listeners.size();
        for (int i = 0; i < size; i++)
        {
            ProtectionListener listener = listeners.get(i);
            try
            {
                listener.onProtect(this);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();//log and continue
            }

        }

    }

    /**
     * True only when both the locked and the revisions flags are set.
     */
    public final boolean isProtectOn()
    {
        return protectLocked && protectRevisions;
    }


    /**
     * Only TRACKEDCHANGES mode can switch tracking on; the other modes can only switch it off. In
     * NONE with tracking off, passing true leaves it off.
     */
    public void applyProtectMode(boolean trackingEnabled)
    {
        switch (protectMode)
        {
            case TRACKEDCHANGES:
                if (trackingEnabled!=document.isTracking())
                {
                    document.setTracking(trackingEnabled);
                }
                break;
            default:
                if(  !trackingEnabled &&document.isTracking())
                 {
                    document.setTracking(false);
                }
                break;

        }
    }


}
