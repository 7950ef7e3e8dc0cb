/*
 * Drives the client sign-up activity. The plan spinner is filled from the back end, and the form
 * reports only its first fault per press. A valid form registers the client, whose ad then appears
 * for its city, and a repeated e-mail is refused. Both outcomes of a sent form return to
 * ACT_Login.
 */
package com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.Spinner;

import com.ads.shops.ACT_Login;
import com.ads.shops.Flow;
import com.ads.shops.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class ClientSignUpTest {

    /**
     * Reassigned by every open(), so a second open in the same test works on the new screen.
     */
    private ACT_ClientSignUp screen;
    private View root;

    private void open() {
        // Stores states first so the state and city spinners have rows to select.
        Flow.states();
        screen = Flow.open(ACT_ClientSignUp.class);
        root = screen.getWindow().getDecorView();
        Spinner plans = (Spinner) root.findViewById(R.id.spSelectPlan);
        // The plans arrive from a request, so selecting one must wait until the spinner holds its
        // three entries.
        Flow.await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3);
    }

    private void fill(String email, String plan) {
        // fields and values are paired by index, with the email second.
        int[] fields = {R.id.edtSignUpName, R.id.edtSignUpEmail, R.id.edtSignUpPassword, R.id.edtSignUpContactNo,
                R.id.edtSignUpAddress, R.id.edtSignUpCountry, R.id.edtSignUpArea, R.id.edtSignUpPinCode};
        String[] values = {"Green Mart", email, "mart123", "9800000002", "2 Station Road", "India", "Adajan", "395009"};
        Flow.fill(root, fields, values);
        Flow.select(root, R.id.spSelectState, "Gujarat");
        Flow.select(root, R.id.spSelectCity, "Surat");
        // A null plan leaves the plan spinner as it is.
        if (plan != null) {
            Flow.select(root, R.id.spSelectPlan, plan);
        }
    }

    @Test
    public void newClientRegistersWithPlanThenAgainIsRefused() throws Exception {
        BackEnd backEnd = Flow.backEnd();
        open();
        fill("green@mart.in", "Gold");
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("Registration sccessfully");
        assertEquals(ACT_Login.class.getName(), Flow.awaitStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        String login = Flow.call(backEnd, "client-login-api.php", "username", "green@mart.in", "password", "mart123");
        // The login reply is passed as the failure message, so a mismatch shows what came back.
        assertTrue(login, login.contains("\"city\":\"Surat\"") && login.contains("\"plan\":\"Gold\""));
        // Registering also creates an ad under the client's name for its state and city.
        assertTrue(Flow.call(backEnd, "ads.php", "state", "Gujarat", "city", "Surat").contains("\"ads_name\":\"Green Mart\""));

        open();
        fill("green@mart.in", "Gold");
        Flow.click(root, R.id.btnCreateAccount);
        // A duplicate e-mail also ends in a return to login.
        Flow.awaitMessage("User already exists!");
        assertEquals(ACT_Login.class.getName(), Flow.awaitStarted(screen).getComponent().getClassName());
    }

    @Test
    public void fieldChecksStopAtTheFirstFault() throws Exception {
        Flow.backEnd();
        open();
        // Each later step fixes only the faults already reported: name, then e-mail, then plan.
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please enter name");
        fill("green.mart.in", "Gold");
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please enter valid email");
        fill("green@mart.in", "Select Plan");
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please select plan");
        fill("green@mart.in", "Gold");
        Flow.select(root, R.id.spSelectCity, "Select City");
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please select city");
        // With both spinners back on their prompts the state message is shown, so state is checked
        // before city.
        Flow.select(root, R.id.spSelectState, "Select State");
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please select state");
    }

    @Test
    public void noPlanOfferedMeansNoSignUp() throws Exception {
        Flow.backEnd();
        Flow.states();
        // Opening offline leaves the plan spinner without plans; the old network is restored
        // before the form is sent, so the refusal comes from the missing plan.
        NetworkInfo online = Flow.network(null);
        screen = Flow.open(ACT_ClientSignUp.class);
        root = screen.getWindow().getDecorView();
        Flow.network(online);
        fill("green@mart.in", null);
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please select plan");
    }
}
