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

	/** Menu of the slide at index: new slide after it, duplicate, delete, notes. */
	public void showSlideMenu(final Presentation presentation, final int index, CustomListView list, int x, int y,
			int layoutId) {
		String[] items = { presentation.getString(R.string.ppt_new_slide), presentation.getString(R.string.ppt_copy_slide),
				presentation.getString(R.string.ppt_delete_slide), presentation.getString(R.string.ppt_note) };
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				switch (which) {
				case 0:
					presentation.insertSlide(index, -1, -1);
					break;
				case 1:
					presentation.getWorkspace().slidesChanged(SlideManager.duplicateSlide(index));
					break;
				case 2:
					if (SlideManager.deleteSlide(index)) {
						presentation.getWorkspace().slidesChanged(Math.min(index, SlideManager.getSlideCount() - 1));
					} else {
						Toast.makeText(presentation, R.string.ppt_delete_last_slide, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					editNote(presentation, index);
					break;
				}
			}
		}).create();
		menu.show();
	}

	/** Menu of the "+" item: a new slide after the last one. */
	public void showNewSlideMenu(final Presentation presentation, View anchor, int kind) {
		String[] items = { presentation.getString(R.string.ppt_new_slide) };
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				presentation.insertSlide(SlideManager.getSlideCount() - 1, -1, -1);
			}
		}).create();
		menu.show();
	}

	/** Edits the text of a shape of the current slide in a text box dialog. */
	public void showTextEditor(final Presentation presentation, final int shape) {
		final int slide = presentation.getWorkspace().getCurrentSlide();
		final android.widget.EditText box = new android.widget.EditText(presentation);
		box.setId(R.id.ppt_shape_text);
		box.setText(SlideShapes.getText(slide, shape));
		menu = new AlertDialog.Builder(presentation).setTitle(R.string.ppt_edit_text).setView(box)
				.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						SlideShapes.setText(slide, shape, box.getText().toString());
						presentation.getSlideView().shapeChanged();
					}
				}).setNegativeButton(R.string.public_cancel, null).create();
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
				R.string.ppt_delete_shape } : new int[] { R.string.ppt_fill_yellow, R.string.ppt_copy_shape,
				R.string.ppt_delete_shape };
		String[] items = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			items[i] = presentation.getString(labels[i]);
		}
		menu = new AlertDialog.Builder(presentation).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				SlideView view = presentation.getSlideView();
				int label = labels[which];
				if (label == R.string.ppt_edit_text) {
					showTextEditor(presentation, shape);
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
		}).create();
		menu.show();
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
			stack.undo();
			presentation.getSlideView().selectShape(-1);
			presentation.getWorkspace().slidesChanged(Math.min(presentation.getWorkspace().getCurrentSlide(),
					SlideManager.getSlideCount() - 1));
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
}
