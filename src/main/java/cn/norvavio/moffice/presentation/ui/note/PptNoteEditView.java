/*
 * Shows a ruled text box filled with the slide's notes and a confirm button below it, and tapping
 * the button saves and closes. onCreate reads the presentation, the action and the text from
 * TransientStore under the keys "app", "state" and "text". saveNote compares the edited text with
 * the current slide's stored notes, logs the change, and runs it through the document's undo
 * manager so that undo restores the old text.
 */
package cn.norvavio.moffice.presentation.ui.note;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.presentation.Presentation;

import unnamed.CommandExecutor;
import unnamed.NoteText;
import unnamed.SlideDocument;
import unnamed.SlideManager;

/**
 * Edits the speaker notes of the current slide. The presentation, the action and the text come
 * through TransientStore; Done writes the notes to the slide as an undoable change.
 */
public class PptNoteEditView extends Activity {
	private LinedEditText editor;
	private Presentation presentation;
	private NoteAction action;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		presentation = (Presentation) TransientStore.get("app");
		action = (NoteAction) TransientStore.get("state");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		editor = new LinedEditText(this);
		editor.setId(R.id.ppt_note_editor);
		Object text = TransientStore.get("text");
		// A missing text opens an empty editor.
		editor.setText(text == null ? "" : text.toString());
		Button done = new Button(this);
		done.setId(R.id.ppt_note_done);
		done.setText(R.string.public_ok);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveNote();
				finish();
			}
		});
		// A height of 0 with weight 1 lets the editor fill all the space above the button.
		root.addView(editor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(done);
		setContentView(root);
	}

	private void saveNote() {
		// Without a presentation or slide show nothing is saved, but the button still closes the
		// activity.
		if (presentation == null || SlideManager.getSlideShow() == null) {
			return;
		}
		final int page = presentation.getWorkspace().getCurrentSlideIndex();
		final String text = editor.getText().toString();
		final String old = NoteText.get(SlideManager.getSlideShow(), page);
		// Unchanged text adds no log entry and no undo step.
		if (text.equals(old)) {
			return;
		}
		// Empty old notes log AddNote. Otherwise the passed action is logged, or EditNote when
		// none was passed.
		NoteOperationLog.record(page, old.length() == 0 ? NoteAction.AddNote : action == null ? NoteAction.EditNote : action);
		SlideDocument doc = SlideDocument.getInstance();
		// The page, text and old notes are captured here, so execute and undo act on the same
		// slide even after the current slide changes.
		new CommandExecutor(doc, doc.getUndoManager()).execute(new SlideDocument.UndoableCommand() {
			public void execute() {
				NoteText.set(SlideManager.getSlideShow(), page, text);
			}

			public void undo() {
				NoteText.set(SlideManager.getSlideShow(), page, old);
			}
		});
		// the slide's notes mark shows as it does on going to a slide with notes
		presentation.getWorkspace().getNotePanel().getSlideImage().setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		presentation.markModified();
	}
}
