package unnamed;

/** The document properties a handle reports (title and author), and an export's tag, language and dates. */
public final class Metadata {
    public String title;
    public String author;
    public String tag;
    public java.util.Locale locale;
    public java.util.Date created;
    public java.util.Date modified;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLocale(java.util.Locale locale) {
        this.locale = locale;
    }

    public void setCreated(java.util.Date created) {
        this.created = created;
    }

    public void setModified(java.util.Date modified) {
        this.modified = modified;
    }
}
