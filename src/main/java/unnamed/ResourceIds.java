package unnamed;

/** Resource ids by name, read from the app's generated R classes. */
public class ResourceIds {
  private static int lookup(Class<?> type, String name) {
    try {
      return type.getField(name).getInt(null);
    } catch (ReflectiveOperationException e) {
      return 0;
    }
  }

  public int id(String name) { return lookup(cn.norvavio.moffice.R.id.class, name); }

  public int layout(String name) { return lookup(cn.norvavio.moffice.R.layout.class, name); }

  public int string(String name) { return lookup(cn.norvavio.moffice.R.string.class, name); }

  public int drawable(String name) { return lookup(cn.norvavio.moffice.R.drawable.class, name); }
}
