package unnamed;

import android.content.DialogInterface;

/** Either answer to the upload prompt closes it and resumes the exit. */
public final class UploadPromptListener implements DialogInterface.OnClickListener {
    private final UploadPrompt prompt;

    public UploadPromptListener(UploadPrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        prompt.onDone.run();
    }
}
