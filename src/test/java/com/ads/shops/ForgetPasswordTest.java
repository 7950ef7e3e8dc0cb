/*
 * Drives the forgot-password screen: each case can first store a role, then opens
 * ACT_ForgetPassword, types an email, presses the change-password button and waits for the message
 * shown. The cases show that the email is checked against the accounts of the stored role. They
 * also show that blank or malformed input is stopped with its own message.
 */
package com.ads.shops;

import android.view.View;

import com.util.K;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    private void send(String role, String email, String message) {
        // A null role leaves the role store untouched; with nothing stored, the first case shows
        // that a customer's email is accepted.
        if (role != null) {
            Flow.role(role);
        }
        View root = Flow.open(ACT_ForgetPassword.class).getWindow().getDecorView();
        Flow.type(root, R.id.edtUserEmail, email);
        Flow.click(root, R.id.btnChangePassword);
        Flow.awaitMessage(message);
    }

    @Test
    public void theRolesEndpointAnswersForItsOwnEmails() throws Exception {
        Flow.registerCustomer(Flow.backEnd(), "Ravi", "ravi@mail.in", "secret");
        String sent = "Password send to your mail. Please check your mail.", failed = "Failed.. Try Again..!!";
        send(null, "ravi@mail.in", sent);
        send(K.CUSTOMER, "ravi@mail.in", sent);
        send(K.CLIENT, "sample@traders.in", sent);
        // Each email fails under the other role, so a role's request only finds accounts of that
        // role.
        send(K.CUSTOMER, "sample@traders.in", failed);
        send(K.CLIENT, "ravi@mail.in", failed);
    }

    @Test
    public void emptyOrMalformedEmailIsRefused() {
        send(K.CUSTOMER, "  ", "Enter Email Address");
        send(K.CUSTOMER, "ravi.mail.in", "Enter Valil Email Addresss");
    }
}
