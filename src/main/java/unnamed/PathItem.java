package unnamed;

/** One folder of the path row: its name and path. */
public class PathItem {
    public String name;
    public String path;
}
