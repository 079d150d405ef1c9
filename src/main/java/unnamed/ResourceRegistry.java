package unnamed;

/** The shared ResourceIds. */
public class ResourceRegistry {
  private static final ResourceIds INSTANCE = new ResourceIds();

  public static ResourceIds getInstance() { return INSTANCE; }
}
