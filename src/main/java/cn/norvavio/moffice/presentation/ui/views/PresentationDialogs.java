/*
 * Builds and shows the dialogs a Presentation activity uses around saving and closing:
 * save-or-exit prompts, a plain notice, notices that end the activity, and the save and save-as
 * file dialogs. Button listeners call back into the Presentation instances passed in, so each
 * choice is carried out by that activity. The two file flows build a SaveFileDialog for each call
 * (kept in one static field) and share a static pending callback; they show the loading view, write the file on a new thread with
 * SlideManager.save, then return through runOnUiThread to update the title bar, the thumbnail and
 * the app-wide saved-file record. Every path that closes the activity defers closeActivity by 500
 * ms with postDelayed on the workspace content view.
 */
package cn.norvavio.moffice.presentation.ui.views;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.norvavio.moffice.FileType;
import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.SaveFileDialog;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice_eng.R;

import unnamed.LastPageStore;
import unnamed.EventCode;
import unnamed.SlideManager;
import unnamed.ViewMode;
import unnamed.BitmapUtil;
import unnamed.PathUtil;
import unnamed.DiscardedFileHandler;

/**
 * Helpers that show the dialogs used by the presentation activity.
 */
public final class PresentationDialogs {
    /**
     * The save dialog last shown.
     */
    private static SaveFileDialog fileDialog;
    /**
     * File categories that the save dialog is limited to.
     */
    private static final String[] tagList = {FileType.PPTX.toString()
            .toLowerCase()};
    /**
     * Callback handed to onSave by the save-as flow; kept here so the UI-thread completion can run
     * it once and then clear it. A failed save leaves it set, and a second save started before the
     * first finishes replaces it.
     */
    private static Runnable pendingCallback;

    /**
     * Asks whether the document should be saved before exit.
     */
    public static void showSaveBeforeExitDialog(final Presentation keep,
            final Presentation discard) {
        // The dialog is built on keep, whose resources supply every label; keep handles the
        // continue and finish outcomes while discard performs the save.
        CustomDialog alertDialog = new CustomDialog(
                keep) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                stopTakeover(keep, discard);
            }
        };
        alertDialog.setTitleText(keep.getResources().getString(R.string.public_fileNameChangeTitle));
        alertDialog.setMessageText(keep.getResources().getString(R.string.public_saveBeforeExit));
        // Being cancelable, the back key closes the dialog; the override above then does what
        // the negative button does. A tap beside it does not close it (none of the three actions
        // would run).
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
        // The positive button reuses the title string as its label; it closes the dialog and has
        // discard save and reopen into keep, passing true.
        alertDialog.setPositiveButton(
                keep.getResources().getString(R.string.public_fileNameChangeTitle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.cancel();
                        discard.saveAndOpen(keep, true);
                    }
                });
        // The neutral button skips saving and lets keep carry on as it would after a save.
        alertDialog.setNeutralButton(keep.getResources().getString(R.string.presentation_cancelSetPasswordHint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        keep.restartAfterDelay();
                    }
                });
        // The negative button ends keep without saving and without continuing; discard, put in
        // the loading mode by keep's start, goes back to editing.
        alertDialog.setNegativeButton(keep.getResources().getString(R.string.public_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.cancel();
                        stopTakeover(keep, discard);
                    }

                });
        alertDialog.show();
    }

    /**
     * The takeover stops: discard, put in the loading mode by keep's start, goes back to editing,
     * and keep closes.
     */
    public static void stopTakeover(Presentation keep, Presentation discard) {
        discard.setState(ViewMode.EDIT_NORMAL);
        keep.finish();
    }

    /**
     * Show a OK dialog with given message.
     * @param msg
     *        message to show.
     * @param mActivity
     *         that need OK dialog.
     */
    public static void showInfoDialog(String msg,
            final Presentation mActivity) {
        // The anonymous subclass clears the workspace's dialog-showing flag when back is released,
        // so the flag is reset whether the user leaves by back or by OK.
        CustomDialog alertDialog = new CustomDialog(mActivity) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mActivity.getWorkspace().setDialogShowing(false);
                }
                return super.onKeyUp(keyCode, event);
            }
        };
        alertDialog.setTitleText(mActivity.getString(R.string.app_name));
        alertDialog.setMessageText(msg);
        alertDialog.setTitleIcon(R.drawable.public_warn);
        // OK only clears the workspace flag; no cancel or dismiss call is made here.
        alertDialog.setPositiveButton(mActivity.getString(R.string.public_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        mActivity.getWorkspace().setDialogShowing(false);
                    }
                });
        alertDialog.show();
    }

    /**
     * Shows the save dialog for the document of {@code discard} and continues
     * in {@code keep} once it has been saved.
     */
    public static void showOpenFileDialog(final Presentation keep,
            final Presentation discard) {
        // Nothing happens while the shared dialog is already on screen, so a second request
        // neither stacks another dialog nor swaps the listener under a visible one.
        if (fileDialog == null || !fileDialog.isShowing()) {
            // The dialog is built for each call, on this call's activities and document.
            {
                fileDialog = new SaveFileDialog(
                        keep, new SaveFileDialog.FileNameProvider() {
                    @Override
                    public String getDefaultPath() {
                        // Offers the path of discard's document as the starting location.
                        return discard.getFilePath();
                    }

                    @Override
                    public boolean useDefaultName() {
                        return false;
                    }

                    @Override
                    public String getDefaultName() {
                        return "";
                    }
                }, tagList);
            }
            // Cancel (and back) leaves as the takeover prompt's negative button does.
            fileDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    stopTakeover(keep, discard);
                }
            });
            // The listener is set again on every call so that the save uses this call's keep and
            // discard.
            fileDialog
                    .setOnSaveListener(new SaveFileDialog.OnSaveListener() {
                        public void onSave(final String path,
                                Runnable callBack) {
                            // The loading view is shown on the UI thread before the write starts;
                            // each branch below hides it again on the UI thread.
                            keep.showLoadingView();
                            // SlideManager.save runs off the UI thread with keep's open and edit
                            // passwords; its boolean result picks the success or failure branch.
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    if (SlideManager.save(
                                            path,
                                            keep.getOpenPassword(),
                                            keep.getEditPassword())) {
                                        // UI work goes back through runOnUiThread; the Thread
                                        // object serves only as a Runnable and is never started.
                                        keep.runOnUiThread(new Thread() {
                                            @Override
                                            public void run() {
                                                keep.hideLoadingView();
                                                discard.getWorkspace()
                                                        .getTitleBar().refresh();
                                                // The title shows the text after the last slash: for
                                                // /sdcard/a/deck.pptx that is deck.pptx, and with no
                                                // slash lastIndexOf gives -1, so the whole path is
                                                // kept.
                                                discard.getWorkspace()
                                                        .getTitleBar().setFileName(
                                                                path.substring(
                                                                        path.lastIndexOf('/')
                                                                                + 1)
                                                                        .toString());
                                                // A thumbnail of slide 0 is stored for the new path,
                                                // flagged with whether an open password is set.
                                                BitmapUtil.saveThumbnail(BitmapUtil.getSlideBitmap(0), path,
                                                        keep.isOpenPasswordSet());
                                                OfficeApp.getInstance().onFileSaved(path);
                                                callBack.run();
                                                // keep continues only after a successful save (or,
                                                // when Back has closed it meanwhile, the takeover
                                                // stops as in saveAndOpen, discard editing its new
                                                // file); on failure it stays where it is and a
                                                // toast is shown.
                                                if (keep.isFinishing()) {
                                                    discard.setFilePath(path);
                                                    stopTakeover(keep, discard);
                                                } else
                                                    keep.restartAfterDelay();
                                            }
                                        });
                                    } else {
                                        keep.runOnUiThread(new Thread() {
                                            @Override
                                            public void run() {
                                                keep.hideLoadingView();
                                                Toast.makeText(
                                                        keep,
                                                        R.string.public_open_file_failed,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        });
                                    }
                                }
                            });
                            thread.start();
                        }
                    });
            fileDialog.show();
        }
    }

    /**
     * Shows a notice and closes the activity once it is confirmed.
     *
     * @param activity
     */
    public static void showContinueDialog(Presentation activity) {
        // No cancelable flag or back handling is set here; only the OK button leads to closing.
        CustomDialog d = new CustomDialog(activity);
        d.setTitleText(activity.getResources().getString(R.string.public_memext_not_enough_title));
        d.setMessageText(activity.getResources().getString(R.string.public_memext_not_enough_message));
        d.setPositiveButton(activity.getResources().getString(R.string.public_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The dialog is cancelled first, and closing is then deferred 500 ms by
                        // posting to the workspace content view.
                        activity.getWorkspace().getContentView()
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        activity.closeActivity();
                                    }
                                }, 500);
                    }
                });
        d.show();
    }

    /**
     * Show save or discard choice dialog.
     * @param activity
     */
    public static void showSaveOrDiscardDialog(final Presentation activity) {
        // Back leaves the prompt as Cancel does, so a later save does not close the activity.
        CustomDialog alertDialog = new CustomDialog(activity) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                activity.exitRequested = false;
            }
        };
        alertDialog.setTitleText(activity.getResources().getString(R.string.public_fileNameChangeTitle));
        alertDialog.setMessageText(activity.getResources().getString(R.string.public_saveBeforeExit));
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton(
                activity.getResources().getString(R.string.public_fileNameChangeTitle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.cancel();
                        // A document marked as coming from a template is saved with saveAs; any
                        // other document is saved with save.
                        if (activity.isFromTemplate()) {
                            activity.saveAs();
                        } else {
                            activity.save();
                        }
                    }
                });
        alertDialog.setNeutralButton(activity.getResources().getString(R.string.presentation_cancelSetPasswordHint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The discarded file's path goes to DiscardedFileHandler only while
                        // EventCode.enabled is true.
                        if (EventCode.enabled) {
                            DiscardedFileHandler.handle(activity
                                    .getFilePath(), OfficeApp.getInstance());
                        }
                        // Stores a 1-based page number, so slide index 0 is stored as 1, before
                        // the activity closes.
                        LastPageStore.save(activity,
                                activity.getFilePath(), activity
                                        .getWorkspace().getCurrentSlideIndex() + 1);
                        // The close is posted 500 ms later, after the dialog has been cancelled.
                        activity.getWorkspace().getContentView()
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        activity.closeActivity();
                                    }
                                }, 500);
                    }
                });
        alertDialog.setNegativeButton(activity.getResources().getString(R.string.public_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.cancel();
                        // Cancel clears exitRequested, so a later save-as of a template document
                        // will not close the activity.
                        activity.exitRequested = false;
                    }

                });
        alertDialog.show();
    }

    /**
     * Shows the save-as dialog for the current document.
     *
     * @param activity
     */
    public static void showSaveAsDialog(final Presentation activity) {
        // The same show-once guard as showOpenFileDialog.
        if (fileDialog == null || !fileDialog.isShowing()) {
            // Built for each call, so it offers this activity's document.
            {
                fileDialog = new SaveFileDialog(
                        activity, new SaveFileDialog.FileNameProvider() {
                    @Override
                    public String getDefaultPath() {
                        // For template documents the default path becomes the localized default
                        // presentation name plus .pptx; otherwise it is the current file path.
                        String filePath = activity
                                .getFilePath();
                        if (activity.isFromTemplate()) {
                            PathUtil.getFileName(filePath);
                            filePath = activity.getResources().getText(
                                    R.string.public_default_presentation_name)
                                    .toString() + ".pptx";
                        }
                        return filePath;
                    }

                    @Override
                    public boolean useDefaultName() {
                        // The default name is proposed only for template documents.
                        return activity.isFromTemplate();
                    }

                    @Override
                    public String getDefaultName() {
                        // The result is always the localized default presentation name with .pptx
                        // appended.
                        String fileName = PathUtil.getFileName(
                                activity.getFilePath());
                        fileName = activity.getResources().getText(
                                R.string.public_default_presentation_name)
                                .toString() + ".pptx";
                        return fileName;
                    }

                }, tagList);
            }

            // The encrypt button opens the activity's password dialog; the open and edit passwords
            // are read from the activity only later, on the save thread.
            fileDialog.setOnEncryptClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showPasswordDialog();
                }
            });
            fileDialog
                    .setOnSaveListener(new SaveFileDialog.OnSaveListener() {
                        public void onSave(final String path,
                                Runnable callBack) {
                            activity.showLoadingView();
                            // Stored statically so that the completion Runnable posted to the UI
                            // thread can reach it.
                            pendingCallback = callBack;
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    if (SlideManager
                                            .save(
                                                    path,
                                                    activity.getOpenPassword(),
                                                    activity.getEditPassword())) {
                                        activity.runOnUiThread(new Thread() {
                                            @Override
                                            public void run() {
                                                activity.hideLoadingView();
                                                activity.getWorkspace()
                                                        .getTitleBar().refresh();
                                                activity.getWorkspace()
                                                        .getTitleBar().setFileName(
                                                                path.substring(
                                                                        path.lastIndexOf('/')
                                                                                + 1)
                                                                        .toString());
                                                // saveAsCopy receives the old path before
                                                // setFilePath replaces it; swapping these two lines
                                                // would pass the new path twice.
                                                activity.saveAsCopy(activity.getFilePath(), path);
                                                activity.setFilePath(path);
                                                activity.resultReturned = true;
                                                // The app-wide saved-file record and the slide 0
                                                // thumbnail are updated for the new path, as in
                                                // showOpenFileDialog.
                                                OfficeApp
                                                        .getInstance()
                                                        .onFileSaved(path);
                                                BitmapUtil
                                                        .saveThumbnail(BitmapUtil.getSlideBitmap(0),
                                                                path,
                                                                activity.isOpenPasswordSet());
                                                // The dialog's callback runs once and is cleared so
                                                // that a later completion cannot fire it again.
                                                if (pendingCallback != null) {
                                                    pendingCallback.run();
                                                    pendingCallback = null;
                                                }
                                                // A template document stops being one after its
                                                // first successful save-as; if an exit was waiting
                                                // on that save, the activity closes 500 ms later.
                                                if (activity.isFromTemplate()) {
                                                    activity.setFromTemplate(false);
                                                    if (activity.exitRequested) {
                                                        activity.getWorkspace()
                                                                .getContentView()
                                                                .postDelayed(
                                                                        new Runnable() {
                                                                            public void run() {
                                                                                activity.closeActivity();
                                                                            }
                                                                        },
                                                                        500);
                                                    }
                                                } else {
                                                    // For a document not from a template, any pending
                                                    // exit request is dropped, so the activity stays
                                                    // open.
                                                    activity.exitRequested = false;
                                                }
                                            }
                                        });
                                    } else {
                                        // On failure pendingCallback, the template flag and
                                        // exitRequested all keep their values; only the loading
                                        // view is hidden and a toast shown.
                                        activity.runOnUiThread(new Thread() {
                                            @Override
                                            public void run() {
                                                activity.hideLoadingView();
                                                Toast.makeText(
                                                        activity,
                                                        R.string.public_open_file_failed,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        });
                                    }
                                }
                            });
                            thread.start();
                        }
                    });
            fileDialog.show();
        }
    }

    /**
     * Shows a notice and closes the activity once it is confirmed or dismissed.
     *
     * @param activity
     */
    public static void showCloseDialog(final Presentation activity) {
        // Back is overridden to close the activity as well, so both ways out of this notice end
        // the activity.
        CustomDialog alertDialog = new CustomDialog(activity) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                // cancel() follows super.onBackPressed(), and the close is then posted 500 ms
                // later, just as for OK.
                cancel();
                activity.getWorkspace().getContentView()
                        .postDelayed(new Runnable() {
                            public void run() {
                                activity.closeActivity();
                            }
                        }, 500);
            }
        };
        alertDialog.setTitleText(activity.getResources().getString(R.string.public_app_name));
        alertDialog.setMessageText(activity.getResources().getString(R.string.public_open_file_failed));
        alertDialog.setPositiveButton(
                activity.getResources().getString(R.string.public_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.cancel();
                        activity.getWorkspace().getContentView()
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        activity.closeActivity();
                                    }
                                }, 500);
                    }
                });
        alertDialog.show();
    }
}
