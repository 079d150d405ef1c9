/*
 * A Request holding one text string, set once at construction and read back.
 */
package unnamed;

public class TextRunRequest extends Request {
	private final String text;

	public TextRunRequest(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
