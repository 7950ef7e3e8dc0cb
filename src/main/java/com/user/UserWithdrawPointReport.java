/*
 * Loads and lists the signed-in user's past withdrawals. onCreateView reads the first stored login
 * id and, when online, calls sendRequestForWithdrawnReport. That method shows the progress dialog
 * and starts an HttpRequest on a new thread with this fragment as callback. onResponse builds
 * WITHDRAWNREPORT rows from every array element after the first, then posts to mHandler to set a
 * new WITHDRAWNREPORTAdapter on the list view.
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
import android.widget.ListView;

import com.adapter.WITHDRAWNREPORTAdapter;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.getset.LOGIN;
import com.getset.WITHDRAWNREPORT;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserWithdrawPointReport extends Fragment implements HttpCallback{
	
	
	private Activity mActivity;
	private Handler mHandler = new Handler();
	private Object json;
	private Typeface tf;
	private ListView lvWithdrawn;
	/**
	 * Reassigned to a fresh list on each non-empty reply rather than cleared.
	 */
	private ArrayList<WITHDRAWNREPORT> withdrawnReportList=new ArrayList<WITHDRAWNREPORT>();
	private WITHDRAWNREPORTAdapter withdrawnReportAdapter;
	private SpotsDialog spotDialog;
	private LOGINDAO loginDAO=LOGINDAO.getInstance();
	private String strUserId;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Uses the fragment_ads layout; setUpView finds the list under the listAds id.
		View rootView = inflater.inflate(R.layout.fragment_ads, container, false);
		mActivity=getActivity();
		tf=Utils.tfLubinRegular(mActivity);
		setUpView(rootView);
		
		
		
		// With no stored login row, strUserId stays null and the request sends the text null.
		if (loginDAO.GET_Login().size() > 0) {
			LOGIN loginObj = loginDAO.GET_Login().get(0);
			strUserId = loginObj.getUId();
		}
		
		if (Utils.isOnline(mActivity)) {
			sendRequestForWithdrawnReport();
		}else {
			Utils.showSnackBar(mActivity, Utils.INOTA);
		}
		
		return rootView;
	}
	
	/***
	 * Method to send request of withdrawn report
	 * */
	private void sendRequestForWithdrawnReport(){
		// Both calls are posted to mHandler, so a pending dismiss runs before the new show.
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("userid",""+strUserId);
		String url = mActivity.getResources().getString(R.string.base_url)+"user_withdrawn_report.php";
		HttpRequest httpRequest = new HttpRequest(url, params, 1,this);
		new Thread(httpRequest).start();
	}

	private void setUpView(View v) {
		spotDialog = new SpotsDialog(mActivity);
		lvWithdrawn = (ListView) v.findViewById(R.id.listAds);
	}

	protected void changeFragment(Fragment f, int position) {
		
		if (f != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, f).commit();
		} else {
			Log.e("ACT_Home", "Error in creating fragment");
		}
	}
	
	private void dialogShow() 
	{
		if (spotDialog != null) {
			if (!spotDialog.isShowing()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						spotDialog.show();
					}
				});
			}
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
	
	@Override
	public void onResponse(String response, int action) {
		if (response.equalsIgnoreCase("NO")) {
			dialogDissmiss();
			Utils.showSnackBar(mActivity, Utils.TIMEOUT);
		}else{
			// Only action code 1, the code this fragment passes to HttpRequest, is handled.
			if(action==1){
				
				try{
					
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					if (json instanceof JSONObject) {
						
						new JSONObject(response);
						
					} else if (json instanceof JSONArray) {
						
						JSONArray arr = new JSONArray(response);

						if (arr.length() > 0) 
						{
							
							// A new list replaces the old one only when the reply array is
							// non-empty. An empty array leaves the previous list on screen.
							withdrawnReportList = new ArrayList<WITHDRAWNREPORT>();
							JSONObject obj = arr.getJSONObject(0);
							String str = obj.getString("status");
							// A status other than 1 shows "No record found" and leaves the list
							// view's adapter unchanged.
							if (str.equalsIgnoreCase("1")) {
								
								
								// Index 0 holds only the status, so an array of four elements
								// yields three report rows.
								for(int i=0;i<arr.length();i++){
									
									JSONObject object=arr.getJSONObject(i);
									// the first entry only carries the status
									if(i==0)
										
										continue;
									
									else
									{
										// A row missing WithDrawn_Date or amount throws
										// JSONException, which drops the whole reply into the
										// catch block below.
										WITHDRAWNREPORT withdraw=new WITHDRAWNREPORT(object.getString("WithDrawn_Date"),object.getString("amount"));
										withdrawnReportList.add(withdraw);
									}
								}
								
								// The adapter is built and set inside a posted Runnable, so the
								// list view is touched only on mHandler's thread.
								mHandler.post(new Runnable() {
									@Override
									public void run() 
									{
										withdrawnReportAdapter=new WITHDRAWNREPORTAdapter(mActivity, withdrawnReportList);
										lvWithdrawn.setAdapter(withdrawnReportAdapter);
										// A cache color hint of 0 makes the list's scrolling cache
										// transparent.
										lvWithdrawn.setCacheColorHint(0);
									}
								});
								
							}else{
								Utils.showSnackBar(mActivity, "No record found");
							}
						}
					}
				} catch (JSONException e) {
					// Parse errors are reported with the same timeout message used for a NO reply.
					e.printStackTrace();
					dialogDissmiss();
					Utils.showSnackBar(mActivity, Utils.TIMEOUT);
				}
			}
		
		}
	}
}
