/*
 * Handles a menu opened for one slide, whose index is fixed when the listener is built. Its items
 * adjust slide bounds, duplicate the slide just after itself, delete it, or open the note editor.
 * The note menu is dismissed after any item.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.contextmenu.ContextMenuListener;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.presentation.ui.note.NoteAction;
import cn.norvavio.moffice.presentation.ui.note.PptNoteEditView;
import cn.norvavio.moffice.presentation.ui.note.TransientStore;

import unnamed.NoteText;
import unnamed.SlideManager;

final class SlideMenuListener implements ContextMenuListener {
	final ActionHelper actionHelper;
    final Presentation presentation;
    /**
     * Index of the slide the menu was opened on; every action reads this rather than the current
     * slide.
     */
    final int slideIndex;

    SlideMenuListener(ActionHelper actionHelper, Presentation presentation, int slideIndex) {
        this.actionHelper = actionHelper;
        this.presentation = presentation;
        this.slideIndex = slideIndex;
    }

    @Override
    public void onMenuItemClick(View view) {
        switch (view.getId()) {
            case 1:
                this.presentation.setSlideBounds(this.slideIndex, -1, -1);
                break;
            case 2:
                // The copy targets slideIndex + 1, so slide 2 is duplicated into position 3,
                // directly after it.
                this.presentation.getWorkspace().copySlide(this.slideIndex, this.slideIndex + 1);
                break;
            case 3:
                this.presentation.getWorkspace();
                // With exactly one slide left, the delete is refused and a toast is shown instead.
                // A presentation therefore never loses its last slide through this menu.
                if (SlideManager.getSlideCount() != 1) {
                    this.presentation.getWorkspace().deleteSlide(this.slideIndex);
                    break;
                }
                // the only remaining slide is not deleted
                Toast.makeText(this.presentation, this.presentation.getResources().getString(R.string.ppt_last_slide_stays), Toast.LENGTH_LONG).show();
                break;
            case 4:
                Intent intent = new Intent(this.presentation, PptNoteEditView.class);
                // The note editor gets the presentation, the AddNote state and the slide's notes
                // through TransientStore, not intent extras, so the puts must come before
                // startActivity. It edits the current slide, so this slide is shown first.
                this.presentation.getWorkspace().gotoSlide(this.slideIndex);
                TransientStore.put("app", this.presentation);
                TransientStore.put("state", NoteAction.AddNote);
                TransientStore.put("text", NoteText.get(SlideManager.getSlideShow(), this.slideIndex));
                this.presentation.startActivity(intent);
                break;
        }
        this.actionHelper.dismissNoteMenu();
    }
}
