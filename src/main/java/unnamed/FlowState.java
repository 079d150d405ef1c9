package unnamed;

/** The state of text flowing around shapes. */
public class FlowState {
}
