/*
 * Role-choice screen with two buttons, one for the client role and one for the customer role. The
 * choice is stored under K.WHICH in SharedPreferenceUtil and saved. Then ACT_Login is started and
 * this activity is finished, so the login screen always opens with a role already recorded.
 */
package com.ads.shops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.dbstorage.SharedPreferenceUtil;
import com.util.AutoResizeButton;
import com.util.AutoResizeTextView;
import com.util.K;
import com.util.Utils;

public class ACT_UserRole extends FragmentActivity implements View.OnClickListener{
	
	private Context mContext = this;
	private Activity mActivity = this;
	private Typeface tf;
	private Intent nextIntent;
	
	private AutoResizeButton btnClientLogin, btnCustomerLogin;
	private AutoResizeTextView txtClientLoginHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.hideActionBar(this);
		setContentView(R.layout.layout_userrole);
		// The typeface must be loaded before findViewById() runs, because that method applies tf
		// to every view it looks up.
		tf = Utils.tfLubinRegular(mActivity);
		findViewById();
	}
	
	/**
	 * To find all views by their id and do other initialization stuff
	 */
	private void findViewById() {
		// The no-argument findViewById is an overload; calls with an id resolve to
		// Activity.findViewById(int).
		btnClientLogin = (AutoResizeButton) findViewById(R.id.btnClientLogin);
		btnClientLogin.setOnClickListener(this);
		btnClientLogin.setTypeface(tf);
		
		btnCustomerLogin = (AutoResizeButton) findViewById(R.id.btnCustomerLogin);
		btnCustomerLogin.setOnClickListener(this);
		btnCustomerLogin.setTypeface(tf);
		
		txtClientLoginHeader = (AutoResizeTextView) findViewById(R.id.txtClientLoginHeader);
		txtClientLoginHeader.setTypeface(tf);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClientLogin:
			nextIntent = new Intent(mContext, ACT_Login.class);
			SharedPreferenceUtil.putValue(K.WHICH, K.CLIENT);
			SharedPreferenceUtil.save();
			startActivity(nextIntent);
			// Finishing removes this screen from the back stack, so Back from the login screen
			// leaves instead of returning to the role choice.
			finish();
			break;
			
		case R.id.btnCustomerLogin:
			nextIntent = new Intent(mContext, ACT_Login.class);
			SharedPreferenceUtil.putValue(K.WHICH, K.CUSTOMER);
			SharedPreferenceUtil.save();
			startActivity(nextIntent);
			finish();
			break;
		default:
			break;
		}
		
	}
}
