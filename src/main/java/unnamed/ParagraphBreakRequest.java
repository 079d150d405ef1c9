package unnamed;

/** A paragraph break (Enter) in the edited text; the handler marks it consumed when it pastes instead. */
public class ParagraphBreakRequest extends Request {
	public boolean consumed;
}
