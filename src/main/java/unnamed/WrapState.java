package unnamed;

/** How text flows around a floating shape at a layout point; FlowPoint only holds and clears it. */
public class WrapState {
}
