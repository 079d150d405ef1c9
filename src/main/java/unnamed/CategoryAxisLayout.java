package unnamed;

public class CategoryAxisLayout extends ModelNode {
}
