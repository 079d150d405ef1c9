package unnamed;

/** One news item of the info badge. */
public final class InfoItem {
    private final String title;
    private final String url;

    public InfoItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
