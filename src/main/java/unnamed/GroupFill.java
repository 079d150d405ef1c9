package unnamed;

/** The fill of a shape's group (a:grpFill): the group's own fill applies. */
public class GroupFill extends DefaultColors {
}
