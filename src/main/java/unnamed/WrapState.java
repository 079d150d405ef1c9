package unnamed;

/** How text flows around the frames met so far at a layout point (FlowPoint.wrapState). */
public class WrapState {
}
