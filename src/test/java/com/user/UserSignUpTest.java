package com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ads.shops.ACT_Login;
import com.ads.shops.Flow;
import com.ads.shops.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.BackEnd;

@RunWith(RobolectricTestRunner.class)
public class UserSignUpTest {

    @Test
    public void newCustomerRegistersAfterTheFieldChecks() throws Exception {
        BackEnd backEnd = Flow.backEnd();
        Flow.states();
        ACT_UserSignUp screen = Flow.open(ACT_UserSignUp.class);
        View root = screen.getWindow().getDecorView();
        int[] fields = {R.id.edtSignUpName, R.id.edtSignUpEmail, R.id.edtSignUpPassword, R.id.edtSignUpContactNo,
                R.id.edtSignUpAddress, R.id.edtSignUpCountry, R.id.edtSignUpArea, R.id.edtSignUpPinCode,
                R.id.edtSignUpAccountNo, R.id.edtSignUpBankName, R.id.edtSignUpIFSCCode, R.id.edtSignUpPANCardNo};
        String[] values = {"Meera", "meera@mail.in", "meera1", "9800000003", "5 Hill Road", "India", "Bandra", "400050",
                "998877", "HDFC", "HDFC0001", "PQRST6789K"};
        Flow.fill(root, fields, values);
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please select state");
        Flow.select(root, R.id.spSelectState, "Maharashtra");
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("please select city");
        Flow.select(root, R.id.spSelectCity, "Mumbai");
        Flow.click(root, R.id.btnCreateAccount);
        Flow.awaitMessage("Registration sccessfully");
        assertEquals(ACT_Login.class.getName(), Flow.awaitStarted(screen).getComponent().getClassName());
        String login = Flow.call(backEnd, "login-api.php", "username", "meera@mail.in", "password", "meera1");
        assertTrue(login, login.contains("\"city\":\"Mumbai\"") && login.contains("\"pancard_no\":\"PQRST6789K\""));
    }
}
