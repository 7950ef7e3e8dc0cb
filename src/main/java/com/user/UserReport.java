/*
 * Shows four earnings summaries for the stored user: today, previous month, current month and
 * total, each as a date, a click count and a price. onCreateView reads the user id from the first
 * stored login and, when online, starts four requests on separate threads, tagged with action
 * codes 1 to 4. onResponse parses each reply, picks the block of text views by its action code and
 * posts the updates to the Handler, which also drives the shared progress dialog. Replies may
 * arrive in any order, and each action writes only to its own block of views.
 */
package com.user;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.getset.LOGIN;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserReport extends Fragment implements HttpCallback {

    /**
     * Set in onCreateView before setUpView runs, since the dialog is built from it.
     */
    private Activity mActivity;
    /**
     * Shared by all four response branches and overwritten by each reply.
     */
    private Object json;
    private Typeface tf;
    /**
     * Views without the Value suffix only receive the typeface; the Value views are filled from
     * the replies.
     */
    private TextView txtTodayDateValue,txtTodayClickedValue,txtTodayPriceValue,txtTodayDate,txtTodayClicked,txtTodayPrice
            ,txtPreviousMonthDateValue,txtPreviousMonthClickedValue,txtPreviousMonthPriceValue,txtPreviousMonthDate,txtPreviousMonthClicked,txtPreviousMonthPrice
            ,txtCurrentMonthDateValue,txtCurrentMonthClickedValue,txtCurrentMonthPriceValue,txtCurrentMonthDate,txtCurrentMonthClicked,txtCurrentMonthPrice
            ,txtTotalMonthDateValue,txtTotalMonthClickedValue,txtTotalMonthPriceValue,txtTotalMonthDate,txtTotalMonthClicked,txtTotalMonthPrice;
    /**
     * Every dialog call and every text update is posted here, so they run in posting order on this
     * handler's looper.
     */
    private Handler mHandler = new Handler();
    private LOGINDAO loginDAO = LOGINDAO.getInstance();
    private SpotsDialog spotDialog;
    /**
     * Stays null when no login is stored, and each request then sends the text "null" as userid.
     */
    private String strUserId;

    public UserReport() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned view is what the fragment shows.
        View view = inflater.inflate(R.layout.fragment_user_report, container, false);
        mActivity = getActivity();
        tf = Utils.tfLubinRegular(mActivity);
        setUpView(view);
        // Only the first stored login is used.
        if (loginDAO.GET_Login().size() > 0) {
            LOGIN userLogin = loginDAO.GET_Login().get(0);
            strUserId = userLogin.getUId();
        }
        // The four calls only start threads, so the view is returned before any reply; offline, no
        // request is made and the value views keep their layout text.
        if (Utils.isOnline(mActivity)){
            sendRequestForTodayReport();
            sendRequestForPreviousMonthReport();
            sendRequestForCurrentMonthReport();
            sendRequestForTotalMonthReport();
        }else {
            Utils.showSnackBar(mActivity, Utils.INOTA);
        }
        return view;
    }

    /**
     * Action 1 routes the reply to the today block in onResponse; the three sibling methods differ
     * only in the script name and codes 2 to 4.
     */
    private void sendRequestForTodayReport(){
        // Called four times in a row from onCreateView; if that runs on the handler's thread, no
        // posted runnable runs between calls, isShowing stays false, and the queue holds dismiss
        // then show four times over, ending with the dialog shown.
        dialogDissmiss();
        dialogShow();
        HashMap<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("userid", "" + strUserId);
        HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "user_today_report.php",
                nameValuePairs, 1, UserReport.this);
        new Thread(request).start();
    }

    private void sendRequestForPreviousMonthReport(){
        dialogDissmiss();
        dialogShow();
        HashMap<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("userid", "" + strUserId);
        HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "user_previous_month_report.php",
                nameValuePairs, 2, UserReport.this);
        new Thread(request).start();
    }

    private void sendRequestForCurrentMonthReport(){
        dialogDissmiss();
        dialogShow();
        HashMap<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("userid", "" + strUserId);
        HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "user_current_month_report.php",
                nameValuePairs, 3, UserReport.this);
        new Thread(request).start();
    }

    private void sendRequestForTotalMonthReport(){
        dialogDissmiss();
        dialogShow();
        HashMap<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("userid", "" + strUserId);
        HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "user_total_month_report.php",
                nameValuePairs, 4, UserReport.this);
        new Thread(request).start();
    }

    /**
     * Must run before any request, since it creates the dialog that dialogShow and dialogDissmiss
     * test for null.
     */
    private void setUpView(View view){
        spotDialog = new SpotsDialog(mActivity);
        txtTodayDate = (TextView) view.findViewById(R.id.txtTodayDate);
        txtTodayDate.setTypeface(tf);
        txtTodayDateValue = (TextView) view.findViewById(R.id.txtTodayDateValue);
        txtTodayDateValue.setTypeface(tf);
        txtTodayClicked = (TextView) view.findViewById(R.id.txtTodayClicked);
        txtTodayClicked.setTypeface(tf);
        txtTodayClickedValue = (TextView) view.findViewById(R.id.txtTodayClickedValue);
        txtTodayClickedValue.setTypeface(tf);
        txtTodayPrice = (TextView) view.findViewById(R.id.txtTodayPrice);
        txtTodayPrice.setTypeface(tf);
        txtTodayPriceValue = (TextView) view.findViewById(R.id.txtTodayPriceValue);
        txtTodayPriceValue.setTypeface(tf);
        txtPreviousMonthDate = (TextView)view.findViewById(R.id.txtPreviousMonthDate);
        txtPreviousMonthDate.setTypeface(tf);
        txtPreviousMonthDateValue = (TextView) view.findViewById(R.id.txtPreviousMonthDateValue);
        txtPreviousMonthDateValue.setTypeface(tf);
        txtPreviousMonthClicked = (TextView) view.findViewById(R.id.txtPreviousMonthClicked);
        txtPreviousMonthClicked.setTypeface(tf);
        txtPreviousMonthClickedValue = (TextView) view.findViewById(R.id.txtPreviousMonthClickedValue);
        txtPreviousMonthClickedValue.setTypeface(tf);
        txtPreviousMonthPrice = (TextView) view.findViewById(R.id.txtPreviousMonthPrice);
        txtPreviousMonthPrice.setTypeface(tf);
        txtPreviousMonthPriceValue = (TextView) view.findViewById(R.id.txtPreviousMonthPriceValue);
        txtPreviousMonthPriceValue.setTypeface(tf);
        txtCurrentMonthDate = (TextView) view.findViewById(R.id.txtCurrentMonthDate);
        txtCurrentMonthDate.setTypeface(tf);
        txtCurrentMonthDateValue = (TextView) view.findViewById(R.id.txtCurrentMonthDateValue);
        txtCurrentMonthDateValue.setTypeface(tf);
        txtCurrentMonthClicked = (TextView) view.findViewById(R.id.txtCurrentMonthClicked);
        txtCurrentMonthClicked.setTypeface(tf);
        txtCurrentMonthClickedValue = (TextView) view.findViewById(R.id.txtCurrentMonthClickedValue);
        txtCurrentMonthClickedValue.setTypeface(tf);
        txtCurrentMonthPrice = (TextView) view.findViewById(R.id.txtCurrentMonthPrice);
        txtCurrentMonthPrice.setTypeface(tf);
        txtCurrentMonthPriceValue = (TextView) view.findViewById(R.id.txtCurrentMonthPriceValue);
        txtCurrentMonthPriceValue.setTypeface(tf);
        txtTotalMonthDate = (TextView) view.findViewById(R.id.txtTotalMonthDate);
        txtTotalMonthDate.setTypeface(tf);
        txtTotalMonthDateValue = (TextView) view.findViewById(R.id.txtTotalMonthDateValue);
        txtTotalMonthDateValue.setTypeface(tf);
        txtTotalMonthClicked = (TextView) view.findViewById(R.id.txtTotalMonthClicked);
        txtTotalMonthClicked.setTypeface(tf);
        txtTotalMonthClickedValue = (TextView) view.findViewById(R.id.txtTotalMonthClickedValue);
        txtTotalMonthClickedValue.setTypeface(tf);
        txtTotalMonthPrice = (TextView) view.findViewById(R.id.txtTotalMonthPrice);
        txtTotalMonthPrice.setTypeface(tf);
        txtTotalMonthPriceValue = (TextView) view.findViewById(R.id.txtTotalMonthPriceValue);
        txtTotalMonthPriceValue.setTypeface(tf);
    }

    /**
     * Replaces whatever frame_container holds with the given fragment and commits; a null fragment
     * only logs an error.
     */
    protected void changeFragment(Fragment fragment, int index) {
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        } else {
            // error in creating fragment
            Log.e("ACT_Home", "Error in creating fragment");
        }

    }

    private void dialogShow() {
        // isShowing is read at call time, so several calls before the queue drains each post a
        // show.
        if (spotDialog != null && !spotDialog.isShowing())
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Any exception from show is printed inside the runnable instead of
                    // propagating out of the handler's message.
                    try {
                        spotDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    private void dialogDissmiss() {
        // A dismiss is posted whether or not the dialog is showing, and failures inside it are
        // printed rather than thrown.
        if (spotDialog != null)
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

    @Override
    public synchronized void onResponse(String response, int action) {
        // "NO", in any letter case, means the request failed and is reported with the timeout
        // message, whichever action it belonged to.
        if (response.equalsIgnoreCase("NO")) {
            dialogDissmiss();
            Utils.showSnackBar(mActivity, Utils.TIMEOUT);
        } else  {
            // Every other reply is logged under a tag carrying its action code before it is
            // parsed.
            Log.e("ReSOPNCE " + action, response);
            if (action == 1) {
                try {
                    // Each branch closes the dialog once its reply parses, so the first of the
                    // four replies to arrive hides it while the others may still be pending.
                    json = new JSONTokener(response).nextValue();
                    dialogDissmiss();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        final JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() > 0) {
                            // Each element from index 1 on posts its own update to the same three
                            // views, and posts run in order, so the last element wins: with three
                            // elements, element 2's values stay on screen.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject jObject = jsonArray.getJSONObject(i);
                                // the first array element is not shown
                                if (i != 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A missing key throws inside the runnable, after the
                                            // dialog is already closed, so it is only printed and
                                            // the remaining views keep their earlier text.
                                            try {
                                                txtTodayDateValue.setText(jObject.getString("date"));
                                                txtTodayClickedValue.setText(jObject.getString("click"));
                                                // The price gets a "Rs. " prefix, so a price of
                                                // 12.50 is shown as "Rs. 12.50".
                                                txtTodayPriceValue.setText("Rs. " + jObject.getString("price"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a non-object element ends here with the timeout message;
                    // updates already posted for earlier elements still run.
                    e.printStackTrace();
                    dialogDissmiss();
                    Utils.showSnackBar(mActivity, Utils.TIMEOUT);
                }
            }
            // The branches use separate if tests rather than else-if, but each action code matches
            // only one of them.
            if (action == 2) {
                try {
                    json = new JSONTokener(response).nextValue();
                    dialogDissmiss();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(response);
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                // Declared final so the posted runnable can read this element
                                // after the loop has moved on.
                                final JSONObject jObject = jArray.getJSONObject(i);
                                if (i != 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // "&nbsp;" is replaced by a space only in the
                                                // previous-month and current-month dates. The today
                                                // and total dates are shown exactly as received.
                                                txtPreviousMonthDateValue.setText(jObject.getString("date").replace("&nbsp;"," "));
                                                txtPreviousMonthClickedValue.setText(jObject.getString("click"));
                                                txtPreviousMonthPriceValue.setText("Rs. " + jObject.getString("price"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDissmiss();
                    Utils.showSnackBar(mActivity, Utils.TIMEOUT);
                }
            }
            // Same flow as action 2, writing to the current-month views.
            if (action == 3) {
                try {
                    json = new JSONTokener(response).nextValue();
                    dialogDissmiss();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(response);
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                final JSONObject jObject = jArray.getJSONObject(i);
                                if (i != 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                txtCurrentMonthDateValue.setText(jObject.getString("date").replace("&nbsp;"," "));
                                                txtCurrentMonthClickedValue.setText(jObject.getString("click"));
                                                txtCurrentMonthPriceValue.setText("Rs. " + jObject.getString("price"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDissmiss();
                    Utils.showSnackBar(mActivity, Utils.TIMEOUT);
                }
            }
            // Same flow as action 1, writing to the total views.
            if (action == 4) {
                try {
                    json = new JSONTokener(response).nextValue();
                    dialogDissmiss();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(response);
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                final JSONObject jObject = jArray.getJSONObject(i);
                                if (i != 0) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Date, click and price are set in that order, so a
                                                // missing click key leaves the new date beside the
                                                // earlier count and price.
                                                txtTotalMonthDateValue.setText(jObject.getString("date"));
                                                txtTotalMonthClickedValue.setText(jObject.getString("click"));
                                                txtTotalMonthPriceValue.setText("Rs. " + jObject.getString("price"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // As in the other branches, a parse failure closes the dialog and reports a
                    // timeout for this block only.
                    e.printStackTrace();
                    dialogDissmiss();
                    Utils.showSnackBar(mActivity, Utils.TIMEOUT);
                }
            }
        }
    }
}
