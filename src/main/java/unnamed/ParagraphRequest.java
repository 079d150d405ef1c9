/*
 * Carries a bullet kind and its bullet characters, set once in the constructor and only read back
 * afterwards.
 */
package unnamed;

public class ParagraphRequest extends Request {
	private final String bulletKind;
	private final BulletChars options;

	public ParagraphRequest(String bulletKind, BulletChars options) {
		this.bulletKind = bulletKind;
		this.options = options;
	}

	public String getBulletKind() {
		return bulletKind;
	}

	public BulletChars getOptions() {
		return options;
	}
}
