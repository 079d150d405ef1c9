package unnamed;

public class LayoutSlide extends ModelNode {
}
