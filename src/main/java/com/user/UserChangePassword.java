/*
 * Changes the logged-in user's password. On a button press the code reads and trims both fields,
 * checks connectivity and that neither field is empty, then posts the user id with the old and new
 * passwords to the server on a new thread. The reply comes back through onResponse, which clears
 * the progress dialog and reports success or failure in a snackbar. The user id comes from the
 * first stored login row when the view is built. Dialog show and dismiss are posted to a shared
 * handler, so they run in the order they were requested.
 */
package com.user;

import android.app.Activity;
import android.app.Fragment;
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

public class UserChangePassword extends Fragment implements View.OnClickListener, HttpCallback{
	private Handler mHandler = new Handler();
	private Button btnChangePassword;
	private EditText edtUserOldPass,edtUserNewPass;
	private String strUserId,strUserOldPass,strUserNewPass;
	private Activity mActivity;
	private LOGINDAO loginDAO = LOGINDAO.getInstance();
	private SpotsDialog spotDialog;
	private InputMethodManager imm;
	private Typeface tf;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userchangepassword, container, false);
		// Only the first login row supplies the id; with no row, strUserId stays null and is later
		// sent as the text "null".
		if(loginDAO.GET_Login().size()>0)
		{
			Log.e("SIZE",""+loginDAO.GET_Login());
			LOGIN loginData=loginDAO.GET_Login().get(0);
			strUserId=loginData.getUId();
		}
		mActivity = getActivity();
		tf = Utils.tfLubinRegular(mActivity);
		setUpView(view);
		return view;
	}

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

	@Override
	public void onResponse(String response, int action) {
		if(response.equalsIgnoreCase("NO")){
			dialogDissmiss();
			Utils.showSnackBar(mActivity, Utils.TIMEOUT);

		}else{
			try{
				// Dismissed before parsing so a malformed reply still clears the spinner. A
				// JSONException shows the failure message.
				dialogDissmiss();
				JSONArray jArray= new JSONArray(response);
				// The status is read from element 0; any value other than "1" or "0" shows
				// nothing. An empty array throws and takes the failure path.
				if(jArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")){
					Utils.showSnackBar(mActivity, "Password changed successfully");
				}else if(jArray.getJSONObject(0).getString("status").equalsIgnoreCase("0")){
					Utils.showSnackBar(mActivity, "Failed.. Try Again..!!");
				}
			}catch(JSONException e){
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
			// The fields are read before the online check, so validate sees the current text.
			getTexts();
			if (Utils.isOnline(mActivity)) {
				if(validate()){
					sendRequestForChangePassword();
				}
			}else {
				Utils.showSnackBar(mActivity, Utils.INOTA);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Any view in the window can supply the token; the new-password field's token closes the
	 * keyboard for the whole window.
	 */
	private void hideKeyBoard() {
		imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtUserNewPass.getWindowToken(), 0);
	}
	private void dialogShow() {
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
	/**
	 * Action code 1 sends the reply to onResponse. The dismiss and the show are posted in that
	 * order.
	 */
	private void sendRequestForChangePassword() {
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("userid","" + strUserId);
		mParams.put("old_pass","" + strUserOldPass);
		mParams.put("new_pass","" + strUserNewPass);
		HttpRequest mHttpRequest = new HttpRequest(mActivity.getResources().getString(R.string.base_url)
				+ "user-change-password.php", mParams, 1, this);
		new Thread(mHttpRequest).start();
	}
	/**
	 * Example: an old password of only spaces trims to "" and is rejected with "Enter Old
	 * Password"; the new password is checked only once the old one passes.
	 */
	private boolean validate() {
		boolean valid = false;
		if (strUserOldPass!=null && strUserOldPass.length() < 1) {
			Utils.showSnackBar(mActivity, "Enter Old Password");
		} 
		else if (strUserNewPass!=null && strUserNewPass.length()<1) {
			Utils.showSnackBar(mActivity, "Enter New Password");
		} else {
			valid = true;
		}
		return valid;
	}
	/**
	 * Both values are trimmed, so leading or trailing spaces in either password are never sent.
	 */
	private void getTexts() {
		strUserOldPass = edtUserOldPass.getText().toString().trim();
		strUserNewPass = edtUserNewPass.getText().toString().trim();
	}

}
