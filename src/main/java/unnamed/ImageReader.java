package unnamed;

/** Reads a picture reference (a:blip): the relationship id of its image. */
public final class ImageReader {
	private ImageReader() {
	}

	/** From the cursor on a:blip; leaves it after the element. */
	public static ImageSource readImage(FormatContext context) {
		ImageSource source = new ImageSource();
		Object id = context.formatNode.getNode().getAttribute(PropertyKey.PR_A2006_BLIP_EMBED).getValue();
		source.setId(id instanceof String ? (String) id : null);
		context.formatNode.moveToNextSibling();
		context.formatNode.moveNext();
		return source;
	}
}
