package cn.norvavio.moffice.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.norvavio.moffice.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import unnamed.ViewMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationShareTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void reset() {
		Presentation.sPrevious = null;
	}

	/** R10: chosen slides are sent through a share intent as one picture, one slide under the other. */
	@Test
	public void shareChosenSlidesAsOnePicture() throws Exception {
		File deck = PresentationTestFiles.makeDeck(tmp.getRoot());
		final Presentation p = Robolectric.buildActivity(Presentation.class,
				PresentationTestFiles.openIntent(deck.getPath())).setup().get();
		PresentationTestFiles.waitFor(() -> ViewMode.getCurrent() == ViewMode.EDIT_NORMAL);

		p.findViewById(R.id.ppt_title_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(2);
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PresentationTestFiles.waitFor(() -> true);

		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap sent = BitmapFactory.decodeFile(uri.getPath());
		assertEquals(400, sent.getWidth());
		assertEquals(600, sent.getHeight());
		assertTrue(new File(uri.getPath()).length() > 0);
	}
}
