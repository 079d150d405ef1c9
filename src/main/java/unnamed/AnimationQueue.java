/*
 * Runs queued FrameAnimation objects one at a time on the list view's handler. A single Runnable
 * updates the current animation with the thread clock, invalidates the list and posts itself again
 * each frame. When the animation finishes, the Runnable resets it, drops it and starts the most
 * recently added remaining one.
 */
package unnamed;

import android.os.SystemClock;

import cn.norvavio.moffice.presentation.ui.views.CustomListView;

import java.util.ArrayList;

public final class AnimationQueue
{
  private ArrayList<FrameAnimation> animations;
  private FrameAnimation currentAnimation;
  private CustomListView listView;
  private Runnable frameRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      if (currentAnimation != null)
      {
        if (!currentAnimation.isFinished())
        {
          currentAnimation.update(SystemClock.currentThreadTimeMillis());
          listView.invalidate();
          listView.getHandler().post(frameRunnable);
        }
        else
        {
          currentAnimation.reset();
          listView.invalidate();
          animations.remove(currentAnimation);
          if (animations.size() > 0)
          {
            // Taking the last element makes the queue last-in, first-out, and the start time is
            // restamped so waiting time is not counted as elapsed.
            currentAnimation = animations.get(animations.size() - 1);
            currentAnimation.setStartTime(SystemClock.currentThreadTimeMillis());
            listView.post(frameRunnable);
          }
        }
      }
    }
  };

  public AnimationQueue(CustomListView listView)
  {
    this.animations = new ArrayList<>();
    this.listView = listView;
  }

  public final boolean isIdle()
  {
    // After the final animation finishes, currentAnimation stays set, so idleness also has to
    // check isFinished.
    return (this.currentAnimation == null) || (this.currentAnimation.isFinished());
  }

  public final void enqueue(FrameAnimation animation)
  {
    this.animations.add(animation);
  }

  /**
   * Does nothing while an animation is still running, because the frame loop already picks up
   * queued ones when it ends. This path does not reset the start time.
   */
  public final void execute()
  {
    if (this.currentAnimation == null)
    {
      if (this.animations.size() > 0)
      {
        this.currentAnimation = this.animations.get(this.animations.size() - 1);
        this.listView.getHandler().post(this.frameRunnable);
      }
    }
    else if ((this.currentAnimation != null) && (this.currentAnimation.isFinished()) && (this.animations.size() > 0))
    {
      this.currentAnimation = this.animations.get(this.animations.size() - 1);
      this.listView.post(this.frameRunnable);
    }
  }
}
