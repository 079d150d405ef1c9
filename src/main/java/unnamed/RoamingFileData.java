package unnamed;

/** A file of the cloud (roaming) record list. */
public class RoamingFileData {
    public String fileId;
    public String name;
    public String path;
    public long modifyDate;
    public boolean star;

    public boolean isStar() {
        return star;
    }
}
