/*
 * A user or client enters an email address here to ask for their password by mail. onCreate reads
 * the stored role under K.WHICH. A click on the change-password button hides the keyboard, reads
 * and checks the email, and sends it on a background thread to the client or the user endpoint,
 * depending on that role. Both requests come back through onResponse, with action 2 or 1.
 * onResponse closes the progress dialog and shows a snackbar for the status in the first JSON
 * entry.
 */
package com.ads.shops;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.dbstorage.SharedPreferenceUtil;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.util.K;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ACT_ForgetPassword extends FragmentActivity implements View.OnClickListener, HttpCallback {

    private EditText edtUserEmail;
    private InputMethodManager imm;
    private SpotsDialog spotDialog;
    private Typeface tf;
    private Handler mHandler = new Handler();
    private Activity mActivity = this;
    private Context mContext = this;
    private String strUserEmail, strUserOrClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.hideActionBar(mActivity);
        setContentView(R.layout.fragment_userforgetpassword);
        // strUserOrClient stays null when K.WHICH has never been stored, and then counts as a user.
        if (SharedPreferenceUtil.contains(K.WHICH))
            strUserOrClient = SharedPreferenceUtil.getString(K.WHICH, null);
        setUpView();
    }

    private void setUpView() {
        tf = Utils.tfLubinRegular(mActivity);
        spotDialog = new SpotsDialog(mContext);
        edtUserEmail = (EditText) findViewById(R.id.edtUserEmail);
        edtUserEmail.setTypeface(tf);
    }

    @Override
    public void onResponse(String response, int action) {
        // mHandler is created with the activity on the main thread, so the posted dismissal runs
        // there whichever thread delivers this callback.
        dialogDissmiss();
        // A response of "NO" is reported as a timeout with Utils.TIMEOUT and is never parsed.
        if (response.equalsIgnoreCase("NO")) {
            Utils.showSnackBar(mActivity, Utils.TIMEOUT);
        } else if (action == 1 || action == 2) {
            try {
                JSONArray jArray = new JSONArray(response);
                // Only entry 0's status is read: "1" means the mail was sent and "0" means it
                // failed. Any other value shows no message at all.
                if (jArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
                    Utils.showSnackBar(mActivity, "Password send to your mail. Please check your mail.");
                } else if (jArray.getJSONObject(0).getString("status").equalsIgnoreCase("0")) {
                    Utils.showSnackBar(mActivity, "Failed.. Try Again..!!");
                }
            } catch (JSONException e) {
                // Malformed JSON, an empty array or a missing status key all end here with the
                // same failure message as status "0".
                e.printStackTrace();
                Utils.showSnackBar(mActivity, "Failed.. Try Again..!!");
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangePassword:
                hideKeyBoard();
                getTexts();
                if (Utils.isOnline(mActivity)) {
                    if (validate()) {
                        // Calling equalsIgnoreCase on the constant keeps a null role from
                        // throwing; a null or any non-client role goes to the user endpoint.
                        if (K.CLIENT.equalsIgnoreCase(strUserOrClient))
                            sendForgetPasswordRequestForClient();
                        else
                            sendForgetPasswordRequestForUser();
                    }
                } else
                    Utils.showSnackBar(mActivity, Utils.INOTA);
                break;
        }
    }

    private void hideKeyBoard() {
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtUserEmail.getWindowToken(), 0);
    }

    private void dialogShow() {
        // isShowing is checked now, but show runs only when the posted task is reached. Any
        // exception from showing the dialog at that point is caught and printed so it cannot crash
        // the screen.
        if (spotDialog != null && !spotDialog.isShowing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        spotDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void dialogDissmiss() {
        if (spotDialog != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        spotDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void sendForgetPasswordRequestForUser() {
        // Dismissing and then showing clears any dialog left from an earlier request. Both calls
        // are posted, so they run in this order on the main thread.
        dialogDissmiss();
        dialogShow();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", "" + strUserEmail);

        HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "user-forgot-password.php",
                params, 1, this);
        // The request runs on its own thread and answers through onResponse with action 1.
        new Thread(request).start();
    }

    private void sendForgetPasswordRequestForClient() {
        dialogDissmiss();
        dialogShow();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", "" + strUserEmail);

        // Same email parameter as the user request, but a different endpoint and action 2.
        HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "client-forgot-password.php",
                params, 2, this);
        new Thread(request).start();
    }

    /**
     * getTexts must run first, since this only checks the trimmed copy. An empty email and one
     * that Utils.isEditTextContainEmail rejects both stop the request, each with its own snackbar.
     */
    private boolean validate() {
        if (strUserEmail != null && strUserEmail.length() < 1) {
            Utils.showSnackBar(mActivity, "Enter Email Address");
            return false;
        } else if (strUserEmail != null && !Utils.isEditTextContainEmail(strUserEmail)) {
            Utils.showSnackBar(mActivity, "Enter Valil Email Addresss");
            return false;
        }
        return true;
    }

    private void getTexts() {
        strUserEmail = edtUserEmail.getText().toString().trim();
    }

}
