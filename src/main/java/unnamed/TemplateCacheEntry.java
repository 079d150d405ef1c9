package unnamed;

import java.io.Serializable;

/** The shop pages on this device: the version in use and the newest one downloaded. */
public class TemplateCacheEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    public int localVersion;
    public int remoteVersion;
}
