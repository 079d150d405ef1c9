package unnamed;

public class MasterSlide extends ModelNode {
}
