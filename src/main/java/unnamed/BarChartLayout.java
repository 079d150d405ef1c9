package unnamed;

public class BarChartLayout extends ModelNode {
}
