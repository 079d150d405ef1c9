/*
 * Shrinks a thumbnail to zero along the slide axis while shifting every later thumbnail by up to
 * one item step to close the gap. Each update sets temporary override bounds on those items. reset
 * clears these bounds, removes the item from the target's thumbnail list, renumbers the rest and
 * reselects a slide through the host. The starting size and the item count are fixed in the
 * constructor.
 */
package unnamed;

import android.graphics.Rect;
import android.os.SystemClock;

import java.util.List;

public final class ThumbnailCollapseAnimation
  extends FrameAnimation
{
  // Finishing is deferred to the frame after progress first reaches 1.
  private boolean animating = true;
  private TreeItem thumbnail;
  private Rect originalRect;
  private SlideDirection direction;
  private float aspectRatio;
  private BitmapSize size;
  private int position;
  /**
   * Captured at construction, so the shift loops and reset cover the items that existed before
   * removal.
   */
  private int count;

  public ThumbnailCollapseAnimation(AnimationTarget animationTarget, int position, SlideDirection direction)
  {
    super(animationTarget);
    this.position = position;
    this.thumbnail = animationTarget.getThumbnail(position);
    this.size = new BitmapSize(this.thumbnail.getTapListener().getWidth(), this.thumbnail.getTapListener().getHeight());
    this.originalRect = new Rect(this.thumbnail.getPadding());
    this.direction = direction;
    this.aspectRatio = (1.0F * this.size.getWidth() / this.size.getHeight());
    this.count = animationTarget.getCount();
    this.startTime = SystemClock.uptimeMillis();
  }

  /**
   * Used for HORZFR: later items move right by the eased fraction of the item step, for example a
   * 120 px step at progress 0.25 gives k = 30.
   */
  private void layoutHorizontalReverse(float progress, BitmapSize bitmapSize)
  {
    int i = (int)(this.size.getWidth() * (1.0F - progress));
    int j = (int)(i / this.aspectRatio);
    int offset = (this.size.getHeight() - j) / 2;
    bitmapSize.setSize(i, this.size.getHeight());
    Rect padding = this.thumbnail.getPadding();
    padding.top = this.originalRect.top + offset;
    padding.bottom = offset + this.originalRect.bottom;
    int k = (int)(target.getItemStep() * progress);
    for (i = this.position + 1; i < this.count; i++)
    {
      TreeItem item = target.getThumbnail(i);
      Rect bounds = item.getBounds();
      Rect shifted = new Rect();
      shifted.left = (bounds.left + k);
      shifted.right = (shifted.left + bounds.width());
      shifted.top = bounds.top;
      shifted.bottom = (bounds.height() + shifted.top);
      item.setOverrideBounds(shifted);
    }
  }

  /**
   * Later items move up instead of sideways, and the thumbnail's height shrinks while its width
   * stays full.
   */
  private void layoutVertical(float progress, BitmapSize bitmapSize)
  {
    int i = (int)(this.size.getWidth() * (1.0F - progress));
    int j = (int)(i / this.aspectRatio);
    int offset = (this.size.getWidth() - i) / 2;
    bitmapSize.setSize(this.size.getWidth(), j);
    Rect padding = this.thumbnail.getPadding();
    padding.left = this.originalRect.left + offset;
    padding.right = offset + this.originalRect.right;
    int k = (int)(target.getItemStep() * progress);
    for (i = this.position + 1; i < this.count; i++)
    {
      TreeItem item = target.getThumbnail(i);
      Rect bounds = item.getBounds();
      Rect shifted = new Rect();
      shifted.left = bounds.left;
      shifted.right = (shifted.left + bounds.width());
      shifted.top = (bounds.top - k);
      shifted.bottom = (bounds.height() + shifted.top);
      item.setOverrideBounds(shifted);
    }
  }

  @Override
  public final void update(float time)
  {
    super.update(time);
    float progress = 1.0F * (time - this.startTime) / this.duration;
    // The first frame at or past the duration only clears animating and draws the final layout;
    // the next one sets finished.
    if (progress >= 1.0F)
    {
      if (!this.animating)
        this.finished = true;
      this.animating = false;
      progress = 1.0F;
    }
    BitmapSize bitmapSize = this.thumbnail.getTapListener();
    progress = easeInOut(progress);
    int j;
    int i;
    int offset;
    Rect padding;
    int m;
    switch (this.direction)
    {
    case HORZ:
      // Width shrinks from full to zero as progress rises. The height through the aspect ratio
      // gives the vertical offset that keeps the thumbnail centred.
      j = (int)((1.0F - progress) * this.size.getWidth());
      i = (int)(j / this.aspectRatio);
      offset = (this.size.getHeight() - i) / 2;
      bitmapSize.setSize(j, this.size.getHeight());
      padding = this.thumbnail.getPadding();
      padding.top = this.originalRect.top + offset;
      padding.bottom = this.originalRect.bottom + offset;
      // Later thumbnails slide left by up to one item step, filling the space left by the
      // shrinking one.
      m = (int)(progress * target.getItemStep());
      for (i = this.position + 1; i < this.count; i++)
      {
        TreeItem item = target.getThumbnail(i);
        Rect bounds = item.getBounds();
        Rect shifted = new Rect();
        shifted.left = (bounds.left - m);
        shifted.right = (shifted.left + bounds.width());
        shifted.top = bounds.top;
        shifted.bottom = (bounds.height() + shifted.top);
        item.setOverrideBounds(shifted);
      }
      break;
    case HORZFR:
      layoutHorizontalReverse(progress, bitmapSize);
      break;
    case VERT:
      layoutVertical(progress, bitmapSize);
      break;
    default:
      break;
    }
  }

  @Override
  public final void reset()
  {
    super.reset();
    // Override bounds must be cleared before the list shrinks, while the indices still match the
    // captured count.
    int i = this.position + 1;
    while (i < this.count)
    {
      target.getThumbnail(i).setOverrideBounds(null);
      i++;
    }
    List<TreeItem> items = target.getThumbnails();
    // Each item after the removed one is renumbered so that its index equals its new list
    // position.
    items.remove(this.position);
    i = this.position;
    while (i < items.size())
    {
      items.get(i).setIndex(i);
      i++;
    }
    i = 0;
    // Example: count 5, position 3 removes the second-to-last item, so the current index steps
    // back to 2 and selectLastItem(3) is called; otherwise the same position is selected.
    if (this.position == this.count - 2)
    {
      i = 1;
      this.position -= 1;
    }
    target.setCurrentIndex(this.position);
    items.get(this.position).setExtraBounds(null);
    if (i != 0)
      target.getHost().getThumbnailAdapter().selectLastItem(this.count - 2);
    else
      target.getHost().getThumbnailAdapter().selectItem(this.position);
    target.getHost().getThumbnailAdapter().notifyDataSetChanged();
    target.getHost().getSlideViewer().showSlide(this.position);
    target.getHost().refreshState();
    target.getHost().getThumbnailAdapter().onAnimationFinished();
  }
}
