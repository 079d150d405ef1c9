package unnamed;

public class ColorTransform {
}
