package unnamed;

/** Options of a layout hit test. */
public class HitTestParams {
}
