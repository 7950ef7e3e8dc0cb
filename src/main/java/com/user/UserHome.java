/*
 * Shows a home menu of six ad buttons in one typeface. Each button opens a new UserAds screen in
 * frame_container and passes it FROM and VAL arguments that name an ad slot. Each transaction is
 * added to the back stack, so Back returns to this menu.
 */
package com.user;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.ads.shops.R;
import com.util.Utils;

public class UserHome extends Fragment implements OnClickListener{
	
	private Button btnNationalAds,btnStateAds1,btnStateAds2,btnCityAds1,btnCityAds2,btnCityAds3;
	private Typeface tf;
	private Fragment mFragment;
	private Bundle bundle;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Loaded before setUpView, which applies it to all six buttons.
		tf = Utils.tfLubinRegular(getActivity());
		setUpView(view);
		return view;
	}
	
	private void setUpView(View view) {
		btnNationalAds = (Button) view.findViewById(R.id.btnNationalAds);
		btnNationalAds.setOnClickListener(this);
		btnNationalAds.setTypeface(tf);
		btnStateAds1=(Button) view.findViewById(R.id.btnStateAds1);
		btnStateAds1.setOnClickListener(this);
		btnStateAds1.setTypeface(tf);
		btnStateAds2=(Button) view.findViewById(R.id.btnStateAds2);
		btnStateAds2.setOnClickListener(this);
		btnStateAds2.setTypeface(tf);
		btnCityAds1=(Button) view.findViewById(R.id.btnCityAds1);
		btnCityAds1.setOnClickListener(this);
		btnCityAds1.setTypeface(tf);
		btnCityAds2=(Button) view.findViewById(R.id.btnCityAds2);
		btnCityAds2.setOnClickListener(this);
		btnCityAds2.setTypeface(tf);
		btnCityAds3=(Button) view.findViewById(R.id.btnCityAds3);
		btnCityAds3.setOnClickListener(this);
		btnCityAds3.setTypeface(tf);
	}
	
	/**
	 * Replaces whatever frame_container holds and adds the transaction to the back stack without a
	 * name. A null fragment only logs an error under the tag ACT_Home.
	 */
	protected void changeFragment(Fragment f) {
		if(f != null){
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container,f).addToBackStack(null).commit();
		} else {
			Log.e("ACT_Home", "Error in creating fragment");
		}
	}

	/**
	 * Each button maps to a FROM and VAL pair; for example, btnStateAds1 sends LEFT and leftads.
	 * btnCityAds1 and btnCityAds2 both send FROM MIDDLE and differ only by VAL. mFragment and
	 * bundle are replaced on every click.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.btnNationalAds:
			mFragment = new UserAds();
			bundle = new Bundle();
			bundle.putString("FROM", "HEADER");
			bundle.putString("VAL", "headerads");
			mFragment.setArguments(bundle);
			changeFragment(mFragment);
			break;
		case R.id.btnStateAds1:
			mFragment = new UserAds();
			bundle = new Bundle();
			bundle.putString("FROM", "LEFT");
			bundle.putString("VAL", "leftads");
			mFragment.setArguments(bundle);
			changeFragment(mFragment);
			break;
		case R.id.btnStateAds2:
			mFragment = new UserAds();
			bundle = new Bundle();
			bundle.putString("FROM", "FOOTER");
			bundle.putString("VAL", "footerads");
			mFragment.setArguments(bundle);
			changeFragment(mFragment);
			break;
		case R.id.btnCityAds1:
			mFragment = new UserAds();
			bundle = new Bundle();
			bundle.putString("FROM", "MIDDLE");
			bundle.putString("VAL", "middleads1");
			mFragment.setArguments(bundle);
			changeFragment(mFragment);
			break;
		case R.id.btnCityAds2:
			mFragment = new UserAds();
			bundle = new Bundle();
			bundle.putString("FROM", "MIDDLE");
			bundle.putString("VAL", "middleads2");
			mFragment.setArguments(bundle);
			changeFragment(mFragment);
			break;
		case R.id.btnCityAds3:
			mFragment = new UserAds();
			bundle = new Bundle();
			bundle.putString("FROM", "RIGHT");
			bundle.putString("VAL", "rightads");
			mFragment.setArguments(bundle);
			changeFragment(mFragment);
			break;
		}
	}
}
