/*
 * Builds one gallery page for a document preview. setup inflates the layout and sizes the root to
 * a page box from computeFitSize. It then fits the preview image into that box with fitSize, using
 * a default document bitmap when the image file is missing or has no size, and sizes the framed
 * background and the inset image. getItemRect repeats the same sizing against the display to find
 * where the image sits on screen. The constructor calls the overridable setup, which StarViewItem
 * replaces with a star layout.
 */
package cn.norvavio.moffice.documentmanager.history;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.documentmanager.history.star.GalleryStarViewGroupLayout;

import java.io.File;

import unnamed.BitmapUtil;
import unnamed.DisplayUtil2;
import unnamed.RecyclableBitmap;

public class GalleryViewItem {
	/**
	 * 图片边框的宽度
	 */
	public final static int PADDING = (int) (7 * OfficeApp.density + 0.5);
	/**
	 * Bitmap shown in the preview; StarViewItem never assigns it, so it stays null there and
	 * recycle depends on its null check.
	 */
	private RecyclableBitmap recyclableBitmap = null;
	public ViewGroup rootView;
	/**
	 * Width and height of the framed item; starts as zeros and keeps them if no branch below runs
	 * fitSize.
	 */
	private int[] itemSize = new int[2];

	public GalleryViewItem(Context context,
                           int maxWidth,
                           int maxHeight,
                           String imgpath,
                           String file_loc) {
		// setup is overridable and runs inside the constructor, so a subclass override executes
		// before the subclass's own constructor body.
		setup(context, maxWidth, maxHeight, imgpath, file_loc);
	}

	protected void setup(Context context,
                       int maxWidth,
                       int maxHeight,
                       String imgpath,
                       String file_loc) {
		rootView = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.documents_history_galleryview, null);
		ImageView imgPreView = (ImageView) rootView
				.findViewById(R.id.image_history_gallery);
		View image_history_backgound = rootView
				.findViewById(R.id.image_history_backgound);
		image_history_backgound.setBackgroundDrawable(OfficeApp.getImageResources()
				.getGalleryBackground());

		boolean isSmallPage = false;
		File file = new File(imgpath);

		// The flag is only passed to RecyclableBitmap for a decoded preview; the default-bitmap
		// branch always passes false.
		if (DisplayUtil2.isSharedImage(imgpath)) {
			isSmallPage = false;

		} else {
			isSmallPage = true;

		}

		int[] originalImgSize = null;
		// 计算出来的浏览图片大小
		int[] fitSize = computeFitSize(maxWidth, maxHeight);
		// The root always gets the full page box, whatever the image's proportions; only the inner
		// views shrink to the image.
		rootView.setLayoutParams(new MyGallery.LayoutParams(fitSize[0], fitSize[1]));

		if (file.exists()) {
			originalImgSize = BitmapUtil.getImageSize(imgpath);
		}

		Bitmap bitmap;
		int[] realSize = null;// 需要显示的图片的大小
		if (originalImgSize != null && originalImgSize[0] > 0
				&& originalImgSize[1] > 0) {
			// 如果存在原始图片
			realSize = fitSize;
			// The preview is decoded at the fitted size rather than its file size, for example a
			// 500x1000 file in a 600x848 box is requested at 424x848.
			itemSize = fitSize(originalImgSize, realSize);
			bitmap = BitmapUtil.decodeBitmap(imgpath,
					itemSize[0], itemSize[1]);
			recyclableBitmap = new RecyclableBitmap(bitmap, isSmallPage);
		} else {

			// 如果不存在原始图片使用默认图片
			bitmap = OfficeApp.getImageResources()
					.getDocumentBitmap(file_loc);
			originalImgSize = new int[] { bitmap.getWidth(),
					bitmap.getHeight() };
			recyclableBitmap = new RecyclableBitmap(bitmap, false);

			realSize = fitSize;
			// A default bitmap with a zero side skips fitting, leaving itemSize at its previous
			// value.
			if (originalImgSize[0] > 0 && originalImgSize[1] > 0) {
				realSize = fitSize(originalImgSize, realSize);
				itemSize = realSize;
			}
		}

		// A recycled bitmap is never handed to the ImageView, which would fail when drawing it.
		if (!recyclableBitmap.isRecycled()) {
			imgPreView.setImageBitmap(recyclableBitmap.getBitmap());
		}

		/**
		 * 以计算出的尺寸设置背景和图片的大小
		 */
		imgPreView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The background takes the whole item size, and the image is inset by PADDING on each side
		// so the frame shows around it; at density 2, PADDING is (int)14.5 = 14, so a 424-wide
		// item shows a 396-wide image.
		image_history_backgound.getLayoutParams().width = itemSize[0];
		image_history_backgound.getLayoutParams().height = itemSize[1];
		imgPreView.getLayoutParams().width = itemSize[0] - PADDING * 2;
		imgPreView.getLayoutParams().height = itemSize[1] - PADDING * 2;
	}

	public final void recycle() {
		if (recyclableBitmap != null && !recyclableBitmap.isRecycled()) {
			recyclableBitmap.recycle();
		}
	}

	/**
	 * Page box with a fixed width/height ratio of wFactor, taking 9/10 of the height unless that
	 * would be wider than 3/4 of the width. maxHeight*9/10 is integer division. Example: 800x1000
	 * gives 900*wFactor = 636.36, over 600, so the result is 600 by (int)(600/wFactor) = 848. For
	 * 1000x1000 the result is 636 by 900.
	 */
	private static int[] computeFitSize(int maxWidth, int maxHeight) {
		float wFactor = 0.7070707f;

		float fixW = maxHeight * 9 / 10 * wFactor;

		if (fixW > maxWidth * 3 / 4) {
			fixW = maxWidth * 3 / 4;
			return new int[] { (int) fixW, (int) (fixW / wFactor) };
		} else {
			return new int[] { (int) fixW,
					maxHeight * 9 / 10 };
		}

	}

	/**
	 * Images taller than the wFactor ratio fill the box height and the others fill its width,
	 * keeping their aspect. Example: box 600x848, image 500x1000 is tall, giving 424x848; image
	 * 1000x500 gives 600x300.
	 */
	private static int[] fitSize(int[] imgSize, int[] viewSize) {
		float wFactor = 0.7070707f;

		float width;
		float height;
		if (imgSize[1] * wFactor > imgSize[0]) {
			height = viewSize[1];
			width = height / imgSize[1] * imgSize[0];
		} else {
			width = viewSize[0];
			height = width / imgSize[0] * imgSize[1];
		}

		return new int[] { (int) width, (int) height };
	}

	/**
	 * 计算Gallery中图片的显示区域
	 */
	public static Rect getItemRect(final Activity context,
                                   String ImgPath) {
		Rect rect = new Rect();

		// A null context or path yields an empty Rect at the origin.
		if (context == null || ImgPath == null) {
			return rect;
		}

		// gallery参数
		final Point mainGallerPoint = new Point(0,
				(int) (40.0f * OfficeApp.density));
		// 最大尺寸
		final int[] maxSize = new int[2];
		// gallery image尺寸
		int[] realSize = new int[2];
		// 整体中心
		final int xCenter;
		final int yCenter;
		// 实际的图片尺寸
		int[] originalImgSize = new int[2];

		// 最大尺寸
		maxSize[0] = DisplayUtil2.getDisplayWidth(context);
		// Usable height is the display height minus the 40dp top offset, times 5/6. Example: 1280
		// px at density 2 gives (1280-80)*5/6 = 1000, so yCenter is 80+500 = 580.
		maxSize[1] = (int) (((new DisplayUtil2(context)
				.getDisplayHeight()) - (40.0f * OfficeApp.density)) * 5 / 6.f);

		// 整体中心
		xCenter = mainGallerPoint.x + maxSize[0] / 2;
		yCenter = mainGallerPoint.y + maxSize[1] / 2;

		String ImgPaths = OfficeApp.getPathStorage()
				.getPreviewImagePath(ImgPath);
		File file = new File(ImgPaths);// 查看图片是否存在

		// 计算出来的浏览图片大小
		int[] fitSize = computeFitSize(maxSize[0], maxSize[1]);

		if (file.exists()) {
			originalImgSize = BitmapUtil.getImageSize(ImgPaths);
		}

		// Same choice as in setup: a real preview image when it has a size, otherwise the default
		// document bitmap.
		if (originalImgSize != null && originalImgSize[0] > 0
				&& originalImgSize[1] > 0) {
			// 如果存在原始图片
			realSize = fitSize(originalImgSize, fitSize); // 计算缩略图片合适尺寸
		} else {
			// 如果不存在原始图片使用默认图片
			Bitmap bitmap = OfficeApp.getImageResources()
					.getDocumentBitmap(ImgPath);
			originalImgSize = new int[] { bitmap.getWidth(),
					bitmap.getHeight() };
			if (originalImgSize[0] > 0 && originalImgSize[1] > 0) {
				realSize = fitSize(originalImgSize, fitSize);
			}
		}

		String msg = "getGalleryItemImageSize:" + realSize[0] + ","
				+ realSize[1];

		// 目前每个item中都是 边框+image 两层，
		realSize[0] -= PADDING * 2;
		realSize[1] -= PADDING * 2;
		int left = xCenter - realSize[0] / 2;
		int top = yCenter - realSize[1] / 2;
		rect = new Rect(left, top, left + realSize[0], top + realSize[1]);

		return rect;
	}

	public static final class StarViewItem extends GalleryViewItem {
		/**
		 * Assigned inside setup, which runs from the superclass constructor before this class's
		 * field initializers; giving this field an initializer would overwrite that assignment
		 * with null.
		 */
		GalleryStarViewGroupLayout starBorderLayout;

		public StarViewItem(Context context, int maxWidth, int maxHeight) {
			super(context, maxWidth, maxHeight, null, null);
		}

		@Override
		protected final void setup(Context context, int maxWidth, int maxHeight,
                                   String imgpath, String file_loc) {
			// findViewById searches descendants, so the star border is found inside the view
			// StarViewItemLayout inflated and added.
			rootView = new StarViewItemLayout(context);
			starBorderLayout = (GalleryStarViewGroupLayout) rootView
					.findViewById(R.id.star_border_layout);

			int[] fitSize = computeFitSize(maxWidth, maxHeight);
			rootView.setLayoutParams(new MyGallery.LayoutParams(fitSize[0], fitSize[1]));
			((StarViewItemLayout) rootView).layoutStarBorder(fitSize[0],
					fitSize[1], maxWidth < maxHeight);
		}

		public final boolean isTouchDown() {
			return starBorderLayout.isTouchDown();
		}

		public final void resetTouchDown() {
			starBorderLayout.setTouchDown(false);
		}
	}

	/**
	 * A LinearLayout that centers an inflated star view across its full size.
	 */
	public static class StarViewItemLayout extends LinearLayout {
		private View starView;

		public StarViewItemLayout(Context context) {
			super(context);
			starView = LayoutInflater.from(context).inflate(
					R.layout.documents_history_gallery_star_view, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			addView(starView, params);
		}

		/**
		 * Only a box narrower than it is tall is reshaped, then each side is capped at 300 px.
		 * Example: w=200, h=400, portrait gives 150x220; landscape gives 200x320, capped to
		 * 200x300. Negative constants such as MATCH_PARENT pass through Math.min unchanged.
		 */
		public final void layoutStarBorder(int w, int h, boolean portrait) {
			LinearLayout star_border_layout = (LinearLayout) starView
					.findViewById(R.id.star_border_layout);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) star_border_layout
					.getLayoutParams();

			if (w < h) {
				if (portrait) {
					params.width = (int) (w * .75f);
					params.height = (int) (h * .55f);
				} else {
					params.width = w;
					params.height = (int) (h * .8f);
				}
			}

			params.width = Math.min(params.width, 300);
			params.height = Math.min(params.height, 300);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}

		/**
		 * Left empty so the pressed state of this layout is not passed on to its children.
		 */
		@Override
		protected void dispatchSetPressed(boolean pressed) {
		}
	}

}
