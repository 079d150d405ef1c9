package cn.norvavio.moffice.presentation.views;

import android.content.Context;
import android.view.ScaleGestureDetector;

/** The pinch detector of the slide view. */
final class ScaleDetector extends ScaleGestureDetector {
	ScaleDetector(Context context, OnScaleGestureListener listener) {
		super(context, listener);
	}
}
