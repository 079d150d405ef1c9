package unnamed;

public class GlyphRun extends ModelNode {
}
