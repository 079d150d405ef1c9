/*
 * Grows one slide thumbnail from zero to full slide size along the list's slide direction, keeping
 * its aspect ratio, and optionally scrolls the list so it follows the growth. The constructor
 * fixes the target size from SlideLayout.slideSize and saves the thumbnail's starting padding.
 * Each update eases the elapsed fraction, resizes the thumbnail's BitmapSize and recentres it by
 * moving its padding against that saved copy. When the animation ends, reset hands the result to
 * the host: it selects the slide, refreshes the adapter and shows and loads the slide.
 */
package unnamed;

import android.graphics.Rect;
import android.os.SystemClock;

import cn.norvavio.moffice.presentation.ui.views.CustomListView;

public final class ThumbnailExpandAnimation
  extends FrameAnimation
{
  /**
   * Read once from the list, so the axis cannot change while the animation runs.
   */
  private SlideDirection direction;
  private float aspectRatio;
  private CustomListView listView;
  private Rect originalRect;
  private int position;
  /**
   * Full slide size, which is where the thumbnail ends up; width and height are both fixed here.
   */
  private BitmapSize size;
  private boolean scrollList;
  private TreeItem thumbnail;
  /**
   * Size along the growing axis on the previous frame, so each frame scrolls only by the new
   * growth.
   */
  private int lastStep;

  public ThumbnailExpandAnimation(AnimationTarget animationTarget, int position, CustomListView listView, boolean scrollList)
  {
    super(animationTarget);
    this.direction = listView.getSlideDirection();
    this.position = position;
    this.thumbnail = animationTarget.getThumbnail(position);
    this.startTime = SystemClock.uptimeMillis();
    this.size = new BitmapSize(SlideLayout.slideSize.getWidth(), SlideLayout.slideSize.getHeight());

    target.setCurrentIndex(position);
    this.aspectRatio = ((this.size.getWidth() * 1.0F) / this.size.getHeight());
    // Copied because update rewrites the live padding every frame, and each frame's offset must be
    // added to the starting values rather than piled up.
    this.originalRect = new Rect(this.thumbnail.getPadding());
    this.thumbnail.setOutlined(false);
    this.thumbnail.setCornerVisible(false);
    this.listView = listView;
    this.scrollList = scrollList;
  }

  @Override
  public final void update(float time)
  {
    float progress = 1.0F;
    super.update(time);
    // Elapsed fraction of duration; at or past 1 the animation is marked finished and progress
    // stays clamped at 1 for this last frame.
    float f = 1.0F * (time - this.startTime) / this.duration;
    if (f >= 1.0F) {
      this.finished = true;
    } else {
      progress = f;
    }
    BitmapSize bitmapSize = this.thumbnail.getTapListener();
    f = easeInOut(progress);
    int j;
    int i;
    int offset;
    Rect padding;
    Rect extraBounds;
    int m;
    switch (direction)
    {
    case HORZ:
      // Example with a 400x300 slide (aspect 1.333) and eased f 0.5: j = 200, i = 150, offset =
      // (300 - 150) / 2 = 75, which centres the thumbnail vertically.
      j = (int)(f * this.size.getWidth());
      i = (int)(j / this.aspectRatio);
      // Per-frame growth in pixels; scrolling by -m keeps the grown thumbnail in view.
      m = j - lastStep;
      lastStep = j;

      bitmapSize.setSize(j, size.getHeight());
      offset = (size.getHeight() - i) / 2;
      padding = this.thumbnail.getPadding();
      padding.top = this.originalRect.top + offset;
      padding.bottom = this.originalRect.bottom + offset;
      if (this.thumbnail.getBounds() != null) {
        extraBounds = new Rect();
        extraBounds.left = this.thumbnail.getBounds().left;
        extraBounds.right = j + extraBounds.left;
        extraBounds.top = this.thumbnail.getBounds().top + offset;
        extraBounds.bottom = (extraBounds.top + i);
        thumbnail.setExtraBounds(extraBounds);
        if (scrollList) {
          this.listView.scrollByOffset(-m);
          extraBounds.left -= m;
          extraBounds.right -= m;
        }
      } else {
        // When the thumbnail has no bounds yet, the list is scrolled by a fixed margin on every
        // frame instead.
        if (scrollList) {
          this.listView.scrollByOffset(-SlideLayout.margin);
        }
      }
      break;
    case HORZFR:
      // This direction never scrolls and never updates lastStep, and the extra bounds keep the
      // full bounds width while only the height is centred.
      i = (int)(f * this.size.getWidth());
      j = (int)(i / this.aspectRatio);
      bitmapSize.setSize(i, this.size.getHeight());
      offset = (this.size.getHeight() - j) / 2;
      padding = this.thumbnail.getPadding();
      padding.top = this.originalRect.top + offset;
      padding.bottom = this.originalRect.bottom + offset;
      if (this.thumbnail.getBounds() != null) {
        extraBounds = new Rect();
        extraBounds.left = this.thumbnail.getBounds().left;
        extraBounds.right = (extraBounds.left + this.thumbnail.getBounds().width());
        extraBounds.top = offset + this.thumbnail.getBounds().top;
        extraBounds.bottom = (extraBounds.top + j);
        thumbnail.setExtraBounds(extraBounds);
      }
      break;
    case VERT:
      // Height is derived from width through the aspect ratio, so the growth delta m is tracked on
      // the height i while the width offset centres horizontally.
      j = (int)(f * this.size.getWidth());
      i = (int)(j / this.aspectRatio);
      m = i - lastStep;
      lastStep = i;

      bitmapSize.setSize(size.getWidth(), i);
      offset = (this.size.getWidth() - j) / 2;
      padding = this.thumbnail.getPadding();
      padding.left = this.originalRect.left + offset;
      padding.right = this.originalRect.right + offset;
      if (this.thumbnail.getBounds() != null) {
        extraBounds = new Rect();
        extraBounds.left = offset + this.thumbnail.getBounds().left;
        extraBounds.right = j + extraBounds.left;
        extraBounds.top = this.thumbnail.getBounds().top;
        extraBounds.bottom = (extraBounds.top + i);
        thumbnail.setExtraBounds(extraBounds);
        if (scrollList) {
          this.listView.scrollByOffset(-m);
          extraBounds.top -= m;
          extraBounds.bottom -= m;
        }
      } else {
        if (scrollList) {
          this.listView.scrollByOffset(-SlideLayout.margin);
        }
      }
      break;
    default:
      break;
    }
  }

  @Override
  public final void reset()
  {
    // Runs after the last frame; it puts back the corner and removes the temporary extra bounds
    // before the host selects, shows and loads the slide.
    super.reset();
    target.setCurrentIndex(position);
    this.thumbnail.setExtraBounds(null);
    this.thumbnail.setCornerVisible(true);
    target.getPressedView().setPressed(false);
    target.getHost().selectSlide(position);
    target.getHost().getThumbnailAdapter().notifyDataSetChanged();
    target.getHost().getSlideViewer().showSlide(position);
    target.getHost().getSlideViewer().loadSlide(position);
    target.getHost().refreshState();
    target.getHost().getThumbnailAdapter().onAnimationFinished();
  }
}
