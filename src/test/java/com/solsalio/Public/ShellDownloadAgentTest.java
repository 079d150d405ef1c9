/*
 * Checks that an advertised app is downloaded end to end. A local AdServer serves a small byte
 * array, and a DownloadAgent is built for an AdInfo whose url points at it. The agent's page
 * levels are checked, then the service start it queued is read and run by hand. The download must
 * write the same bytes to ads/notes.apk under the app's files directory. The server is stopped in
 * finally, even when an assertion fails.
 */
package com.solsalio.Public;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solsalio.model.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.stubs.adserver.AdServer;

/** An advertised app is downloaded by DownloadingService, started by DownloadAgent. */
@RunWith(RobolectricTestRunner.class)
public class ShellDownloadAgentTest {
    @Test
    public void agentStartsTheServiceWhichDownloadsTheAd() throws Exception {
        AdServer server = new AdServer();
        byte[] apk = "PK-advertised-app".getBytes("UTF-8");
        server.put("apps/notes.apk", apk);
        String base = server.start();
        try {
            OfficeApp app = OfficeApp.getInstance();
            AdInfo ad = new AdInfo();
            ad.name = "notes";
            ad.url = base + "apps/notes.apk";
            // getPageLevel gives 3 for 4 and 2 for 99. The reportLog of the started intent carries
            // level=3, which matches the value for the 4 given to the constructor.
            DownloadAgent agent = new DownloadAgent(app, ad, 4, 1);
            assertEquals(3, agent.getPageLevel(app, 4));
            assertEquals(2, agent.getPageLevel(app, 99));

            // Building the agent has already queued the service start, so nothing else needs
            // calling before it is read here.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(DownloadingService.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getStringExtra("reportLog").contains("level=3"));
            // Robolectric does not run a started service by itself, so the service is created and
            // handed the recorded intent here.
            Robolectric.buildService(DownloadingService.class, started).create().startCommand(0, 1);
            File out = new File(app.getFilesDir(), "ads/notes.apk");
            // The download runs off the test thread, so the test polls every 50 ms, for about 5
            // seconds at most, until the file reaches the expected length.
            for (int i = 0; i < 100 && out.length() < apk.length; i++) Thread.sleep(50);
            assertArrayEquals(apk, Files.readAllBytes(out.toPath()));
        } finally {
            server.stop();
        }
    }
}
