/*
 * Covers the splash screen's start-up choices through the shared LOGINDAO. With no states stored,
 * it downloads them from the back end, or shows the no-network message when offline. With states
 * stored, after two seconds it opens the role picker, or, once a login row exists, the home of the
 * stored role. A bad state download shows an error and closes the splash without keeping partial
 * rows.
 */
package com.ads.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.dao.LOGINDAO;
import com.getset.CITYNSTATE;
import com.getset.LOGIN;
import com.util.K;
import com.util.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The same instance the splash uses, so rows inserted here are what the activity reads.
     */
    private final LOGINDAO loginDAO = LOGINDAO.getInstance();

    private Intent afterTwoSeconds(ACT_Splash splash) {
        // Advances the main looper's clock by two seconds so that delayed work runs, then returns
        // the next started activity, or null if none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartDownloadsStatesThenOpensRolePicker() throws Exception {
        Flow.backEnd();
        ACT_Splash splash = Flow.open(ACT_Splash.class);
        // The download is asynchronous, so the test waits until the three seeded states are
        // stored; two cities belong to Gujarat.
        Flow.await(() -> loginDAO.GET_STATE().size() == 3);
        assertEquals(2, loginDAO.GET_CITY("Gujarat").size());
        assertEquals(ACT_UserRole.class.getName(), afterTwoSeconds(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartOfflineShowsNoNetworkAndStays() {
        // With no network set, the splash can't download and must stay open.
        Flow.network(null);
        ACT_Splash splash = Flow.open(ACT_Splash.class);
        Flow.awaitMessage(Utils.INOTA);
        assertNull(afterTwoSeconds(splash));
        assertEquals(0, loginDAO.GET_STATE().size());
    }

    @Test
    public void statusOtherThanOneOrARecordWithoutItsStateShowsErrorAndCloses() {
        Flow.network(null);
        ACT_Splash splash = Flow.open(ACT_Splash.class);
        // onResponse is called directly with action 1, as the download's callback would call it; a
        // status other than 1 counts as an error.
        splash.onResponse("[{\"status\":\"0\"}]", 1);
        Flow.awaitMessage("Opps.. Something Wrong..! Try again..");
        assertTrue(splash.isFinishing());
        assertNull(afterTwoSeconds(splash));

        ACT_Splash again = Flow.open(ACT_Splash.class);
        // The third record has no state, so the whole reply is refused even though the second
        // record is complete.
        again.onResponse("[{\"status\":\"1\"},{\"city\":\"Surat\",\"state\":\"Gujarat\"},{\"city\":\"Pune\"}]", 1);
        Flow.awaitMessage("Opps.. Something Wrong..! Try again..");
        assertTrue(again.isFinishing());
        assertEquals("no partial rows: the next start downloads them again", 0, loginDAO.GET_STATE().size());
    }

    @Test
    public void laterStartsOpenRolePickerOrTheStoredRolesHome() {
        // One stored state row is enough to skip the download and go straight to the role picker.
        loginDAO.INSERT_STATE(new CITYNSTATE("", "Surat", "Gujarat"));
        assertEquals(ACT_UserRole.class.getName(), afterTwoSeconds(Flow.open(ACT_Splash.class)).getComponent().getClassName());

        // A login row with no stored role keeps the splash open; once a role is stored, the next
        // start opens that role's home.
        loginDAO.INSERT_LOGIN(new LOGIN("", "Asha", "asha@mail.in", "", "", "Gujarat", "Surat", "", "", "", "", "", "", "", "7"));
        ACT_Splash splash = Flow.open(ACT_Splash.class);
        assertNull("no role stored: the splash stays", afterTwoSeconds(splash));
        assertFalse(splash.isFinishing());

        Flow.role(K.CLIENT);
        assertEquals("com.client.ACT_ClientHome", afterTwoSeconds(Flow.open(ACT_Splash.class)).getComponent().getClassName());
        Flow.role(K.CUSTOMER);
        assertEquals("com.user.ACT_UserHome", afterTwoSeconds(Flow.open(ACT_Splash.class)).getComponent().getClassName());
    }
}
