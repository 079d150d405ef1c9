/*
 * Runs PremiumManager against a local parameter server whose address is stored in "server_params".
 * Each test clears the manager's static instance so getInstance reads this server. The first test
 * follows the premium row to PremiumActivity, lists the server's products and taps buy. The second
 * changes the server's values between getInstance calls. Each server is stopped in a finally
 * block, so a failed assertion does not leave it running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.main.premium.PremiumActivity;
import cn.norvavio.stubs.params.ParamsServer;

/** The premium entry, its state from the parameter server, and buying through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShellPremiumTest {
    /**
     * Lets background work finish by running 40 rounds of a 25 ms real sleep followed by a
     * main-looper idle, about one second in total, without checking any condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void premiumRowOpensThePremiumScreenAndBuyingStaysUnpaid() throws Exception {
        ParamsServer server = new ParamsServer();
        // Values are given as key, value pairs. The interval "7" must come back as the number 7.
        server.set("premium_v2", "on", "canbuy", "on", "buyFontCanTry", "on", "premiumInterval", "7");
        server.setProducts("premium_month", "font_song");
        OfficeApp app = OfficeApp.getInstance();
        app.getPrefs().edit().putString("server_params", server.start()).commit();
        // Clearing the singleton forces getInstance to build a new manager that reads this
        // server's values.
        PremiumManager.instance = null;
        try {
            PremiumManager pm = PremiumManager.getInstance();
            assertEquals(PremiumManager.PremiumState.premiumstate_go_cantry, pm.getPremiumState());
            assertEquals(7, pm.getPremiumInfo().premiumInterval);

            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            View row = new View(home);
            // The listener is tied to an action popup built around the row. A click must open
            // PremiumActivity and count "public_home_gopremium" once.
            row.setOnClickListener(new PremiumClickListener(new ActionPopupWindow(row, new View(home), true), home));
            row.performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, app.getStatistics().getCount("public_home_gopremium"));

            // The screen is built from the same intent the click started.
            PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class, next).setup().get();
            settle();
            // Two products were set on the server, so the product list must hold two entries.
            assertEquals(2, ((ListView) screen.findViewById(R.id.shell_premium_products)).getAdapter().getCount());
            screen.findViewById(R.id.shell_premium_buy).performClick();
            settle();
            // After the buy tap, the state text still reads not-member and the manager's state is
            // unchanged.
            assertEquals(screen.getString(R.string.shell_premium_not_member),
                    ((TextView) screen.findViewById(R.id.shell_premium_state)).getText().toString());
            assertEquals(PremiumManager.PremiumState.premiumstate_go_cantry, pm.getPremiumState());
        } finally {
            server.stop();
        }
    }

    @Test
    public void premiumIsOffOnlyByTheServerSwitchOrABadValue() throws Exception {
        ParamsServer server = new ParamsServer();
        server.setProducts("premium_month");
        OfficeApp.getInstance().getPrefs().edit().putString("server_params", server.start()).commit();
        PremiumManager.instance = null;
        try {
            // getInstance is called after each set without clearing instance, so each assertion
            // expects the state to follow the server's current values.
            server.set("premium_v2", "off", "canbuy", "on");
            assertEquals(PremiumManager.PremiumState.premiumstate_none, PremiumManager.getInstance().getPremiumState());
            // A premiumInterval that is not a number, "weekly", must make getPremiumInfo return
            // null.
            server.set("premium_v2", "on", "canbuy", "on", "premiumInterval", "weekly");
            assertNull("a bad number drops the whole offer", PremiumManager.getInstance().getPremiumInfo());
            server.set("premium_v2", "on", "canbuy", "on");
            assertEquals(PremiumManager.PremiumState.premiumstate_go, PremiumManager.getInstance().getPremiumState());
        } finally {
            server.stop();
        }
    }
}
