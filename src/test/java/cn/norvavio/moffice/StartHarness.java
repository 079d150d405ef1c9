/*
 * Launches the document manager through its full lifecycle and, when a file system property is
 * given, opens that file, reads the editor intent Robolectric recorded and builds that editor
 * itself. It then lets the main looper and background loading run for a while, prints the visible
 * text depth first, and renders the window plus any showing dialogs of the same activity into one
 * white bitmap saved as a PNG.
 */
package cn.norvavio.moffice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvavio.moffice.documentmanager.DocumentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the start command of the README. Runs the app in its host, Robolectric: OfficeApp and the launcher
 * DocumentManager, or, given -Dfile=PATH, the editor that the document manager opens for that file. Prints the
 * text of the visible views and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartHarness {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start, resume and making it visible, so its
        // window is attached and shown.
        ActivityController<DocumentManager> home = Robolectric.buildActivity(DocumentManager.class).setup();
        Activity shown = home.get();
        // The empty default means no file was asked for and the document manager stays on screen.
        String file = System.getProperty("file", "");
        if (!file.isEmpty()) {
            DocumentManager.openFile(shown, new File(file).getAbsolutePath(), true, null, false);
            // Robolectric records started activities instead of launching them, so the intent is
            // read back and the editor is built by hand.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // asSubclass throws if the named class is not an Activity.
                Class<? extends Activity> editor = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Passing next gives the editor the extras the document manager set, such as the
                // file path.
                shown = Robolectric.buildActivity(editor, next).setup().get();
            } else {
                System.out.println("[start] the document manager opened no editor: " + next);
            }
        }
        // Twenty rounds advance the main looper clock by 2 seconds in total and sleep at least 2
        // seconds of real time.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100); // lets a document that loads on its own thread (the spreadsheet) finish
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("[start] activity: " + shown.getClass().getName());
        if (shown.isFinishing()) {
            // The most recent toast text is printed, or null if none was shown.
            System.out.println("[start] it closed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        printText(root);
        // Bitmap.createBitmap throws on a zero width or height, so a window that was never laid
        // out still yields a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The white fill stands behind any transparent parts of the views, which would otherwise
        // stay transparent in the PNG.
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // the dialogs the screen shows are printed and drawn over it, centred
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            // A dialog's context may wrap the activity in one or more ContextWrapper layers, so
            // the chain is unwrapped until it reaches this activity or a context that is not a
            // wrapper.
            while (owner instanceof android.content.ContextWrapper && owner != shown) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            // Dialogs of other activities and ones no longer showing are skipped.
            if (owner == shown && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                System.out.println("[start] dialog:");
                printText(top);
                // save and restore confine the translation to this one dialog.
                canvas.save();
                // The offsets centre the dialog; for example a 411-pixel root and a 300-pixel
                // dialog give an x offset of 55.5.
                canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order; a view that is not shown is skipped with its
     * whole subtree, since isShown is false for every descendant of a hidden view.
     */
    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text that is empty or only whitespace is not printed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("[screen] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
