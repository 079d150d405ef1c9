/*
 * Shows a child view in a popup window with an arrow pointing at a target, which may be a
 * rectangle given relative to the anchor, the anchor itself or a point. Each show method measures
 * the content, centres it horizontally on the target inside the screen and picks the side with
 * more room. When the content is too tall for that side it caps the container height. It then
 * calls updateArrow so the arrow on the side facing the target is the one shown, and finally shows
 * the window at screen positions. The popup closes itself when a hosting ActivityController
 * announces a state change, and dismiss writes the anchor id into shared static fields.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.BasePopupWindow;

public class ArrowPopup extends BasePopupWindow {
  /**
   * Placement modes tested in each show method; every show method sets its local placement to
   * PLACE_AUTO, so the side is chosen by free space.
   */
  public static int PLACE_ABOVE = 1;
  public static int PLACE_BELOW = 2;
  public static int PLACE_AUTO = 3;
  /**
   * Shared by every popup: dismiss stores the anchor view's id here and sets dismissed to false.
   */
  static int dismissedId;
  static boolean dismissed;
  /**
   * Inflated root holding both arrows and the container; it becomes the window content and is
   * measured before each show to size the placement.
   */
  protected final View contentView;
  protected final ImageView arrowBottom;
  protected final ImageView arrowTop;
  /**
   * Scaled density drives dpToPx, while density, copied from OfficeApp.density, is the pixel gap
   * kept from the screen edge when x is clamped.
   */
  protected final float scaledDensity;
  protected final float density;
  private final int kind = 1;
  private final Context context;
  private final LayoutInflater inflater;
  private int visibility;
  /**
   * Hosts the caller's child view; its layout height is overwritten when the content does not fit
   * on the chosen side, and each show first restores the height it had when inflated.
   */
  private ViewGroup container;
  private int containerHeight;
  
  public ArrowPopup(View anchorView, View childView) {
    super(anchorView);
    this.context = anchorView.getContext();
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.scaledDensity = this.context.getResources().getDisplayMetrics().scaledDensity;
    this.density = (1.0F * OfficeApp.density);
    // The root and the three views below are found by resource id; the two arrow ids are also what
    // updateArrow receives to pick an arrow.
    this.contentView = ((ViewGroup)this.inflater.inflate(2130903150, null));
    this.arrowBottom = ((ImageView)this.contentView.findViewById(2131231302));
    this.arrowTop = ((ImageView)this.contentView.findViewById(2131231301));
    setContentView(this.contentView);
    this.container = ((ViewGroup)this.contentView.findViewById(2131231300));
    this.containerHeight = this.container.getLayoutParams().height;
    this.visibility = 4;
    // A view can have only one parent, so a caller reusing a child view must detach it from an
    // earlier popup before building a new one.
    this.container.addView(childView);
    // Only a context that is an ActivityController gets the listener that closes this popup before
    // an activity state change.
    if ((this.context instanceof ActivityController)) {
      ((ActivityController)this.context).addStateListener(new ActivityListener());
    }
  }
  
  /**
   * Multiplies by the font scaled density and rounds half up; with scaledDensity 2.0, 55 gives
   * 110.5, which the cast turns into 110.
   */
  private int dpToPx(float value) {
    return (int)(this.scaledDensity * value + 0.5F);
  }
  
  // Shows the arrow with the given id at the given x offset (clamped to the popup) and hides the other one.
  protected final void updateArrow(int arrowId, int arrowX) {
    View shownArrow;
    if (arrowId == 2131231301) {
      shownArrow = this.arrowTop;
    } else {
      shownArrow = this.arrowBottom;
    }
    View hiddenArrow = arrowId == 2131231301 ? this.arrowBottom : this.arrowTop;
    // The top arrow's measured width is used for either arrow, so the arrows must already be
    // measured, which the show methods ensure by measuring contentView first.
    int arrowWidth = this.arrowTop.getMeasuredWidth();
    shownArrow.setVisibility(View.VISIBLE);
    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)shownArrow.getLayoutParams();
    // arrowX is relative to the popup's left edge and is clamped so the whole arrow stays inside
    // contentView; with arrowWidth 20 and a 300-wide popup, 5 becomes 10 (leftMargin 0) and 295
    // becomes 290 (leftMargin 280).
    if (arrowX < arrowWidth / 2) {
      arrowX = arrowWidth / 2;
    } else if (arrowX > this.contentView.getMeasuredWidth() - arrowWidth / 2) {
      arrowX = this.contentView.getMeasuredWidth() - arrowWidth / 2;
    }
    marginParams.leftMargin = (arrowX - arrowWidth / 2);
    // GONE rather than INVISIBLE, so the unused arrow takes no space in the layout.
    hiddenArrow.setVisibility(View.GONE);
  }
  
  /**
   * rect is in the anchor's coordinates and is shifted by the anchor's on-screen position to get
   * the screen target.
   */
  public final void showAtRect(boolean focusable, Rect rect) {
    int placement = PLACE_AUTO;
    // preparePopup, popupWindow, anchor and windowManager are inherited from BasePopupWindow; the
    // window is prepared before its focus flag is set.
    preparePopup();
    popupWindow.setFocusable(focusable);
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    Rect target = new Rect(rect.left + location[0], rect.top + location[1], rect.right + location[0], rect.bottom + location[1]);
    this.container.getLayoutParams().height = this.containerHeight;
    this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Measuring with wrapped layout params gives the content size used for both the horizontal and
    // vertical placement.
    this.contentView.measure(-2, -2);
    int popupHeight = this.contentView.getMeasuredHeight();
    int popupWidth = this.contentView.getMeasuredWidth();
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();
    // Capping at the screen width keeps x meaningful even for content wider than the screen.
    int width = Math.min(popupWidth, screenWidth);
    // Center horizontally on the target, kept inside the screen
    int x;
    // With a 1080-pixel screen, width 400 and density 2: a target centre of 1000 overflows, so x =
    // 678; a centre of 500 gives x = 300; a centre of 150 is not past 200, so x = 2.
    if (target.centerX() + width / 2 > screenWidth) {
      x = (int)(screenWidth - width - this.density);
    } else if (target.centerX() > width / 2) {
      x = target.centerX() - width / 2;
    } else {
      x = (int)this.density;
    }
    int spaceAbove = target.top;
    int spaceBelow = screenHeight - target.bottom;
    boolean showAbove;
    // In AUTO mode the popup goes above only when strictly more space is above; a tie puts it
    // below.
    if (placement == PLACE_AUTO) {
      showAbove = spaceAbove > spaceBelow;
    } else if (placement == PLACE_ABOVE) {
      showAbove = spaceAbove > popupHeight;
    } else if (placement == PLACE_BELOW) {
      showAbove = spaceBelow > popupHeight;
    } else {
      showAbove = false;
    }
    int y;
    if (showAbove) {
      // Too tall for the space above: the container shrinks to that space less a scaled 55-unit
      // margin and the window is pinned to the top of the screen.
      if (popupHeight > spaceAbove) {
        this.container.getLayoutParams().height = (spaceAbove - dpToPx(55.0F));
        y = 0;
      } else {
        y = target.top - popupHeight;
      }
    } else {
      // Below, the window starts at the target's bottom edge; if too tall, the container shrinks
      // to the space below less the target's height and a scaled 50-unit margin.
      y = target.bottom;
      if (popupHeight > spaceBelow) {
        this.container.getLayoutParams().height = (spaceBelow - (target.bottom - target.top) - dpToPx(50.0F));
      }
    }
    // Above the target, the bottom arrow is shown so it points down at it, below it the top arrow;
    // the arrow x is the target centre minus the popup's left edge.
    updateArrow(showAbove ? 2131231302 : 2131231301, target.centerX() - x);
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
  }
  
  /**
   * Same placement as showAtRect, but the target is the anchor's own on-screen bounds.
   */
  public final void showAtAnchor(boolean focusable) {
    int placement = PLACE_AUTO;
    preparePopup();
    popupWindow.setFocusable(focusable);
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    Rect target = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    this.container.getLayoutParams().height = this.containerHeight;
    this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.contentView.measure(-2, -2);
    int popupHeight = this.contentView.getMeasuredHeight();
    int popupWidth = this.contentView.getMeasuredWidth();
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();
    int width = Math.min(popupWidth, screenWidth);
    int x;
    if (target.centerX() + width / 2 > screenWidth) {
      x = (int)(screenWidth - width - this.density);
    } else if (target.centerX() > width / 2) {
      x = target.centerX() - width / 2;
    } else {
      x = (int)this.density;
    }
    int spaceAbove = target.top;
    int spaceBelow = screenHeight - target.bottom;
    boolean showAbove;
    if (placement == PLACE_AUTO) {
      showAbove = spaceAbove > spaceBelow;
    } else if (placement == PLACE_ABOVE) {
      showAbove = spaceAbove > popupHeight;
    } else if (placement == PLACE_BELOW) {
      showAbove = spaceBelow > popupHeight;
    } else {
      showAbove = false;
    }
    int y;
    if (showAbove) {
      // Too tall above: the container height becomes the space above less the anchor's height and
      // 15 pixels, and the window starts 15 pixels from the top; these margins are raw pixels, not
      // scaled.
      if (popupHeight > spaceAbove) {
        this.container.getLayoutParams().height = (spaceAbove - anchor.getHeight() - 15);
        y = 15;
      } else {
        y = target.top - popupHeight;
      }
    } else {
      y = target.bottom;
      // Below, the container is capped at exactly the space under the anchor, with no margin.
      if (popupHeight > spaceBelow) {
        this.container.getLayoutParams().height = spaceBelow;
      }
    }
    updateArrow(showAbove ? 2131231302 : 2131231301, target.centerX() - x);
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
  }
  
  /**
   * pointX and pointY are in the anchor's coordinates; the popup is centred on that point, with
   * its bottom or top edge meeting it.
   */
  public final void showAtPoint(boolean focusable, int pointX, int pointY) {
    int placement = PLACE_AUTO;
    preparePopup();
    popupWindow.setFocusable(focusable);
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    int screenX = pointX + location[0];
    int screenY = pointY + location[1];
    this.container.getLayoutParams().height = this.containerHeight;
    this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.contentView.measure(-2, -2);
    int popupHeight = this.contentView.getMeasuredHeight();
    int popupWidth = this.contentView.getMeasuredWidth();
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();
    int width = Math.min(popupWidth, screenWidth);
    int x;
    if (width / 2 + screenX > screenWidth) {
      x = (int)(screenWidth - width - this.density);
    } else if (screenX > width / 2) {
      x = screenX - width / 2;
    } else {
      x = (int)this.density;
    }
    int spaceBelow = screenHeight - screenY;
    boolean showAbove;
    if (placement == PLACE_AUTO) {
      // The point's y is the space above it, so the popup goes above when the point lies in the
      // lower half of the screen.
      showAbove = screenY > spaceBelow;
    } else if (placement == PLACE_ABOVE) {
      showAbove = screenY > popupHeight;
    } else if (placement == PLACE_BELOW) {
      showAbove = spaceBelow > popupHeight;
    } else {
      showAbove = false;
    }
    int y = screenY;
    if (showAbove) {
      // If too tall above, the container shrinks to screenY minus 15 pixels and the window starts
      // 15 pixels down.
      if (popupHeight > screenY) {
        this.container.getLayoutParams().height = (screenY - 15);
        y = 15;
      } else {
        y = screenY - popupHeight;
      }
    } else if (popupHeight > spaceBelow) {
      this.container.getLayoutParams().height = spaceBelow;
    }
    updateArrow(showAbove ? 2131231302 : 2131231301, screenX - x);
    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
  }
  
  @Override
  public final void dismiss() {
    // Once the window is closed, the anchor's id is recorded in the shared static fields.
    super.dismiss();
    dismissedId = this.anchor.getId();
    dismissed = false;
  }
  
  @Override
  public final boolean isShowing() {
    return super.isShowing();
  }
  
  /**
   * Removes the view only when it is a direct child of the container; any other view is ignored.
   */
  public final void removeView(View view) {
    if (this.container.indexOfChild(view) != -1) {
      this.container.removeView(view);
    }
  }
  
  /**
   * Shows against the anchor's bounds without taking focus.
   */
  public final void show() {
    showAtAnchor(false);
  }
  
  /**
   * Registered by the constructor on an ActivityController context; only the will-change notice is
   * acted on.
   */
  private final class ActivityListener
    implements ActivityController.StateListener {
    private ActivityListener() {}
    
    /**
     * Closes the popup ahead of the activity's state change if it is showing; the state value is
     * not read.
     */
    public final void onStateWillChange(int state) {
      if (ArrowPopup.this.isShowing()) {
        ArrowPopup.this.dismiss();
      }
    }
    
    public final void onStateChanged(int state) {}
  }

}
