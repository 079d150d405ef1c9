package unnamed;

public class GraphicFrameNode extends ModelNode {
}
