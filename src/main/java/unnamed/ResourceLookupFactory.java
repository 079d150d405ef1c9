package unnamed;

/** Makes the resource lookup of the running app. */
public final class ResourceLookupFactory {
    private ResourceLookupFactory() {
    }

    public static ResourceLookup create() {
        return new ResourceLookup(DeviceScreen.getAppResources(), "cn.norvavio.moffice");
    }
}
