package unnamed;

/** The file behind an open presentation: where it is, its format, the passwords it was opened with. */
public abstract class FileHandler {
	public abstract String getOpenPassword();

	public abstract String getModifyPassword();

	public abstract FileFormat getFormat();

	public abstract String getFilePath();

	/** Reads the file again. */
	public abstract void reload();
}
