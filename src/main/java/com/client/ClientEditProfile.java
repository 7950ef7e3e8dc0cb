/*
 * Shows the logged-in client's stored profile for editing and sends the edited profile to the
 * server. When states are stored, onCreateView fills the state spinner from LOGINDAO. Picking a
 * state reloads that state's cities into the city spinner, and the stored login fills the fields
 * and preselects its state and city. A button click reads the text fields, checks connectivity,
 * validates, and posts every value to client-edit-profile.php. onResponse parses the reply and, on
 * success, writes the returned profile back through LOGINDAO. Spinner and UI work is posted to
 * mHandler, whose queue runs it in order.
 */
package com.client;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

/**
 * One instance serves as the button's click listener and as the HTTP callback for request action
 * 1.
 */
public class ClientEditProfile extends Fragment implements View.OnClickListener, HttpCallback {
    private EditText edtSignUpName, edtSignUpEmail, edtSignUpContactNo, edtSignUpAddress,
            edtSignUpCountry, edtSignUpPinCode, edtSignUpPlan;
    private TextView txtSignUpHeader;
    private Button btnCreateAccount;
    private Spinner spSelectState, spSelectCity;
    private SPAdapter adapterStates, adapterCity;

    private SpotsDialog spotDialog;
    private InputMethodManager imm;
    /**
     * Text values are filled by getTexts on each click. State and city come only from the spinner
     * listeners and the stored login. The client id and plan come only from the stored login.
     */
    private String strSignUpName, strSignUpEmail, strSignUpContactNo, strSignUpAddress,
            strSignUpCountry, strSignUpSelectState, strSignUpSelectCity, strSignUpPinCode,
            strPlan, strClientId;

    /**
     * Created with the fragment, so it posts to the Looper of the thread that constructed it;
     * posted runnables run in the order they were queued.
     */
    private Handler mHandler = new Handler();
    /**
     * Each row map holds one entry under K.SPVALUE, the shape handed to SPAdapter; the position in
     * these lists matches the spinner position.
     */
    private ArrayList<HashMap<String, String>> stateList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();

    /**
     * Holds the last tokenized reply, used only to tell an object from an array.
     */
    private Object json;
    private LOGINDAO loginDAO;

    public ClientEditProfile() {
        loginDAO = LOGINDAO.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.layout_client_edit_profile, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        findViewById(mRoot);

        // With no stored states, neither spinner gets an adapter or listener, so state and city
        // come only from the stored login.
        if (loginDAO.GET_STATE().size() > 0) {
            stateList.clear();
            for (int i = 0; i < loginDAO.GET_STATE().size(); i++) {
                HashMap<String, String> hs = new HashMap<String, String>();
                hs.put(K.SPVALUE, loginDAO.GET_STATE().get(i).getState());
                stateList.add(hs);
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapterStates = new SPAdapter(getActivity(), stateList);
                    spSelectState.setAdapter(adapterStates);
                }
            });

            spSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter was built from stateList, so the spinner position indexes it
                    // directly.
                    strSignUpSelectState = stateList.get(position).get(K.SPVALUE);

                    // Cleared even when the new state has no cities; in that case no new adapter
                    // is posted and strSignUpSelectCity keeps its earlier value.
                    cityList.clear();
                    if (loginDAO.GET_CITY(strSignUpSelectState).size() > 0) {
                        for (int i = 0; i < loginDAO.GET_CITY(strSignUpSelectState).size(); i++) {
                            HashMap<String, String> hs = new HashMap<String, String>();
                            hs.put(K.SPVALUE, loginDAO.GET_CITY(strSignUpSelectState).get(i).getCity());
                            cityList.add(hs);
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapterCity = new SPAdapter(getActivity(), cityList);
                                spSelectCity.setAdapter(adapterCity);
                                // Keeps the chosen city, such as the stored one, when the state
                                // offers it; otherwise the state's first city is selected.
                                selectCity();
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spSelectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions index cityList, the same list the current city adapter was built
                    // from.
                    strSignUpSelectCity = cityList.get(position).get(K.SPVALUE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // Only the first stored login is used; its id becomes the clientid sent with the update.
        if (loginDAO.GET_Login().size() > 0) {
            final LOGIN login = loginDAO.GET_Login().get(0);
            strClientId = login.getUId();
            // Queued after the runnable that sets the state adapter, so that adapter is in place
            // before setSelection runs below.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    edtSignUpName.setText(login.getUName());
                    edtSignUpEmail.setText(login.getUEmail());
                    edtSignUpContactNo.setText(login.getContactNo());
                    edtSignUpAddress.setText(login.getAddress());
                    edtSignUpCountry.setText(login.getCountry());
                    strSignUpSelectState = login.getState();
                    strSignUpSelectCity = login.getCity();
                    edtSignUpPinCode.setText(login.getPincode());
                    // The field shows a labelled copy, while strPlan keeps the raw value that is
                    // sent as c_plan.
                    edtSignUpPlan.setText("Plan : " + login.getPanNo());
                    strPlan = login.getPanNo();

                    // Only the state listener fills cityList, so this loop can match only cities
                    // already loaded for a state. With an empty list no city is selected here; the
                    // state listener selects the stored city once it loads the state's cities.
                    selectCity();
                    // Matching ignores case, and the last matching index wins. For stored state
                    // "goa" and rows [Select State, Goa], index 1 is selected, and the state
                    // listener then loads Goa's cities.
                    for (int i = 0; i < stateList.size(); i++) {
                        if (stateList.get(i).get(K.SPVALUE).equalsIgnoreCase(strSignUpSelectState)) {
                            spSelectState.setSelection(i);
                        }
                    }

                }
            });
        }

        return mRoot;
    }

    /**
     * Selects strSignUpSelectCity in the city spinner when cityList offers it. Each match
     * overwrites the previous one, so the last equal entry wins.
     */
    private void selectCity() {
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).get(K.SPVALUE).equalsIgnoreCase(strSignUpSelectCity)) {
                spSelectCity.setSelection(i);
            }
        }
    }

    /**
     * Binds every view this fragment uses and creates the progress dialog, so it must run before
     * anything reads a field or shows the dialog.
     */
    private void findViewById(View mRoot) {
        spotDialog = new SpotsDialog(getActivity());

        txtSignUpHeader = (TextView) mRoot.findViewById(R.id.txtSignUpHeader);
        edtSignUpName = (EditText) mRoot.findViewById(R.id.edtSignUpName);
        edtSignUpEmail = (EditText) mRoot.findViewById(R.id.edtSignUpEmail);
        edtSignUpContactNo = (EditText) mRoot.findViewById(R.id.edtSignUpContactNo);
        edtSignUpAddress = (EditText) mRoot.findViewById(R.id.edtSignUpAddress);
        edtSignUpCountry = (EditText) mRoot.findViewById(R.id.edtSignUpCountry);
        edtSignUpPinCode = (EditText) mRoot.findViewById(R.id.edtSignUpPinCode);
        edtSignUpPlan = (EditText) mRoot.findViewById(R.id.edtSignUpPlan);
        spSelectState = (Spinner) mRoot.findViewById(R.id.spSelectState);
        spSelectCity = (Spinner) mRoot.findViewById(R.id.spSelectCity);
        btnCreateAccount = (Button) mRoot.findViewById(R.id.btnCreateAccount);
        btnCreateAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the create-account button has this fragment as its click listener.
        switch (v.getId()) {

            case R.id.btnCreateAccount:
                hideKeyBoard();
                // Text is read before the online check and validation so both see the current
                // input; state and city are not read from the screen here.
                getTexts();
                if (Utils.isOnline(getActivity())) {
                    if (validate()) {
                        sendRequestToSignUp();
                    }
                } else {
                    Utils.showSnackBar(getActivity(), Utils.INOTA);
                }
                break;
        }
    }

    private void sendRequestToSignUp() {
        // isShowing is read here, before either queued call runs, so show is queued only if no
        // dialog is visible yet. Dismiss is always queued.
        dialogDissmiss();
        dialogShow();
        // Each value is concatenated with an empty string, so a null field is sent as the text
        // "null" instead of throwing.
        HashMap<String, String> prifileParam = new HashMap<String, String>();
        prifileParam.put("clientid", "" + strClientId);
        prifileParam.put("c_name", "" + strSignUpName);
        prifileParam.put("c_email", "" + strSignUpEmail);
        prifileParam.put("c_address", "" + strSignUpAddress);
        prifileParam.put("c_country", "" + strSignUpCountry);
        prifileParam.put("c_state", "" + strSignUpSelectState);
        prifileParam.put("c_city", "" + strSignUpSelectCity);
        prifileParam.put("c_pincode", "" + strSignUpPinCode);
        prifileParam.put("c_contactno", "" + strSignUpContactNo);
        prifileParam.put("c_plan", "" + strPlan);

        // Action code 1 is the only code onResponse handles.
        HttpRequest hr = new HttpRequest(getActivity().getResources().getString(R.string.base_url) + "client-edit-profile.php", prifileParam, 1, ClientEditProfile.this);
        new Thread(hr).start();
    }

    /**
     * Checks run in order, and the first failure shows its message and returns false. A null text
     * field skips its emptiness check, and the email format check always runs. For example, name
     * "Ann" with an empty email gives "please enter email". A state or city equal to its
     * placeholder, in any case, is rejected.
     */
    private boolean validate() {
        boolean res = false;
        if (strSignUpName != null && strSignUpName.length() < 1) {
            Utils.showSnackBar(getActivity(), "please enter name");
        } else if (strSignUpEmail != null && strSignUpEmail.length() < 1) {
            Utils.showSnackBar(getActivity(), "please enter email");
        } else if (!Utils.isEditTextContainEmail(strSignUpEmail)) {
            Utils.showSnackBar(getActivity(), "please enter valid email");
        } else if (strSignUpContactNo != null && strSignUpContactNo.length() < 1) {
            Utils.showSnackBar(getActivity(), "please enter contact no");
        } else if (strSignUpAddress != null && strSignUpAddress.length() < 1) {
            Utils.showSnackBar(getActivity(), "please enter address");
        } else if (strSignUpCountry != null && strSignUpCountry.length() < 1) {
            Utils.showSnackBar(getActivity(), "please enter country");
        } else if (strSignUpSelectState != null && (strSignUpSelectState.equalsIgnoreCase("Select State") || strSignUpSelectState.length() < 1)) {
            Utils.showSnackBar(getActivity(), "please select state");
        } else if (strSignUpSelectCity != null && (strSignUpSelectCity.equalsIgnoreCase("Select City") || strSignUpSelectCity.length() < 1)) {
            Utils.showSnackBar(getActivity(), "please select city");
        } else if (strSignUpPinCode != null && strSignUpPinCode.length() < 1) {
            Utils.showSnackBar(getActivity(), "please enter pin code");
        } else {
            res = true;
        }

        return res;
    }

    /**
     * Trims each field, so input made only of spaces counts as empty in validate.
     */
    private void getTexts() {
        strSignUpName = edtSignUpName.getText().toString().trim();
        strSignUpEmail = edtSignUpEmail.getText().toString().trim();
        strSignUpContactNo = edtSignUpContactNo.getText().toString().trim();
        strSignUpAddress = edtSignUpAddress.getText().toString().trim();
        strSignUpCountry = edtSignUpCountry.getText().toString().trim();
        strSignUpPinCode = edtSignUpPinCode.getText().toString().trim();
    }

    @Override
    public void onResponse(String response, int action) {
        // A "NO" reply in any letter case is shown as a timeout and skips parsing.
        if (response.equalsIgnoreCase("NO")) {
            dialogDissmiss();
            Utils.showSnackBar(getActivity(), Utils.TIMEOUT);
        } else {
            if (action == 1) {
                try {
                    // The dialog is dismissed before parsing, so it closes even when the JSON
                    // fails to parse.
                    dialogDissmiss();
                    json = new JSONTokener(response).nextValue();

                    // An object reply is parsed but shows nothing, and the dialog has already been
                    // dismissed.
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        JSONArray jar = new JSONArray(response);

                        // A successful reply is an array whose element 0 holds status "1" and
                        // whose element 1 holds the updated profile. Keys read with getString are
                        // required and throw if absent; optString keys fall back to an empty
                        // string. An array with fewer than two elements throws during these reads,
                        // and the catch shows the failure message.
                        if (jar.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
                            Utils.showSnackBar(getActivity(), "Profile Update Successfully");

                            JSONObject job2 = jar.getJSONObject(1);
                            LOGIN login = new LOGIN("", job2.getString("uname"), job2.getString("uemail"), job2.getString("address"), job2.getString("country"),
                                    job2.getString("state"), job2.getString("city"), job2.optString("area"), job2.getString("pincode"), job2.getString("contact_no"),
                                    job2.optString("account_no"), job2.optString("bank_name"), job2.optString("ifsc_code"), job2.optString("plan"), job2.getString("ID"));
                            // Replaces the stored record for the current client id with the
                            // server's copy; the fields on screen are not reloaded from it.
                            loginDAO.updateLOGIN(login, strClientId);

                        } else {
                            Utils.showSnackBar(getActivity(), "Please edit your profile detail.");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showSnackBar(getActivity(), Utils.TIMEOUT);
                }
            }
        }
    }

    private void dialogShow() {
        // isShowing is read at call time, not when the runnable runs.
        if (spotDialog != null && !spotDialog.isShowing()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception from showing the dialog is printed and swallowed, so the
                    // posted runnable never throws.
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

    private void hideKeyBoard() {
        // Hides the soft keyboard for the window that holds the email field.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSignUpEmail.getWindowToken(), 0);
    }
}
