package unnamed;

/** One folder of a path bar: its name and full path. */
public class PathItem {
    public final String name;
    public final String path;

    public PathItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
