package com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ads.shops.Flow;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.getset.LOGIN;
import com.util.Utils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    private ACT_UserHome home;
    private BackEnd backEnd;

    @Before
    public void logIn() throws Exception {
        home = UserHomeTest.home();
        backEnd = BackEnd.start();
    }

    private View screen(int button, Class<? extends Fragment> type) {
        Flow.click(home.getWindow().getDecorView(), button);
        return Flow.shown(home, type).getView();
    }

    @Test
    public void editProfileIsPrefilledChecksAndSavesTheStoredLogin() {
        View form = screen(R.id.btnUserEditProfile, UserEditProfile.class);
        Flow.await(() -> Flow.text(form, R.id.edtSignUpName).equals("Ravi"));
        assertEquals("ravi@mail.in", Flow.text(form, R.id.edtSignUpEmail));
        Flow.type(form, R.id.edtSignUpName, "");
        Flow.click(form, R.id.btnCreateAccount);
        Flow.awaitMessage("please enter name");
        Flow.type(form, R.id.edtSignUpName, "Ravi Shah");
        Flow.select(form, R.id.spSelectCity, "Surat");
        Flow.click(form, R.id.btnCreateAccount);
        Flow.awaitMessage("Profile Update Successfully");
        LOGIN stored = LOGINDAO.getInstance().GET_Login().get(0);
        assertEquals("Ravi Shah", stored.getUName());
        assertEquals("Surat", stored.getCity());

        screen(R.id.btnUserChangePass, UserChangePassword.class);
        View again = screen(R.id.btnUserEditProfile, UserEditProfile.class);
        Flow.select(again, R.id.spSelectState, "Gujarat");
        Flow.click(again, R.id.btnCreateAccount);
        Flow.awaitMessage("Profile Update Successfully");
        assertEquals("Surat", LOGINDAO.getInstance().GET_Login().get(0).getCity());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        View form = screen(R.id.btnUserChangePass, UserChangePassword.class);
        Flow.fill(form, new int[] {R.id.edtUserOldPass, R.id.edtUserNewPass}, "wrong", "fresh1");
        Flow.click(form, R.id.btnChangePassword);
        Flow.awaitMessage("Failed.. Try Again..!!");
        Flow.type(form, R.id.edtUserOldPass, "secret");
        Flow.click(form, R.id.btnChangePassword);
        Flow.awaitMessage("Password changed successfully");
        assertTrue(Flow.call(backEnd, "login-api.php", "username", "ravi@mail.in", "password", "fresh1").startsWith("[{\"status\":\"1\"}"));
    }

    @Test
    public void reportCountsTheCustomersClicks() throws Exception {
        String ad = new JSONArray(Flow.call(backEnd, "ads.php", "state", "Gujarat", "city", "Ahmedabad")).getJSONObject(1).getString("ID");
        String today = Utils.getDateFromMILI(System.currentTimeMillis(), Utils.dateFormatYYYYMMDD);
        Flow.call(backEnd, "user-ads-click.php", "ads_ID", ad, "User_ID", LOGINDAO.getInstance().GET_Login().get(0).getUId(), "point_date", today);
        View report = screen(R.id.btnUserMyPoint, UserReport.class);
        Flow.await(() -> Flow.text(report, R.id.txtTodayClickedValue).equals("1") && Flow.text(report, R.id.txtTotalMonthClickedValue).equals("1")
                && Flow.text(report, R.id.txtCurrentMonthClickedValue).equals("1") && Flow.text(report, R.id.txtPreviousMonthClickedValue).equals("0"));
        assertEquals(today, Flow.text(report, R.id.txtTodayDateValue));
        assertEquals("Rs. 1.00", Flow.text(report, R.id.txtTodayPriceValue));
        assertTrue(Flow.text(report, R.id.txtPreviousMonthDateValue).matches("\\w+ \\d{4}"));
    }

    @Test
    public void withdrawalsNeedTheMinimumAndAreListed() {
        View list = screen(R.id.btnUserWithdrawnPointReport, UserWithdrawPointReport.class);
        Flow.awaitMessage("No record found");
        View form = screen(R.id.btnUserWithdrawnRequest, UserWithDrawnRequest.class);
        int[] fields = {R.id.edtUserWithdrawRequestName, R.id.edtUserWithdrawRequestEmail,
                R.id.edtUserWithdrawRequestContactNo, R.id.edtUserWithdrawRequestAmount};
        Flow.fill(form, fields, "Ravi", "ravi.mail.in", "9800000001", "1500");
        Flow.click(form, R.id.btnSendWithdrawRequest);
        Flow.awaitMessage("please enter valid email");
        Flow.fill(form, fields, "Ravi", "ravi@mail.in", "9800000001", "500");
        Flow.click(form, R.id.btnSendWithdrawRequest);
        Flow.awaitMessage("Amount Minimum Rs.1000..!");
        Flow.type(form, R.id.edtUserWithdrawRequestAmount, "1500");
        Flow.click(form, R.id.btnSendWithdrawRequest);
        Flow.awaitMessage("Withdraw request successfully sent.");

        ListView rows = (ListView) screen(R.id.btnUserWithdrawnPointReport, UserWithdrawPointReport.class).findViewById(R.id.listAds);
        Flow.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("1500", Flow.text(rows.getAdapter().getView(0, null, rows), R.id.txtItemAmount));

        Flow.click(home.getWindow().getDecorView(), R.id.btnUserWithdrawnRequest);
        Flow.shown(home, UserWithDrawnRequest.class).onResponse("", 1);
        Flow.awaitMessage(Utils.TIMEOUT);
    }

    @Test
    public void rechargesNeedAnOperatorAndTheMinimum() {
        View form = screen(R.id.btnUserRechargeRequest, UserRechargeRequest.class);
        Flow.fill(form, new int[] {R.id.edtRechargeRequestName, R.id.edtRechargeRequestContactNo, R.id.edtRechargeRequestAmount},
                "Ravi", "9800000001", "50");
        Flow.select(form, R.id.spSelectOperator, "Select Operator");
        Flow.click(form, R.id.btnRechargeRequest);
        Flow.awaitMessage("please select operator");
        Flow.select(form, R.id.spSelectOperator, "Airtel");
        Flow.click(form, R.id.btnRechargeRequest);
        Flow.awaitMessage("Amount Minimum Rs.100..!");
        Flow.type(form, R.id.edtRechargeRequestAmount, "150");
        Flow.click(form, R.id.btnRechargeRequest);
        Flow.awaitMessage("We have accepted your recharge amount. Amount will be recharged to within 48 hrs. Thank you\uFEFF");
        Flow.shown(home, UserRechargeRequest.class).onResponse("[{}]", 1);
        Flow.awaitMessage(Utils.TIMEOUT);
    }
}
