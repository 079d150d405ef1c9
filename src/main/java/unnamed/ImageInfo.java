package unnamed;

/** Size, type and file size of a picture file, read without decoding it. */
public final class ImageInfo {
	private final int width;
	private final int height;
	private final int type;
	private final long fileSize;
	private final String path;

	ImageInfo(String path, int width, int height, int type, long fileSize) {
		this.path = path;
		this.width = width;
		this.height = height;
		this.type = type;
		this.fileSize = fileSize;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** 1 for JPEG, 2 for PNG, 0 for other formats. */
	public int getType() {
		return type;
	}

	/** The picture file. */
	public String getPath() {
		return path;
	}

	public long getFileSize() {
		return fileSize;
	}

	/** Pictures over the size limit are refused; every format has it. */
	public boolean isSizeLimited() {
		return true;
	}
}
