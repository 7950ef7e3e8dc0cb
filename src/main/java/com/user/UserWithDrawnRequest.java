/*
 * Collects a name, email, contact number and amount from four text fields, checks them, and posts
 * them as a withdrawal request. A click on the send button runs onClick, which hides the keyboard
 * and copies the fields into string members with getTexts. It then checks connectivity and
 * validate before sendWithdrawRequest starts an HttpRequest on a new thread, with this fragment as
 * its callback. onResponse dismisses the progress dialog and picks a snackbar message from the
 * reply. The progress dialog is shown and dismissed only through mHandler.
 */
package com.user;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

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

public class UserWithDrawnRequest extends Fragment implements HttpCallback,	View.OnClickListener{
	
	
	private Activity mActivity;
	/**
	 * Built with the no-argument constructor, so its posts run on the looper of the thread that
	 * creates the fragment.
	 */
	private Handler mHandler = new Handler();
	private Object json;
	private Typeface tf;
	private EditText edtUserWithdrawRequestName,edtUserWithdrawRequestEmail,edtUserWithdrawRequestContactNo,edtUserWithdrawRequestAmount;
	private Button btnSendWithdrawRequest;
	/**
	 * Copies of the text fields taken by getTexts; validate and sendWithdrawRequest read these,
	 * not the views. Email, contact number and amount are trimmed, but the name is not.
	 */
	private String strUserWithdrawRequestName,strUserWithdrawRequestEmail,strUserWithdrawRequestContactNo,strUserWithdrawRequestAmount;
	private InputMethodManager imm;
	private SpotsDialog spotDialog;
	private LOGINDAO loginDAO = LOGINDAO.getInstance();
	private String strLoginID;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_userwithdrawrequest, container, false);
		mActivity=getActivity();
		tf=Utils.tfLubinRegular(mActivity);
		setUpView(rootView);
		
		return rootView;
	}
	
	/***
	 * Method to send request of withdrawal
	 * */
	private void sendWithdrawRequest(){
		
		
		// Only the first stored login row is used. With no rows, strLoginID keeps its earlier
		// value, which is null on a first call.
		if (loginDAO.GET_Login().size() > 0) {
			LOGIN loginObj = loginDAO.GET_Login().get(0);
			strLoginID = loginObj.getUId();
		}
		
		// Both calls post to mHandler, so they run in this order. The show's isShowing is read now,
		// not when the posted work runs.
		dialogDissmiss();
		dialogShow();
		
		// Each value is joined to an empty string, so a null member is sent as the text null
		// instead of throwing.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("userid", strLoginID+"");
		params.put("u_name",""+strUserWithdrawRequestName);
		params.put("u_contact_no",""+strUserWithdrawRequestContactNo);
		params.put("u_email", ""+strUserWithdrawRequestEmail);
		params.put("u_amount",""+strUserWithdrawRequestAmount);
		
		
		String url = mActivity.getResources().getString(R.string.base_url)+"user_withdrawn_request.php";
		// The action code 1 is the only one onResponse handles. The request object is run on its
		// own new thread rather than on the caller's.
		HttpRequest httpRequest = new HttpRequest(url, params, 1,this);
		new Thread(httpRequest).start();
	}

	private void setUpView(View v) {
		
		spotDialog = new SpotsDialog(getActivity());
		
		edtUserWithdrawRequestName = (EditText) v.findViewById(R.id.edtUserWithdrawRequestName);
		edtUserWithdrawRequestName.setTypeface(tf);
		
		edtUserWithdrawRequestEmail= (EditText) v.findViewById(R.id.edtUserWithdrawRequestEmail);
		edtUserWithdrawRequestEmail.setTypeface(tf);
		
		edtUserWithdrawRequestContactNo= (EditText) v.findViewById(R.id.edtUserWithdrawRequestContactNo);
		edtUserWithdrawRequestContactNo.setTypeface(tf);
		
		edtUserWithdrawRequestAmount= (EditText) v.findViewById(R.id.edtUserWithdrawRequestAmount);
		edtUserWithdrawRequestAmount.setTypeface(tf);
		
		
		btnSendWithdrawRequest = (Button) v.findViewById(R.id.btnSendWithdrawRequest);
		btnSendWithdrawRequest.setTypeface(tf);
		btnSendWithdrawRequest.setOnClickListener(this);
		
		
	
		
	}

	/**
	 * Replaces whatever is in frame_container with the given fragment; a null fragment only logs
	 * an error and leaves the screen as it is.
	 */
	protected void changeFragment(Fragment f, int position) {
		
		if (f != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, f).commit();
		} else {
			Log.e("ACT_Home", "Error in creating fragment");
		}
	}
	
	
	private void hideKeyBoard(){
		// The email field's window token stands for the whole window, so the keyboard closes
		// whichever field had focus.
		imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtUserWithdrawRequestEmail.getWindowToken(), 0);
	}
	
	
	/**
	 * Queues a show only if the dialog is not showing at the moment of the call.
	 */
	private void dialogShow() {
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

	/**
	 * Queues a dismiss every time, whether or not the dialog is showing.
	 */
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
		// The literal reply NO, in any letter case, is reported with the timeout message.
		if (response.equalsIgnoreCase("NO")) {
			dialogDissmiss();
			Utils.showSnackBar(mActivity, Utils.TIMEOUT);
		}else{
			if(action==1){
				
				try{
					
					// nextValue reads only the top-level JSON type so the reply can be parsed
					// again as an object or an array. The dialog is dismissed before either
					// branch.
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					if (json instanceof JSONObject) {
						
						JSONObject 	obj = new JSONObject(response);
						
					} else if (json instanceof JSONArray) {
						
						JSONArray 	arr = new JSONArray(response);

						// Only the first element's status is read. For example, [{"status":"1"}]
						// shows the success text, while [{"status":"0"}] shows the minimum-amount
						// text. [] shows nothing beyond the dismissed dialog.
						if (arr.length() > 0) {
							
							JSONObject obj = arr.getJSONObject(0);
							String str = obj.getString("status");
							
							if (str.equalsIgnoreCase("1")) 
								
								Utils.showSnackBar(mActivity, "Withdraw request successfully sent.");
							
							else
								
								Utils.showSnackBar(mActivity, "Amount Minimum Rs.1000..!");
								
							
						}
					}
			} catch (JSONException e) {
				// A malformed reply, or a first element with no status key, ends here and is
				// reported like a timeout.
				e.printStackTrace();
				dialogDissmiss();
				Utils.showSnackBar(mActivity, Utils.TIMEOUT);
			}
		}
	
	}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSendWithdrawRequest:
			hideKeyBoard();
			getTexts();
			
			// Connectivity is checked before validate, so an offline user sees only the
			// no-connection message even with empty fields.
			if (Utils.isOnline(mActivity)) {
				if (validate()) {
					sendWithdrawRequest();
				}
			} else {
				Utils.showSnackBar(mActivity, Utils.INOTA);
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * Checks run in a fixed order and stop at the first failure, showing one message. Empty name
	 * and empty email give only "please enter name". A name of spaces passes because it is not
	 * trimmed.
	 */
	private boolean validate(){
		boolean valid=false;
		
		if(strUserWithdrawRequestName!=null && strUserWithdrawRequestName.length()<1){
			Utils.showSnackBar(mActivity, "please enter name");
		}
		else if(strUserWithdrawRequestEmail!=null && strUserWithdrawRequestEmail.length()<1){
			Utils.showSnackBar(mActivity, "please enter email");
		}
		else if(strUserWithdrawRequestEmail!=null && !Utils.isEditTextContainEmail(strUserWithdrawRequestEmail)){
			Utils.showSnackBar(mActivity, "please enter valid email");
		}
		else if(strUserWithdrawRequestContactNo!=null && strUserWithdrawRequestContactNo.length()<1){
			Utils.showSnackBar(mActivity, "please enter contact no");
		}
		else if(strUserWithdrawRequestAmount!=null && strUserWithdrawRequestAmount.length()<1){
			Utils.showSnackBar(mActivity, "please enter amount");
		}
		else
			valid=true;
		
		
		return valid;
	}
	
	private void getTexts(){
		strUserWithdrawRequestName = edtUserWithdrawRequestName.getText().toString();
		strUserWithdrawRequestEmail=edtUserWithdrawRequestEmail.getText().toString().trim();
		strUserWithdrawRequestContactNo=edtUserWithdrawRequestContactNo.getText().toString().trim();
		strUserWithdrawRequestAmount=edtUserWithdrawRequestAmount.getText().toString().trim();
	}
	 
}
