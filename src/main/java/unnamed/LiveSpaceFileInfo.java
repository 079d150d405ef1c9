package unnamed;

import java.util.Date;

/** What the server says about one LiveSpace file. */
public class LiveSpaceFileInfo {
    public String id;
    public String name;
    public FileType type;
    public Date modifiedDate;
    public long size;
    public String hash;
}
