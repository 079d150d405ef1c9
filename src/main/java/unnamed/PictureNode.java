package unnamed;

public class PictureNode extends ModelNode {
}
