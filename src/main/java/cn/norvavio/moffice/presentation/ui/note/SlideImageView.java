/*
 * Shows one slide-thumbnail button that opens or closes the notes layout from the slide view. The
 * two-argument constructor decodes the thumbnail bitmap, builds a rotated drawable from it, and
 * adds the ImageTextButton as the only child. bindPresentation must then run once to size the
 * button for the current orientation and slide, and to install its click handler. onLayout centres
 * that child along the slide's width in portrait or its height in landscape, shifted by the
 * offsets passed to setTemp.
 */
package cn.norvavio.moffice.presentation.ui.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

import unnamed.BitmapUtils;

public class SlideImageView extends ViewGroup {
    /**
     * Set from bindPresentation's fit flag. In portrait it decides between pinning the button to
     * the bottom edge and placing it at offsetY.
     */
    private boolean needFitInCenter = true;
    private Presentation presentation = null;
    /**
     * Decoded once in the two-argument constructor. Its width and height give the button size in
     * bindPresentation, swapped in landscape.
     */
    Bitmap thumbnail;
    private ImageTextButton imageButton;

    private int buttonWidth;
    private int buttonHeight;
    private int slideWidth;
    private int slideHeight;
    private Drawable landscapeButtonDrawable;
    /**
     * Set by setTemp and added to the child's position in onLayout. In portrait, offsetY is
     * ignored when needFitInCenter is true.
     */
    private int offsetX;
    private int offsetY;

    public SlideImageView(Context context) {
        super(context);
    }

    public SlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.ppt_note_slide_button);
        // The rotated drawable is the landscape button background, which is why bindPresentation
        // swaps the thumbnail's width and height there.
        this.landscapeButtonDrawable = BitmapUtils.toRotatedDrawable(this.thumbnail);

        imageButton = new ImageTextButton(getContext());
        addView(imageButton);
    }

    public void bindPresentation(Presentation presentation, final boolean fit) {
        // Only the first call takes effect. Later calls, even with another presentation or fit
        // flag, are ignored.
        if (this.presentation == null) {
            this.presentation = presentation;
            int page = this.presentation.getWorkspace().getCurrentSlideIndex();
            // Slide size comes from the slide at the current index at bind time and is not
            // refreshed later, so onLayout centres against this size.
            this.slideWidth = this.presentation.getSlideController().getSlideModel().getItem(page).getBounds().width();
            this.slideHeight = this.presentation.getSlideController().getSlideModel().getItem(page).getBounds().height();
            if (this.presentation.isPortrait()) {
                imageButton.setBackgroundResource(R.drawable.ppt_note_slide_button);
                this.buttonWidth = this.thumbnail.getWidth();
                this.buttonHeight = this.thumbnail.getHeight();
            } else {
                imageButton.setBackgroundDrawable(this.landscapeButtonDrawable);
                // Landscape uses the rotated drawable, so a 40x100 thumbnail gives buttonWidth 100
                // and buttonHeight 40.
                this.buttonHeight = this.thumbnail.getWidth();
                this.buttonWidth = this.thumbnail.getHeight();
            }
            imageButton.setWh(this.buttonWidth, this.buttonHeight);
            imageButton.setScaleType(ImageView.ScaleType.FIT_XY);

            this.needFitInCenter = fit ? true: false;

            imageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // fit is the bindPresentation argument captured by this listener, not
                    // needFitInCenter.
                    if (fit) {
                        presentation.getWorkspace().getNoteLayout().setThumbnailSize(buttonHeight);
                        presentation.getWorkspace().updateViews();
                        // The note layout is sized and opened before the slide bounds are read.
                        // The slide's left and top are then passed as offsets to that
                        // orientation's slide view and image, and this view hides itself.
                        presentation.getWorkspace().getNoteLayout().open();
                        int page = presentation.getWorkspace().getCurrentSlideIndex();
                        int x = presentation.getSlideController().getSlideModel().getItem(page).getBounds().left;
                        int y = presentation.getSlideController().getSlideModel().getItem(page).getBounds().top;
                        if (presentation.isPortrait()) {
                            presentation.getWorkspace().getNoteLayout().getPortraitSlideView().setTemp(x, y);
                            presentation.getWorkspace().getNoteLayout().getPortraitSlideImage().setWh(buttonWidth, buttonHeight);
                            presentation.getWorkspace().getNoteLayout().getPortraitSlideImage().setTemp(imageButton.getLeft(), y);
                        } else {
                            presentation.getWorkspace().getNoteLayout().getLandscapeSlideView().setTemp(x, y);
                            presentation.getWorkspace().getSlideView().refresh();
                            presentation.getWorkspace().getNoteLayout().getLandscapeSlideImage().setWh(buttonWidth, buttonHeight);
                            presentation.getWorkspace().getNoteLayout().getLandscapeSlideImage().setTemp(x, imageButton.getTop());
                        }
                        setVisibility(View.GONE);
                    } else {
                        // Without fit, a click only closes the note layout.
                        presentation.getWorkspace().getNoteLayout().close();
                    }
                }
            });
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Assumes the button added in the constructor is child 0, and forces it visible on every
        // layout.
        View view = getChildAt(0);
        view.setVisibility(View.VISIBLE);
        view.measure(r - l, b - t);
        // Any exception here, for instance while presentation is still null before
        // bindPresentation, is caught and the child keeps its previous position.
        try {
            if (presentation.isPortrait()) {
                // Example: slideWidth 800 and buttonWidth 100 give left 350. With a view height of
                // 600 and buttonHeight 40, the fitted button spans 563 to 603, 3 pixels past the
                // bottom edge.
                int left = (this.slideWidth - this.buttonWidth) / 2;
                if (this.needFitInCenter) {
                    view.layout(left + this.offsetX, getHeight() - this.buttonHeight + 3, left + this.buttonWidth + this.offsetX, getHeight() - this.buttonHeight + this.buttonHeight + 3);
                } else {
                    view.layout(left + this.offsetX, this.offsetY, left + this.buttonWidth + this.offsetX, this.buttonHeight + this.offsetY);
                }
            } else {
                // Landscape centres the button vertically against the slide height and pins it 3
                // pixels left of the edge; offsetX is not used here.
                int top = (this.slideHeight - this.buttonHeight) / 2;
                view.layout(-3, top + this.offsetY, this.buttonWidth - 3, top + this.buttonHeight + this.offsetY);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores both offsets and requests a new layout so onLayout applies them.
     */
    public void setTemp(int x, int y) {
        offsetX = x;
        offsetY = y;
        requestLayout();
    }

}
