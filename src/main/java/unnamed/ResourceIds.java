package unnamed;

/** Resource ids found by name at run time. */
public interface ResourceIds {
    int layout(String name);

    int id(String name);

    int getViewId(String name);
}
