/*
 * Places the child image with id anim_image at the rectangle OfficeApp.getAnimationRect returns
 * for the set activity and file path. This happens after each layout pass of the frame. Nothing
 * moves while the static animationEnabled flag is false, until both setActivity and setFilePath
 * have been called with non-null values, or when no such child exists.
 */
package cn.norvavio.moffice.common.beans;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

public class AnimFrameLayout extends FrameLayout {
	public static boolean animationEnabled = true;

	private Activity activity;
	private String filePath;

	public AnimFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The frame lays out its children first, so the image's position set below replaces the
		// one the frame gave it.
		super.onLayout(changed, left, top, right, bottom);

		// 按文件对应的区域摆放动画图片
		ImageView result = (ImageView) findViewById(R.id.anim_image);
		if (result != null && animationEnabled && activity != null
				&& filePath != null) {
			Rect rect = OfficeApp.getAnimationRect(activity, filePath);
			result.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}
}
