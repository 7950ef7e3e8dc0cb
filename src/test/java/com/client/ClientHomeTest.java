/*
 * Drives the client's home activity after a real login through ACT_Login. The drawer buttons swap
 * fragments, and the plan and report screens count a customer's click. The edit-profile and
 * change-password screens write to the back end and the stored login, and logout clears the stored
 * row. Every test starts from logIn, so ClientPlan is shown first.
 */
package com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ads.shops.ACT_Login;
import com.ads.shops.Flow;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.util.K;
import com.util.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class ClientHomeTest {

    /**
     * Kept from logIn so tests can call the back end's APIs directly through Flow.call.
     */
    private BackEnd backEnd;
    private ACT_ClientHome home;
    /**
     * The activity's decor view, where the drawer buttons and header texts are looked up.
     */
    private View drawer;

    /** The seed's client of Ahmedabad, logged in on ACT_Login; its plan report shows first. */
    @Before
    public void logIn() throws Exception {
        backEnd = Flow.backEnd();
        // Stores state rows before the home opens; edit profile later selects its state and city
        // from them.
        Flow.states();
        home = Flow.open(ACT_ClientHome.class, Flow.logIn(K.CLIENT, "sample@traders.in", "sample123"));
        drawer = home.getWindow().getDecorView();
        Flow.shown(home, ClientPlan.class);
    }

    /**
     * Presses a drawer button and waits until a fragment of the given type is shown, returning its
     * view for lookups.
     */
    private View screen(int button, Class<? extends Fragment> type) {
        Flow.click(drawer, button);
        return Flow.shown(home, type).getView();
    }

    @Test
    public void homeShowsTheClientsScreensAndLogsOut() {
        assertEquals("Sample Traders", Flow.text(drawer, R.id.txtClientDetail));
        assertEquals("Ahmedabad", Flow.text(drawer, R.id.txtClientLocation));
        // The seeded client has no clicks yet, so the first plan screen reports none.
        Flow.awaitMessage("No plan report found");
        Map<Integer, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put(R.id.btnClientReport, ClientReport.class);
        screens.put(R.id.btnClientEditProfile, ClientEditProfile.class);
        screens.put(R.id.btnClientChangePass, ClientChangePassword.class);
        screens.put(R.id.btnClientPlan, ClientPlan.class);
        for (Map.Entry<Integer, Class<? extends Fragment>> entry : screens.entrySet()) {
            screen(entry.getKey(), entry.getValue());
        }
        // Four presses give four entries: the first ClientPlan is not on the back stack, and
        // pressing plan again still adds one.
        assertEquals(4, home.getFragmentManager().getBackStackEntryCount());

        Flow.click(drawer, R.id.btnClientLogout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ACT_Login.class.getName(), Flow.awaitStarted(home).getComponent().getClassName());
        assertEquals(0, LOGINDAO.getInstance().GET_Login().size());
    }

    @Test
    public void planReportAndReportCountACustomersClick() throws Exception {
        Flow.registerCustomer(backEnd, "Ravi", "ravi@mail.in", "secret");
        // The customer's ID is read from the second element of the login reply; the first element
        // holds the status.
        String customer = new JSONArray(Flow.call(backEnd, "login-api.php", "username", "ravi@mail.in", "password", "secret")).getJSONObject(1).getString("ID");
        String ad = new JSONArray(Flow.call(backEnd, "ads.php", "state", "Gujarat", "city", "Ahmedabad")).getJSONObject(1).getString("ID");
        String today = Utils.getDateFromMILI(System.currentTimeMillis(), Utils.dateFormatYYYYMMDD);
        // One click today by this customer on the client's ad. The plan list then shows one row
        // with one click, and the report shows 1 today and Rs. 1.00 for the month.
        Flow.call(backEnd, "user-ads-click.php", "ads_ID", ad, "User_ID", customer, "point_date", today);

        ListView rows = (ListView) screen(R.id.btnClientPlan, ClientPlan.class).findViewById(R.id.listAds);
        // The list fills from a request, so the test waits until the adapter exists and holds one
        // row.
        Flow.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("User Name : Ravi", Flow.text(row, R.id.txtName));
        assertEquals("Total Click : 1", Flow.text(row, R.id.txtTotalClick));
        assertEquals("Date : " + today, Flow.text(row, R.id.txtDate));

        View report = screen(R.id.btnClientReport, ClientReport.class);
        Flow.await(() -> Flow.text(report, R.id.txtTodayClickedValue).equals("1") && Flow.text(report, R.id.txtTotalMonthPriceValue).equals("Rs. 1.00"));
    }

    @Test
    public void editProfileSavesTheStoredLoginAndKeepsItsCity() {
        View form = screen(R.id.btnClientEditProfile, ClientEditProfile.class);
        // Waiting for the stored plan text ensures the form has loaded the login before it is
        // edited.
        Flow.await(() -> Flow.text(form, R.id.edtSignUpPlan).equals("Plan : Silver"));
        Flow.type(form, R.id.edtSignUpName, "Sample Traders Ltd");
        // Only the city changes; the state spinner keeps Gujarat, so Surat is a valid pick.
        Flow.select(form, R.id.spSelectCity, "Surat");
        Flow.click(form, R.id.btnCreateAccount);
        Flow.awaitMessage("Profile Update Successfully");
        assertEquals("Sample Traders Ltd", LOGINDAO.getInstance().GET_Login().get(0).getUName());
        assertEquals("Silver", LOGINDAO.getInstance().GET_Login().get(0).getPanNo());

        screen(R.id.btnClientPlan, ClientPlan.class);
        View again = screen(R.id.btnClientEditProfile, ClientEditProfile.class);
        // Re-selecting the same state on a freshly opened form must not drop the saved city: after
        // saving, the stored city is still Surat.
        Flow.select(again, R.id.spSelectState, "Gujarat");
        Flow.click(again, R.id.btnCreateAccount);
        Flow.awaitMessage("Profile Update Successfully");
        assertEquals("Surat", LOGINDAO.getInstance().GET_Login().get(0).getCity());
    }

    @Test
    public void changePasswordClosesItselfOnSuccess() {
        View form = screen(R.id.btnClientChangePass, ClientChangePassword.class);
        Flow.type(form, R.id.edtUserOldPass, "wrong");
        Flow.type(form, R.id.edtUserNewPass, "fresh1");
        Flow.click(form, R.id.btnChangePassword);
        Flow.awaitMessage("Failed.. Try Again..!!");
        // The latest dialog is the loader shown while the request runs; it must be closed after
        // both failure and success.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertFalse(loader.isShowing());
        Flow.type(form, R.id.edtUserOldPass, "sample123");
        Flow.click(form, R.id.btnChangePassword);
        Flow.awaitMessage("Password changed successfully");
        assertFalse(loader.isShowing());
        // On success the fragment closes itself and ClientPlan is shown again.
        Flow.shown(home, ClientPlan.class);
        // The new password works against the client login API, so the change reached the back end.
        assertTrue(Flow.call(backEnd, "client-login-api.php", "username", "sample@traders.in", "password", "fresh1").startsWith("[{\"status\":\"1\"}"));
    }
}
