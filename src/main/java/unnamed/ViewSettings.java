package unnamed;

/** Zoom mode of the slide view, saved per file. */
public final class ViewSettings {
	public static int zoomMode = 0;
}
