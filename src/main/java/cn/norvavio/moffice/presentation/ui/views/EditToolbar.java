/*
 * Connects the presentation editor's toolbar and its collapsible side menu to the hosting
 * Presentation activity. The constructor looks up every control by resource id, sends all their
 * clicks to this object, and starts most formatting controls disabled. registerListeners then
 * hands button and icon pairs to updater objects in the editor's state and command registries.
 * onClick dispatches on the clicked view's id to the Presentation, to editor commands, or to
 * ActionHelper popup panels, and most branches also close the note editor. showMenu and hideMenu
 * share the playMenuAnimation flag, so an animation plays only after a menu-button press has set
 * it.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.EditScrollView;
import cn.norvavio.moffice.common.beans.menu.CollapsibleMenu;
import cn.norvavio.moffice.documentmanager.history.scroll.ScrollHelper;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.ui.print.PrintDialog;

import unnamed.LanguageSettings;
import unnamed.Alignment;
import unnamed.PasteType;
import unnamed.SlideViewBinding;
import unnamed.ListOptionsUpdater;
import unnamed.ListPanelUpdater;
import unnamed.DecreaseListLevelUpdater;
import unnamed.IncreaseListLevelUpdater;
import unnamed.ImageToggleUpdater;
import unnamed.CenterStyleUpdater;
import unnamed.LeftStyleUpdater;
import unnamed.RightStyleUpdater;
import unnamed.ColorIndexUpdater;
import unnamed.LineStyleUpdater;
import unnamed.MeasureUpdater;
import unnamed.IntegerPickerUpdater;
import unnamed.LineSpacingUpdater;
import unnamed.ToggleSelectedUpdater;
import unnamed.PlainEnableUpdater;
import unnamed.SelectedStateUpdater;
import unnamed.OutlineToggleUpdater;
import unnamed.BackgroundPanelUpdater;
import unnamed.ItalicToggleUpdater;
import unnamed.FontSizeLabelUpdater;
import unnamed.UnderlineToggleUpdater;
import unnamed.VisibilityPanelUpdater;
import unnamed.ImageStateBinding;
import unnamed.SelectionState;
import unnamed.TextSelectionState;
import unnamed.CommandRegistry;
import unnamed.StateListenerRegistry;
import unnamed.ListLevelCommand;
import unnamed.EnterEditCommand;
import unnamed.EditTextCommand;
import unnamed.ShapeSelectCommand;
import unnamed.ClearSelectionCommand;
import unnamed.ShowTextCommand;
import unnamed.UndoableCommand;
import unnamed.ExitAnimationCommand;
import unnamed.FontSlant;
import unnamed.UnderlineStyle;
import unnamed.FontWeight;
import unnamed.ViewMode;
import unnamed.SlideManager;

public final class EditToolbar implements View.OnClickListener {
   private PresentationEditPanel listener;
   // When set, the next show/hide of the menu panel runs its animation
   private boolean playMenuAnimation;
   private Presentation presentation;
   private View rootView;
   private ImageButton firstSectionButton;
   private ImageButton secondSectionButton;
   private ImageButton thirdSectionButton;
   private ImageButton fourthSectionButton;
   private View menuPanel;
   private View menuScrollView;
   private ImageButton exitButton;
   private ImageButton menuButton;
   private TextView titleView;
   private View playButton;
   private View fullScreenButton;
   private View saveButton;
   private View saveItem;
   private View saveAsButton;
   private View textButton;
   private View shapeButton;
   private View insertButton;
   private View passwordButton;
   private View printButton;
   private View optionalButton;
   private View insertTypeButton;
   private View exitAnimationButton;
   private ImageView exitAnimationIcon;
   private View previewButton;
   private ImageView previewIcon;
   private View fontSizeItem;
   private Button fontSizeButton;
   private View boldButton;
   private View boldIcon;
   private View italicButton;
   private View italicIcon;
   private View underlineButton;
   private View underlineIcon;
   private View styleButton;
   private View styleIcon;
   private View alternateStyleButton;
   private View alignLeftButton;
   private View alignLeftIcon;
   private View alignCenterButton;
   private View alignCenterIcon;
   private View alignRightButton;
   private View alignRightIcon;
   private View visibilityButton;
   private View visibilityIcon;
   private View secondVisibilityButton;
   private View secondVisibilityIcon;
   private View stepUpButton;
   private View stepUpIcon;
   private View stepDownButton;
   private View stepDownIcon;
   private View lineSpacingButton;
   private View lineSpacingIcon;
   private View backgroundButton;
   private View backgroundIcon;
   private View quickStyleButton;
   private View quickStyleIcon;
   private View listButton;
   private View listIcon;
   private View listOptionsButton;
   private View listOptionsIcon;
   private View increaseLevelButton;
   private View increaseLevelIcon;
   private View decreaseLevelButton;
   private View decreaseLevelIcon;
   /**
    * Menu-button images swapped by showMenu and hideMenu. They are loaded once in the constructor
    * and reused on every toggle.
    */
   private Drawable dr_menu_open;
   private Drawable dr_menu_close;
   /**
    * Used by showMenu and hideMenu to load the panel animations. It is the same object as
    * presentation, kept as a Context.
    */
   private Context context;
   /**
    * Passed to every updater built in registerListeners. onClick instead reaches the slide view
    * through presentation.getSlideView().
    */
   private SlideView slideView;

   /**
    * Precondition: context must be a Presentation whose layout is already inflated and contains
    * all these ids. The cast throws ClassCastException for any other Context. A lookup that finds
    * nothing returns null, so the setOnClickListener or setEnabled call that follows throws
    * NullPointerException.
    */
   public EditToolbar(Context context, SlideView slideView) {
      // Starts true so the first showMenu or hideMenu call attaches an animation.
      this.playMenuAnimation = true;
      this.presentation = (Presentation)context;
      this.rootView = this.presentation.findViewById(R.id.ppt_tb_root_view);
      this.firstSectionButton = (ImageButton)this.presentation.findViewById(R.id.ppt_tb_first_section_button);
      this.secondSectionButton = (ImageButton)this.presentation.findViewById(R.id.ppt_tb_second_section_button);
      this.thirdSectionButton = (ImageButton)this.presentation.findViewById(R.id.ppt_tb_third_section_button);
      this.fourthSectionButton = (ImageButton)this.presentation.findViewById(R.id.ppt_tb_fourth_section_button);
      this.firstSectionButton.setOnClickListener(this);
      this.secondSectionButton.setOnClickListener(this);
      this.thirdSectionButton.setOnClickListener(this);
      this.fourthSectionButton.setOnClickListener(this);
      this.menuPanel = this.presentation.findViewById(R.id.ppt_tb_menu_panel);
      this.menuScrollView = this.presentation.findViewById(R.id.ppt_tb_menu_scroll_view);
      // Any touch in the menu's scroll area resets the slide view and closes the note editor.
      // Returning false leaves the event unconsumed, so the scroll view still scrolls on the same
      // gesture.
      this.menuScrollView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public final boolean onTouch(View view, MotionEvent event) {
            EditToolbar.this.presentation.resetSlideView();
            EditToolbar.this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            return false;
         }
      });
      this.exitButton = (ImageButton)this.presentation.findViewById(R.id.ppt_tb_exit_button);
      this.menuButton = (ImageButton)this.presentation.findViewById(R.id.ppt_tb_menu_button);
      this.titleView = (TextView)this.presentation.findViewById(R.id.ppt_tb_title_view);
      this.exitButton.setOnClickListener(this);
      this.menuButton.setOnClickListener(this);
      // Shows only the file name: the text after the last '/'. For "/sdcard/docs/a.pptx",
      // lastIndexOf gives 12, so the substring starts at 13 and yields "a.pptx". With no '/',
      // lastIndexOf returns -1 and the whole path is shown.
      this.titleView.setText(this.presentation.getFilePath().substring(this.presentation.getFilePath().lastIndexOf("/") + 1));
      this.playButton = this.presentation.findViewById(R.id.ppt_tb_play_button);
      this.fullScreenButton = this.presentation.findViewById(R.id.ppt_tb_full_screen_button);
      this.saveButton = this.presentation.findViewById(R.id.ppt_tb_save_button);
      this.playButton.setOnClickListener(this);
      this.fullScreenButton.setOnClickListener(this);
      this.saveButton.setOnClickListener(this);
      this.saveItem = this.presentation.findViewById(R.id.ppt_tb_save_button);
      // Documents opened from a template start with save enabled. All others start with save
      // disabled until enableSaveButtons is called.
      if(this.presentation.isFromTemplate()) {
         this.enableSaveButtons();
      } else {
         this.disableSaveButtons();
      }

      // Shape and text buttons start disabled. The text button is on while a shape is selected
      // (registerListeners); its branch of onClick calls enableShapeButtons.
      this.disableShapeButtons();
      this.disableTextButtons();
      this.saveItem.setOnClickListener(this);
      this.saveAsButton = this.presentation.findViewById(R.id.ppt_tb_save_as_button);
      this.saveAsButton.setOnClickListener(this);
      this.textButton = this.presentation.findViewById(R.id.ppt_tb_text_button);
      this.textButton.setOnClickListener(this);
      this.shapeButton = this.presentation.findViewById(R.id.ppt_tb_shape_button);
      this.shapeButton.setOnClickListener(this);
      this.insertButton = this.presentation.findViewById(R.id.ppt_tb_insert_button);
      this.insertButton.setOnClickListener(this);
      this.passwordButton = this.presentation.findViewById(R.id.ppt_tb_password_button);
      this.passwordButton.setOnClickListener(this);
      this.printButton = this.presentation.findViewById(R.id.ppt_tb_print_button);
      this.printButton.setOnClickListener(this);
      // GONE: the print entry stays wired to onClick but is removed from the layout.
      this.printButton.setVisibility(View.GONE);
      this.optionalButton = this.presentation.findViewById(R.id.ppt_tb_optional_button);
      this.optionalButton.setOnClickListener(this);
      // The optional entry is hidden when the UI language setting is RESTRICTED.
      if(LanguageSettings.currentLanguage == LanguageSettings.UILanguage.RESTRICTED) {
         this.optionalButton.setVisibility(View.GONE);
      }

      this.insertTypeButton = this.presentation.findViewById(R.id.ppt_tb_insert_type_button);
      this.insertTypeButton.setOnClickListener(this);
      this.exitAnimationButton = this.presentation.findViewById(R.id.ppt_tb_exit_animation_button);
      this.exitAnimationIcon = (ImageView)this.presentation.findViewById(R.id.ppt_tb_exit_animation_icon);
      this.exitAnimationButton.setOnClickListener(this);
      // Exit-animation and preview start disabled, both button and icon. setExitEnabled and
      // setPreviewEnabled change them later.
      this.exitAnimationButton.setEnabled(false);
      this.exitAnimationIcon.setEnabled(false);
      this.previewButton = this.presentation.findViewById(R.id.ppt_tb_preview_button);
      this.previewIcon = (ImageView)this.presentation.findViewById(R.id.ppt_tb_preview_icon);
      this.previewButton.setOnClickListener(this);
      this.previewButton.setEnabled(false);
      this.previewIcon.setEnabled(false);
      this.fontSizeItem = this.presentation.findViewById(R.id.ppt_tb_font_size_item);
      this.fontSizeButton = (Button)this.presentation.findViewById(R.id.ppt_tb_font_size_button);
      this.fontSizeItem.setOnClickListener(this);
      this.boldButton = this.presentation.findViewById(R.id.ppt_tb_bold_button);
      this.boldIcon = this.presentation.findViewById(R.id.ppt_tb_bold_icon);
      this.boldButton.setOnClickListener(this);
      this.italicButton = this.presentation.findViewById(R.id.ppt_tb_italic_button);
      this.italicIcon = this.presentation.findViewById(R.id.ppt_tb_italic_icon);
      this.italicButton.setOnClickListener(this);
      this.underlineButton = this.presentation.findViewById(R.id.ppt_tb_underline_button);
      this.underlineIcon = this.presentation.findViewById(R.id.ppt_tb_underline_icon);
      this.underlineButton.setOnClickListener(this);
      this.styleButton = this.presentation.findViewById(R.id.ppt_tb_style_button);
      this.styleIcon = this.presentation.findViewById(R.id.ppt_tb_style_icon);
      this.styleButton.setOnClickListener(this);
      this.alternateStyleButton = this.presentation.findViewById(R.id.ppt_tb_alternate_style_button);
      this.alternateStyleButton.setOnClickListener(this);
      this.alignLeftButton = this.presentation.findViewById(R.id.ppt_tb_align_left_button);
      this.alignLeftIcon = this.presentation.findViewById(R.id.ppt_tb_align_left_icon);
      this.alignLeftButton.setOnClickListener(this);
      this.alignCenterButton = this.presentation.findViewById(R.id.ppt_tb_align_center_button);
      this.alignCenterIcon = this.presentation.findViewById(R.id.ppt_tb_align_center_icon);
      this.alignCenterButton.setOnClickListener(this);
      this.alignRightButton = this.presentation.findViewById(R.id.ppt_tb_align_right_button);
      this.alignRightIcon = this.presentation.findViewById(R.id.ppt_tb_align_right_icon);
      this.alignRightButton.setOnClickListener(this);
      this.visibilityButton = this.presentation.findViewById(R.id.ppt_tb_visibility_button);
      this.visibilityIcon = this.presentation.findViewById(R.id.ppt_tb_visibility_icon);
      this.visibilityButton.setOnClickListener(this);
      this.secondVisibilityButton = this.presentation.findViewById(R.id.ppt_tb_second_visibility_button);
      this.secondVisibilityIcon = this.presentation.findViewById(R.id.ppt_tb_second_visibility_icon);
      this.secondVisibilityButton.setOnClickListener(this);
      this.stepUpButton = this.presentation.findViewById(R.id.ppt_tb_step_up_button);
      this.stepUpIcon = this.presentation.findViewById(R.id.ppt_tb_step_up_icon);
      this.stepUpButton.setOnClickListener(this);
      this.stepUpButton.setEnabled(false);
      this.stepUpIcon.setEnabled(false);
      this.stepDownButton = this.presentation.findViewById(R.id.ppt_tb_step_down_button);
      this.stepDownIcon = this.presentation.findViewById(R.id.ppt_tb_step_down_icon);
      this.stepDownButton.setOnClickListener(this);
      this.stepDownButton.setEnabled(false);
      this.stepDownIcon.setEnabled(false);
      this.lineSpacingButton = this.presentation.findViewById(R.id.ppt_tb_line_spacing_button);
      this.lineSpacingIcon = this.presentation.findViewById(R.id.ppt_tb_line_spacing_icon);
      this.lineSpacingButton.setOnClickListener(this);
      this.backgroundButton = this.presentation.findViewById(R.id.ppt_tb_background_button);
      this.backgroundIcon = this.presentation.findViewById(R.id.ppt_tb_background_icon);
      this.backgroundButton.setOnClickListener(this);
      this.quickStyleButton = this.presentation.findViewById(R.id.ppt_tb_quick_style_button);
      this.quickStyleIcon = this.presentation.findViewById(R.id.ppt_tb_quick_style_icon);
      this.quickStyleButton.setOnClickListener(this);
      // Builds a CollapsibleMenu over the menu's scroll view. It binds one group to its toggle
      // view, which switches between two icons when toggled. The toggle callback adds no work of
      // its own.
      EditScrollView scrollView = (EditScrollView)this.menuPanel.findViewById(R.id.ppt_tb_menu_scroll_view);
      CollapsibleMenu menu = new CollapsibleMenu(scrollView);
      menu.bindGroup(R.id.ppt_tb_menu_group, R.id.ppt_tb_menu_group_header);
      menu.setToggleIcons(R.id.ppt_tb_menu_group_header, R.drawable.ppt_tb_group_open, R.drawable.ppt_tb_group_closed);
      menu.setToggleListener(R.id.ppt_tb_menu_group_header, new CollapsibleMenu.ToggleListener() {
         public final void onToggle() {
         }
      });
      this.listButton = this.presentation.findViewById(R.id.ppt_tb_list_button);
      this.listIcon = this.presentation.findViewById(R.id.ppt_tb_list_icon);
      this.listButton.setOnClickListener(this);
      this.listOptionsButton = this.presentation.findViewById(R.id.ppt_tb_list_options_button);
      this.listOptionsIcon = this.presentation.findViewById(R.id.ppt_tb_list_options_icon);
      this.listOptionsButton.setOnClickListener(this);
      this.increaseLevelButton = this.presentation.findViewById(R.id.ppt_tb_increase_level_button);
      this.increaseLevelIcon = this.presentation.findViewById(R.id.ppt_tb_increase_level_icon);
      this.increaseLevelButton.setOnClickListener(this);
      this.increaseLevelButton.setEnabled(false);
      this.increaseLevelIcon.setEnabled(false);
      this.decreaseLevelButton = this.presentation.findViewById(R.id.ppt_tb_decrease_level_button);
      this.decreaseLevelIcon = this.presentation.findViewById(R.id.ppt_tb_decrease_level_icon);
      this.decreaseLevelButton.setOnClickListener(this);
      this.decreaseLevelButton.setEnabled(false);
      this.decreaseLevelIcon.setEnabled(false);
      this.dr_menu_close = this.presentation.getResources().getDrawable(R.drawable.ppt_tb_menu_close);
      this.dr_menu_open = this.presentation.getResources().getDrawable(R.drawable.ppt_tb_menu_open);
      // Disables every formatting control, each button together with its icon, so none of them act
      // right after construction. The same pairs are later handed to the updaters in
      // registerListeners.
      this.fontSizeItem.setEnabled(false);
      this.boldButton.setEnabled(false);
      this.boldIcon.setEnabled(false);
      this.italicButton.setEnabled(false);
      this.italicIcon.setEnabled(false);
      this.underlineButton.setEnabled(false);
      this.underlineIcon.setEnabled(false);
      this.styleButton.setEnabled(false);
      this.styleIcon.setEnabled(false);
      this.alignLeftButton.setEnabled(false);
      this.alignLeftIcon.setEnabled(false);
      this.alignCenterButton.setEnabled(false);
      this.alignCenterIcon.setEnabled(false);
      this.alignRightButton.setEnabled(false);
      this.alignRightIcon.setEnabled(false);
      this.lineSpacingButton.setEnabled(false);
      this.lineSpacingIcon.setEnabled(false);
      this.backgroundButton.setEnabled(false);
      this.backgroundIcon.setEnabled(false);
      this.listButton.setEnabled(false);
      this.listIcon.setEnabled(false);
      this.listOptionsButton.setEnabled(false);
      this.listOptionsIcon.setEnabled(false);
      this.visibilityButton.setEnabled(false);
      this.visibilityIcon.setEnabled(false);
      this.secondVisibilityButton.setEnabled(false);
      this.secondVisibilityIcon.setEnabled(false);
      this.stepUpButton.setEnabled(false);
      this.stepUpIcon.setEnabled(false);
      this.quickStyleButton.setEnabled(false);
      this.quickStyleIcon.setEnabled(false);

      // Stored last because nothing earlier in the constructor reads them. showMenu and hideMenu
      // need context, and registerListeners needs slideView, so neither should run before
      // construction finishes.
      this.context = context;
      this.slideView = slideView;
   }

   /**
    * Makes sure the menu panel is showing, then scrolls the panel's scroll view to the child of
    * the inner group that has view id sectionId. The four section buttons in onClick each pass a
    * different section id.
    */
   private void showHistoryMenu(int sectionId) {
      // Opens the menu only when it is GONE, so a section button works whether the menu is open or
      // closed.
      if(!this.isMenuVisible()) {
         this.showMenu();
      }

      // Looks the scroll view up again inside menuPanel, then finds the inner group whose children
      // the scroll helper searches for sectionId.
      EditScrollView scrollView = (EditScrollView)this.menuPanel.findViewById(R.id.ppt_tb_menu_scroll_view);
      ViewGroup group = (ViewGroup)scrollView.findViewById(R.id.ppt_tb_menu_group_list);
      (new ScrollHelper(scrollView)).scrollToChild(group, sectionId);
   }

   /**
    * Fetches the state and command registries from the editor of presentation.getSlideView().
    * Either registry may be null; its updaters are then skipped without error. Each updater gets
    * slideView plus the toolbar views it drives, and some also get the ActionHelper or
    * QuickStylePanel singleton. Call this only after the slide view's editor exists.
    */
   public final void registerListeners() {
      // The state registry receives the exit-animation, edit-text and preview pairs.
      StateListenerRegistry stateRegistry = (StateListenerRegistry)this.presentation.getSlideView().getEditor().getRegistries().lookup(StateListenerRegistry.class);
      if(stateRegistry != null) {
         stateRegistry.register(new ImageStateBinding(this.slideView, this.exitAnimationButton, this.exitAnimationIcon));
         stateRegistry.register(new ImageStateBinding(this.slideView, this.textButton, (ImageView)this.presentation.findViewById(R.id.ppt_tb_text_icon)));
         stateRegistry.register(new ImageToggleUpdater(this.slideView, this.previewButton, this.previewIcon));
      }

      // Every remaining updater goes to the command registry. Each one is guarded by the same null
      // check on the same local.
      CommandRegistry commandRegistry = (CommandRegistry)this.presentation.getSlideView().getEditor().getRegistries().lookup(CommandRegistry.class);
      if(commandRegistry != null) {
         commandRegistry.register(new ItalicToggleUpdater(this.slideView, this.italicButton, this.italicIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new ToggleSelectedUpdater(this.slideView, this.boldButton, this.boldIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new UnderlineToggleUpdater(this.slideView, this.underlineButton, this.underlineIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new FontSizeLabelUpdater(this.slideView, this.fontSizeItem, this.fontSizeButton));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new PlainEnableUpdater(this.slideView, this.styleButton, this.styleIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new LeftStyleUpdater(this.slideView, this.alignLeftButton, this.alignLeftIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new CenterStyleUpdater(this.slideView, this.alignCenterButton, this.alignCenterIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new RightStyleUpdater(this.slideView, this.alignRightButton, this.alignRightIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new SelectedStateUpdater(this.slideView, this.stepUpButton, this.stepUpIcon));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new OutlineToggleUpdater(this.slideView, this.stepDownButton, this.stepDownIcon));
      }

      if(commandRegistry != null) {
         // The line-spacing, background, visibility and list-panel updaters also get the
         // ActionHelper singleton, which is the same object that opens those panels in onClick.
         commandRegistry.register(new LineSpacingUpdater(this.slideView, this.lineSpacingButton, this.lineSpacingIcon, ActionHelper.getInstance()));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new BackgroundPanelUpdater(this.slideView, this.backgroundButton, this.backgroundIcon, ActionHelper.getInstance()));
      }

      if(commandRegistry != null) {
         // One updater drives both visibility button pairs.
         commandRegistry.register(new VisibilityPanelUpdater(this.slideView, this.visibilityButton, this.visibilityIcon, this.secondVisibilityButton, this.secondVisibilityIcon, ActionHelper.getInstance()));
      }

      if(commandRegistry != null) {
         // Four updaters share the quick-style button and icon, each given the QuickStylePanel
         // singleton.
         commandRegistry.register(new MeasureUpdater(this.slideView, this.quickStyleButton, this.quickStyleIcon, QuickStylePanel.getInstance()));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new LineStyleUpdater(this.slideView, this.quickStyleButton, this.quickStyleIcon, QuickStylePanel.getInstance()));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new ColorIndexUpdater(this.slideView, this.quickStyleButton, this.quickStyleIcon, QuickStylePanel.getInstance()));
      }

      if(commandRegistry != null) {
         commandRegistry.register(new IntegerPickerUpdater(this.slideView, this.quickStyleButton, this.quickStyleIcon, QuickStylePanel.getInstance()));
      }

      // All four list controls are registered under one null check.
      if(commandRegistry != null) {
         commandRegistry.register(new ListPanelUpdater(this.slideView, this.listButton, this.listIcon, ActionHelper.getInstance()));
         commandRegistry.register(new ListOptionsUpdater(this.slideView, this.listOptionsButton, this.listOptionsIcon, ActionHelper.getInstance()));
         commandRegistry.register(new IncreaseListLevelUpdater(this.slideView, this.increaseLevelButton, this.increaseLevelIcon));
         commandRegistry.register(new DecreaseListLevelUpdater(this.slideView, this.decreaseLevelButton, this.decreaseLevelIcon));
      }

      if(commandRegistry != null) {
         // This binding takes only the slide view and none of the toolbar views.
         commandRegistry.register(new SlideViewBinding(this.slideView));
      }

   }

   /**
    * Enables the save view and the view with the next id as a pair. The lookup goes by id, not
    * through the saveButton field.
    */
   public final void enableSaveButtons() {
      this.presentation.findViewById(R.id.ppt_tb_save_button).setEnabled(true);
      this.presentation.findViewById(R.id.ppt_tb_save_icon).setEnabled(true);
   }

   /**
    * Enables the shape view and its companion id together. disableShapeButtons undoes both.
    */
   public final void enableShapeButtons() {
      this.presentation.findViewById(R.id.ppt_tb_shape_button).setEnabled(true);
      this.presentation.findViewById(R.id.ppt_tb_shape_icon).setEnabled(true);
   }

   public final void disableShapeButtons() {
      this.presentation.findViewById(R.id.ppt_tb_shape_button).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_shape_icon).setEnabled(false);
   }

   /**
    * Enables the text view and its companion id together. disableTextButtons undoes both.
    */
   public final void enableTextButtons() {
      this.presentation.findViewById(R.id.ppt_tb_text_button).setEnabled(true);
      this.presentation.findViewById(R.id.ppt_tb_text_icon).setEnabled(true);
   }

   public final void disableTextButtons() {
      this.presentation.findViewById(R.id.ppt_tb_text_button).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_text_icon).setEnabled(false);
   }

   /**
    * Reads only the second view of the save pair. enableSaveButtons and disableSaveButtons always
    * set both views together, so either one reflects the pair.
    */
   public final boolean isSaveEnabled() {
      return this.presentation.findViewById(R.id.ppt_tb_save_icon).isEnabled();
   }

   public final void disableSaveButtons() {
      this.presentation.findViewById(R.id.ppt_tb_save_button).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_save_icon).setEnabled(false);
   }

   /**
    * Disables the save-as, password and exit-animation pairs plus the shape pair. Save, text,
    * preview and the formatting controls keep their current state.
    */
   public final void disableAllButtons() {
      this.presentation.findViewById(R.id.ppt_tb_save_as_button).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_save_as_icon).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_password_button).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_password_icon).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_exit_animation_button).setEnabled(false);
      this.presentation.findViewById(R.id.ppt_tb_exit_animation_icon).setEnabled(false);
      this.disableShapeButtons();
   }

   /**
    * Attaches the open animation only while playMenuAnimation is set, then clears the flag. Later
    * calls show the panel without animation until the menu-button click sets the flag again. The
    * menu-button image always switches to the open drawable.
    */
   public final void showMenu() {
      if(this.playMenuAnimation) {
         Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.ppt_tb_menu_in);
         this.menuPanel.setAnimation(animation);
         this.playMenuAnimation = false;
      }

      this.menuButton.setImageDrawable(this.dr_menu_open);
      this.menuPanel.setVisibility(View.VISIBLE);
   }

   /**
    * Mirrors showMenu with the close animation and drawable. It also dismisses any open
    * Presentation popup before hiding. GONE removes the panel from the layout instead of only
    * hiding it.
    */
   public final void hideMenu() {
      if(this.playMenuAnimation) {
         Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.ppt_tb_menu_out);
         this.menuPanel.setAnimation(animation);
         this.playMenuAnimation = false;
      }

      this.menuButton.setImageDrawable(this.dr_menu_close);
      this.presentation.dismissPopup();
      this.menuPanel.setVisibility(View.GONE);
   }

   /**
    * Only GONE (8) counts as hidden. INVISIBLE still returns true, even though showMenu and
    * hideMenu never set it.
    */
   public final boolean isMenuVisible() {
      boolean visible;
      if(this.menuPanel.getVisibility() != 8) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   public final View getRootView() {
      return this.rootView;
   }

   /**
    * Reflects the button's current enabled state. A setPreviewEnabled call still waiting on its
    * delay has not changed it yet.
    */
   public final boolean isPreviewEnabled() {
      return this.previewButton.isEnabled();
   }

   public final void setListener(PresentationEditPanel listener) {
      this.listener = listener;
   }

   /**
    * Posts the change to the button's message queue, so it runs on the UI thread after delay
    * milliseconds. Even a delay of 0 runs it only after the current click handling returns. The
    * icon image switches between its enabled and disabled drawables to match.
    */
   public final void setExitEnabled(final boolean enabled, long delay) {
      this.exitAnimationButton.postDelayed(new Runnable() {
         @Override
         public final void run() {
            EditToolbar.this.exitAnimationButton.setEnabled(enabled);
            EditToolbar.this.exitAnimationIcon.setEnabled(enabled);
            if(enabled) {
               EditToolbar.this.exitAnimationIcon.setImageResource(R.drawable.ppt_tb_exit_anim_on);
            } else {
               EditToolbar.this.exitAnimationIcon.setImageResource(R.drawable.ppt_tb_exit_anim_off);
            }

         }
      }, delay);
   }

   /**
    * Same pattern as setExitEnabled for the preview button and icon, with their own pair of
    * drawables. Pending posts run in time order, so the last change to come due wins.
    */
   public final void setPreviewEnabled(final boolean enabled, long delay) {
      this.previewButton.postDelayed(new Runnable() {
         @Override
         public final void run() {
            EditToolbar.this.previewButton.setEnabled(enabled);
            EditToolbar.this.previewIcon.setEnabled(enabled);
            if(enabled) {
               EditToolbar.this.previewIcon.setImageResource(R.drawable.ppt_tb_preview_on);
            } else {
               EditToolbar.this.previewIcon.setImageResource(R.drawable.ppt_tb_preview_off);
            }

         }
      }, delay);
   }

   /**
    * Uses GONE rather than INVISIBLE when hiding, so the root frees its layout space.
    */
   public final void setRootVisible(boolean visible) {
      if(visible) {
         this.rootView.setVisibility(View.VISIBLE);
      } else {
         this.rootView.setVisibility(View.GONE);
      }

   }

   /**
    * Returns a fixed dimension resource in pixels, not rootView's measured height. The float is
    * truncated, so 48.7 becomes 48.
    */
   public final int getHeight() {
      return (int)this.presentation.getResources().getDimension(R.dimen.ppt_tb_height);
   }

   /**
    * Replaces the file name that the constructor put in the title.
    */
   public final void setTitle(String title) {
      this.titleView.setText(title);
   }

   /**
    * Every branch runs inside one try that catches any Throwable, so a failing action never
    * escapes the click handler. An id with no matching case does nothing.
    */
   @Override
   public final void onClick(View view) {
      try {
         int viewId = view.getId();
         switch(viewId) {
         // Step up and step down close the note editor, then call the static
         // ActionHelper.stepValue with true for up and false for down.
         case R.id.ppt_tb_step_up_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance();
            ActionHelper.stepValue(this.presentation, true);
            break;
         case R.id.ppt_tb_step_down_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance();
            ActionHelper.stepValue(this.presentation, false);
            break;
         // List and list-options clicks open ActionHelper panels anchored to their own buttons and
         // leave the note editor open.
         case R.id.ppt_tb_list_button:
            ActionHelper.getInstance().showListPanel(this.presentation, this.listButton);
            break;
         case R.id.ppt_tb_list_options_button:
            ActionHelper.getInstance().showListOptionsPanel(this.presentation, this.listOptionsButton);
            break;
         case R.id.ppt_tb_increase_level_button:
            // A new command object is built for every click and run through the editor. Only its
            // description is set here.
            UndoableCommand increaseCommand = new ListLevelCommand();
            increaseCommand.setDescription("increase list level");
            this.presentation.getSlideView().getEditor().execute(increaseCommand);
            break;
         case R.id.ppt_tb_decrease_level_button:
            UndoableCommand decreaseCommand = new ListLevelCommand();
            decreaseCommand.setDescription("decrease list level");
            this.presentation.getSlideView().getEditor().execute(decreaseCommand);
            break;
         // The three alignment branches differ only in the Alignment value: L, CTR or R.
         case R.id.ppt_tb_align_left_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance();
            ActionHelper.setAlignment(this.presentation, Alignment.L);
            break;
         case R.id.ppt_tb_align_center_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance();
            ActionHelper.setAlignment(this.presentation, Alignment.CTR);
            break;
         case R.id.ppt_tb_align_right_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance();
            ActionHelper.setAlignment(this.presentation, Alignment.R);
            break;
         // Line-spacing, background and visibility open ActionHelper panels anchored to the tapped
         // button. Both visibility buttons open the same panel kind, each anchored to itself.
         case R.id.ppt_tb_line_spacing_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance().showLineSpacingPanel(this.presentation, this.lineSpacingButton);
            break;
         case R.id.ppt_tb_background_button:
            ActionHelper.getInstance().showBackgroundPanel(this.presentation, this.backgroundButton);
            break;
         case R.id.ppt_tb_visibility_button:
            ActionHelper.getInstance().showVisibilityPanel(this.presentation, this.visibilityButton);
            break;
         case R.id.ppt_tb_second_visibility_button:
            ActionHelper.getInstance().showVisibilityPanel(this.presentation, this.secondVisibilityButton);
            break;
         // A template-based document goes through saveAs and any other through save. Either way
         // the slide view is reset and the note editor closed afterwards.
         case R.id.ppt_tb_save_button:
            if(this.presentation.isFromTemplate()) {
               this.presentation.saveAs();
            } else {
               this.presentation.save();
            }

            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // Save-as always runs saveAs, whether or not the document came from a template.
         case R.id.ppt_tb_save_as_button:
            this.presentation.saveAs();
            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // Enters edit mode by running EnterEditCommand on the slide view itself, not on its
         // editor. It then enables the shape pair on the toolbar that the slide view's host
         // workspace returns.
         case R.id.ppt_tb_text_button:
            EnterEditCommand enterEditCommand = new EnterEditCommand();
            this.presentation.getSlideView().execute(enterEditCommand);
            this.presentation.getSlideView().getHost().getWorkspace().getEditToolbar().enableShapeButtons();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         case R.id.ppt_tb_shape_button:
            // The paste type of the active object picks the action. Sp, Pic and PlaceHolder select
            // the shape and switch to SHAPE mode. None and NotPaste do nothing beyond closing the
            // note editor. Any other type edits text or clears the selection, depending on the
            // selection state.
            PasteType pasteType = this.presentation.getSlideView().getEditor().getPasteHelper().getPasteType(this.presentation.getSlideView().getEditor().getActiveObject());
            if(!pasteType.equals(PasteType.Sp) && !pasteType.equals(PasteType.Pic) && !pasteType.equals(PasteType.PlaceHolder)) {
               if(!pasteType.equals(PasteType.None) && !pasteType.equals(PasteType.NotPaste)) {
                  SelectionState selection = this.presentation.getSlideView().getEditor().getSelectionState();
                  // With a text selection, the full text of the active object's owner text frame
                  // is wrapped in an EditTextCommand and the view switches to SHAPE mode. With any
                  // other selection, or none, the selection is cleared.
                  if(selection != null && selection instanceof TextSelectionState) {
                     String text = this.presentation.getSlideView().getEditor().getActiveObject().getOwner().getTextFrame().getTextContent().getText();
                     EditTextCommand editTextCommand = new EditTextCommand(text);
                     this.presentation.getSlideView().execute(editTextCommand);
                     this.presentation.getWorkspace().getSlidePane().getSlideView().setEditStatusMode(SlideView.EditStatusMode.SHAPE);
                  } else {
                     ClearSelectionCommand clearCommand = new ClearSelectionCommand();
                     this.presentation.getSlideView().getEditor().execute(clearCommand);
                  }
               }
            } else {
               ShapeSelectCommand shapeCommand = new ShapeSelectCommand();
               this.presentation.getSlideView().getEditor().execute(shapeCommand);
               this.presentation.getWorkspace().getSlidePane().getSlideView().setEditStatusMode(SlideView.EditStatusMode.SHAPE);
            }

            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // Playback logs an analytics event, closes the menu, switches to DISPLAY mode and plays
         // from the current slide. A layout scale of 0 is set last, after the view reset.
         case R.id.ppt_tb_play_button:
            OfficeApp.getInstance().logEvent(this.presentation, "ppt_play");
            this.hideMenu();
            this.presentation.setState(ViewMode.DISPLAY);
            this.presentation.getWorkspace().setPlaying(true);
            this.presentation.getWorkspace().playFrom(this.presentation.getWorkspace().getCurrentSlide());
            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            this.presentation.getSlideView().setLayoViewScale(0.0F);
            break;
         // Turns off exit and preview through zero-delay posts, which apply once this handler
         // returns. The exit-running flag is set before the slide refresh and the command, so both
         // run with it on. The document is then marked modified.
         case R.id.ppt_tb_exit_animation_button:
            this.setExitEnabled(false, 0L);
            this.setPreviewEnabled(false, 0L);
            this.presentation.getSlideController().setExitRunning(true);
            this.presentation.getWorkspace().refreshSlide(this.presentation.getWorkspace().getCurrentSlide());
            ExitAnimationCommand exitCommand = new ExitAnimationCommand();
            this.presentation.getSlideView().getEditor().execute(exitCommand);
            this.presentation.markModified();
            // When the current slide is ready, the note panel shows its slide images. Landscape
            // always updates the layout; portrait does so only while a certain view is VISIBLE.
            // Otherwise both note images are set to GONE and the note editor is closed.
            if(SlideManager.getInstance().isSlideReady(this.presentation.getWorkspace().getCurrentSlide())) {
               this.presentation.getWorkspace().getNotePanel().showSlideImages();
               if(this.presentation.isPortrait()) {
                  if(this.presentation.findViewById(R.id.ppt_panel_list_background).getVisibility() == View.VISIBLE) {
                     this.presentation.getWorkspace().updateLayout();
                  }
               } else {
                  this.presentation.getWorkspace().updateLayout();
               }
            } else {
               this.presentation.getWorkspace().getNotePanel().getNoteSlideImage().setVisibility(View.GONE);
               this.presentation.getWorkspace().getNotePanel().getSlideImage().setVisibility(View.GONE);
               this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            }
            break;
         // Same flow as exit animation, but it sets the preview-running flag and runs
         // ShowTextCommand.
         case R.id.ppt_tb_preview_button:
            this.setExitEnabled(false, 0L);
            this.setPreviewEnabled(false, 0L);
            this.presentation.getSlideController().setPreviewRunning(true);
            this.presentation.getWorkspace().refreshSlide(this.presentation.getWorkspace().getCurrentSlide());
            ShowTextCommand showTextCommand = new ShowTextCommand();
            this.presentation.getSlideView().getEditor().execute(showTextCommand);
            this.presentation.markModified();
            if(SlideManager.getInstance().isSlideReady(this.presentation.getWorkspace().getCurrentSlide())) {
               this.presentation.getWorkspace().getNotePanel().showSlideImages();
               if(this.presentation.isPortrait()) {
                  if(this.presentation.findViewById(R.id.ppt_panel_list_background).getVisibility() == View.VISIBLE) {
                     this.presentation.getWorkspace().updateLayout();
                  }
               } else {
                  this.presentation.getWorkspace().updateLayout();
               }
            } else {
               this.presentation.getWorkspace().getNotePanel().getNoteSlideImage().setVisibility(View.GONE);
               this.presentation.getWorkspace().getNotePanel().getSlideImage().setVisibility(View.GONE);
               this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            }
            break;
         // Read-only documents skip the insert panel, but the note editor is still closed.
         case R.id.ppt_tb_insert_button:
            if(!this.presentation.isReadOnly()) {
               ActionHelper.getInstance().showInsertPanel(this.presentation, this.insertButton);
            }

            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // The font-size panel is anchored to the font-size item, not to the inner button that
         // shows the size.
         case R.id.ppt_tb_font_size_item:
            ActionHelper.getInstance().showFontSizePanel(this.presentation, this.fontSizeItem);
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // The icon's selected state stands for the current value: selected gives NORMAL and
         // anything else gives BOLD, so each click flips it.
         case R.id.ppt_tb_bold_button:
            FontWeight weight;
            if(this.boldIcon.isSelected()) {
               weight = FontWeight.NORMAL;
            } else {
               weight = FontWeight.BOLD;
            }

            ActionHelper.getInstance();
            ActionHelper.setFontWeight(this.presentation, weight);
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // Same flip for italics: a selected icon gives NONE, anything else gives ITALIC.
         case R.id.ppt_tb_italic_button:
            FontSlant slant;
            if(this.italicIcon.isSelected()) {
               slant = FontSlant.NONE;
            } else {
               slant = FontSlant.ITALIC;
            }

            ActionHelper.getInstance();
            ActionHelper.setFontSlant(this.presentation, slant);
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // Same flip for underline: a selected icon gives none, anything else gives dash.
         case R.id.ppt_tb_underline_button:
            UnderlineStyle underline;
            if(this.underlineIcon.isSelected()) {
               underline = UnderlineStyle.none;
            } else {
               underline = UnderlineStyle.dash;
            }

            ActionHelper.getInstance();
            ActionHelper.setUnderline(this.presentation, underline);
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            break;
         // The two style buttons open the same style panel with modes 1 and 2, each anchored to
         // its own button.
         case R.id.ppt_tb_style_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance().showStylePanel(this.presentation, this.styleButton, 1);
            break;
         case R.id.ppt_tb_alternate_style_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance().showStylePanel(this.presentation, this.alternateStyleButton, 2);
            break;
         // Full-screen editing logs an event, hides the menu, switches to EDIT_FULLSCREEN and sets
         // the layout scale to 0, like playback but without starting a show.
         case R.id.ppt_tb_full_screen_button:
            OfficeApp.getInstance().logEvent(this.presentation, "ppt_fullscreen");
            this.hideMenu();
            this.presentation.setState(ViewMode.EDIT_FULLSCREEN);
            this.presentation.resetSlideView();
            this.presentation.getSlideView().setLayoViewScale(0.0F);
            break;
         // Editing is finished before the optional panel opens.
         case R.id.ppt_tb_optional_button:
            this.presentation.getSlideView().finishEditing();
            ActionHelper.getInstance().showOptionalPanel(this.presentation, this.optionalButton);
            break;
         // Closes the note editor first. The typed insert panel (type 1) opens only for documents
         // that are not read-only.
         case R.id.ppt_tb_insert_type_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            if(!this.presentation.isReadOnly()) {
               ActionHelper.getInstance().showInsertPanelOfType(this.presentation, this.insertTypeButton, 1);
            }
            break;
         case R.id.ppt_tb_quick_style_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            ActionHelper.getInstance();
            ActionHelper.showQuickStylePanel(this.presentation, this.quickStyleButton);
            break;
         // The password dialog opens only when the document is neither read-only nor already full
         // screen. Full screen is set right after the dialog is shown.
         case R.id.ppt_tb_password_button:
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            if(!this.presentation.isReadOnly() && !this.presentation.isFullScreen()) {
               this.presentation.showPasswordDialog();
               this.presentation.setFullScreen(true);
            }
            break;
         case R.id.ppt_tb_print_button:
            (new PrintDialog(this.presentation)).show();
            break;
         // Setting the flag first makes this toggle animate. Visibility is compared with GONE
         // directly, so INVISIBLE counts as open and leads to hideMenu.
         case R.id.ppt_tb_menu_button:
            this.playMenuAnimation = true;
            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            if(this.menuPanel.getVisibility() == 8) {
               this.showMenu();
            } else {
               this.hideMenu();
            }
            break;
         // Exit leaves the decision to the Presentation's requestExit.
         case R.id.ppt_tb_exit_button:
            this.presentation.requestExit();
            break;
         // Each section button resets the view, closes the note editor and scrolls the menu to its
         // own section. The third one uses the same group id that the CollapsibleMenu binds.
         case R.id.ppt_tb_first_section_button:
            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            this.showHistoryMenu(R.id.ppt_tb_menu_section_format);
            break;
         case R.id.ppt_tb_second_section_button:
            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            this.showHistoryMenu(R.id.ppt_tb_menu_section_insert);
            break;
         case R.id.ppt_tb_third_section_button:
            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            this.showHistoryMenu(R.id.ppt_tb_menu_group);
            break;
         case R.id.ppt_tb_fourth_section_button:
            this.presentation.resetSlideView();
            this.presentation.getWorkspace().getNotePanel().hideNoteEditor();
            this.showHistoryMenu(R.id.ppt_tb_menu_section_paragraph);
         }
      } catch (Throwable t) {
         // The error is printed and logged, then dropped. Any UI changes made before the failure
         // stay in place.
         t.printStackTrace();
         Log.e("test", t.toString());
      }

   }
}
