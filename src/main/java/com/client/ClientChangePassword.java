package com.client;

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
import android.widget.Button;
import android.widget.EditText;

import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Change-password fragment. It posts the old and new password as action 1 and pops itself off the
 * back stack on success.
 */
public class ClientChangePassword extends Fragment implements View.OnClickListener, HttpCallback{
	
	private Activity mActivity;
	/**
	 * Bound to the looper of the thread that creates the fragment. Dialog show and dismiss are
	 * posted through it.
	 */
	private Handler mHandler = new Handler();
	private InputMethodManager imm;
	private SpotsDialog spotDialog;
	private Typeface tf;
	
	private EditText edtUserOldPass, edtUserNewPass;
	private Button btnChangePassword;
	
	private String strUserId, strUserOldPass, strUserNewPass;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userchangepassword, container, false);
		mActivity = getActivity();
		if (LOGINDAO.getInstance().GET_Login().size() > 0)
			strUserId = LOGINDAO.getInstance().GET_Login().get(0).getUId();
		tf = Utils.tfLubinRegular(mActivity);
		setUpView(view);
		return view;
	}
	
	/**
	 * set base data
	 * function is used to initialize all the class objects and controls
	 * 
	 * @param  view : android.view.View
	 */
	private void setUpView(View view) {
		spotDialog = new SpotsDialog(mActivity);

		edtUserOldPass = (EditText) view.findViewById(R.id.edtUserOldPass);
		edtUserOldPass.setTypeface(tf);
		
		edtUserNewPass = (EditText) view.findViewById(R.id.edtUserNewPass);
		edtUserNewPass.setTypeface(tf);
		
		btnChangePassword = (Button) view.findViewById(R.id.btnChangePassword);
		btnChangePassword.setTypeface(tf);
		btnChangePassword.setOnClickListener(this);
	}
	
	/**
	 * Receive response from background
	 * Function is called by background thread after completion of request.
	 * 
	 * @param  response result from server in string form
	 * @param  actionCode request type to identify response
	 */
	@Override
	public void onResponse(String response, int actionCode) {
		dialogDissmiss();
		// "NO" marks a failed request and is shown as a timeout.
		if (response.equalsIgnoreCase("NO")) {
			Utils.showSnackBar(mActivity, Utils.TIMEOUT);
		} else {
			if (actionCode == 1) {
				try {
					JSONArray jArray = new JSONArray(response);
					// Status "1" closes the fragment and "0" asks to retry. Any other status shows
					// nothing.
					if (jArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
						Utils.showSnackBar(mActivity, "Password changed successfully");
						closefragment();
					} else if (jArray.getJSONObject(0).getString("status").equalsIgnoreCase("0")) {
						Utils.showSnackBar(mActivity, "Failed.. Try Again..!!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showSnackBar(mActivity, "Failed.. Try Again..!!");
				}
			}
		}	
	}
	
	/**
	 * Click listener
	 * function listen the click listener and perform operation based on clicked view
	 * 
	 * @param  v : Control which is clicked
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnChangePassword:
				hideKeyBoard();
				getTexts();
				if (Utils.isOnline(mActivity)) {
					if (validate()) {
						sendRequestForChangePassword();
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
	 * hide keyboard
	 * Function is used to hide keyboard from the screen
	 */
	private void hideKeyBoard() {
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtUserNewPass.getWindowToken(),0);
	}
	
	/**
	 * Show Progress/Loader dialog
	 */
	private void dialogShow() {
		// spotDialog exists only after setUpView has run. The isShowing check is read now, while
		// show runs later on mHandler.
		if (spotDialog != null && !spotDialog.isShowing()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					spotDialog.show();
				}
			});
		}
	}
	
	/**
	 * Dismiss Progress/Loader dialog
	 */
	private void dialogDissmiss() {
		// Not checked for isShowing now: a show posted just before may not have run yet, and
		// dismiss does nothing on a dialog that isn't showing.
		if (spotDialog != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					spotDialog.dismiss();
				}
		   });
		}
	}
	
	/**
	 * Send request to server
	 * This function is used for sending Change Password request to server.
	 */
	private void sendRequestForChangePassword() {
		dialogDissmiss();
		dialogShow();
		
		HashMap<String, String> params = new HashMap<>();
		// The "" + prefix turns a null value into the text "null".
		params.put("clientid", "" +  strUserId);
		params.put("old_pass", "" + strUserOldPass);
		params.put("new_pass", "" + strUserNewPass);
		
		HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url)+"client-change-password.php", params, 1, this);
		new Thread(request).start();
	}

	/**
	 * Input validation
	 * This function is used for checking user has correctly put all the inputs like password etc.
	 * 
	 * @return true : if all inputs are correct
	 * 		   false : if any input is wrong
	 */
	private boolean validate() {
		boolean isValid = false;

		// getTexts always sets both fields, so only emptiness is checked here. There is no length
		// or match rule.
		if (strUserOldPass != null && strUserOldPass.length() < 1) {
			Utils.showSnackBar(mActivity, "Enter Old Password");
		} else if (strUserNewPass != null && strUserNewPass.length() < 1) {
			Utils.showSnackBar(mActivity, "Enter New Password");
		} else {
			isValid = true;
		}
		return isValid;
	}
      
	/**
	 * get text
	 * function is used to fetch text from the entered fields.
	 */
	private void getTexts() {
		// Trimming makes a whitespace-only entry count as empty and drops outer spaces before
		// sending.
		strUserOldPass = edtUserOldPass.getText().toString().trim();	
		strUserNewPass = edtUserNewPass.getText().toString().trim();
	}
	
	/** 
	 * close fragment
	 * function is used to close this fragment
	 */
	private void closefragment() {
		// Returns to the previous back stack entry of the activity's fragment manager.
		mActivity.getFragmentManager().popBackStack();
	}
}
