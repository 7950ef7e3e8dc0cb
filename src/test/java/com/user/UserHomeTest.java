/*
 * Drives the customer's home activity after a real login through ACT_Login. The drawer opens each
 * customer screen, two back presses exit, and logout clears the stored login. An ad click is
 * recorded once a day and opens the ad's page, and the home buttons open the ad list with a place
 * argument. Most tests start from home(), which waits for the delayed switch to UserAds.
 */
package com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.shops.ACT_Login;
import com.ads.shops.Flow;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.util.K;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;


@RunWith(RobolectricTestRunner.class)
public class UserHomeTest {

    /** A new customer of Ahmedabad, logged in on ACT_Login, at home with the ads shown. */
    static ACT_UserHome home() throws Exception {
        Flow.registerCustomer(Flow.backEnd(), "Ravi", "ravi@mail.in", "secret");
        Flow.states();
        ACT_UserHome home = Flow.open(ACT_UserHome.class, Flow.logIn(K.CUSTOMER, "ravi@mail.in", "secret"));
        // The switch to UserAds happens after a delay; idling 1.5 s of main-looper time lets it
        // run so Flow.shown finds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Flow.shown(home, UserAds.class);
        return home;
    }

    @Test
    public void homeShowsTheLoginAndEveryDrawerScreen() throws Exception {
        ACT_UserHome home = home();
        View root = home.getWindow().getDecorView();
        assertEquals("Ads Shop", home.getActionBar().getTitle());
        assertEquals("Ravi", ((TextView) root.findViewById(R.id.txtUserDetail)).getText().toString());
        assertEquals("Ahmedabad", ((TextView) root.findViewById(R.id.txtUserLocation)).getText().toString());
        // onCreateOptionsMenu is called by hand on a RoboMenu to check that the shopping item's
        // icon is a bitmap.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_shopping).getIcon() instanceof BitmapDrawable);

        Map<Integer, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put(R.id.btnUserEditProfile, UserEditProfile.class);
        screens.put(R.id.btnUserChangePass, UserChangePassword.class);
        screens.put(R.id.btnUserMyPoint, UserReport.class);
        screens.put(R.id.btnUserWithdrawnRequest, UserWithDrawnRequest.class);
        screens.put(R.id.btnUserWithdrawnPointReport, UserWithdrawPointReport.class);
        screens.put(R.id.btnUserRechargeRequest, UserRechargeRequest.class);
        screens.put(R.id.btnUserHome, UserHome.class);
        // The loop ends on UserAds, the fragment home() showed first.
        screens.put(R.id.btnUserAddPoint, UserAds.class);
        for (Map.Entry<Integer, Class<? extends Fragment>> screen : screens.entrySet()) {
            Flow.click(root, screen.getKey());
            Flow.shown(home, screen.getValue());
        }

        // The first back press only warns; the second, with no looper time passed, finishes the
        // activity.
        home.onBackPressed();
        Flow.awaitMessage("Press again to exit");
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aScreenPickedAtOnceIsNotReplacedByTheAds() throws Exception {
        Flow.registerCustomer(Flow.backEnd(), "Ravi", "ravi@mail.in", "secret");
        ACT_UserHome home = Flow.open(ACT_UserHome.class, Flow.logIn(K.CUSTOMER, "ravi@mail.in", "secret"));
        // The screen is picked before the 1.5 s delay has run, and it must still be shown after
        // the delay, so the delayed switch doesn't replace a chosen screen.
        Flow.click(home.getWindow().getDecorView(), R.id.btnUserChangePass);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(home.getFragmentManager().findFragmentById(R.id.frame_container) instanceof UserChangePassword);
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() throws Exception {
        ACT_UserHome home = home();
        Flow.click(home.getWindow().getDecorView(), R.id.btnUserLogout);
        // Logout asks for confirmation; the positive button clears the stored login and starts
        // ACT_Login.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ACT_Login.class.getName(), Flow.awaitStarted(home).getComponent().getClassName());
        assertEquals(0, LOGINDAO.getInstance().GET_Login().size());
        Flow.awaitMessage("Logout successfully");
        // The account still logs in afterwards, so logout only clears the local row.
        assertEquals("com.user.ACT_UserHome", Flow.logIn(K.CUSTOMER, "ravi@mail.in", "secret").getComponent().getClassName());
    }

    @Test
    public void anAdClickIsRecordedOncePerDayAndOpensItsPage() throws Exception {
        ACT_UserHome home = home();
        UserAds ads = Flow.shown(home, UserAds.class);
        ListView list = (ListView) ads.getView().findViewById(R.id.listAds);
        // The ads come from a request, so the test waits until the list holds the one seeded ad.
        Flow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.txtAdsName)).getText().toString().startsWith("Sample Traders"));

        // Clicking the name opens the ad's page with ACTION_VIEW on ad.php and leaves the list
        // unchanged.
        row.findViewById(R.id.txtAdsName).performClick();
        Intent page = Flow.awaitStarted(home);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ad.php", page.getData().getLastPathSegment());
        // onResume is called by hand, as on return from the page; after it, ACT_UserHome.intPoint
        // reaches 1.
        ads.onResume();
        Flow.await(() -> ACT_UserHome.intPoint == 1);

        // A second click on the same ad the same day, here on its image, is refused with a
        // message.
        row.findViewById(R.id.ivAds).performClick();
        Flow.awaitMessage("Sorry, You have already Click this Ads");
    }

    @Test
    public void userHomesButtonsOpenTheAdsWithTheirPlace() throws Exception {
        ACT_UserHome home = home();
        Flow.click(home.getWindow().getDecorView(), R.id.btnUserHome);
        // buttons[i] holds the FROM and VAL arguments expected for ids[i]; two city buttons share
        // MIDDLE with different VAL values.
        String[][] buttons = {{"HEADER", "headerads"}, {"LEFT", "leftads"}, {"FOOTER", "footerads"},
                {"MIDDLE", "middleads1"}, {"MIDDLE", "middleads2"}, {"RIGHT", "rightads"}};
        int[] ids = {R.id.btnNationalAds, R.id.btnStateAds1, R.id.btnStateAds2, R.id.btnCityAds1, R.id.btnCityAds2, R.id.btnCityAds3};
        for (int i = 0; i < ids.length; i++) {
            // The view is fetched again each round because popping the back stack brings UserHome
            // back with a new view.
            View menu = Flow.shown(home, UserHome.class).getView();
            Flow.click(menu, ids[i]);
            UserAds ads = Flow.shown(home, UserAds.class);
            assertEquals(buttons[i][0], ads.getArguments().getString("FROM"));
            assertEquals(buttons[i][1], ads.getArguments().getString("VAL"));
            // Returns to UserHome at once, so the next round finds its buttons.
            home.getFragmentManager().popBackStackImmediate();
        }
    }
}
