package cn.norvavio.moffice.presentation.ui.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.ui.note.NoteAction;
import cn.norvavio.moffice.presentation.ui.note.PptNoteEditView;
import cn.norvavio.moffice.presentation.ui.note.TransientStore;
import cn.norvavio.moffice.provider.MofficeProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.poi.sl.usermodel.TextParagraph;

import unnamed.NoteText;
import unnamed.SlideShapes;
import unnamed.SlideManager;

/**
 * The presentation screen's menus and panels: the slide menu of the slide list (new, duplicate,
 * delete, notes), the new-slide menu, and inserting pictures returned by the camera or gallery.
 */
public final class ActionHelper {
	private static final ActionHelper instance = new ActionHelper();
	private AlertDialog menu;
	private final InsertPopup insertPopup = new InsertPopup();

	/** What the paragraph panels show for the selection, as the toolbar's state updaters report it. */
	private float lineSpacing;
	private unnamed.SpacingValue spacingValue;
	private Boolean spacingFlag;
	private int backgroundColor;

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public float getLineSpacing() {
		return lineSpacing;
	}

	public void setSpacingValue(unnamed.SpacingValue value) {
		spacingValue = value;
	}

	public unnamed.SpacingValue getSpacingValue() {
		return spacingValue;
	}

	public void setBooleanValue(Boolean value) {
		spacingFlag = value;
	}

	public void applyParagraphSetting(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/** The share menu of the slide list's share mode. */
	final SharePopup popupMenu = new SharePopup();
	private boolean popupShowing;

	public boolean isPopupShowing() {
		return popupShowing;
	}

	public void setPopupShowing(boolean showing) {
		popupShowing = showing;
	}

	void dismissMenu() {
		if (menu != null && menu.isShowing()) {
			menu.dismiss();
		}
	}

	void dismissNoteMenu() {
		dismissMenu();
	}

	/** The toolbar follows the selection again after a menu action. */
	void refreshState() {
		dismissMenu();
	}

	/** Steps the text size of the selected shape up or down by 2 points. */
	public static void stepValue(Presentation presentation, boolean up) {
		formatSelected(presentation, up ? SlideShapes.TextFormat.BIGGER : SlideShapes.TextFormat.SMALLER);
	}

	public static void setFontWeight(Presentation presentation, unnamed.FontWeight weight) {
		setRunFlag(presentation, SlideShapes.TextFormat.BOLD, weight == unnamed.FontWeight.BOLD);
	}

	public static void setFontSlant(Presentation presentation, unnamed.FontSlant slant) {
		setRunFlag(presentation, SlideShapes.TextFormat.ITALIC, slant == unnamed.FontSlant.ITALIC);
	}

	public static void setUnderline(Presentation presentation, unnamed.UnderlineStyle style) {
		setRunFlag(presentation, SlideShapes.TextFormat.UNDERLINE, style != unnamed.UnderlineStyle.none);
	}

	public static void setAlignment(Presentation presentation, unnamed.Alignment alignment) {
		int shape = presentation.getSlideView().getSelectedShape();
		int slide = presentation.getWorkspace().getCurrentSlide();
		if (shape >= 0 && SlideShapes.hasText(slide, shape)) {
			SlideShapes.setAlignment(slide, shape, alignment == unnamed.Alignment.CTR ? TextParagraph.TextAlign.CENTER
					: alignment == unnamed.Alignment.R ? TextParagraph.TextAlign.RIGHT
							: alignment == unnamed.Alignment.JUST ? TextParagraph.TextAlign.JUSTIFY
									: TextParagraph.TextAlign.LEFT);
			presentation.getSlideView().shapeChanged();
		}
	}

	private static void formatSelected(Presentation presentation, SlideShapes.TextFormat format) {
		int shape = presentation.getSlideView().getSelectedShape();
		int slide = presentation.getWorkspace().getCurrentSlide();
		if (shape >= 0 && SlideShapes.hasText(slide, shape)) {
			SlideShapes.formatText(slide, shape, format);
			presentation.getSlideView().shapeChanged();
		}
	}

	/** Turns bold, italic or underline on or off (formatText toggles, so only a change is made). */
	private static void setRunFlag(Presentation presentation, SlideShapes.TextFormat format, boolean on) {
		int shape = presentation.getSlideView().getSelectedShape();
		int slide = presentation.getWorkspace().getCurrentSlide();
		if (shape < 0 || !SlideShapes.hasText(slide, shape)) {
			return;
		}
		unnamed.ToolState state = format == SlideShapes.TextFormat.BOLD ? new unnamed.SelectionToggleState()
				: format == SlideShapes.TextFormat.ITALIC ? new unnamed.ItalicState() : new unnamed.UnderlineState();
		unnamed.ToolState.select(slide, shape);
		state.refresh();
		boolean now = state instanceof unnamed.SelectionToggleState ? ((unnamed.SelectionToggleState) state).isChecked()
				: state instanceof unnamed.ItalicState ? ((unnamed.ItalicState) state).isChecked()
						: ((unnamed.UnderlineState) state).isChecked();
		if (now != on) {
			formatSelected(presentation, format);
		}
	}

	public void showFontSizePanel(Presentation presentation, View anchor) {
		showFormatMenu(presentation, new int[] { R.string.ppt_font_bigger, R.string.ppt_font_smaller });
	}

	public void showListPanel(Presentation presentation, View anchor) {
		showFormatMenu(presentation, new int[] { R.string.ppt_bullets });
	}

	public void showListOptionsPanel(Presentation presentation, View anchor) {
		showFormatMenu(presentation, new int[] { R.string.ppt_level_down, R.string.ppt_level_up });
	}

	/** The text formats, for a shape with text only (as the shape menu offers them). */
	public void showStylePanel(Presentation presentation, View anchor, int mode) {
		if (!SlideShapes.hasText(presentation.getWorkspace().getCurrentSlide(), presentation.getSlideView().getSelectedShape())) {
			return;
		}
		showFormatMenu(presentation, new int[] { R.string.ppt_bold, R.string.ppt_italic, R.string.ppt_underline,
				R.string.ppt_text_red });
	}

	public void showLineSpacingPanel(Presentation presentation, View anchor) {
		showFormatMenu(presentation, new int[] { R.string.ppt_align_left, R.string.ppt_align_center,
				R.string.ppt_align_right });
	}

	public void showBackgroundPanel(Presentation presentation, View anchor) {
		showFormatMenu(presentation, new int[] { R.string.ppt_fill_yellow, R.string.ppt_quick_style });
	}

	public void showVisibilityPanel(Presentation presentation, View anchor) {
		showFormatMenu(presentation, new int[] { R.string.ppt_copy_shape, R.string.ppt_delete_shape });
	}

	public void showOptionalPanel(Presentation presentation, View anchor) {
		new ShareDialogHelper(presentation).show();
	}

	/** The insert panel opened on one kind: 1 is shapes. */
	public void showInsertPanelOfType(Presentation presentation, View anchor, int type) {
		if (type == 1) {
			ShapePickerDialog.getInstance(presentation).show();
		} else {
			showInsertPanel(presentation, anchor);
		}
	}

	/** A menu of some of the shape menu's format entries, for the selected shape. */
	private void showFormatMenu(final Presentation presentation, final int[] labels) {
		final int shape = presentation.getSlideView().getSelectedShape();
		if (shape < 0) {
			return;
		}
		String[] items = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			items[i] = presentation.getString(labels[i]);
		}
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				applyShapeMenuItem(presentation, shape, labels[which]);
			}
		}).create();
		menu.show();
	}

	/** The share popup of share mode: a flag and a mode say which slides it sends. */
	static final class SharePopup {
		private boolean flag;
		private int mode;

		void setFlag(boolean flag) {
			this.flag = flag;
		}

		void setMode(int mode) {
			this.mode = mode;
		}

		void show() {
			getInstance().setPopupShowing(true);
		}
	}

	public static ActionHelper getInstance() {
		return instance;
	}

	public boolean isShowing() {
		return menu != null && menu.isShowing() || insertPopup.isShowing();
	}

	public void dismiss() {
		if (menu != null && menu.isShowing()) {
			menu.dismiss();
		}
		insertPopup.hide();
	}

	public void hideAll() {
		dismiss();
	}

	public InsertPopup getInsertPopup() {
		return insertPopup;
	}

	/**
	 * Menu of the slide at index: new slide after it, duplicate, delete, notes (the items' ids 1 to
	 * 4, as SlideMenuListener reads them), and change layout.
	 */
	public void showSlideMenu(final Presentation presentation, final int index, CustomListView list, int x, int y,
			int layoutId) {
		ItemAdapter items = new ItemAdapter(presentation);
		items.setItems(java.util.Arrays.asList(presentation.getString(R.string.ppt_new_slide),
				presentation.getString(R.string.ppt_copy_slide), presentation.getString(R.string.ppt_delete_slide),
				presentation.getString(R.string.ppt_note), presentation.getString(R.string.ppt_change_layout)), list);
		final SlideMenuListener slideMenu = new SlideMenuListener(this, presentation, index);
		menu = new AlertDialog.Builder(presentation).setAdapter(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				if (which == 4) {
					presentation.getWorkspace().gotoSlide(index);
					showLayoutPicker(presentation, 1);
					return;
				}
				View item = new View(presentation);
				item.setId(which + 1);
				slideMenu.onMenuItemClick(item);
			}
		}).create();
		menu.show();
	}

	/**
	 * The layouts of the master in a grid: mode 1 gives the current slide the chosen layout, mode 2
	 * adds a slide with it at the end (LayoutPickListener does either).
	 */
	public void showLayoutPicker(Presentation presentation, int mode) {
		SldLayoutsGridView grid = new SldLayoutsGridView(presentation);
		grid.setId(R.id.ppt_layout_grid);
		grid.setNumColumns(3);
		// the activity's light theme gives the names dark text: on the dialog's dark ground they could not be read
		grid.setBackgroundColor(android.graphics.Color.WHITE);
		grid.setAdapter(new android.widget.ArrayAdapter<String>(presentation, android.R.layout.simple_list_item_1,
				SlideManager.getLayoutNames()));
		final LayoutPickListener pick = new LayoutPickListener(this, mode, presentation, 0);
		grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				pick.onItemClick(parent, view, position, id);
				dismissMenu(); // the picker is this dialog, not the screen's popup LayoutPickListener closes
			}
		});
		setPopupShowing(true);
		menu = new AlertDialog.Builder(presentation).setTitle(R.string.ppt_change_layout).setView(grid).create();
		menu.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				setPopupShowing(false);
			}
		});
		menu.show();
	}

	/** Menu of the "+" item: a new slide after the last one, or one with a chosen layout. */
	public void showNewSlideMenu(final Presentation presentation, View anchor, final int kind) {
		String[] items = { presentation.getString(R.string.ppt_new_slide),
				presentation.getString(R.string.ppt_new_slide_layout) };
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				if (which == 0) {
					presentation.insertSlide(SlideManager.getSlideCount() - 1, -1, -1);
				} else {
					showLayoutPicker(presentation, kind);
				}
			}
		}).create();
		menu.show();
	}

	/** Edits the text of a shape of the current slide in a text box dialog. */
	public void showTextEditor(final Presentation presentation, final int shape) {
		showTextEditor(presentation, shape, SlideShapes.getText(presentation.getWorkspace().getCurrentSlide(), shape));
	}

	/** Edits the text of a shape, starting from text. */
	public void showTextEditor(final Presentation presentation, final int shape, String text) {
		final int slide = presentation.getWorkspace().getCurrentSlide();
		final android.widget.EditText box = new android.widget.EditText(presentation);
		box.setId(R.id.ppt_shape_text);
		box.setText(text);
		menu = new AlertDialog.Builder(presentation).setTitle(R.string.ppt_edit_text).setView(box)
				.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						SlideShapes.setText(slide, shape, box.getText().toString());
						presentation.getSlideView().shapeChanged();
					}
				}).setNegativeButton(R.string.public_cancel, null).create();
		menu.show();
	}

	/**
	 * The menu while a shape's text is edited: select all, select, input method, edit, finish,
	 * select the shape, text and shape panels (the items' ids 1 to 8, as TextMenuListener reads them).
	 */
	public void showTextMenu(final Presentation presentation) {
		final int[] labels = { R.string.ppt_select_all, R.string.ppt_select, R.string.ppt_input_method,
				R.string.ppt_edit_text, R.string.ppt_finish_editing, R.string.ppt_select_shape, R.string.ppt_text_panel,
				R.string.ppt_shape_panel };
		String[] items = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			items[i] = presentation.getString(labels[i]);
		}
		final TextMenuListener textMenu = new TextMenuListener(this, presentation);
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				View item = new View(presentation);
				item.setId(which + 1);
				textMenu.onMenuItemClick(item);
			}
		}).create();
		menu.show();
	}

	/** What can be done with the selected shape: its text, its format, copy, delete. */
	public void showShapeMenu(final Presentation presentation, final int shape) {
		final int slide = presentation.getWorkspace().getCurrentSlide();
		final boolean text = SlideShapes.hasText(slide, shape);
		final int[] labels = text ? new int[] { R.string.ppt_edit_text, R.string.ppt_bold, R.string.ppt_italic,
				R.string.ppt_underline, R.string.ppt_font_bigger, R.string.ppt_font_smaller, R.string.ppt_align_left,
				R.string.ppt_align_center, R.string.ppt_align_right, R.string.ppt_bullets, R.string.ppt_level_down,
				R.string.ppt_level_up, R.string.ppt_text_red, R.string.ppt_fill_yellow, R.string.ppt_copy_shape,
				R.string.ppt_delete_shape, R.string.ppt_quick_style } : new int[] { R.string.ppt_fill_yellow,
				R.string.ppt_copy_shape, R.string.ppt_delete_shape, R.string.ppt_quick_style };
		String[] items = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			items[i] = presentation.getString(labels[i]);
		}
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				applyShapeMenuItem(presentation, shape, labels[which]);
			}
		}).create();
		menu.show();
	}

	/** Carries out one entry of the shape menu on a shape of the current slide. */
	void applyShapeMenuItem(Presentation presentation, int shape, int label) {
		int slide = presentation.getWorkspace().getCurrentSlide();
		SlideView view = presentation.getSlideView();
		if (label == R.string.ppt_edit_text) {
			showTextEditor(presentation, shape);
			return;
		} else if (label == R.string.ppt_quick_style) {
			showQuickStylePanel(presentation, null);
			return;
		} else if (label == R.string.ppt_bold) {
			SlideShapes.formatText(slide, shape, SlideShapes.TextFormat.BOLD);
		} else if (label == R.string.ppt_italic) {
			SlideShapes.formatText(slide, shape, SlideShapes.TextFormat.ITALIC);
		} else if (label == R.string.ppt_underline) {
			SlideShapes.formatText(slide, shape, SlideShapes.TextFormat.UNDERLINE);
		} else if (label == R.string.ppt_font_bigger) {
			SlideShapes.formatText(slide, shape, SlideShapes.TextFormat.BIGGER);
		} else if (label == R.string.ppt_font_smaller) {
			SlideShapes.formatText(slide, shape, SlideShapes.TextFormat.SMALLER);
		} else if (label == R.string.ppt_align_left) {
			SlideShapes.setAlignment(slide, shape, TextParagraph.TextAlign.LEFT);
		} else if (label == R.string.ppt_align_center) {
			SlideShapes.setAlignment(slide, shape, TextParagraph.TextAlign.CENTER);
		} else if (label == R.string.ppt_align_right) {
			SlideShapes.setAlignment(slide, shape, TextParagraph.TextAlign.RIGHT);
		} else if (label == R.string.ppt_bullets) {
			SlideShapes.toggleBullets(slide, shape);
		} else if (label == R.string.ppt_level_down) {
			SlideShapes.changeLevel(slide, shape, true);
		} else if (label == R.string.ppt_level_up) {
			SlideShapes.changeLevel(slide, shape, false);
		} else if (label == R.string.ppt_text_red) {
			SlideShapes.setTextColor(slide, shape, java.awt.Color.RED);
		} else if (label == R.string.ppt_fill_yellow) {
			SlideShapes.setFillColor(slide, shape, java.awt.Color.YELLOW);
		} else if (label == R.string.ppt_copy_shape) {
			int copy = SlideShapes.duplicateShape(slide, shape);
			view.shapeChanged();
			view.selectShape(copy);
			return;
		} else {
			SlideShapes.deleteShape(slide, shape);
			view.selectShape(-1);
		}
		view.shapeChanged();
	}

	/** The quick style panel for the selected shape: preset styles, fill colours, outline. */
	public static void showQuickStylePanel(Presentation presentation, View anchor) {
		int shape = presentation.getSlideView().getSelectedShape();
		org.apache.poi.xslf.usermodel.XSLFShape s = shape < 0 ? null
				: SlideShapes.getShape(presentation.getWorkspace().getCurrentSlide(), shape);
		QuickStylePanel panel = QuickStylePanel.getInstance();
		if (s instanceof org.apache.poi.xslf.usermodel.XSLFSimpleShape) {
			org.apache.poi.xslf.usermodel.XSLFSimpleShape simple = (org.apache.poi.xslf.usermodel.XSLFSimpleShape) s;
			panel.setLineStyle(unnamed.LineStyle.of(simple));
			panel.setLineWidth((float) simple.getLineWidth());
			panel.setSelectedColor(simple.getFillColor() == null ? 0 : simple.getFillColor().getRGB());
		} else {
			panel.setLineStyle(unnamed.LineStyle.LineStyle_None);
		}
		getInstance().menu = new AlertDialog.Builder(presentation)
				.setView(QuickStylePanel.getInstance().createView(presentation))
				.setPositiveButton(R.string.public_ok, null).create();
		getInstance().menu.show();
	}

	/** Insert: a preset shape, a picture from the gallery or from the camera. */
	public void showInsertPanel(final Presentation presentation, View anchor) {
		String[] items = { presentation.getString(R.string.ppt_insert_shape),
				presentation.getString(R.string.ppt_insert_picture), presentation.getString(R.string.ppt_take_photo) };
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				if (which == 0) {
					ShapePickerDialog.getInstance(presentation).show();
				} else if (which == 1) {
					Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
					presentation.startActivityForResult(pick, 6);
				} else {
					presentation.startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 5);
				}
			}
		}).create();
		menu.show();
	}

	/** Takes back the last change of the document. */
	public void undo(Presentation presentation) {
		unnamed.SlideDocument.UndoStack stack = presentation.getSlideView().getDocument().getUndoManager();
		if (stack.canUndo()) {
			java.util.List<Object> before = new java.util.ArrayList<Object>(SlideManager.getSlideShow().getSlides());
			stack.undo();
			presentation.getSlideView().selectShape(-1);
			int current = Math.min(presentation.getWorkspace().getCurrentSlide(), SlideManager.getSlideCount() - 1);
			for (int i = 0; i < SlideManager.getSlideCount(); i++) { // a slide brought back becomes current
				current = before.contains(SlideManager.getSlideShow().getSlides().get(i)) ? current : i;
			}
			presentation.getWorkspace().slidesChanged(current);
		}
	}

	/** Opens the notes editor on the notes of slide index. */
	static void editNote(Presentation presentation, int index) {
		presentation.getWorkspace().gotoSlide(index);
		TransientStore.put("app", presentation);
		TransientStore.put("state", NoteAction.EditNote);
		TransientStore.put("text", NoteText.get(SlideManager.getSlideShow(), index));
		presentation.startActivity(new Intent(presentation, PptNoteEditView.class));
	}

	/** The panel of things to insert; shown over the slide area. */
	public static final class InsertPopup {
		private boolean showing;

		public boolean isShowing() {
			return showing;
		}

		public void hide() {
			showing = false;
		}
	}

	/** Puts a picture from the camera or the gallery on the current slide. */
	public static final class PictureInserter {
		private PictureInserter() {
		}

		public static void insertBitmap(Bitmap bitmap, Presentation presentation) {
			if (bitmap == null) {
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			insert(out.toByteArray(), presentation);
		}

		public static void insertUri(Uri uri, Presentation presentation) {
			try {
				InputStream in = presentation.getContentResolver().openInputStream(uri);
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					insert(out.toByteArray(), presentation);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(presentation, R.string.ppt_picture_failed, Toast.LENGTH_SHORT).show();
			}
		}

		private static void insert(byte[] data, Presentation presentation) {
			int slide = presentation.getWorkspace().getCurrentSlide();
			SlideManager.insertPicture(slide, data);
			presentation.markModified();
			presentation.getWorkspace().refreshSlide(slide);
			presentation.saveSlideThumbnail(slide);
		}
	}

	/** The list of a menu: its items' labels; a change is shown on the next frame. */
	public static final class ItemAdapter extends android.widget.BaseAdapter {
		private final android.content.Context context;
		private final java.util.List<String> items = new java.util.ArrayList<String>();

		public ItemAdapter(android.content.Context context) {
			this.context = context;
		}

		/** Replaces the items; the list is redrawn once the current frame is done. */
		public void setItems(java.util.List<String> labels, View owner) {
			items.clear();
			items.addAll(labels);
			owner.post(new ItemAdapterRefreshRunnable(this));
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			android.widget.TextView v = convertView instanceof android.widget.TextView ? (android.widget.TextView) convertView
					: new android.widget.TextView(context);
			v.setText(items.get(position));
			v.setPadding(24, 16, 24, 16);
			return v;
		}
	}

	/**
	 * The share dialog: send the file, share slides as one picture (slide choice mode), or send the
	 * current slide as a picture. Back closes it.
	 */
	public static final class ShareDialogHelper {
		/** The last file chosen to share. */
		static String selectedPath;
		final Presentation context;
		AlertDialog dialog;
		final Controller controller;

		/** What back does while the dialog is open. */
		interface Controller {
			void onBack();
		}

		public ShareDialogHelper(Presentation presentation) {
			this.context = presentation;
			this.controller = new Controller() {
				public void onBack() {
					dialog.dismiss();
				}
			};
		}

		public void show() {
			String[] items = { context.getString(R.string.ppt_share_file), context.getString(R.string.ppt_share_slides),
					context.getString(R.string.ppt_share_slide_picture) };
			dialog = new AlertDialog.Builder(context).setTitle(R.string.public_share)
					.setItems(items, new ShareOptionClickListener(this))
					.setNegativeButton(R.string.public_cancel, new ShareCancelClickListener(this))
					.setOnKeyListener(new ShareDialogKeyListener(this)).create();
			dialog.show();
		}

		/** Sends the document file. */
		void onOption0() {
			selectedPath = context.getFilePath();
			send(MofficeProvider.getFileUri(new java.io.File(selectedPath)), selectedPath.toLowerCase().endsWith(".ppt") ? "application/vnd.ms-powerpoint"
					: "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		}

		/**
		 * Share mode (ShareModeClickListener, tag 0): the slides are picked in the list (at most 5) and the
		 * share bar sends them stacked in one picture.
		 */
		void onOption1() {
			android.view.View entry = new android.view.View(context);
			entry.setTag(0);
			new ShareModeClickListener(getInstance(), context).onClick(entry);
		}

		/** Sends the current slide as a picture. */
		void onOption2() {
			int slide = context.getWorkspace().getCurrentSlide();
			unnamed.BitmapHolder image = SlideManager.renderSlide(null, slide, 1024, unnamed.RenderQuality.HIGH,
					Bitmap.Config.ARGB_8888);
			java.io.File out = new java.io.File(context.getCacheDir(), "slide" + (slide + 1) + ".png");
			unnamed.BitmapUtil.saveBitmap(image.getBitmap(), out.getPath());
			image.recycle();
			selectedPath = out.getPath();
			send(MofficeProvider.getFileUri(out), "image/png");
		}

		private void send(Uri uri, String type) {
			Intent i = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
					.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(Intent.createChooser(i, context.getString(R.string.public_share)));
		}

		/** Opens a file in the app that views its type. */
		static void openFile(Uri uri, android.content.Context context) {
			Intent i = new Intent(Intent.ACTION_VIEW).setData(uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(i);
		}
	}
}
