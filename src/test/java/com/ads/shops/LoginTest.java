/*
 * Exercises the login screen against the back end that Flow.backEnd() prepares. A registered
 * customer and the seeded client log in, the home activity of their role is started, and the
 * returned profile becomes the only stored LOGIN row. Empty fields and a wrong password are
 * stopped with a message before anything is stored. The header links open the sign-up of the
 * stored role and the forgot-password screen.
 */
package com.ads.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.dao.LOGINDAO;
import com.getset.LOGIN;
import com.util.K;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void customerLogsInAndTheProfileIsStored() throws Exception {
        Flow.registerCustomer(Flow.backEnd(), "Ravi", "ravi@mail.in", "secret");
        Intent home = Flow.logIn(K.CUSTOMER, "ravi@mail.in", "secret");
        assertEquals("com.user.ACT_UserHome", home.getComponent().getClassName());
        Flow.awaitMessage("Login sccessfully");
        // City and PAN are not passed to registerCustomer in this test, so these values show what
        // the registration and back end fill in for the profile.
        LOGIN stored = LOGINDAO.getInstance().GET_Login().get(0);
        assertEquals("Ravi", stored.getUName());
        assertEquals("Ahmedabad", stored.getCity());
        assertEquals("ABCDE1234F", stored.getPanNo());
        assertFalse(stored.getUId().isEmpty());
    }

    @Test
    public void clientLogsInWithItsPlanStored() throws Exception {
        Flow.backEnd();
        Intent home = Flow.logIn(K.CLIENT, "sample@traders.in", "sample123");
        assertEquals("com.client.ACT_ClientHome", home.getComponent().getClassName());
        // For a client the plan name is kept in the PAN field of LOGIN, so getPanNo returns the
        // plan.
        assertEquals("Silver", LOGINDAO.getInstance().GET_Login().get(0).getPanNo());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        Flow.registerCustomer(Flow.backEnd(), "Ravi", "ravi@mail.in", "secret");
        Flow.role(K.CUSTOMER);
        ACT_Login login = Flow.open(ACT_Login.class);
        View root = login.getWindow().getDecorView();
        // Each press checks the fields in order. An empty name is reported first, then an empty
        // password. Only with both filled is the request sent, which then fails on the wrong
        // password.
        Flow.click(root, R.id.btnLoginAccount);
        Flow.awaitMessage("please enter user name");
        Flow.type(root, R.id.edtClientLoginName, "ravi@mail.in");
        Flow.click(root, R.id.btnLoginAccount);
        Flow.awaitMessage("please enter user password");
        Flow.type(root, R.id.edtClientLoginPassword, "wrong");
        Flow.click(root, R.id.btnLoginAccount);
        Flow.awaitMessage("Opps.. Something went wrong");
        // No started activity and no stored row confirm that the failed login leaves no session
        // behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, LOGINDAO.getInstance().GET_Login().size());
    }

    @Test
    public void linksOpenForgotPasswordAndTheRolesSignUp() {
        String[][] cases = {{K.CLIENT, "com.client.ACT_ClientSignUp"}, {K.CUSTOMER, "com.user.ACT_UserSignUp"}};
        for (String[] c : cases) {
            Flow.role(c[0]);
            ACT_Login login = Flow.open(ACT_Login.class);
            View root = login.getWindow().getDecorView();
            // Waits until the header shows the stored role's value, so the screen has read the
            // role before its links are pressed.
            Flow.await(() -> c[0].equals(((TextView) root.findViewById(R.id.txtClientLoginHeader)).getText().toString()));
            Flow.click(root, R.id.txtClientLoginCreateNewAccount);
            // getNextStartedActivity removes the intent it returns, so the forgot-password check
            // below sees only the start that follows.
            assertEquals(c[1], shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            Flow.click(root, R.id.txtClientLoginForgetPassword);
            assertEquals(ACT_ForgetPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
