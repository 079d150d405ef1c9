/*
 * Drives the slide-editing side panel of the presentation screen. It binds the slide lists, both
 * tab bars, the mode icons and two note overlays from the activity's layout, and routes their
 * clicks and touches through one onClick and one onTouch. Almost every method branches on
 * presentation.isPortrait(), so each control exists twice and only the set for the current
 * orientation is shown or changed. The panelShown flag is shared by show, hide, resetViews,
 * showEditingViews and the edit-toggle click, and TabState.currentTab holds the selected tab for
 * both bars. Note overlays slide in and out through animations whose listeners push the layout off
 * screen with negative padding and restore it on the next show.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.PresentationHost;
import cn.norvavio.moffice.presentation.ui.note.ImageTextButton;
import cn.norvavio.moffice.presentation.ui.note.LinedEditText;
import cn.norvavio.moffice.presentation.ui.note.NoteAction;
import cn.norvavio.moffice.presentation.ui.note.NoteOperationLog;
import cn.norvavio.moffice.presentation.ui.note.PptNoteEditView;
import cn.norvavio.moffice.presentation.ui.note.SlideImageView;
import cn.norvavio.moffice.presentation.ui.note.TransientStore;

import unnamed.CommandExecutor;
import unnamed.RemoveNoteCommand;
import unnamed.SlideDirection;
import unnamed.SlideLayout;
import unnamed.SlideListController;
import unnamed.SlideManager;
import unnamed.TabSettings;
import unnamed.TabState;
import unnamed.ViewMode;

/**
 * The panel registers itself as click and touch listener on most of its controls, so onClick tells
 * them apart only by view id.
 */
public final class PresentationEditPanel
  implements View.OnClickListener, View.OnTouchListener
{

  public static int padding = 12;
  /**
   * True between the laser-pen click that shows the previous/next buttons and the next
   * hideLaserPen call.
   */
  private boolean laserPenActive;
  /**
   * Whether the editing views are expanded. show and hide test it so a repeated call does nothing,
   * and the edit-toggle click flips it.
   */
  private boolean panelShown = false;
  private Drawable normalBackground = null;
  private PresentationHost presentationHost;
  private Presentation presentation;
  /**
   * Put behind the selected button in both tab bars by selectTab, while clearTabBackgrounds gives
   * every other button a null background.
   */
  private Drawable selectedBackground = null;

  private ImageView editIcon;
  private ImageView normalModeIcon;
  private ImageView laserPenIcon;
  private View listContainer;
  private View listHeader;
  private ImageButton prevButton;
  private ImageButton nextButton;
  private View listBackground;
  private ImageView fullscreenIcon;
  private ImageView noteToggleIcon;
  private View noteLayoutLandscape;
  private View toolbarView;
  private View tabButton1;
  private View tabButton2;
  private View tabButton5;
  private View tabButton3;
  /**
   * Its measured width is the step used when the horizontal tab bar is scrolled to the selected
   * tab.
   */
  View tabButton4;
  HorizontalScrollView tabScrollView;
  private ImageView slideIcon1;
  private ImageView noteIcon1;
  private ImageView noteIcon2;
  private View portraitListBar;
  private View landscapeListBar;
  private View noteDivider;
  private View noteSlideSection;
  private View noteSlideRow;
  private ImageView noteIcon3;
  private ImageView noteIcon4;
  private View noteLayout;
  ScrollView tabScrollVertical;
  private View tabButtonA1;
  private View tabButtonA2;
  private View tabButtonA5;
  private View tabButtonA3;
  /**
   * Its measured height is the step used when the vertical tab bar is scrolled to the selected
   * tab.
   */
  View tabButtonA4;
  /**
   * Slide list used when isPortrait() is true. setupLists gives it horizontal direction and the
   * fixed height SlideLayout.baseHeight.
   */
  private CustomListView landscapeList;
  /**
   * Slide list used when isPortrait() is false. setupLists gives it vertical direction and the
   * fixed width SlideLayout.areaWidth.
   */
  private CustomListView portraitList;
  /**
   * Note overlay used when isPortrait() is true, animated in and out with showAnimation and
   * hideAnimation.
   */
  private LinearLayout landscapeNoteLayout;
  private Animation showAnimation;
  private Animation hideAnimation;
  private SlideImageView noteSlideImage;
  private SlideImageView noteSlideImage2;
  private LinedEditText landscapeNoteEditor;
  private ImageView noteEditIcon;
  private ImageView noteRemoveIcon;
  private ImageTextButton noteButton;
  /**
   * Note overlay used when isPortrait() is false, animated with portraitShowAnimation and
   * portraitHideAnimation.
   */
  private LinearLayout portraitNoteLayout;
  private Animation portraitShowAnimation;
  private Animation portraitHideAnimation;
  private SlideImageView portraitNoteSlide;
  private SlideImageView portraitNoteSlide2;
  private ImageView portraitEditIcon;
  private ImageView portraitRemoveIcon;
  private LinedEditText portraitNoteEditor;
  private ImageTextButton portraitNoteButton;

  /**
   * Requires the presentation's layout to be inflated already, because every control is looked up
   * by id on it and gets a listener at once.
   */
  public PresentationEditPanel(PresentationHost presentationHost)
  {
    this.presentationHost = presentationHost;
    // Kept in a final local so the anonymous animation listeners below can capture it.
    final Presentation presentation = (Presentation) presentationHost.getPresentation();
    this.presentation = presentation;

    // init drawables
    selectedBackground = presentation.getResources().getDrawable(R.drawable.ppt_tab_selected_bg);

    // bind views
    editIcon = (ImageView) presentation.findViewById(R.id.ppt_panel_edit_icon);
    normalModeIcon = (ImageView) presentation
        .findViewById(R.id.ppt_panel_normal_mode_icon);
    laserPenIcon = (ImageView) presentation.findViewById(R.id.ppt_panel_laser_pen_icon);
    listContainer = presentation.findViewById(R.id.ppt_panel_list_container);
    listHeader = presentation.findViewById(R.id.ppt_panel_list_header);
    prevButton = (ImageButton) presentation.findViewById(R.id.ppt_panel_prev_slide);
    nextButton = (ImageButton) presentation.findViewById(R.id.ppt_panel_next_slide);
    listBackground = presentation.findViewById(R.id.ppt_panel_list_background);
    fullscreenIcon = (ImageView) presentation
        .findViewById(R.id.ppt_panel_fullscreen_icon);
    noteToggleIcon = (ImageView) presentation.findViewById(R.id.ppt_panel_note_toggle_icon);
    noteLayoutLandscape = presentation.findViewById(R.id.ppt_panel_note_layout_side);
    toolbarView = presentation.findViewById(R.id.ppt_panel_toolbar);
    tabButton1 = presentation.findViewById(R.id.ppt_panel_tab1);
    tabButton2 = presentation.findViewById(R.id.ppt_panel_tab2);
    tabButton5 = presentation.findViewById(R.id.ppt_panel_tab5);
    tabButton3 = presentation.findViewById(R.id.ppt_panel_tab3);
    tabButton4 = presentation.findViewById(R.id.ppt_panel_tab4);
    tabScrollView = (HorizontalScrollView) presentation
        .findViewById(R.id.ppt_panel_tabs);

    // The touch listeners on each bar and its buttons only adjust the auto-hide timer and never
    // consume the event, so the click listeners still fire.
    tabButton1.setOnClickListener(this);
    tabButton2.setOnClickListener(this);
    tabButton5.setOnClickListener(this);
    tabButton3.setOnClickListener(this);
    tabButton4.setOnClickListener(this);
    tabScrollView.setOnTouchListener(this);
    tabButton1.setOnTouchListener(this);
    tabButton2.setOnTouchListener(this);
    tabButton5.setOnTouchListener(this);
    tabButton3.setOnTouchListener(this);
    tabButton4.setOnTouchListener(this);
    editIcon.setOnClickListener(this);
    normalModeIcon.setOnClickListener(this);
    laserPenIcon.setOnClickListener(this);
    prevButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    fullscreenIcon.setOnClickListener(this);
    noteToggleIcon.setOnClickListener(this);
    slideIcon1 = (ImageView) presentation.findViewById(R.id.ppt_panel_side_slide_icon);
    noteIcon1 = (ImageView) presentation.findViewById(R.id.ppt_panel_side_note_icon1);
    noteIcon2 = (ImageView) presentation.findViewById(R.id.ppt_panel_side_note_icon2);
    portraitListBar = presentation.findViewById(R.id.ppt_panel_side_bar);
    landscapeListBar = presentation.findViewById(R.id.ppt_panel_side_list_bar);
    noteDivider = presentation.findViewById(R.id.ppt_panel_note_divider);
    noteSlideSection = presentation.findViewById(R.id.ppt_panel_note_slide_section);
    noteSlideRow = presentation.findViewById(R.id.ppt_panel_note_slide_row);
    noteIcon3 = (ImageView) presentation.findViewById(R.id.ppt_panel_side_note_icon3);
    noteIcon4 = (ImageView) presentation.findViewById(R.id.ppt_panel_side_note_icon4);
    noteLayout = presentation.findViewById(R.id.ppt_panel_side_note_layout);
    tabScrollVertical = (ScrollView) presentation
        .findViewById(R.id.ppt_panel_side_tabs);
    tabButtonA1 = presentation.findViewById(R.id.ppt_panel_side_tab1);
    tabButtonA2 = presentation.findViewById(R.id.ppt_panel_side_tab2);
    tabButtonA5 = presentation.findViewById(R.id.ppt_panel_side_tab5);
    tabButtonA3 = presentation.findViewById(R.id.ppt_panel_side_tab3);
    tabButtonA4 = presentation.findViewById(R.id.ppt_panel_side_tab4);
    tabButtonA1.setOnClickListener(this);
    tabButtonA2.setOnClickListener(this);
    tabButtonA5.setOnClickListener(this);
    tabButtonA3.setOnClickListener(this);
    tabButtonA4.setOnClickListener(this);
    tabScrollVertical.setOnTouchListener(this);
    tabButtonA1.setOnTouchListener(this);
    tabButtonA2.setOnTouchListener(this);
    tabButtonA5.setOnTouchListener(this);
    tabButtonA3.setOnTouchListener(this);
    tabButtonA4.setOnTouchListener(this);
    noteIcon2.setOnClickListener(this);
    slideIcon1.setOnClickListener(this);
    noteIcon1.setOnClickListener(this);
    noteIcon3.setOnClickListener(this);
    noteIcon4.setOnClickListener(this);
    landscapeList = (CustomListView) presentation.findViewById(R.id.ppt_panel_list);
    portraitList = (CustomListView) presentation
        .findViewById(R.id.ppt_panel_side_list);

    // Restores the tab stored for this file. It must run after both tab bars and
    // selectedBackground are set, because selectTab writes backgrounds on all ten buttons.
    selectTab(TabSettings.getSelectedTab(presentation, presentation.getFilePath()));

    // note edit panel
    // portrait
    landscapeNoteLayout = (LinearLayout) presentation
        .findViewById(R.id.ppt_panel_note_layout);
    // swallow touches so they do not reach the views below
    landscapeNoteLayout.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public final boolean onTouch(View view, MotionEvent event) {
        return true;
      }
    });
    showAnimation = AnimationUtils
        .loadAnimation(presentation, R.anim.ppt_note_in);
    hideAnimation = AnimationUtils
        .loadAnimation(presentation, R.anim.ppt_note_out);
    // Clearing the padding when the slide-in starts undoes the negative padding the hide listener
    // leaves, so the overlay appears in its normal place.
    showAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        landscapeNoteLayout.setPadding(0, 0, 0, 0);
        landscapeNoteLayout.requestLayout();
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
      // When the slide-out ends, the overlay for the current orientation is pushed off by a
      // negative padding of its own height or width and removed from layout. The small slide
      // thumbnail comes back only if the current slide has a note.
      @Override
      public void onAnimationEnd(Animation animation) {
        if (presentation.isPortrait()) {
          landscapeNoteLayout
              .setPadding(-landscapeNoteLayout.getHeight(), 0, 0, 0);
          landscapeNoteLayout.setVisibility(View.GONE);
          if (SlideManager.getInstance().hasNote(
              presentation.getWorkspace().getCurrentSlideIndex())) {
            noteSlideImage.setVisibility(View.VISIBLE);
          }
          landscapeNoteLayout.requestLayout();
        } else {
          portraitNoteLayout.setPadding(-portraitNoteLayout.getWidth(), 0, 0, 0);
          portraitNoteLayout.setVisibility(View.GONE);
          if (SlideManager.getInstance().hasNote(
              presentation.getWorkspace().getCurrentSlideIndex())) {
            portraitNoteSlide.setVisibility(View.VISIBLE);
          }
          portraitNoteLayout.requestLayout();
        }
      }
    });
    // The hide listeners above read noteSlideImage and portraitNoteSlide. Assigning them only here
    // works because those callbacks run only after an animation is started later.
    noteSlideImage = (SlideImageView) presentation
        .findViewById(R.id.ppt_panel_note_slide);
    noteSlideImage2 = (SlideImageView) presentation.findViewById(R.id.ppt_panel_note_slide2);
    landscapeNoteEditor = (LinedEditText) presentation.findViewById(R.id.ppt_panel_note_editor);
    noteEditIcon = (ImageView) presentation.findViewById(R.id.ppt_panel_note_edit);
    noteEditIcon.setOnClickListener(this);
    noteRemoveIcon = (ImageView) presentation.findViewById(R.id.ppt_panel_note_remove);
    noteRemoveIcon.setOnClickListener(this);
    noteButton = (ImageTextButton) presentation.findViewById(R.id.ppt_panel_note_button);
    // landscape
    portraitNoteLayout = (LinearLayout) presentation
        .findViewById(R.id.ppt_panel_portrait_note_layout);
    // swallow touches so they do not reach the views below
    portraitNoteLayout.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public final boolean onTouch(View view, MotionEvent event) {
        return true;
      }
    });
    portraitShowAnimation = AnimationUtils
        .loadAnimation(presentation, R.anim.ppt_note_portrait_in);
    portraitHideAnimation = AnimationUtils
        .loadAnimation(presentation, R.anim.ppt_note_portrait_out);
    portraitShowAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        portraitNoteLayout.setPadding(0, 0, 0, 0);
        portraitNoteLayout.requestLayout();
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
      @Override
      public void onAnimationEnd(Animation animation) {
      }
    });
    portraitHideAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
      // Same end handling as hideAnimation, so whichever hide animation ran, the overlay of the
      // current orientation ends up hidden.
      @Override
      public void onAnimationEnd(Animation animation) {
        if (presentation.isPortrait()) {
          landscapeNoteLayout
              .setPadding(-landscapeNoteLayout.getHeight(), 0, 0, 0);
          landscapeNoteLayout.setVisibility(View.GONE);
          if (SlideManager.getInstance().hasNote(
              presentation.getWorkspace().getCurrentSlideIndex())) {
            noteSlideImage.setVisibility(View.VISIBLE);
          }
          landscapeNoteLayout.requestLayout();
        } else {
          portraitNoteLayout.setPadding(-portraitNoteLayout.getWidth(), 0, 0, 0);
          portraitNoteLayout.setVisibility(View.GONE);
          if (SlideManager.getInstance().hasNote(
              presentation.getWorkspace().getCurrentSlideIndex())) {
            portraitNoteSlide.setVisibility(View.VISIBLE);
          }
          portraitNoteLayout.requestLayout();
        }
      }
    });
    portraitNoteSlide = (SlideImageView) presentation
        .findViewById(R.id.ppt_panel_portrait_note_slide);
    portraitNoteSlide2 = (SlideImageView) presentation
        .findViewById(R.id.ppt_panel_portrait_note_slide2);
    portraitEditIcon = (ImageView) presentation
        .findViewById(R.id.ppt_panel_portrait_note_edit);
    portraitEditIcon.setOnClickListener(this);
    portraitRemoveIcon = (ImageView) presentation
        .findViewById(R.id.ppt_panel_portrait_note_remove);
    portraitRemoveIcon.setOnClickListener(this);
    portraitNoteEditor = (LinedEditText) presentation
        .findViewById(R.id.ppt_panel_portrait_note_editor);
    portraitNoteButton = (ImageTextButton) presentation
        .findViewById(R.id.ppt_panel_portrait_note_button);
  }

  /**
   * Clears both tab bars so that selectTab can then mark exactly one button in each.
   */
  private void clearTabBackgrounds() {
    tabButtonA1.setBackgroundDrawable(null);
    tabButtonA2.setBackgroundDrawable(null);
    tabButtonA5.setBackgroundDrawable(null);
    tabButtonA3.setBackgroundDrawable(null);
    tabButtonA4.setBackgroundDrawable(null);
    tabButton1.setBackgroundDrawable(null);
    tabButton2.setBackgroundDrawable(null);
    tabButton5.setBackgroundDrawable(null);
    tabButton3.setBackgroundDrawable(null);
    tabButton4.setBackgroundDrawable(null);
  }

  /**
   * Shows only the note layout for the current orientation. noteDivider is hidden in both
   * branches.
   */
  private void showNoteLayout() {
    if (presentation.isPortrait()) {
      noteDivider.setVisibility(View.GONE);
      noteLayout.setVisibility(View.GONE);
      noteLayoutLandscape.setVisibility(View.VISIBLE);
    } else {
      noteDivider.setVisibility(View.GONE);
      noteLayout.setVisibility(View.VISIBLE);
      noteLayoutLandscape.setVisibility(View.GONE);
    }

    // For tab 1 or 5, both bars are scrolled so the selected tab is in view. The offset is (tab -
    // 1) times one button's size, so tab 5 with 120-pixel buttons scrolls to 480 and tab 1 to 0.
    // The scrolls are posted to the views' queues, so they run after the current pass and not
    // inside it.
    if ((TabState.currentTab == 5)
        || (TabState.currentTab == 1)) {
      tabScrollView.post(new Runnable() {
        public void run() {
          tabScrollView.smoothScrollTo(
              (TabState.currentTab - 1) * tabButton4.getWidth(), 0);
        }
      });
      tabScrollVertical.post(new Runnable() {
        public void run() {
          tabScrollVertical.smoothScrollTo(0,
              (TabState.currentTab - 1) * tabButtonA4.getHeight());
        }
      });
    }
  }

  /**
   * Expands the panel for the current orientation: the list shows and the edit toggle icon hides.
   * In EDIT_FULLSCREEN only the fullscreen icon is added; otherwise the normal-mode and laser-pen
   * icons are. It then sets panelShown and resets the list selection.
   */
  private void showEditingViews() {
    if (presentation.isPortrait()) {
      portraitListBar.setVisibility(View.GONE);
      listContainer.setVisibility(View.VISIBLE);
      listHeader.setVisibility(View.VISIBLE);
      landscapeList.setVisibility(View.VISIBLE);
      editIcon.setVisibility(View.GONE);
      presentation.getWorkspace();
      if (ViewMode.getCurrent() == ViewMode.EDIT_FULLSCREEN) {
        noteDivider.setVisibility(View.GONE);
        fullscreenIcon.setVisibility(View.VISIBLE);
      } else {
        noteDivider.setVisibility(View.VISIBLE);
        normalModeIcon.setVisibility(View.VISIBLE);
        laserPenIcon.setVisibility(View.VISIBLE);
      }
    } else {
      portraitListBar.setVisibility(View.VISIBLE);
      listContainer.setVisibility(View.GONE);
      landscapeListBar.setVisibility(View.VISIBLE);
      portraitList.setVisibility(View.VISIBLE);
      slideIcon1.setVisibility(View.GONE);
      presentation.getWorkspace();
      if (ViewMode.getCurrent() == ViewMode.EDIT_FULLSCREEN) {
        noteIcon3.setVisibility(View.VISIBLE);
        noteSlideSection.setVisibility(View.GONE);
      } else {
        noteSlideSection.setVisibility(View.VISIBLE);
        noteIcon1.setVisibility(View.VISIBLE);
        noteIcon2.setVisibility(View.VISIBLE);
      }
    }

    panelShown = true;
    selectListPosition(presentation.getSlideCount());
  }

  private void setPrevEnabled(boolean enabled) {
    prevButton.setEnabled(enabled);
  }

  private void setNextEnabled(boolean enabled) {
    nextButton.setEnabled(enabled);
  }

  /**
   * Marks the matching button in both bars and stores the tab in TabState.currentTab. A value
   * outside 1 to 5 changes nothing, leaving the previous selection and backgrounds in place.
   */
  private void selectTab(int tab) {
    switch (tab) {
    case 1:
      clearTabBackgrounds();
      tabButtonA1.setBackgroundDrawable(selectedBackground);
      tabButton1.setBackgroundDrawable(selectedBackground);
      TabState.currentTab = 1;
      break;
    case 2:
      clearTabBackgrounds();
      tabButtonA2.setBackgroundDrawable(selectedBackground);
      tabButton2.setBackgroundDrawable(selectedBackground);
      TabState.currentTab = 2;
      break;
    case 3:
      clearTabBackgrounds();
      tabButtonA3.setBackgroundDrawable(selectedBackground);
      tabButton3.setBackgroundDrawable(selectedBackground);
      TabState.currentTab = 3;
      break;
    case 4:
      clearTabBackgrounds();
      tabButtonA4.setBackgroundDrawable(selectedBackground);
      tabButton4.setBackgroundDrawable(selectedBackground);
      TabState.currentTab = 4;
      break;
    case 5:
      clearTabBackgrounds();
      tabButtonA5.setBackgroundDrawable(selectedBackground);
      tabButton5.setBackgroundDrawable(selectedBackground);
      TabState.currentTab = 5;
      break;
    }
  }

  /**
   * Paired with setupLists. In portrait the horizontal list has the fixed height
   * SlideLayout.baseHeight, so that constant is returned; otherwise it is the vertical list's
   * measured height, which is 0 before layout.
   */
  public final int getListHeight() {
    return presentation.isPortrait() ? SlideLayout.baseHeight : portraitList.getHeight();
  }

  /**
   * Reports the note view owned by PresentationHost, not either overlay of this panel.
   */
  public final boolean isNoteShown() {
    return presentationHost.getNoteView().getVisibility() == View.VISIBLE;
  }

  /**
   * Mirror of getListHeight: the vertical list's width is fixed at SlideLayout.areaWidth, while
   * the horizontal list's width is measured.
   */
  public final int getListWidth() {
    return presentation.isPortrait() ? landscapeList.getWidth() : SlideLayout.areaWidth;
  }

  /**
   * Does nothing if the panel is already shown. The flag is set before showEditingViews, which
   * sets it again.
   */
  public final void show() {
    if (!panelShown) {
      presentation.delayedRefresh();
      panelShown = true;

      showEditingViews();
    }
  }

  public final ImageTextButton getNoteButton() {
    return portraitNoteButton;
  }

  public final View getToolbarView() {
    return toolbarView;
  }

  public final View getNoteSlideRow() {
    return noteSlideRow;
  }

  public final boolean isPanelShown() {
    return panelShown;
  }

  /**
   * Reverses show. resetViews collapses the views and already clears panelShown; both note layouts
   * are then hidden.
   */
  public final void hide() {
    if (panelShown) {
      presentation.delayedRefresh();

      resetViews();
      hideNoteLayout();

      panelShown = false;
    }
  }

  /**
   * Hides the note layouts of both orientations, whichever is current, so a layout left from the
   * other orientation goes too.
   */
  public final void hideNoteLayout() {
    noteLayout.setVisibility(View.GONE);
    noteLayoutLandscape.setVisibility(View.GONE);
  }

  /**
   * Hides only the list of the current orientation and leaves its container and icons as they are.
   */
  public final void hideListView() {
    if (presentation.isPortrait()) {
      listHeader.setVisibility(View.GONE);
      landscapeList.setVisibility(View.GONE);
    } else {
      landscapeListBar.setVisibility(View.GONE);
      portraitList.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the list container or vertical bar together with its toggle icon, but not the list
   * itself; showEditingViews and applyViewState make the list visible.
   */
  public final void showSlideList() {
    if (presentation.isPortrait()) {
      portraitListBar.setVisibility(View.GONE);
      listContainer.setVisibility(View.VISIBLE);
      editIcon.setVisibility(View.VISIBLE);
    } else {
      portraitListBar.setVisibility(View.VISIBLE);
      listContainer.setVisibility(View.GONE);
      slideIcon1.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Collapses the panel to its closed state for the current orientation: list and mode icons
   * hidden, only the edit toggle left visible, and panelShown cleared. It leaves the note layouts
   * and the laser-pen buttons untouched.
   */
  public final void resetViews() {
    if (presentation.isPortrait()) {
      listHeader.setVisibility(View.GONE);
      landscapeList.setVisibility(View.GONE);
      normalModeIcon.setVisibility(View.GONE);
      laserPenIcon.setVisibility(View.GONE);
      noteDivider.setVisibility(View.GONE);
      fullscreenIcon.setVisibility(View.GONE);
      editIcon.setVisibility(View.VISIBLE);
    } else {
      landscapeListBar.setVisibility(View.GONE);
      portraitList.setVisibility(View.GONE);
      noteIcon1.setVisibility(View.GONE);
      noteIcon2.setVisibility(View.GONE);
      noteSlideSection.setVisibility(View.GONE);
      noteIcon3.setVisibility(View.GONE);
      slideIcon1.setVisibility(View.VISIBLE);
    }

    panelShown = false;
  }

  /**
   * Moves the list selection one slide forward in the current orientation's list. At the last
   * slide nothing happens: with 3 slides at index 2, 2 < 2 is false.
   */
  public final void selectNextSlide() {
    int currentIndex = presentation.getWorkspace().getCurrentSlideIndex();
    presentation.getWorkspace();
    if (currentIndex < (SlideManager.getSlideCount() - 1)) {
      if (presentation.isPortrait()) {
        landscapeList.setSelectedPosition(presentation.getWorkspace().getCurrentSlideIndex() + 1);
      } else {
        portraitList.setSelectedPosition(presentation.getWorkspace().getCurrentSlideIndex() + 1);
      }
    }
  }

  /**
   * At index 0 nothing happens; otherwise the current orientation's list selects index - 1.
   */
  public final void selectPreviousSlide() {
    int currentIndex = presentation.getWorkspace().getCurrentSlideIndex();
    if (currentIndex > 0) {
      if (presentation.isPortrait()) {
        landscapeList.setSelectedPosition(presentation.getWorkspace().getCurrentSlideIndex() - 1);
      } else {
        portraitList.setSelectedPosition(presentation.getWorkspace().getCurrentSlideIndex() - 1);
      }
    }
  }

  /**
   * Restores the backgrounds that setPaneBackgroundHighlight swaps, on the vertical list and
   * listBackground together.
   */
  public final void setPaneBackgroundNormal() {
    portraitList.setBackgroundResource(R.drawable.ppt_side_list_bg_normal);
    listBackground.setBackgroundResource(R.drawable.ppt_list_background_normal);
  }

  public final void setPaneBackgroundHighlight() {
    portraitList.setBackgroundResource(R.drawable.ppt_side_list_bg_highlight);
    listBackground.setBackgroundResource(R.drawable.ppt_list_background_highlight);

  }

  /**
   * Hiding the previous/next buttons is what ends laser-pen mode. The laser-pen click decides
   * which way to toggle from nextButton's visibility, not from laserPenActive.
   */
  public final void hideLaserPen() {
    nextButton.setVisibility(View.GONE);
    prevButton.setVisibility(View.GONE);
    laserPenActive = false;
  }

  public final boolean isLaserPenActive() {
    return laserPenActive;
  }

  /**
   * Both orientations share one handler, so most cases list two ids: the matching control from
   * each orientation's set, as bound in the constructor.
   */
  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
    // Tab cases select the tab in both bars, then close the note layout and collapse the panel.
    case R.id.ppt_panel_tab1:
    case R.id.ppt_panel_side_tab1: {
      selectTab(1);
      hideNoteLayout();
      resetViews();
    }
      break;
    case R.id.ppt_panel_tab2:
    case R.id.ppt_panel_side_tab2: {
      selectTab(2);
      hideNoteLayout();
      resetViews();
    }
      break;
    case R.id.ppt_panel_tab3:
    case R.id.ppt_panel_side_tab3: {
      selectTab(3);
      hideNoteLayout();
      resetViews();
    }
      break;
    case R.id.ppt_panel_tab4:
    case R.id.ppt_panel_side_tab4: {
      selectTab(4);
      hideNoteLayout();
      resetViews();
    }
      break;
    case R.id.ppt_panel_tab5:
    case R.id.ppt_panel_side_tab5: {
      selectTab(5);
      hideNoteLayout();
      resetViews();
    }
      break;
    // The previous and next buttons step the workspace slide directly. updateNavButtons decides
    // whether they are enabled.
    case R.id.ppt_panel_prev_slide: {
      presentation.getWorkspace().showPreviousSlide();
    }
      break;

    case R.id.ppt_panel_next_slide: {
      presentation.getWorkspace().showNextSlide();
    }
      break;

    // Laser-pen toggle keyed on nextButton's visibility. If the buttons are shown, the mode ends
    // and the host note view returns when the workspace reports notes as not shown. Otherwise the
    // mode starts and the buttons appear. In both cases gotoSlide reloads the current slide.
    case R.id.ppt_panel_laser_pen_icon:
    case R.id.ppt_panel_side_note_icon2: {
      OfficeApp.getInstance().trackEvent((Context) presentation, "ppt_laserpen");
      if (nextButton.getVisibility() == View.VISIBLE) {
        resetViews();
        hideLaserPen();
        if (!presentation.getWorkspace().isNoteShown()) {
          presentationHost.getNoteView().setVisibility(View.VISIBLE);
        }
      } else {
        resetViews();
        laserPenActive = true;
        nextButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
      }

      presentation.getWorkspace().gotoSlide(presentation.getWorkspace().getCurrentSlideIndex());
    }
      break;

    // Toggles the note layout of the current orientation by testing its visibility, then asks for
    // a delayed refresh.
    case R.id.ppt_panel_note_toggle_icon:
    case R.id.ppt_panel_side_note_icon4: {
      if (presentation.isPortrait()) {
        if (noteLayoutLandscape.getVisibility() == View.VISIBLE) {
          hideNoteLayout();
        } else {
          showNoteLayout();
        }
      } else {
        if (noteLayout.getVisibility() == View.VISIBLE) {
          hideNoteLayout();
        } else {
          showNoteLayout();
        }
      }
      presentation.delayedRefresh();
    }
      break;
    // Fullscreen icon: collapses the panel, switches the state to EDIT_NORMAL and sets the slide
    // view scale to 0.
    case R.id.ppt_panel_fullscreen_icon:
    case R.id.ppt_panel_side_note_icon3: {
      resetViews();
      presentation.setState(ViewMode.EDIT_NORMAL);

      presentation.getSlideView().setLayoViewScale(0.0F);
    }
      break;
    // Normal-mode icon: ends laser-pen mode, collapses the panel, hides the host note view,
    // switches to EDIT_NORMAL, reloads the current slide and sets the view scale to 0.
    case R.id.ppt_panel_normal_mode_icon:
    case R.id.ppt_panel_side_note_icon1: {
      hideLaserPen();
      if (presentation.isPortrait()) {
        editIcon.setVisibility(View.GONE);
      } else {
        slideIcon1.setVisibility(View.GONE);
      }
      resetViews();
      presentationHost.getNoteView().setVisibility(View.GONE);

      presentation.setState(ViewMode.EDIT_NORMAL);
      presentation.getWorkspace().gotoSlide(
          presentation.getWorkspace().getCurrentSlideIndex());

      presentation.getSlideView().setLayoViewScale(0.0F);
    }
      break;
    // Edit toggle. Opening sets panelShown, expands the views, closes the note layout and
    // refreshes the thumbnails; closing collapses the panel and clears the flag.
    case R.id.ppt_panel_side_slide_icon:
    case R.id.ppt_panel_edit_icon: {
      presentation.delayedRefresh();
      if (!panelShown) {
        panelShown = true;

        showEditingViews();
        hideNoteLayout();

        updateSlideImages();
      } else {
        resetViews();
        hideNoteLayout();
        panelShown = false;
      }
    }
      break;
    // Opens PptNoteEditView for the overlay's text. The presentation, the EditNote action and the
    // text go through TransientStore under the keys app, state and text, and are stored before
    // startActivity. The overlay then slides out.
    case R.id.ppt_panel_note_edit: {
      Intent intent = new Intent(presentation, PptNoteEditView.class);
      TransientStore.put("app", presentation);
      TransientStore.put("state", NoteAction.EditNote);
      TransientStore.put("text", landscapeNoteEditor.getText().toString());
      presentation.startActivity(intent);
      hideNoteEditor();
    }
      break;
    // The removal is recorded in NoteOperationLog and run as a RemoveNoteCommand through
    // CommandExecutor with the document's undo manager. The overlay then slides out and the
    // document is marked modified.
    case R.id.ppt_panel_note_remove: {
      NoteOperationLog.record(presentation.getWorkspace().getCurrentSlideIndex(),
          NoteAction.RemoveNote);
      RemoveNoteCommand removeCommand = new RemoveNoteCommand(
          presentation.getWorkspace().getCurrentSlideIndex());
      new CommandExecutor(presentation.getSlideView().getDocument(),
          presentation.getSlideView().getDocument().getUndoManager()).execute(removeCommand);
      landscapeNoteEditor.setText("");
      landscapeNoteLayout.startAnimation(hideAnimation);
      presentation.markModified();
    }
      break;
    // Same editor launch as the other edit icon, taking the text from portraitNoteEditor.
    case R.id.ppt_panel_portrait_note_edit: {
      Intent intent = new Intent(presentation, PptNoteEditView.class);
      TransientStore.put("app", presentation);
      TransientStore.put("state", NoteAction.EditNote);
      TransientStore.put("text", portraitNoteEditor.getText().toString());
      presentation.startActivity(intent);
      hideNoteEditor();
    }
      break;
    // Same removal sequence, ending with the slide-out of the other orientation's overlay.
    case R.id.ppt_panel_portrait_note_remove: {
      NoteOperationLog.record(presentation.getWorkspace().getCurrentSlideIndex(),
          NoteAction.RemoveNote);
      RemoveNoteCommand removeCommand = new RemoveNoteCommand(
          presentation.getWorkspace().getCurrentSlideIndex());
      new CommandExecutor(presentation.getSlideView().getDocument(),
          presentation.getSlideView().getDocument().getUndoManager()).execute(removeCommand);
      portraitNoteEditor.setText("");
      portraitNoteLayout.startAnimation(portraitHideAnimation);
      presentation.markModified();
    }
      break;
    }
  }

  /**
   * A touch-down on a tab bar or tab button postpones the auto-hide with Integer.MAX_VALUE, and
   * touch-up reschedules it through delayedRefresh. Returning false lets the button still receive
   * its click.
   */
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      presentation.scheduleDelayedHide(Integer.MAX_VALUE);
      break;
    case MotionEvent.ACTION_UP:
      presentation.delayedRefresh();
      break;
    }

    return false;
  }

  /**
   * Returns the editor of the overlay used in the current orientation.
   */
  public final LinedEditText getNoteEditView() {
    return presentation.isPortrait() ? landscapeNoteEditor : portraitNoteEditor;
  }

  /**
   * Makes the overlay visible first so its show animation can run. In read-only documents the edit
   * and remove icons are INVISIBLE rather than GONE, so they keep their space in the layout.
   */
  public final void showNoteEditor() {
    if (presentation.isPortrait()) {
      landscapeNoteLayout.setVisibility(View.VISIBLE);
      if (presentation.isReadOnly()) {
        noteEditIcon.setVisibility(View.INVISIBLE);
        noteRemoveIcon.setVisibility(View.INVISIBLE);
      } else {
        noteEditIcon.setVisibility(View.VISIBLE);
        noteRemoveIcon.setVisibility(View.VISIBLE);
      }
      landscapeNoteLayout.startAnimation(showAnimation);
    } else {
      portraitNoteLayout.setVisibility(View.VISIBLE);
      if (presentation.isReadOnly()) {
        portraitEditIcon.setVisibility(View.INVISIBLE);
        portraitRemoveIcon.setVisibility(View.INVISIBLE);
      } else {
        portraitEditIcon.setVisibility(View.VISIBLE);
        portraitRemoveIcon.setVisibility(View.VISIBLE);
      }
      portraitNoteLayout.startAnimation(portraitShowAnimation);
    }
  }

  /**
   * Animates only an overlay that is visible, so the hide listener does not run for one that is
   * already hidden.
   */
  public final void hideNoteEditor() {
    if (presentation.isPortrait()) {
      if (landscapeNoteLayout.getVisibility() == View.VISIBLE) {
        landscapeNoteLayout.startAnimation(hideAnimation);
      }
    } else {
      if (portraitNoteLayout.getVisibility() == View.VISIBLE) {
        portraitNoteLayout.startAnimation(portraitHideAnimation);
      }
    }
  }

  /**
   * Hides both overlays at once, with no animation. The vertical-bar overlay is also pushed off by
   * its width, as the hide listener does. Any exception is caught and ignored.
   */
  public final void forceHideNoteLayouts() {
    try {
      if (portraitNoteLayout != null) {
        portraitNoteLayout.setVisibility(View.GONE);
        portraitNoteLayout.setPadding(-portraitNoteLayout.getWidth(), 0, 0, 0);
      }

      if (landscapeNoteLayout != null) {
        landscapeNoteLayout.setVisibility(View.GONE);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Picks the thumbnail state from ViewMode. In EDIT_FULLSCREEN, DISPLAY and FUN_SHARE_WEIBO the
   * overlays and thumbnails are hidden. In EDIT_NORMAL they are hidden when the current slide has
   * no note; otherwise the slide view takes its fit rectangle from the workspace and the image is
   * refreshed. Other modes change nothing.
   */
  public final void updateSlideImages() {
    presentation.getWorkspace();
    switch (ViewMode.getCurrent()) {
    case EDIT_FULLSCREEN:
    case DISPLAY:
    case FUN_SHARE_WEIBO:
      forceHideNoteLayouts();
      portraitNoteSlide.setVisibility(View.INVISIBLE);
      noteSlideImage.setVisibility(View.INVISIBLE);
      break;
    case EDIT_NORMAL:
      int slideIndex = presentation.getWorkspace().getCurrentSlideIndex();
      // When SlideManager has no instance, the refresh branch is taken.
      if (SlideManager.getInstance() != null
          && !SlideManager.getInstance().hasNote(slideIndex)) {
        noteSlideImage.setVisibility(View.GONE);
        portraitNoteSlide.setVisibility(View.GONE);
      } else {
        presentation.getSlideView().setSldFitRect(
            presentation.getWorkspace().getSlideRect());
        presentation.getWorkspace().refreshSlideImage();
      }
      break;
    }
  }

  public final void hideSlideImage() {
    if (presentation.isPortrait()) {
      noteSlideImage.setVisibility(View.GONE);
    } else {
      portraitNoteSlide.setVisibility(View.GONE);
    }
  }

  /**
   * These getters pair loosely with their names: getNoteSlideImage returns portraitNoteSlide and
   * getSlideImage returns noteSlideImage.
   */
  public final SlideImageView getNoteSlideImage() {
    return portraitNoteSlide;
  }

  public final SlideImageView getSlideImage() {
    return noteSlideImage;
  }

  public final SlideImageView getPortraitNoteSlide() {
    return portraitNoteSlide2;
  }

  public final SlideImageView getSlideImage2() {
    return noteSlideImage2;
  }

  public final ImageTextButton getNoteSlideButton() {
    return noteButton;
  }

  /**
   * Binds both lists to the same slide model, with the controller as every listener. It fixes the
   * horizontal list's height and the vertical list's width, then registers landscapeList as
   * primary and portraitList as secondary. getListHeight and getListWidth rely on that sizing.
   */
  public final void setupLists(SlideListController controller) {
    landscapeList.setDirection(SlideDirection.HORZ);
    landscapeList.setSlideList(controller.getSlideModel());
    landscapeList.setOnItemClickListener(controller);
    landscapeList.setOnscrollListener(controller);
    landscapeList.setOnItemLongClickListener(controller);
    landscapeList.setmOnItemMoveListener(controller);

    portraitList.setDirection(SlideDirection.VERT);
    portraitList.setSlideList(controller.getSlideModel());
    portraitList.setOnItemClickListener(controller);
    portraitList.setOnscrollListener(controller);
    portraitList.setOnItemLongClickListener(controller);
    portraitList.setmOnItemMoveListener(controller);

    portraitList.setLayoutParams(new RelativeLayout.LayoutParams(
        SlideLayout.areaWidth,
        ViewGroup.LayoutParams.MATCH_PARENT));

    landscapeList.setLayoutParams(new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        SlideLayout.baseHeight));

    controller.setPrimaryListView(landscapeList);
    controller.setSecondaryListView(portraitList);
  }

  /**
   * Resets the panel to show only the current orientation's list with all mode icons hidden, and
   * closes both overlays at once. When resetSelection is true the list selection is reset too.
   */
  public final void applyViewState(boolean resetSelection) {
    String logMsg2 = "showListView:" + presentation.isPortrait();
    if (presentation.isPortrait()) {
      listContainer.setVisibility(View.VISIBLE);
      portraitListBar.setVisibility(View.GONE);
      listHeader.setVisibility(View.VISIBLE);
      listBackground.setVisibility(View.VISIBLE);
      landscapeList.setVisibility(View.VISIBLE);
      normalModeIcon.setVisibility(View.GONE);
      laserPenIcon.setVisibility(View.GONE);
      noteDivider.setVisibility(View.GONE);
      editIcon.setVisibility(View.GONE);
      fullscreenIcon.setVisibility(View.GONE);
    } else {
      portraitListBar.setVisibility(View.VISIBLE);
      listContainer.setVisibility(View.GONE);
      landscapeListBar.setVisibility(View.VISIBLE);
      portraitList.setVisibility(View.VISIBLE);
      noteIcon1.setVisibility(View.GONE);
      noteIcon2.setVisibility(View.GONE);
      noteSlideSection.setVisibility(View.GONE);
      slideIcon1.setVisibility(View.GONE);
      noteIcon3.setVisibility(View.GONE);
    }

    forceHideNoteLayouts();

    if (resetSelection) {
      selectListPosition(presentation.getSlideCount());
    }
  }

  /**
   * Sizes the note overlay and its controls for the current orientation from the display's pixel
   * size.
   */
  public final void updateLayoutParams(int baseHeight) {
    final int width = presentation.getApplicationContext().getResources()
        .getDisplayMetrics().widthPixels;
    final int height = presentation.getApplicationContext().getResources()
        .getDisplayMetrics().heightPixels;

    // Here the overlay spans the whole display, and its controls are placed between the tab bar
    // and the slide list using their on-screen rectangles, which are only meaningful after both
    // are laid out.
    if (presentation.isPortrait()) {
      // background
      FrameLayout.LayoutParams noteLayoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      noteLayoutParams.width = width;
      noteLayoutParams.height = height;
      landscapeNoteLayout.setLayoutParams(noteLayoutParams);

      // slide image
      RelativeLayout.LayoutParams noteSlideLayoutParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // The thumbnail starts one eighth of the display height down, less 8 pixels, and is 3 pixels
      // taller than baseHeight.
      noteSlideLayoutParams.setMargins(0, height / 8 - 8, 0, 0);
      noteSlideLayoutParams.width = width;
      noteSlideLayoutParams.height = baseHeight + 3;
      noteSlideImage2.setLayoutParams(noteSlideLayoutParams);

      // get top location of slide list
      final Rect sliceListRect = new Rect();
      presentation.getSlideController().getPrimaryListView()
          .getGlobalVisibleRect(sliceListRect);

      // get top location of tab bar
      final Rect tabBarRect = new Rect();
      presentation.getWorkspace().getToolbarPanel().getTabBar()
          .getGlobalVisibleRect(tabBarRect);

      // edit button
      RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // The vertical offset is the gap from 60 pixels below the tab bar top to the list top, less
      // the thumbnail offset and another 120. For example, list top 1000, tab bar top 100 and
      // height 1280 give 1000 - 160 - 160 - 120 = 560.
      editLayoutParams.setMargins(
          10,
          sliceListRect.top - (tabBarRect.top + 60) - height / 8 - 60 - 60,
          0,
          0);
      noteEditIcon.setLayoutParams(editLayoutParams);

      RelativeLayout.LayoutParams removeLayoutParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Same vertical offset as the edit icon, placed 60 pixels from the display's right edge.
      removeLayoutParams.setMargins(
          width - 60,
          sliceListRect.top - (tabBarRect.top + 60) - height / 8 - 60 - 60,
          0,
          0);
      noteRemoveIcon.setLayoutParams(removeLayoutParams);

      // editor
      RelativeLayout.LayoutParams editorParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      editorParams.topMargin = 50;
      editorParams.width = width;
      // With the same example numbers the editor height is 1000 - 160 - 160 - 250 = 430 pixels.
      editorParams.height = sliceListRect.top - (tabBarRect.top + 60)
          - height / 8 - 250;
      landscapeNoteEditor.setLayoutParams(editorParams);
    } else {
      // background
      FrameLayout.LayoutParams noteLayoutParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      // Here the overlay fills the height, and the editor sits to the right of the left panel, a
      // third of the display wide and half its height plus 40. A 1200 by 800 display gives a 400
      // by 440 editor.
      noteLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      noteLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      portraitNoteLayout.setLayoutParams(noteLayoutParams);

      // editor
      RelativeLayout.LayoutParams noteSlideLayoutParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      noteSlideLayoutParams.width = width / 3;
      noteSlideLayoutParams.height = height / 2 + 40;
      noteSlideLayoutParams.setMargins(
          presentation.getLeftPanelWidth(),
          40,
          0,
          0);
      portraitNoteEditor.setLayoutParams(noteSlideLayoutParams);

      // edit button
      RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // The edit and remove icons sit 60 pixels above the vertical list's measured height: one at
      // the editor's left, the other at its right edge less 60.
      editLayoutParams.setMargins(
          presentation.getLeftPanelWidth(),
          portraitList.getHeight() - 60,
          0,
          0);
      portraitEditIcon.setLayoutParams(editLayoutParams);

      RelativeLayout.LayoutParams removeLayoutParams = new RelativeLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      removeLayoutParams.setMargins(
          presentation.getLeftPanelWidth() + width / 3 - 60,
          portraitList.getHeight() - 60,
          0,
          0);
      portraitRemoveIcon.setLayoutParams(removeLayoutParams);
    }
  }

  /**
   * Selects the position only in the current orientation's list; the other list keeps its
   * selection.
   */
  public final void selectListPosition(int position) {
    if (presentation.isPortrait()) {
      landscapeList.setSelectedPosition(position);
    } else {
      portraitList.setSelectedPosition(position);
    }
  }

  public final void setNoteVisibility(int visibility) {
    presentationHost.getNoteView().setVisibility(visibility);
  }

  /**
   * Enables previous and next from the index and the slide count. With one slide both are off, at
   * index 0 only next is on, and at the last index only previous is on; with 5 slides, index 4
   * disables next. Any other index enables both. The one-slide check comes first, so index 0 of a
   * single slide disables both.
   */
  public final void updateNavButtons(int slideIndex) {
    presentation.getWorkspace();
    if (SlideManager.getSlideCount() == 1) {
      setPrevEnabled(false);
      setNextEnabled(false);
    } else if (slideIndex == 0) {
      setPrevEnabled(false);
      setNextEnabled(true);
    } else {
      presentation.getWorkspace();
      if (slideIndex == SlideManager.getSlideCount() - 1) {
        setNextEnabled(false);
        setPrevEnabled(true);
      } else {
        setNextEnabled(true);
        setPrevEnabled(true);
      }
    }
  }

  /** The tip shown over the slide list in portrait. */
  public final ImageTextButton getPortraitTipView() {
    return (ImageTextButton) presentation.findViewById(cn.norvavio.moffice.R.id.ppt_tip_portrait);
  }

  public final ImageTextButton getLandscapeTipView() {
    return (ImageTextButton) presentation.findViewById(cn.norvavio.moffice.R.id.ppt_tip_landscape);
  }

  public final View getPortraitMenuView() {
    return presentation.findViewById(cn.norvavio.moffice.R.id.ppt_menu_portrait);
  }

  public final View getLandscapeMenuView() {
    return presentation.findViewById(cn.norvavio.moffice.R.id.ppt_menu_landscape);
  }

  /** Where the new-slide menu is anchored in portrait. */
  public final View getPortraitAnchor() {
    return presentation.findViewById(cn.norvavio.moffice.R.id.ppt_anchor_portrait);
  }

  public final View getLandscapeAnchor() {
    return presentation.findViewById(cn.norvavio.moffice.R.id.ppt_anchor_landscape);
  }

  public final void hideTip() {
    getPortraitTipView().setVisibility(View.GONE);
    getLandscapeTipView().setVisibility(View.GONE);
  }

  public final void hideMenu() {
    getPortraitMenuView().setVisibility(View.GONE);
    getLandscapeMenuView().setVisibility(View.GONE);
  }

  /** Lays the panel out again after its views changed. */
  public final void refreshLayout() {
    listContainer.requestLayout();
    listContainer.invalidate();
  }

  /** The slide view the panel works on. */
  public final SlideView getCurrentSlideView() {
    return presentation.getSlideView();
  }

  /** Shows the slide images of both note overlays again. */
  public final void showSlideImages() {
    updateSlideImages();
  }
}
