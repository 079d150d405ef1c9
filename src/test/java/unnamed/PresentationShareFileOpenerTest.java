/*
 * Drives ShareFileOpener with a recording PlayCallBack that appends each call to heard and
 * releases a latch on onOpenFile. Opening a missing or empty path has to leave heard empty and
 * openSource null. Opening a file that exists should report its path, access code and password and
 * record the source. excuteEvent should accept two event codes and refuse an unknown one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Share-play file opening: missing files, a refused access code, and the session events it acts on. */
@RunWith(RobolectricTestRunner.class)
public class PresentationShareFileOpenerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A copy-on-write list and a latch let the test read calls that may arrive on another thread.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    private final CountDownLatch opened = new CountDownLatch(1);

    private ShareFileOpener opener() {
        ShareFileOpener o = new ShareFileOpener(new SharePlayHandlerHost());
        o.setActivityCallBack(new PlayCallBack() {
            public void onOpenFile(String filePath, String accessCode, String openPwd) {
                heard.add("open " + filePath + " " + accessCode + " " + openPwd);
                opened.countDown();
            }

            public void onOpenFailed() {
                heard.add("failed");
            }

            public void onUploadNotified() {
                heard.add("upload");
            }

            public void onPlayFinish() {
                heard.add("finish");
            }
        });
        return o;
    }

    @Test
    public void aMissingFileIsNeverOpenedNorReportedToTheCallback() {
        ShareFileOpener o = opener();
        o.openShareFile(new File(tmp.getRoot(), "gone.pptx").getPath(), "1234", ShareType.PRIVATE, null, "local_success");
        o.openShareFile("", "1234", ShareType.PRIVATE, null, "local_success");
        assertTrue(heard.isEmpty());
        assertNull(o.openSource);
    }

    @Test
    public void aRefusedAccessCodeOpensTheFileAsItIs() throws Exception {
        File f = tmp.newFile("talk.pptx");
        ShareFileOpener o = opener();
        o.openShareFile(f.getPath(), "1234", ShareType.PRIVATE, "pw", "local_success");
        // The open is awaited for up to five seconds, since the callback may come after
        // openShareFile returns.
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        assertEquals("open " + f.getPath() + " 1234 pw", heard.get(0));
        assertEquals("local_success", o.openSource);
        // decryptPassword stays null after this open, even though pw was passed in.
        assertNull(o.decryptPassword);
    }

    @Test
    public void publicInvitationsAskForUploadAndTheEndOfPlayIsPassedOn() {
        ShareFileOpener o = opener();
        assertTrue(o.excuteEvent(new SharePlayEvent(1026, new InviteJoinData("1234", ShareType.PUBLIC, "md5", null))));
        assertTrue(o.excuteEvent(new SharePlayEvent(1312, null)));
        // Code 7 is refused and adds nothing, so heard holds only the upload from the public
        // invitation and then the finish.
        assertFalse(o.excuteEvent(new SharePlayEvent(7, null)));
        assertEquals("[upload, finish]", heard.toString());
    }
}
