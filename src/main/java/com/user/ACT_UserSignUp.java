/*
 * Shows a registration form whose state spinner is filled from the states stored in the login DAO,
 * and refills the city spinner from that DAO each time a state is picked. Pressing the
 * create-account button hides the keyboard and copies every field into the string fields. It then
 * checks for a network connection, validates the input, shows a progress dialog and posts the form
 * to register_api.php on a new thread. The reply comes back through onResponse with action 1,
 * which closes the dialog and reads the first element of a JSON array to decide whether to open
 * the login screen. The spinner listeners and the click path share the selected state and city
 * strings, so validation sees whatever was chosen last.
 */
package com.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.SPAdapter;
import com.ads.shops.ACT_Login;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.util.K;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Serves as its own click listener for the create button and as the HttpCallback that receives the
 * registration reply.
 */
public class ACT_UserSignUp extends FragmentActivity implements View.OnClickListener, HttpCallback {
    // Variables
    private Context mContext = this;
    /**
     * Created with no looper argument while the activity is constructed, so runnables posted here
     * run on that thread; adapter changes and dialog show and dismiss all go through it.
     */
    private Handler mHandler = new Handler();
    private InputMethodManager imm;
    //SpotsDialog
    private SpotsDialog spotDialog;
    /**
     * Holds the first value parsed from the latest reply and is read only in onResponse, to tell a
     * JSON object from a JSON array.
     */
    private Object json;
    // TextViews
    private TextView txtSignUpHeader;
    // Buttons
    private Button btnCreateAccount;
    // ArrayLists
    private ArrayList<HashMap<String, String>> stateList = new ArrayList<>();
    /**
     * Whenever filled, index 0 holds the "Select City" placeholder, so spinner positions match
     * list indexes directly.
     */
    private ArrayList<HashMap<String, String>> cityList = new ArrayList<>();

    // Spinner
    private Spinner spSelectState;
    private Spinner spSelectCity;

    // Edit Texts
    private EditText edtSignUpName,
            edtSignUpEmail,
            edtSignUpPassword,
            edtSignUpContactNo,
            edtSignUpAddress,
            edtSignUpCountry,
            edtSignUpArea,
            edtSignUpPinCode,
            edtSignUpAccountNo,
            edtSignUpBankName,
            edtSignUpIFSCCode,
            edtSignUpPANCardNo;

    // Strings
    private String strSignUpName,
            strSignUpEmail,
            strSignUpPassword,
            strSignUpContactNo,
            strSignUpAddress,
            strSignUpCountry,
            strSignUpArea,
            strSignUpPinCode,
            strSignUpAccountNo,
            strSignUpBankName,
            strSignUpIFSCCode,
            strSignUpPANCardNo,
            strSignUpSelectState,
            strSignUpSelectCity;
    private SPAdapter adapterStates;
    private SPAdapter adapterCity;
    /**
     * Single shared DAO that is the only source of the state and city names shown in the spinners.
     */
    private LOGINDAO loginDAO = LOGINDAO.getInstance();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Utils.hideActionBar(this);
        setContentView(R.layout.layout_user_signup);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findViewById();
        // All spinner setup depends on this check; with no stored states neither spinner gets an
        // adapter or listener, and the selected state and city stay null.
        if (loginDAO.GET_STATE().size() > 0) {
            stateList.clear();
            // Position 0 is a placeholder, so DAO state i sits at list position i + 1; validate()
            // rejects the placeholder by its text.
            HashMap<String, String> data = new HashMap<>();
            data.put(K.SPVALUE, "Select State");
            stateList.add(data);
            for (int i = 0; i < loginDAO.GET_STATE().size(); i++) {
                HashMap<String, String> data1 = new HashMap<>();
                data1.put(K.SPVALUE, loginDAO.GET_STATE().get(i).getState());
                stateList.add(data1);
            }
            // Adapter creation is posted to the handler, so it runs after onCreate returns, while
            // the listener below is attached at once.
            mHandler.post(new Runnable() {
                public void run() {
                    adapterStates = new SPAdapter(mContext, stateList);
                    spSelectState.setAdapter(adapterStates);
                }
            });
            spSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Example: with states A and B stored, picking position 2 sets B; picking
                    // position 0 sets the "Select State" text, and GET_CITY is then queried with
                    // that text.
                    strSignUpSelectState = stateList.get(position).get(K.SPVALUE);
                    // When GET_CITY returns no rows, the city list and the selected city keep
                    // their previous values.
                    if (loginDAO.GET_CITY(strSignUpSelectState).size() > 0) {
                        cityList.clear();
                        HashMap<String, String> data = new HashMap<>();
                        data.put(K.SPVALUE, "Select City");
                        cityList.add(data);
                        for (int i = 0; i < loginDAO.GET_CITY(strSignUpSelectState).size(); i++) {
                            HashMap<String, String> data1 = new HashMap<>();
                            data1.put(K.SPVALUE, loginDAO.GET_CITY(strSignUpSelectState).get(i).getCity());
                            cityList.add(data1);
                        }
                        mHandler.post(new Runnable() {
                            public void run() {

                                adapterCity = new SPAdapter(mContext, cityList);
                                spSelectCity.setAdapter(adapterCity);
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Before any state with cities is chosen, the city spinner shows only this
            // placeholder.
            HashMap<String, String> data1 = new HashMap<>();
            data1.put(K.SPVALUE, "Select City");
            cityList.add(data1);
            mHandler.post(new Runnable() {
                public void run() {

                    adapterCity = new SPAdapter(mContext, cityList);
                    spSelectCity.setAdapter(adapterCity);
                }
            });
            spSelectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Stores the shown text, so the placeholder text stays here until a real city
                    // is chosen, and validate() rejects it.
                    strSignUpSelectCity = cityList.get(position).get(K.SPVALUE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    // Find Id's
    private void findViewById() {
        // The dialog is created here, before any request can be sent, so the null checks in
        // dialogShow and dialogDissmiss pass once this has run.
        spotDialog = new SpotsDialog(mContext);
        // Find TextView's Id's
        txtSignUpHeader = (TextView) findViewById(R.id.txtSignUpHeader);
        // Find EditTexts Id's
        edtSignUpName = (EditText) findViewById(R.id.edtSignUpName);
        edtSignUpEmail = (EditText) findViewById(R.id.edtSignUpEmail);
        edtSignUpPassword = (EditText) findViewById(R.id.edtSignUpPassword);
        edtSignUpContactNo = (EditText) findViewById(R.id.edtSignUpContactNo);
        edtSignUpAddress = (EditText) findViewById(R.id.edtSignUpAddress);
        edtSignUpCountry = (EditText) findViewById(R.id.edtSignUpCountry);
        edtSignUpArea = (EditText) findViewById(R.id.edtSignUpArea);
        edtSignUpPinCode = (EditText) findViewById(R.id.edtSignUpPinCode);
        edtSignUpAccountNo = (EditText) findViewById(R.id.edtSignUpAccountNo);
        edtSignUpBankName = (EditText) findViewById(R.id.edtSignUpBankName);
        edtSignUpIFSCCode = (EditText) findViewById(R.id.edtSignUpIFSCCode);
        edtSignUpPANCardNo = (EditText) findViewById(R.id.edtSignUpPANCardNo);
        spSelectState = (Spinner) findViewById(R.id.spSelectState);
        spSelectCity = (Spinner) findViewById(R.id.spSelectCity);

        // Find Buttons Id's
        btnCreateAccount = (Button) findViewById(R.id.btnCreateAccount);
        // Set Listener'
        btnCreateAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCreateAccount:
                // Texts are read on every tap so validation uses current values; validation runs
                // only when online, and an offline tap just shows Utils.INOTA.
                hideKeyBoard();
                getTexts();
                if (Utils.isOnline(mContext)) {
                    if (validate()) {
                        sendRequestToSignUp();
                    }
                } else {
                    Utils.showSnackBar(mContext, Utils.INOTA);
                }
                break;
            default:
                break;
        }
    }

    private void sendRequestToSignUp() {
        dialogDissmiss();
        dialogShow();
        // Each value is joined to an empty string, so a field that is still null, such as an
        // unselected state or city, is sent as the text "null".
        HashMap<String, String> params = new HashMap<>();
        params.put("uname", "" + strSignUpName);
        params.put("uemail", "" + strSignUpEmail);
        params.put("upassword", "" + strSignUpPassword);
        params.put("address", "" + strSignUpAddress);
        params.put("country", "" + strSignUpCountry);
        params.put("state", "" + strSignUpSelectState);
        params.put("city", "" + strSignUpSelectCity);
        params.put("area", "" + strSignUpArea);
        params.put("pincode", "" + strSignUpPinCode);
        params.put("contact_no", "" + strSignUpContactNo);
        params.put("account_no", "" + strSignUpAccountNo);
        params.put("bank_name", "" + strSignUpBankName);
        params.put("ifsc_code", "" + strSignUpIFSCCode);
        params.put("pancard_no", "" + strSignUpPANCardNo);
        // Action code 1 matches the only action onResponse handles; the request runs on its own
        // thread rather than the caller's.
        HttpRequest httpRequest = new HttpRequest(mContext.getResources().getString(R.string.base_url) + "register_api.php", params, 1, this);
        new Thread(httpRequest).start();
    }

    // Validation
    private boolean validate() {
        // Checks run in order and stop at the first failure, showing one message; true is returned
        // only when every check passes. Example: an empty name and an empty email report only
        // "please enter name". Area, account number, bank name, IFSC and PAN are not checked.
        boolean flag = false;
        if (strSignUpName != null && strSignUpName.length() < 1) {
            Utils.showSnackBar(mContext, "please enter name");
        } else if (strSignUpEmail != null && strSignUpEmail.length() < 1) {
            Utils.showSnackBar(mContext, "please enter email");
        } else if (!Utils.isEditTextContainEmail(strSignUpEmail)) {
            Utils.showSnackBar(mContext, "please enter valid email");
        } else if (strSignUpPassword != null && strSignUpPassword.length() < 1) {
            Utils.showSnackBar(mContext, "please enter password");
        } else if (strSignUpContactNo != null && strSignUpContactNo.length() < 1) {
            Utils.showSnackBar(mContext, "please enter contact no");
        } else if (strSignUpAddress != null && strSignUpAddress.length() < 1) {
            Utils.showSnackBar(mContext, "please enter address");
        } else if (strSignUpCountry != null && strSignUpCountry.length() < 1) {
            Utils.showSnackBar(mContext, "please enter country");
        } else if (strSignUpSelectState != null && strSignUpSelectState.equalsIgnoreCase("Select State")) {
            Utils.showSnackBar(mContext, "please select state");
        } else if (strSignUpSelectCity != null && strSignUpSelectCity.equalsIgnoreCase("Select City")) {
            Utils.showSnackBar(mContext, "please select city");
        } else if (strSignUpPinCode != null && strSignUpPinCode.length() < 1) {
            Utils.showSnackBar(mContext, "please enter pin code");
        } else if (strSignUpSelectState != null && strSignUpSelectState.length() < 1) {
            Utils.showSnackBar(mContext, "please select state");
        } else if (strSignUpSelectCity != null && strSignUpSelectCity.length() < 1) {
            Utils.showSnackBar(mContext, "please select city");
        } else {
            flag = true;
        }
        return flag;
    }

    private void getTexts() {
        // Trimming makes whitespace-only input count as empty in validate().
        strSignUpName = edtSignUpName.getText().toString().trim();
        strSignUpEmail = edtSignUpEmail.getText().toString().trim();
        strSignUpPassword = edtSignUpPassword.getText().toString().trim();
        strSignUpContactNo = edtSignUpContactNo.getText().toString().trim();
        strSignUpAddress = edtSignUpAddress.getText().toString().trim();
        strSignUpCountry = edtSignUpCountry.getText().toString().trim();
        strSignUpArea = edtSignUpArea.getText().toString().trim();
        strSignUpPinCode = edtSignUpPinCode.getText().toString().trim();
        strSignUpAccountNo = edtSignUpAccountNo.getText().toString().trim();
        strSignUpBankName = edtSignUpBankName.getText().toString().trim();
        strSignUpIFSCCode = edtSignUpIFSCCode.getText().toString().trim();
        strSignUpPANCardNo = edtSignUpPANCardNo.getText().toString().trim();
    }

    @Override
    public void onResponse(String response, int action) {
        // A reply of "NO", in any case, is shown as Utils.TIMEOUT and is not parsed.
        if (response.equalsIgnoreCase("NO")) {
            dialogDissmiss();
            Utils.showSnackBar(mContext, Utils.TIMEOUT);
        } else {
            if (action == 1) {
                try {
                    dialogDissmiss();
                    // nextValue reads only the first JSON value, enough to learn whether the reply
                    // is an object or an array; only an array leads to any action.
                    JSONTokener jsonTokener = new JSONTokener(response);
                    json = jsonTokener.nextValue();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        final JSONArray objJSON = new JSONArray(response);
                        // Only the status of element 0 is read: "1" means registered, "0" is a
                        // failure and "-1" means the user already exists. Both "1" and "-1" open
                        // the login screen, and any other status shows nothing. A missing element
                        // or status key throws JSONException, which is handled below.
                        if (objJSON.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
                            Utils.showSnackBar(mContext, "Registration sccessfully");
                            Intent nextInte = new Intent(mContext,
                                    ACT_Login.class);
                            // NEW_TASK together with CLEAR_TASK starts login in a cleared task, so
                            // Back cannot return to this form.
                            nextInte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(nextInte);
                            finish();
                        } else if (objJSON.getJSONObject(0).getString("status").equalsIgnoreCase("0")) {
                            Utils.showSnackBar(mContext, "Opps.. Something went wrong");
                        } else if (objJSON.getJSONObject(0).getString("status").equalsIgnoreCase("-1")) {
                            Utils.showSnackBar(mContext, "User already exists!");
                            Intent nextInte = new Intent(mContext,
                                    ACT_Login.class);
                            nextInte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(nextInte);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure gets the same generic message as a status of "0".
                    Utils.showSnackBar(mContext, "Opps.. Something went wrong");
                }
            }
        }
    }

    /*----------SpotsDialog Work------------*/
    private void dialogShow() {
        // A show is posted only if the dialog is not visible at the moment of the call.
        if (spotDialog != null) {
            if (!spotDialog.isShowing()) {
                mHandler.post(new Runnable() {
                    public void run() {
                        spotDialog.show();
                    }
                });
            }
        }
    }

    private void dialogDissmiss() {
        if (spotDialog != null) {
            // Dismiss is posted without checking whether the dialog is showing, so it can be
            // called whether or not a request is in progress.
            mHandler.post(new Runnable() {
                public void run() {
                    spotDialog.dismiss();
                }
            });
        }
    }

    private void hideKeyBoard() {
        // The email field's window token stands for the whole window, so the keyboard is hidden
        // whichever field had focus.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hide the Soft Keyboard
        imm.hideSoftInputFromWindow(edtSignUpEmail.getWindowToken(), 0);
    }
}
