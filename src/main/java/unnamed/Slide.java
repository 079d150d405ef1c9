package unnamed;

public class Slide extends ModelNode {
}
