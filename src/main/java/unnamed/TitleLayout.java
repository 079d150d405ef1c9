package unnamed;

public class TitleLayout extends ModelNode {
}
