/*
 * Overlays two bitmap images on whatever the frame already holds: a still cover image placed by
 * setCoverViewPos, and a moving image that animateBitmap slides from a start point by a given
 * offset. Each image is sized to its bitmap and placed by its top and left margins. When the slide
 * ends, dismiss hides both images and drops their drawables, so a cover set earlier disappears
 * together with the moving image.
 */
package cn.norvavio.moffice.spreadsheet.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AnimateLayout extends FrameLayout {
    private ImageView movingImage;
    private ImageView coverImage;

    public AnimateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        movingImage = new ImageView(context);
        coverImage = new ImageView(context);
        movingImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        coverImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        this.addView(coverImage);
        // Added after the cover, so the moving image draws above it.
        this.addView(movingImage);
    }

    public final void animateBitmap(Bitmap bm, int fromX, int toX, int fromY, int toY)
    { 
        int moveTime = 500;
        LayoutParams lp = (LayoutParams)movingImage.getLayoutParams();
        lp.height = bm.getHeight();
        lp.width = bm.getWidth();
        // The start point becomes the left and top margins, which with TOP|LEFT gravity put the
        // bitmap's corner at (fromX, fromY).
        lp.setMargins(fromX, fromY, 0 , 0);
        movingImage.setLayoutParams(lp);
        
        // The animation arguments are offsets from the start point, not screen positions: fromX
        // 100 with toX 50 ends with the image drawn at x 150.
        TranslateAnimation animation = new TranslateAnimation(0, toX, 0, toY);
        animation.setDuration(moveTime);
        Bitmap bitmap = bm;
        movingImage.setVisibility(View.VISIBLE);
        movingImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
        animation.setAnimationListener(new Animation.AnimationListener(){

            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
            
        });
        
        movingImage.startAnimation(animation);
    }
    
    public final void dismiss()
    {
        coverImage.setVisibility(View.GONE);
        coverImage.setBackgroundDrawable(null);
        movingImage.setVisibility(View.GONE);
        movingImage.setBackgroundDrawable(null);
    }
    
    public void setCoverViewPos(Bitmap bm, int x, int y)
    {
        LayoutParams lp = (LayoutParams)coverImage.getLayoutParams();
        lp.height = bm.getHeight();
        lp.width = bm.getWidth();
        lp.setMargins(x, y, 0 ,0);
        coverImage.setLayoutParams(lp);
        coverImage.setVisibility(View.VISIBLE);
        coverImage.setBackgroundDrawable(new BitmapDrawable(bm));
    }
}
