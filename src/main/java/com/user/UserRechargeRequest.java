/*
 * Shows a form for a mobile recharge request with a name, a contact number, an amount and an
 * operator picked from a fixed spinner list. A click on the button hides the keyboard, copies the
 * field text into string fields, checks connectivity and the fields, then posts the values to the
 * server's recharge-request script on a new thread. The reply comes back through onResponse, which
 * closes the progress dialog and shows a snackbar chosen by the status of the first array element.
 * The dialog is shown and hidden only through runnables posted to one Handler.
 */
package com.user;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.adapter.SPAdapter;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.getset.LOGIN;
import com.util.K;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserRechargeRequest extends Fragment implements HttpCallback, View.OnClickListener {

    /**
     * Set in onCreateView, and every helper below reads it, so none of them may run before the
     * view has been created.
     */
    private Activity mActivity;
    private InputMethodManager imm;
    private Object json;
    private Typeface tf;
    private EditText edtRechargeRequestName,edtRechargeRequestContactNo,edtRechargeRequestAmount;
    private String strRechargeRequestName,strRechargeRequestContactNo,strRechargeRequestAmount;
    private String strLoginID,strOperator;
    private Button btnRechargeRequest;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructed
     * it; dialog and adapter work goes through it.
     */
    private Handler mHandler = new Handler();
    private LOGINDAO loginDAO = LOGINDAO.getInstance();
    private SPAdapter adapterOperator;
    private Spinner spSelectOperator;
    /**
     * Static, so the list is shared by every instance of this fragment; index 0 holds the
     * placeholder text that validate rejects.
     */
    private static ArrayList<HashMap<String, String>> operatorList = new ArrayList<HashMap<String, String>>();
    private SpotsDialog spotDialog;

    public UserRechargeRequest() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rechargerequest, container, false);
        mActivity = getActivity();
        // Loaded before setUpView, which applies it to the fields and the button.
        tf = Utils.tfLubinRegular(mActivity);
        setUpView(view);
        // Only an empty list is filled, so a later view reuses the entries added by an earlier one
        // and nothing is added twice.
        if (operatorList.size() <= 0) {
            operatorList.clear();
            HashMap<String, String> detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Select Operator");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Aircel");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Airtel");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "BSNL");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Idea");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "MTNL");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "MTS");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Reliance CDMA");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Reliance GSM");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "T24");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Tata DOCOMO");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Tata Indicom");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Telenor");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Videocon");
            operatorList.add(detail);
            detail = new HashMap<String, String>();
            detail.put(K.SPVALUE, "Vodafone");
            operatorList.add(detail);
        }
        // The adapter is set in a later handler message, while the listener below is attached at
        // once.
        mHandler.post(new Runnable() {
            public void run() {
                adapterOperator = new SPAdapter(mActivity, operatorList);
                spSelectOperator.setAdapter(adapterOperator);
            }
        });
        spSelectOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int position,
                                       long id) {
                // Position indexes operatorList directly, so the adapter must keep the list's
                // order; position 0 yields the placeholder text.
                strOperator = operatorList.get(position).get(K.SPVALUE);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        return view;
    }

    private void sendRechargeRequest(){
        // With no stored login, strLoginID keeps its earlier value, or null on the first request,
        // and "" + null then sends the text "null".
        if (loginDAO.GET_Login().size() > 0) {
            LOGIN userLogin = loginDAO.GET_Login().get(0);
            strLoginID = userLogin.getUId();
        }
        // Both calls act only through runnables posted to mHandler, which run later in the order
        // they were posted. The isShowing check in dialogShow reads the dialog's state at the
        // moment of the call.
        dialogDissmiss();
        dialogShow();
        // Each value is prefixed with "" so a null field becomes the string "null" rather than a
        // null map value.
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
        nameValuePairs.put("userid", "" + strLoginID);
        nameValuePairs.put("u_name", "" + strRechargeRequestName);
        nameValuePairs.put("u_contact_no", "" + strRechargeRequestContactNo);
        nameValuePairs.put("operator", "" + strOperator);
        nameValuePairs.put("u_amount", "" + strRechargeRequestAmount);
        // Action 1 is the code onResponse tests before parsing; the request runs on its own
        // thread, so this method returns before any reply arrives.
        HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "user_recharge_request.php",
                nameValuePairs, 1, UserRechargeRequest.this);
        new Thread(request).start();
    }

    private void setUpView(View view) {
        spotDialog = new SpotsDialog(getActivity());
        edtRechargeRequestName = (EditText) view.findViewById(R.id.edtRechargeRequestName);
        edtRechargeRequestName.setTypeface(tf);
        spSelectOperator = (Spinner) view.findViewById(R.id.spSelectOperator);
        edtRechargeRequestContactNo = (EditText) view.findViewById(R.id.edtRechargeRequestContactNo);
        edtRechargeRequestContactNo.setTypeface(tf);
        edtRechargeRequestAmount = (EditText) view.findViewById(R.id.edtRechargeRequestAmount);
        edtRechargeRequestAmount.setTypeface(tf);
        btnRechargeRequest = (Button) view.findViewById(R.id.btnRechargeRequest);
        btnRechargeRequest.setTypeface(tf);
        btnRechargeRequest.setOnClickListener(this);
    }

    /**
     * Uses the amount field's window token; the other fields sit in the same inflated view, so the
     * keyboard is hidden whichever one has focus.
     */
    private void hideKeyBoard() {
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtRechargeRequestAmount.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * isShowing is read when this is called, not when the runnable runs, so two calls before the
     * queue drains both post a show.
     */
    private void dialogShow() {
        if (spotDialog != null && !spotDialog.isShowing())
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    spotDialog.show();
                }
            });
    }

    private void dialogDissmiss() {
        // A dismiss is posted whether or not the dialog is showing.
        if (spotDialog != null)
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    spotDialog.dismiss();
                }
            });
    }

    @Override
    public void onResponse(String response, int action) {
        // A reply of "NO", in any letter case, is taken as a failed request and reported with the
        // timeout message.
        if (response.equalsIgnoreCase("NO")) {
            dialogDissmiss();
            Utils.showSnackBar(mActivity, Utils.TIMEOUT);
        } else if (action == 1) {
            try {
                // nextValue reports whether the body is an object or an array; the dialog is
                // closed before that branch, so every reply that parses hides it.
                json = new JSONTokener(response).nextValue();
                dialogDissmiss();
                if (json instanceof JSONObject) {
                    new JSONObject(response);
                } else if (json instanceof JSONArray) {
                    JSONArray jArray = new JSONArray(response);
                    // An empty array closes the dialog but shows no message.
                    if (jArray.length() > 0) {
                        JSONObject jObject = jArray.getJSONObject(0);
                        // Only the first element's status is read: "1" means accepted, and any
                        // other value, for example "0", shows the minimum-amount message.
                        if(jObject.getString("status").equalsIgnoreCase("1")){
                            Utils.showSnackBar(mActivity,"We have accepted your recharge amount. Amount will be recharged to within 48 hrs. Thank you\uFEFF");
                        }else{
                            Utils.showSnackBar(mActivity,"Amount Minimum Rs.100..!");
                        }
                    }
                }
            } catch (JSONException e) {
                // Reached when the body is not valid JSON or the first element has no status key;
                // both are reported with the timeout message.
                e.printStackTrace();
                dialogDissmiss();
                Utils.showSnackBar(mActivity, Utils.TIMEOUT);
            }
        }
    }

    public void onClick(View v) {
        // Only the recharge button is registered with this listener in setUpView, so its id is the
        // single case.
        switch (v.getId()) {
            case R.id.btnRechargeRequest:
                // The keyboard is hidden and the fields are copied before the online check, so
                // this happens even offline; validation runs only when online.
                hideKeyBoard();
                getTexts();
                if (Utils.isOnline(mActivity)) {
                    if (validate()) {
                        sendRechargeRequest();
                    }
                } else {
                    Utils.showSnackBar(mActivity, Utils.INOTA);
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is reported. Each check also requires a
     * non-null value, so a null string passes; strOperator stays null until the spinner listener
     * has fired.
     */
    private boolean validate() {
        boolean boolStatus = false;
        // The name is not trimmed by getTexts, so a name of two spaces has length 2 and passes.
        if (strRechargeRequestName != null && strRechargeRequestName.length() < 1) {
            Utils.showSnackBar(mActivity, "please enter name");
        } else if (strOperator != null && strOperator.equalsIgnoreCase("Select Operator")) {
            Utils.showSnackBar(mActivity, "please select operator");
        } else if (strRechargeRequestContactNo != null && strRechargeRequestContactNo.length() < 1) {
            Utils.showSnackBar(mActivity, "please enter contact no");
        } else if (strRechargeRequestAmount != null && strRechargeRequestAmount.length() < 1) {
            Utils.showSnackBar(mActivity, "please enter amount");
        } else {
            boolStatus = true;
        }
        return boolStatus;
    }

    /**
     * Contact number and amount are trimmed but the name is not; these copies are what validate
     * checks and sendRechargeRequest sends.
     */
    private void getTexts() {
        strRechargeRequestName = edtRechargeRequestName.getText().toString();
        strRechargeRequestContactNo = edtRechargeRequestContactNo.getText().toString().trim();
        strRechargeRequestAmount = edtRechargeRequestAmount.getText().toString().trim();
    }
}
