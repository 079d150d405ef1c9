/*
 * Animates between a gallery cover and the opened document, but only when the launching intent
 * carries the FLAG_ANIM extra. On entry the cover is drawn in galleryTopView at the gallery item's
 * rectangle and scaled up to screen width, just below a top margin. The view is then laid out at
 * that enlarged rectangle, the document view is revealed, and the cover is hidden and passed to
 * BitmapUtil.recycle. Exit runs the same geometry in reverse and runs the caller's runnable last.
 * Without the flag, entry just shows the document and exit just runs the runnable.
 */
package cn.norvavio.moffice.pdf;

import cn.norvavio.moffice.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.AnimBackgroundLayout;
import cn.norvavio.moffice.documentmanager.history.GalleryAnimationHelper;
import cn.norvavio.moffice.documentmanager.history.GalleryTopView;

import unnamed.BitmapUtil;
import unnamed.CachedImage;
import unnamed.DeviceUtil;

public class GalleryAnimator {
    private String filePath;
    private Activity activity;
    static final String TAG = GalleryAnimator.class.getSimpleName();

    /** 打开文件的InView */
    View targetView;

    /**
     * Set by loadCover and used as galleryTopView's background; released once the enter animation
     * ends.
     */
    CachedImage bookCover = null;

    /** 开始动画时占屏幕最上面的View */
    GalleryTopView galleryTopView;

    GalleryAnimationHelper enterAnimationHelper = new GalleryAnimationHelper() {
        @Override
        public Rect getLayoutRect(Rect gallerySelectedRect, int topSpace) {
            // The scale makes the gallery rect as wide as the screen, keeping its aspect ratio, at
            // the left edge and topSpace down. Example: screen 1080, rect 270 by 360, topSpace 60
            // gives scale 4 and (0, 60, 1080, 1500).
            float scale = DeviceUtil.getScreenWidth(activity)
                    / (float) (gallerySelectedRect.width());
            int width = (int) (scale * gallerySelectedRect.width());
            int height = (int) (scale * gallerySelectedRect.height());
            int leftSpace = 0;
            int left = leftSpace;
            int right = leftSpace + width;
            int bottom = topSpace + height;
            Rect layout = new Rect(left, topSpace, right, bottom);
            return layout;
        }

        @Override
        public ScaleAnimation createAnimation(Rect gallerySelectedRect, int topSpace) {
            float scale = DeviceUtil.getScreenWidth(activity)
                    / (float) (gallerySelectedRect.width());
            int topSpaceScreen = gallerySelectedRect.top - topSpace;
            
            // Scaling by s about a pivot p pixels below the view's top moves that top edge up by
            // (s-1)*p. So p = (top - topSpace)/(s-1) puts the edge at topSpace, and dividing by
            // the height gives the fraction. Example: top 540, topSpace 60, s 4, height 360 gives
            // p 160 and pivotY about 0.444.
            float pivotY = topSpaceScreen / (scale - 1) / (float) gallerySelectedRect.height();
            // X scales about the rect's centre, so the enlarged cover spans exactly 0 to screen
            // width only when the rect is horizontally centred.
            ScaleAnimation scaleToBig = new ScaleAnimation(1, scale
                    , 1, scale
                    , Animation.RELATIVE_TO_SELF, 0.5f
                    , Animation.RELATIVE_TO_SELF, pivotY);
            scaleToBig.setDuration(200);
            return scaleToBig;
        }
    };

    GalleryAnimationHelper exitAnimationHelper = new GalleryAnimationHelper() {

        @Override
        public Rect getLayoutRect(Rect gallerySelectedRect, int topSpace) {
            
            // Same rectangle as the enter helper, so the exit starts where the enter animation
            // leaves the view.
            float scale = DeviceUtil.getScreenWidth(activity) / (float) (gallerySelectedRect.width());
            int width = (int) (gallerySelectedRect.width() * scale);
            int height = (int) (gallerySelectedRect.height() * scale);
            
            int leftSpace = 0;
            int left = leftSpace + 0;
            int right = leftSpace + width;
            int bottom = topSpace + height;
            return new Rect(left, topSpace, right, bottom);
        }

        @Override
        public ScaleAnimation createAnimation(Rect gallerySelectedRect, int topSpace) {
            float scale = DeviceUtil.getScreenWidth(activity)
                    / (float) (gallerySelectedRect.width());
            
            int topSpaceScreen = gallerySelectedRect.top - topSpace;
            
            // The view now has the enlarged height s*h, so the same fraction gives a pivot of s*p
            // pixels. Shrinking by 1/s moves the top down by (s-1)*p, back to the gallery rect;
            // with the numbers above, from 60 to 540.
            float pivotY = topSpaceScreen / (scale - 1) / (float) gallerySelectedRect.height();
            ScaleAnimation scaleToSmall = new ScaleAnimation(1, 1f / scale
                    , 1, 1f / scale, Animation.RELATIVE_TO_SELF, 0.5f
                    , Animation.RELATIVE_TO_SELF, pivotY);
            scaleToSmall.setDuration(200);
            return scaleToSmall;
        }
    };

    public GalleryAnimator(Activity activity, String filePath, View targetView) {
        this.activity = activity;
        this.filePath = filePath;
        this.targetView = targetView;

        // Only animated launches set up the background layout; galleryTopView is looked up either
        // way because both paths use it.
        if (hasAnimFlag()) {
            AnimBackgroundLayout backgroundLayout = (AnimBackgroundLayout) activity
                    .findViewById(R.id.anim_background_layout);
            backgroundLayout.setActivity(activity);
            String backgroundFP = OfficeApp.getInstance().getAnimBackgroundPath(activity);
            backgroundLayout.setFilePath(backgroundFP);
        }
        galleryTopView = (GalleryTopView) activity.findViewById(R.id.gallery_top_view);
    }

    private void loadCover() {
        bookCover = OfficeApp.getCoverImage(filePath);
        galleryTopView.setBackgroundDrawable(new BitmapDrawable(bookCover.getBitmap()));
    }

    private float getTopSpace() {
        // 40 density-independent pixels converted to screen pixels, e.g. 60 at density 1.5;
        // callers truncate it to int.
        return 40 * DeviceUtil.getDensity(activity);
    }

    private boolean hasAnimFlag() {
        boolean hasAnimFlag = false;
        Intent anim = activity.getIntent();
        Bundle bundle = anim.getExtras();
        if (bundle != null) {
            // A missing extras bundle or a missing key both mean no animation; the intent is
            // re-read on every call.
            hasAnimFlag = bundle.getBoolean("FLAG_ANIM");
        }
        return hasAnimFlag;
    }

    public final void startEnterAnimation() {
        if (!hasAnimFlag()) {
            // 不需要动画
            targetView.setVisibility(View.VISIBLE);
            return;
        }
        // The document view stays hidden until the animation ends, so only the growing cover is
        // visible.
        targetView.setVisibility(View.GONE);
        loadCover();

        final Runnable onComplete = new Runnable() {
            @Override
            public void run() {
                targetView.setVisibility(View.VISIBLE);
            }
        };
        final Rect rect = OfficeApp.getInstance().getGallerySelectedRect(activity, filePath);
        final float topSpace = getTopSpace();
        galleryTopView.post(new Runnable() {
            @Override
            public void run() {
                if (enterAnimationHelper != null) {
                    galleryTopView.setOnGalleryTopAnimationListener(new GalleryTopView.OnGalleryTopAnimationListener() {

                        @Override
                        public void onAnimationEnd2() {
                            // clearAnimation drops the scale transform, so the next post lays the
                            // view out at the enlarged rectangle to keep the cover where the
                            // animation left it.
                            galleryTopView.clearAnimation();
                            galleryTopView.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (enterAnimationHelper != null) {
                                        Rect layout = enterAnimationHelper.getLayoutRect(rect, (int) topSpace);
                                        galleryTopView.layout(
                                                layout.left, layout.top, layout.right, layout.bottom);
                                    }
                                }
                            });

                            // These posts run in queue order after the layout: reveal the
                            // document, hide the cover, and only then release the cover bitmap it
                            // was drawing.
                            galleryTopView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (onComplete != null) {
                                        onComplete.run();
                                    }
                                }
                            });

                            galleryTopView.post(new Runnable() {
                                @Override
                                public void run() {
                                    galleryTopView.setVisibility(View.INVISIBLE);
                                }
                            });
                            galleryTopView.post(new Runnable() {

                                @Override
                                public void run() {
                                    BitmapUtil.recycle(bookCover);
                                }
                            });

                        }

                        @Override
                        public void onAnimationStart2() {
                            
                        }
                    });
                    galleryTopView.startAnimation(
                            enterAnimationHelper.createAnimation(rect, (int) topSpace));
                }
            }
        });
    }

    public final void animateExit(final Runnable runnable) {
        if (!hasAnimFlag()) {
            // Without the flag, the runnable runs immediately on the calling thread.
            runnable.run();
            return;
        }
        if (exitAnimationHelper != null) {
            galleryTopView.post(new Runnable() {
                @Override
                public void run() {
                    // The cover stays hidden while it is moved to the enlarged rectangle. The
                    // posts below run in order, so it reappears only after that layout, and the
                    // document view is hidden only after the cover is visible.
                    galleryTopView.setVisibility(View.INVISIBLE);
                }
            });
            loadCover();
            final float topSpace = getTopSpace();
            final Rect rect = OfficeApp.getInstance().getGallerySelectedRect(activity, filePath);
            galleryTopView.setOnGalleryTopAnimationListener(new GalleryTopView.OnGalleryTopAnimationListener() {

                @Override
                public void onAnimationEnd2() {
                    galleryTopView.post(new Runnable() {

                        @Override
                        public void run() {
                            // Once the shrink transform ends, the view stays on the gallery rect
                            // because of this layout.
                            galleryTopView.layout(rect.left, rect.top,
                                    rect.right, rect.bottom);
                        }
                    });
                    // A delay of 0 queues the caller's runnable behind the layout post above
                    // instead of running it now.
                    galleryTopView.postDelayed(runnable, 0);
                }

                @Override
                public void onAnimationStart2() {
                    
                }
            });
            
            galleryTopView.post(new Runnable() {
                @Override
                public void run() {
                    Rect layout = exitAnimationHelper.getLayoutRect(rect, (int) topSpace);
                    galleryTopView.layout(layout.left, layout.top,
                            layout.right, layout.bottom);
                }
            });

            galleryTopView.post(new Runnable() {
                @Override
                public void run() {
                    galleryTopView.setVisibility(View.VISIBLE);
                }
            });

            galleryTopView.post(new Runnable() {
                @Override
                public void run() {
                    targetView.setVisibility(View.GONE);
                }
            });
            // Built from the same rect and topSpace as the layout post, so the shrink starts
            // exactly from the enlarged rectangle.
            final Animation finishAnim = exitAnimationHelper.createAnimation(rect, (int) topSpace);
            galleryTopView.post(new Runnable() {
                @Override
                public void run() {
                    galleryTopView.startAnimation(finishAnim);
                }
            });
        }
    }
}
