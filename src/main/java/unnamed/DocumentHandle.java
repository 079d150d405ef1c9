/*
 * Interface to an opened document: its TextDocument, metadata, render cache, path, load status,
 * view refresh and closing.
 */
package unnamed;

public interface DocumentHandle {
    boolean isSupportedPath(String path);

    TextDocument getDocument();

    void close();

    Metadata getMetadata();

    RenderCache getRenderCache();

    String getFilePath();

    int getLength();

    boolean isLoadOK();

    void refreshView();
}
