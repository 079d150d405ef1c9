package unnamed;

/** Cloud copies of documents: the name a document gets in the cloud. */
public final class CloudFiles {
    public interface FileNameProvider {
        String getFileName();
    }

    private CloudFiles() {
    }
}
