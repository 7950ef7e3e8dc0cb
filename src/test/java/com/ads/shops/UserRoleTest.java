/*
 * Checks the role picker: pressing either button stores the matching role under K.WHICH, then
 * starts ACT_Login and finishes the picker.
 */
package com.ads.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.dbstorage.SharedPreferenceUtil;
import com.util.K;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserRoleTest {

    private void pick(int button, String role) {
        ACT_UserRole picker = Flow.open(ACT_UserRole.class);
        Flow.click(picker.getWindow().getDecorView(), button);
        assertEquals(role, SharedPreferenceUtil.getString(K.WHICH, null));
        // The role is already stored when the click returns, before the login start is awaited.
        Intent next = Flow.awaitStarted(picker);
        assertEquals(ACT_Login.class.getName(), next.getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void eachRoleIsStoredThenLoginOpens() {
        pick(R.id.btnClientLogin, K.CLIENT);
        pick(R.id.btnCustomerLogin, K.CUSTOMER);
    }
}
