package unnamed;

public class LegendLayout extends ModelNode {
}
