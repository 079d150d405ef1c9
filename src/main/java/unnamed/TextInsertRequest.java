/*
 * A Request holding one text string, set once at construction and read through getText.
 */
package unnamed;

public class TextInsertRequest extends Request {
	private final String text;

	public TextInsertRequest(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
