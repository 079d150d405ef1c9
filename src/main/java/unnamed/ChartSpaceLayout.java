package unnamed;

public class ChartSpaceLayout extends ModelNode {
}
