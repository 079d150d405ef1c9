/*
 * A shape adapter holding a link target string and a DefaultColors value; both start null and each
 * setter simply replaces the stored reference.
 */
package unnamed;

public class LinkRun extends ShapeAdapter {
    private String url = null;
    private DefaultColors color = null;

    public final String getUrl() {
        return url;
    }

    public final DefaultColors getColor() {
        return color;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setColor(DefaultColors defaultColors) {
        this.color = defaultColors;
    }
}
