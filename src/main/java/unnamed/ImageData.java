package unnamed;

/** An embedded picture: its kind and bytes. */
public class ImageData {
}
