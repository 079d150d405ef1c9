package unnamed;

public class SeriesLayout extends ModelNode {
}
