/*
 * Login screen shared by clients and users. onCreate reads the role stored under K.WHICH into the
 * static strGetUser and shows it as the header; that role then picks the sign-up screen and the
 * login endpoint. A login click trims both fields, checks them, and posts username and password on
 * a new thread, to the client endpoint as action 1 or the customer endpoint as action 2.
 * onResponse parses the reply and on status "1" stores the returned profile through LOGINDAO. It
 * then clears the task and opens the client or user home screen. The progress dialog is shown and
 * dismissed only through tasks posted to mHandler.
 */
package com.ads.shops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dao.LOGINDAO;
import com.android.dbstorage.SharedPreferenceUtil;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.client.ACT_ClientHome;
import com.client.ACT_ClientSignUp;
import com.getset.LOGIN;
import com.user.ACT_UserHome;
import com.user.ACT_UserSignUp;
import com.util.AutoResizeButton;
import com.util.K;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ACT_Login extends FragmentActivity implements View.OnClickListener, HttpCallback {

    private Context mContext = this;
    private String strClientLoginName, strClientLoginPassword;
    private TextView txtClientLoginHeader;
    private AutoResizeButton txtClientLoginForgetPassword,
            txtClientLoginCreateNewAccount, btnLoginAccount;
    private EditText edtClientLoginName, edtClientLoginPassword;
    private Handler mHandler = new Handler();
    private SpotsDialog spotDialog;
    private Typeface tf;
    /**
     * Holds the first JSON value parsed from the latest reply and is used only to tell an object
     * reply from an array reply.
     */
    private Object json;
    private Activity mActivity = this;
    /**
     * The splash screen also reads login rows through LOGINDAO.getInstance(). Rows stored here
     * therefore decide whether the next launch skips this screen.
     */
    private LOGINDAO loginDAO = LOGINDAO.getInstance();
    /**
     * Static, so one value is shared by every instance of this activity and outlives it. It is
     * assigned only when K.WHICH exists, and both role checks in onClick call equalsIgnoreCase on
     * it.
     */
    private static String strGetUser;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.hideActionBar(this);
        setContentView(R.layout.layout_client_login);
        // Keeps the keyboard closed when the screen opens; it appears only once a field is tapped.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tf = Utils.tfLubinRegular(mActivity);
        // Must run before the header task below is posted, because that task writes to
        // txtClientLoginHeader.
        findViewById();
        if (SharedPreferenceUtil.contains(K.WHICH)) {
            strGetUser = SharedPreferenceUtil.getString(K.WHICH, null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    txtClientLoginHeader.setText(strGetUser);
                }
            });
        }

    }

    /**
     * This no-argument method only shares a name with Activity.findViewById; each lookup inside
     * calls the framework overload that takes an id. Every view it binds gets the typeface tf, so
     * onCreate loads tf before calling it.
     */
    private void findViewById() {
        spotDialog = new SpotsDialog(mContext);

        txtClientLoginCreateNewAccount = (AutoResizeButton) findViewById(R.id.txtClientLoginCreateNewAccount);
        txtClientLoginCreateNewAccount.setOnClickListener(this);
        txtClientLoginCreateNewAccount.setTypeface(tf);

        txtClientLoginHeader = (TextView) findViewById(R.id.txtClientLoginHeader);
        txtClientLoginHeader.setTypeface(tf);

        txtClientLoginForgetPassword = (AutoResizeButton) findViewById(R.id.txtClientLoginForgetPassword);
        txtClientLoginForgetPassword.setOnClickListener(this);
        txtClientLoginForgetPassword.setTypeface(tf);

        edtClientLoginName = (EditText) findViewById(R.id.edtClientLoginName);
        edtClientLoginName.setTypeface(tf);

        edtClientLoginPassword = (EditText) findViewById(R.id.edtClientLoginPassword);
        edtClientLoginPassword.setTypeface(tf);

        btnLoginAccount = (AutoResizeButton) findViewById(R.id.btnLoginAccount);
        btnLoginAccount.setOnClickListener(this);
        btnLoginAccount.setTypeface(tf);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtClientLoginForgetPassword:
                Intent intentFogetPass = new Intent(this, ACT_ForgetPassword.class);
                startActivity(intentFogetPass);
                break;

            case R.id.txtClientLoginCreateNewAccount:
                // Only a stored role equal to K.CLIENT, ignoring case, opens client sign-up; any
                // other role opens user sign-up.
                if (strGetUser.equalsIgnoreCase(K.CLIENT)) {
                    Intent createAccountIntent = new Intent(this, ACT_ClientSignUp.class);
                    startActivity(createAccountIntent);
                } else {
                    Intent createAccountIntent = new Intent(this, ACT_UserSignUp.class);
                    startActivity(createAccountIntent);
                }
                break;

            case R.id.btnLoginAccount:
                hideKeyBoard();
                // getTexts runs before validate, because validate checks only the trimmed copies
                // taken here.
                getTexts();
                if (Utils.isOnline(mContext)) {
                    if (validate()) {
                        // The same stored role picks the endpoint, and so which action code and
                        // branch of onResponse handle the reply.
                        if (strGetUser.equalsIgnoreCase(K.CLIENT))
                            sendRequestForClientLogin();
                        else
                            sendRequestForCustomerLogin();
                    }
                } else
                    Utils.showSnackBar(mContext, Utils.INOTA);
                break;
        }
    }

    private void sendRequestForClientLogin() {

        // Dismiss then show, both posted in order, so a dialog left by an earlier attempt is
        // replaced and not stacked.
        dialogDissmiss();
        dialogShow();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", "" + strClientLoginName);
        params.put("password", "" + strClientLoginPassword);
        // Sent as action 1, which onResponse parses as a client reply that may hold several login
        // records.
        HttpRequest request = new HttpRequest(mContext.getResources().getString(R.string.base_url)
                + "client-login-api.php", params, 1, this);
        new Thread(request).start();
    }

    private void sendRequestForCustomerLogin() {

        dialogDissmiss();
        dialogShow();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", "" + strClientLoginName);
        params.put("password", "" + strClientLoginPassword);
        // Sent as action 2, which onResponse parses as a user reply with a single profile at entry
        // 1.
        HttpRequest request = new HttpRequest(mContext.getResources().getString(R.string.base_url)
                + "login-api.php", params, 2, this);
        new Thread(request).start();
    }

    /**
     * The name is checked before the password, so when both are empty only the name message
     * appears. The null guards never trip after getTexts, which always assigns both fields.
     */
    private boolean validate() {
        if (strClientLoginName != null && strClientLoginName.length() < 1) {
            Utils.showSnackBar(mContext, "please enter user name");
            return false;
        } else if (strClientLoginPassword != null && strClientLoginPassword.length() < 1) {
            Utils.showSnackBar(mContext, "please enter user password");
            return false;
        }
        return true;
    }

    private void getTexts() {
        strClientLoginName = edtClientLoginName.getText().toString().trim();
        strClientLoginPassword = edtClientLoginPassword.getText().toString().trim();
    }


    private void dialogShow() {
        // isShowing is tested when this is called, but show runs later, when the main thread
        // reaches the posted task.
        if (spotDialog != null && !spotDialog.isShowing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    spotDialog.show();
                }
            });
        }
    }

    private void dialogDissmiss() {
        if (spotDialog != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    spotDialog.dismiss();
                }
            });
        }
    }

    private void hideKeyBoard() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtClientLoginName.getWindowToken(), 0);
    }

    @Override
    public void onResponse(String response, int action) {
        // "NO" is reported as a timeout before any parsing, and the dialog is closed here because
        // neither branch below runs.
        if (response.equalsIgnoreCase("NO")) {
            dialogDissmiss();
            Utils.showSnackBar(mContext, Utils.TIMEOUT);
        } else {

            if (action == 1) {
                try {
                    // nextValue reads only the first JSON value so the reply's shape can be
                    // checked; only an array reply leads to storing a login and navigating.
                    json = new JSONTokener(response).nextValue();
                    dialogDissmiss();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);

                    } else if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response);
                        dialogDissmiss();
                        // Entry 0 carries the status; "1" starts storing records, "0" shows an
                        // error, and any other value leaves the screen as it is with no message.
                        if (jsonArray.getJSONObject(0).getString("status")
                                .equalsIgnoreCase("1")) {
                            Utils.showSnackBar(mContext, "Login sccessfully");
                            // entry 0 holds the status, the rest are login records
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject job;
                                if (i != 0) {
                                    job = jsonArray.getJSONObject(i);
                                    // area, account_no, bank_name, ifsc_code and plan may be
                                    // missing and become "". Any other missing key throws, which
                                    // stops navigation; the catch deletes the records inserted so far.
                                    loginDAO.INSERT_LOGIN(new LOGIN(
                                            "",
                                            job.getString("uname"),
                                            job.getString("uemail"),
                                            job.getString("address"),
                                            job.getString("country"),
                                            job.getString("state"),
                                            job.getString("city"),
                                            job.optString("area"),
                                            job.getString("pincode"),
                                            job.getString("contact_no"),
                                            job.optString("account_no"),
                                            job.optString("bank_name"),
                                            job.optString("ifsc_code"),
                                            job.optString("plan"),
                                            job.getString("ID")
                                    ));
                                    Log.e("NAME", "" + job.getString("uname"));
                                }
                            }
                            // NEW_TASK together with CLEAR_TASK removes this screen and everything
                            // under it, so Back from the home screen cannot return to login.
                            Intent nextIntent = new Intent(mContext, ACT_ClientHome.class);
                            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(nextIntent);
                            finish();
                            Utils.goNext(mActivity);

                        } else if (jsonArray.getJSONObject(0)
                                .getString("status")
                                .equalsIgnoreCase("0")) {
                            dialogDissmiss();
                            Utils.showSnackBar(mContext, "Opps.. Something went wrong");
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDissmiss();
                    loginDAO.DELETE_Login();
                    Utils.showSnackBar(mContext, "Opps.. Something went wrong");
                }
            }

            // Checked separately from action 1 rather than as an else, but only one action can
            // match a given reply.
            if (action == 2) {
                try {
                    json = new JSONTokener(response).nextValue();
                    dialogDissmiss();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.getJSONObject(0).getString("status")
                                .equalsIgnoreCase("1")) {
                            dialogDissmiss();
                            Utils.showSnackBar(mContext, "Login sccessfully");
                            // Only entry 1 is read as the user profile; any later entries are
                            // ignored. Every key, pancard_no included, is read with getString
                            // before INSERT_LOGIN runs. A missing key therefore throws before
                            // anything is stored, which is why this branch's catch has no rows to
                            // delete.
                            JSONObject job = jsonArray.getJSONObject(1);
                            loginDAO.INSERT_LOGIN(new LOGIN(
                                    "",
                                    job.getString("uname"),
                                    job.getString("uemail"),
                                    job.getString("address"),
                                    job.getString("country"),
                                    job.getString("state"),
                                    job.getString("city"),
                                    job.getString("area"),
                                    job.getString("pincode"),
                                    job.getString("contact_no"),
                                    job.getString("account_no"),
                                    job.getString("bank_name"),
                                    job.getString("ifsc_code"),
                                    job.getString("pancard_no"),
                                    job.getString("ID")
                            ));
                            Log.e("NAME", "" + job.getString("uname"));
                            Intent nextIntent = new Intent(mContext, ACT_UserHome.class);
                            // Clears the back stack as in the client branch, so Back leaves the
                            // app instead of returning here.
                            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(nextIntent);
                            Utils.goNext(mActivity);
                            finish();
                        } else if (jsonArray.getJSONObject(0)
                                .getString("status")
                                .equalsIgnoreCase("0")) {
                            dialogDissmiss();
                            Utils.showSnackBar(mContext, "Opps.. Something went wrong");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDissmiss();
                    Utils.showSnackBar(mContext, "Opps.. Something went wrong");
                }

            }
        }
    }

}
