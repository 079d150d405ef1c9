package unnamed;

import android.graphics.Bitmap;

/** Slide thumbnails of the slide list, kept as files in a cache folder. */
public interface ThumbnailCache {
	String getCacheDir();

	void setThumbnail(int index, int offset, Bitmap bitmap);

	void refreshThumbnail(int index);

	void showMessage(String message);

	void hideSlidePanel(int slideId);

	void showSlidePanel(int slideId);

	void refreshSlidePanel(int slideId);
}
