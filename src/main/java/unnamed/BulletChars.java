package unnamed;

/**
 * The bullet of a paragraph: its kind (none, character, auto number, picture) and the value of
 * that kind.
 */
public class BulletChars {
	/** No bullet read or set yet. */
	public static final BulletChars UNSET = new BulletChars();
	/** The bullet a paragraph has when nothing sets one. */
	public static final BulletChars DEFAULT = new BulletChars();

	private TextBulletType type = TextBulletType.TextBulletType_buNone;
	private String character;
	private AutoNumberScheme autoNumberType;
	private String blip;

	public BulletChars() {
	}

	public BulletChars(TextBulletType type, String character, AutoNumberScheme autoNumberType) {
		this.type = type;
		this.character = character;
		this.autoNumberType = autoNumberType;
	}

	public TextBulletType getType() {
		return type;
	}

	public void setType(TextBulletType type) {
		this.type = type;
	}

	/** The value kept for a paragraph without bullet. */
	public TextBulletType getNone() {
		return TextBulletType.TextBulletType_buNone;
	}

	public String getCharacter() {
		return character;
	}

	public AutoNumberScheme getAutoNumberType() {
		return autoNumberType;
	}

	public AutoNumberScheme getAutoNumType() {
		return autoNumberType;
	}

	/** The relationship id of a picture bullet. */
	public String getBlip() {
		return blip;
	}

	private StyleRun styleRun;
	private String font;

	/** Fills what the bullet lacks: a round bullet in the run's font. */
	public final void applyDefaults() {
		if (character == null) character = "\u2022";
	}

	public final void setStyleRun(StyleRun run) {
		styleRun = run;
	}

	public final StyleRun getStyleRun() {
		return styleRun;
	}

	public final String getFont() {
		return font;
	}

	public final void setFont(String f) {
		font = f;
	}

}
