package unnamed;

/**
 * A presentation file and the readable copy it is read from: the file itself, or for a file with
 * an open password the decrypted copy in the temp folder (POI's package layer reads it into memory,
 * so nothing stays open between reads).
 */
public class PptxFileHandler extends FileHandler {
	private final FileFormat format;
	private String filePath;
	private String openedPath;
	private String openPassword = "";
	private String modifyPassword = "";
	private boolean converted;
	private boolean open;

	public PptxFileHandler(FileFormat format, String filePath, String openedPath) {
		this.format = format;
		this.filePath = filePath;
		this.openedPath = openedPath;
		this.open = true;
	}

	@Override
	public String getOpenPassword() {
		return openPassword;
	}

	public void setOpenPassword(String openPassword) {
		this.openPassword = openPassword == null ? "" : openPassword;
	}

	@Override
	public String getModifyPassword() {
		return modifyPassword;
	}

	public void setModifyPassword(String modifyPassword) {
		this.modifyPassword = modifyPassword == null ? "" : modifyPassword;
	}

	/** A .ppt written as .pptx is read as a .pptx from then on. */
	@Override
	public FileFormat getFormat() {
		return converted ? FileFormat.IMPRESS_PPTX : format;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getOpenedPath() {
		return openedPath;
	}

	public void openFile(String path) {
		openedPath = path;
		open = true;
	}

	public void closeFile() {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public void setConverted(boolean converted) {
		this.converted = converted;
	}

	/** The file is written without an open password from now on. */
	public void clearEncryption() {
		openPassword = "";
	}

	@Override
	public void reload() {
		openFile(openedPath);
	}
}
