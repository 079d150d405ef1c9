package unnamed;

/** A file to fetch: from where, to where, and whether it is already there. */
public interface Downloadable {
    String getUrl();

    String getPath();

    boolean isDownloaded();
}
