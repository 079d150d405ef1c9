package unnamed;

/** A laid-out page (its lines are the layout manager's LayoutLines with this page number). */
public class Page2 {
}
