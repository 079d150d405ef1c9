package unnamed;

public class ParagraphNode extends ModelNode {
}
