/*
 * Runs on its own thread and grows the first slide from a rectangle over the document thumbnail
 * toward the editor's slide rectangle, posting one frame to the UI thread every 40 ms. After the
 * last frame it clears isAnimating, snaps the slide to the real slide rectangle and switches the
 * state to EDIT_NORMAL.
 */
package cn.norvavio.moffice.presentation;

import android.graphics.Rect;

import unnamed.ViewMode;

final class OpenAnimation implements Runnable
{ final   Presentation  presentation;
	final   int frameCount;

	/**
	 * startOpenAnimation passes the per-frame upward move as stepA and the per-frame width growth
	 * as stepB.
	 */
	final   float stepA;
	final   float stepB;
	final   Rect fromRect;
	final   Rect toRect;
	final   float ratio;

OpenAnimation ( Presentation presentation,   int frameCount,  float stepA, float stepB, Rect fromRect, Rect toRect, float ratio ) {
super();
this.presentation = presentation;
this.frameCount = frameCount;
this.stepA = stepA;
this.stepB = stepB;
this.fromRect = fromRect;
this.toRect = toRect;
this.ratio = ratio;

}
@Override
public void run() {
  // The loop draws frameCount + 1 frames. Each step is cast to int before multiplying, so a stepA
  // of 2.7 moves the slide 2, 4, 6 px.
  for (int i = 0; i <= frameCount; i++) {
      int stepHC = (int) stepA * (i + 1);
      int stepWC = (int) stepB * (i + 1);
      final Rect location = new Rect();
      location.left = fromRect.left - (stepWC / 2);
      location.top = fromRect.top - stepHC;
      location.right = location.left + stepWC + toRect.width();
      // The height follows the frame width times the slide's height/width ratio, so every frame
      // keeps the slide's aspect.
      location.bottom =  (int) (location.top + (location.right - location.left) * ratio);

      presentation.runOnUiThread(new Runnable() {
          public void run() {
              presentation.pptContext.getSlideContainer()
                      .getSlideView()
                      .setMidSlideLocation(
                              location);
              presentation.pptContext
                      .getSlideContainer()
                      .getSlideView()
                      .invalidate();
          }
      });

      try {
          Thread.sleep(40);
      } catch (Exception e) {
          // do nothing;
      }

      if (i == frameCount) {

    	  presentation.isAnimating = false;
          presentation.runOnUiThread(new Runnable()
          {
              public void run() {
                  Rect rect = presentation.pptContext.getSlideRect();
                  presentation.pptContext.getSlideContainer().getSlideView()
                          .setMidSlideLocation(rect);
                  presentation.pptContext.getSlideContainer().getSlideView()
                          .postInvalidate();
                  presentation.setState(ViewMode.EDIT_NORMAL);
              }
          });

      }
  }

}


}
