/*
 * A Request holding one text string, fixed at construction and returned unchanged.
 */
package unnamed;

public class TextPlaceholderRequest extends Request {
	private final String text;

	public TextPlaceholderRequest(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
