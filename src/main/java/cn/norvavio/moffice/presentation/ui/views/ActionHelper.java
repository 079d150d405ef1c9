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

import unnamed.NoteText;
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
