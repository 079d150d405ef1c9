package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.norvavio.moffice.presentation.Presentation;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Supplies the slide list with thumbnails: each slide's file in the cache folder, decoded once,
 * and the first slide's thumbnail for slides not rendered yet.
 */
public final class OnBitmapRenderListener extends BitmapSource implements ThumbnailCache {
	private final BitmapHolder defaultThumbnail;
	private final Presentation presentation;
	private final Map<Integer, Bitmap> thumbnails = new HashMap<Integer, Bitmap>();
	private final Set<Integer> hiddenPanels = new HashSet<Integer>();
	private String cacheDir;

	public OnBitmapRenderListener(BitmapHolder defaultThumbnail, Presentation presentation) {
		this.defaultThumbnail = defaultThumbnail;
		this.presentation = presentation;
		this.cacheDir = BitmapUtil.getCacheDir() + "/list";
		new File(cacheDir).mkdirs();
	}

	@Override
	public synchronized Bitmap loadBitmap(int index, SlideItemType itemType) {
		if (itemType == SlideItemType.DEFAULTBMP) {
			return defaultThumbnail == null ? null : defaultThumbnail.getBitmap();
		}
		if (itemType == SlideItemType.MULTIPLE) {
			// the share mode's pick marks (SelectionIndicator): a ticked box for a picked slide, else an empty one
			return BitmapFactory.decodeResource(presentation.getResources(), index == SlideLayout.selectedMarkerKind
					? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
		}
		if (itemType != SlideItemType.NORMAL) {
			return null;
		}
		Bitmap b = thumbnails.get(index);
		if (b == null) {
			File f = new File(cacheDir, String.valueOf(index));
			if (f.exists()) {
				b = BitmapFactory.decodeFile(f.getPath());
				if (b != null) {
					thumbnails.put(index, b);
				}
			}
		}
		return b;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public synchronized void setThumbnail(int index, int offset, Bitmap bitmap) {
		thumbnails.put(index + offset, bitmap);
	}

	public synchronized void refreshThumbnail(int index) {
		thumbnails.remove(index);
	}

	/** The slide images moved to another folder: thumbnails are read from there from now on. */
	public synchronized void showMessage(String message) {
		if (message != null) {
			cacheDir = message;
			new File(cacheDir).mkdirs();
			thumbnails.clear();
		}
	}

	public void hideSlidePanel(int slideId) {
		hiddenPanels.add(slideId);
	}

	public void showSlidePanel(int slideId) {
		hiddenPanels.remove(slideId);
	}

	public void refreshSlidePanel(int slideId) {
		refreshThumbnail(slideId);
	}

	public boolean isPanelHidden(int slideId) {
		return hiddenPanels.contains(slideId);
	}
}
