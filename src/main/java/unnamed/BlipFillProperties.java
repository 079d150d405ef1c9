package unnamed;

/** A picture fill read from a picture's p:blipFill: the image and the part of it shown. */
public class BlipFillProperties extends ImageFill {
	public BlipFillProperties(int kind, DocumentPackage data) {
		super(kind, data);
	}
}
