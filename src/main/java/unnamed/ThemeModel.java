package unnamed;

public class ThemeModel extends ModelNode {
}
