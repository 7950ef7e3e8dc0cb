/*
 * Fetches and lists the plan report for the logged-in client. onCreateView binds the list, takes
 * the client id from the first stored login and, when online, posts it to client-plan-report.php
 * as action 1. onResponse expects a JSON array whose first element holds the status and whose
 * later elements are report rows. It turns those rows into CLIENTREPORT objects and sets a new
 * adapter on mHandler. The inner adapter renders each row as labelled text in a shared typeface.
 */
package com.client;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.getset.CLIENTREPORT;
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

public class ClientPlan extends Fragment implements HttpCallback {
    private Object json;
    private SpotsDialog spotDialog;
    private Activity mActivity;
    private ListView listAds;
    private String strClientId;
    /**
     * Filled only in onResponse and passed to each new adapter as its data list.
     */
    private ArrayList<CLIENTREPORT> clientReportList = new ArrayList<CLIENTREPORT>();

    private Handler mHandler = new Handler();
    private ClientReportAdapter clientReportAdapter;
    private LOGINDAO loginDAO;

    public ClientPlan() {
        loginDAO = LOGINDAO.getInstance();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_ads, container, false);

        mActivity = getActivity();
        setUpView(mRoot);

        // With no stored login, strClientId stays null and the request sends the text "null" as
        // clientid.
        if (loginDAO.GET_Login().size() > 0) {
            LOGIN login = loginDAO.GET_Login().get(0);
            strClientId = login.getUId();
        }

        // Runs on every onCreateView, so each time the view is recreated the report is fetched
        // again.
        if (Utils.isOnline(mActivity)) {
            sendRequestForClienReport();
        } else {
            Utils.showSnackBar(mActivity, Utils.INOTA);
        }

        return mRoot;
    }

    private void sendRequestForClienReport() {
        // isShowing is read before either queued call runs, so show is queued only when no
        // dialog is visible yet.
        dialogDissmiss();
        dialogShow();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clientid", "" + strClientId);

        // Action code 1 is the only code onResponse handles.
        HttpRequest hr = new HttpRequest(mActivity.getResources().getString(R.string.base_url) + "client-plan-report.php", params, 1, ClientPlan.this);
        new Thread(hr).start();
    }

    private void setUpView(View mRoot) {
        spotDialog = new SpotsDialog(mActivity);
        listAds = (ListView) mRoot.findViewById(R.id.listAds);
    }

    /**
     * Swaps the content of frame_container for the given fragment; the position argument is not
     * used.
     */
    protected void changeFragment(Fragment f, int position) {
        if (f != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.frame_container, f).commit();
        } else {
            Log.e("ACT_Home", "Error in creating fragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void dialogShow() {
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

    @Override
    public void onResponse(String response, int action) {
        // A "NO" reply in any letter case is treated as a timeout.
        if (response.equalsIgnoreCase("NO")) {
            dialogDissmiss();
            Utils.showSnackBar(mActivity, Utils.TIMEOUT);
        } else {
            if (action == 1) {
                try {
                    // Tokenizing happens before the dismiss below; if it throws, the catch
                    // dismisses the dialog instead.
                    json = new JSONTokener(response).nextValue();

                    dialogDissmiss();
                    if (json instanceof JSONObject) {
                        new JSONObject(response);
                    } else if (json instanceof JSONArray) {
                        JSONArray jar = new JSONArray(response);
                        // An empty array changes nothing: the list keeps its rows and no message
                        // is shown.
                        if (jar.length() > 0) {

                            // Cleared before the status check, so a reply whose status is not "1"
                            // leaves the data list empty.
                            clientReportList.clear();
                            if (jar.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
                                // the first element carries only the status
                                for (int i = 0; i < jar.length(); i++) {

                                    JSONObject jObject = jar.getJSONObject(i);
                                    if (i != 0) {
                                        // Every field is read with getString, so a missing key
                                        // throws and the catch shows the timeout message. Rows
                                        // already added stay in the list, but no new adapter is
                                        // posted. A reply of three elements yields two rows.
                                        CLIENTREPORT clientReport = new CLIENTREPORT(jObject.getString(K.ID), jObject.getString(K.CUserName), jObject.getString(K.CEmail),
                                                jObject.getString(K.CAdsName), jObject.getString(K.CTotalClick), jObject.getString(K.CCity), jObject.getString(K.CDate));
                                        clientReportList.add(clientReport);
                                    }
                                }

                                // Each successful reply builds a new adapter over the refilled
                                // list instead of notifying the old one.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clientReportAdapter = new ClientReportAdapter(mActivity, clientReportList);
                                        listAds.setAdapter(clientReportAdapter);
                                        listAds.setCacheColorHint(0);
                                    }
                                });
                            } else {
                                Utils.showSnackBar(mActivity, "No plan report found");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDissmiss();
                    Utils.showSnackBar(mActivity, Utils.TIMEOUT);
                }
            }
        }
    }

    /**
     * Renders each CLIENTREPORT with the item_clientreport layout; getView inflates that layout
     * itself rather than the resource given to the superclass.
     */
    public class ClientReportAdapter extends ArrayAdapter<CLIENTREPORT> {
        private Context mContext;
        private ArrayList<CLIENTREPORT> listClientReport;
        private LayoutInflater mInflater;
        private ViewHolder holder;
        private Typeface tf;

        public ClientReportAdapter(Context context, ArrayList<CLIENTREPORT> reportList) {

            super(context, R.layout.item_ads, reportList);
            mContext = context;
            listClientReport = reportList;
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The typeface comes from the enclosing fragment's activity and is applied to every
            // text view of every row.
            tf = Utils.tfLubinRegular(mActivity);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call, but for a recycled view it is replaced by the
            // holder stored in the tag.
            holder = new ViewHolder();

            // The lookups run only when a new row view is inflated; recycled views reuse the
            // holder saved in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_clientreport, null);

                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtEmail = (TextView) convertView.findViewById(R.id.txtEmail);
                holder.txtAdsName = (TextView) convertView.findViewById(R.id.txtAdsName);
                holder.txtCity = (TextView) convertView.findViewById(R.id.txtCity);
                holder.txtTotalClick = (TextView) convertView.findViewById(R.id.txtTotalClick);
                holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // The position indexes the same list that was handed to the superclass.
            CLIENTREPORT cr = listClientReport.get(position);

            holder.txtName.setText("User Name : " + cr.getUserName());
            holder.txtName.setTypeface(tf);
            holder.txtAdsName.setText("Ads Name : " + cr.getAdsName());
            holder.txtAdsName.setTypeface(tf);
            holder.txtEmail.setText("Email : " + cr.getEmail());
            holder.txtEmail.setTypeface(tf);
            holder.txtCity.setText("City : " + cr.getCity());
            holder.txtCity.setTypeface(tf);
            holder.txtTotalClick.setText("Total Click : " + cr.getTotalClick());
            holder.txtTotalClick.setTypeface(tf);
            holder.txtDate.setText("Date : " + cr.getDate());
            holder.txtDate.setTypeface(tf);

            return convertView;
        }

        /**
         * Caches one row's text views so a recycled row needs no further lookups.
         */
        public class ViewHolder {
            TextView txtName, txtAdsName, txtCity, txtEmail, txtTotalClick, txtDate;
        }
    }
}
