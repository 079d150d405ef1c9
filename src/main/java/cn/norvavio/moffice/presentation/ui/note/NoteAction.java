/*
 * Kinds of note operation that NoteOperationLog.record stores per page.
 */
package cn.norvavio.moffice.presentation.ui.note;

public enum NoteAction {
    None,
    AddNote,
    EditNote,
    RemoveNote
}
