/*
 * Launch screen that picks the first real screen. If LOGINDAO already holds a login row, it waits
 * two seconds and opens the client or user home, according to the role stored under K.WHICH. If it
 * holds only city/state rows, it waits and opens ACT_UserRole. With neither, it downloads the
 * city/state list on a background thread, stores each record through INSERT_STATE, and then opens
 * ACT_UserRole. A parse failure or a status other than "1" shows a snackbar and finishes the
 * activity.
 */
package com.ads.shops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.dao.LOGINDAO;
import com.android.dbstorage.SharedPreferenceUtil;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.client.ACT_ClientHome;
import com.getset.CITYNSTATE;
import com.user.ACT_UserHome;
import com.util.K;
import com.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Splash extends Activity implements HttpCallback {

    private Intent nextIntent;
    private Handler mHandler = new Handler();
    private Context mContext = this;
    private LOGINDAO loginDAO = LOGINDAO.getInstance();
    private Activity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.hideActionBar(this);
        setContentView(R.layout.layout_splash);
        // The login check comes first, so a stored login skips the role screen even when
        // city/state rows also exist.
        if (loginDAO.GET_Login().size() > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without a stored K.WHICH this posted task does nothing, and the splash stays
                    // on screen.
                    if (SharedPreferenceUtil.contains(K.WHICH)) {
                        // Only a role equal to K.CLIENT, ignoring case, goes to the client home;
                        // any other role goes to the user home.
                        if (SharedPreferenceUtil.getString(K.WHICH, null).equalsIgnoreCase(K.CLIENT))
                            nextIntent = new Intent(mContext, ACT_ClientHome.class);
                        else
                            nextIntent = new Intent(mContext, ACT_UserHome.class);

                        startActivity(nextIntent);
                        finish();
                        Utils.goNext(mActivity);
                    }

                }
            }, 2000);

        } else if (loginDAO.GET_STATE().size() > 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent nextIntent = new Intent(mContext, ACT_UserRole.class);
                    startActivity(nextIntent);
                    finish();
                    Utils.goNext(mActivity);
                }
            }, 2000);
        } else {
            // When offline, only a snackbar is shown; nothing is retried and the splash stays
            // open.
            if (Utils.isOnline(this))
                sendRequestForState();
            else
                Utils.showSnackBar(mContext, Utils.INOTA);
        }

    }

    private void sendRequestForState() {

        // No parameters are sent, and action 1 is the only request this activity makes, so
        // onResponse never checks the action code.
        HttpRequest request = new HttpRequest(getResources().getString(R.string.base_url) + "state_city.php", null, 1, this);
        new Thread(request).start();

    }

    @Override
    public void onResponse(String response, int action) {
        // A "NO" reply shows a timeout message but, unlike the failures below, does not finish the
        // activity.
        if (response.equalsIgnoreCase("NO")) {
            Utils.showSnackBar(mContext, Utils.TIMEOUT);
        } else {
            try {

                JSONArray jArray = new JSONArray(response);

                if (jArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {

                    // entry 0 holds the status, the rest are city/state records
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject;
                        jObject = jArray.getJSONObject(i);

                        if (i != 0) {
                            // A missing key throws partway through; the catch deletes the rows
                            // stored so far, so the next launch downloads them again.
                            loginDAO.INSERT_STATE(new CITYNSTATE(
                                    "",
                                    jObject.getString("city"),
                                    jObject.getString("state")
                            ));
                        }

                    }

                    // Navigation is posted only after every record has been inserted, on the same
                    // two-second delay as the other paths.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent nextIntent = new Intent(mContext, ACT_UserRole.class);
                            startActivity(nextIntent);
                            finish();
                            Utils.goNext(mActivity);
                        }
                    }, 2000);

                } else {
                    // Any status other than "1" stores nothing and closes the splash.
                    Utils.showSnackBar(mContext, "Opps.. Something Wrong..! Try again..");
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                loginDAO.DELETE_STATE();
                Utils.showSnackBar(mContext, "Opps.. Something Wrong..! Try again..");
                finish();
            }
        }

    }

}
