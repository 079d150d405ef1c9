package unnamed;

/**
 * One tracked change: its kind (1 deletion, 2 insertion, 3 a change of format or the stamp the
 * trackers put on a change), the author, the date and, for a format change, the properties the
 * text had before it.
 */
public class RevisionInfo extends RevisionProperty implements Cloneable {
    public static final int DELETION = 1;
    public static final int INSERTION = 2;
    public static final int CHANGE = 3;

    private final int kind;
    private String author;
    private DateTimeValue date;
    private PropertySet properties;

    public RevisionInfo(int kind) {
        this.kind = kind;
    }

    public final int getKind() {
        return kind;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    /** The author as the key of the document's author list. */
    public final String authorKey() {
        return author != null ? author : "";
    }

    /** The author's name, as the .doc revision mark writes it. */
    public final String getText() {
        return authorKey();
    }

    public final DateTimeValue getDate() {
        return date;
    }

    public final DateTimeValue getDateTime() {
        return date;
    }

    public final void setDate(DateTimeValue date) {
        this.date = date;
    }

    /** The properties before the change (a format change), or null. */
    public final PropertySet getPropertySet() {
        return getProperties();
    }

    public final PropertySet getProperties() {
        return properties;
    }

    public final void setProperties(PropertySet properties) {
        this.properties = properties;
    }

    public final void setProps(PropertySet properties) {
        setProperties(properties);
    }

    public final PropertySet getRevisedProperties() {
        return properties;
    }

    public final PropertySet getProps() {
        return properties;
    }

    public final PropertySet getOldProperties() {
        return properties;
    }

    public final void setOldProperties(PropertySet properties) {
        this.properties = properties;
    }

    public final PropertySet getPropertiesBefore() {
        return properties;
    }

    public final PropertySet getChangeFormat() {
        return properties;
    }

    public final PropertySet getStyle() {
        return properties;
    }

    public final PropertySet getNested() {
        return properties;
    }

    /** A copy that may be restamped without touching this one; the property set is shared (frozen). */
    public RevisionInfo copy() throws CloneNotSupportedException {
        return (RevisionInfo) super.clone();
    }

    public final RevisionInfo cloneRevision() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RevisionInfo)) {
            return false;
        }
        RevisionInfo r = (RevisionInfo) o;
        return kind == r.kind && java.util.Objects.equals(author, r.author) && java.util.Objects.equals(date, r.date)
                && PropertySet.safeEquals(properties, r.properties);
    }

    @Override
    public int hashCode() {
        return kind * 31 + authorKey().hashCode();
    }

    /** The properties the revision records. */
    public final PropertySet getRevisionProperties() {
        return getProperties();
    }
}
