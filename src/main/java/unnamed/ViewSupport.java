package unnamed;

/** Scroll container set-up on load: the container is a hidden placeholder, so there is nothing to set up (README). */
public class ViewSupport {
  public static void init(Workbook book) { }
}
