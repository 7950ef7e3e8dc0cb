/*
 * Lists ads for the logged-in user's state and city, reports a click on an ad to the server and
 * then opens the URL the server returns, and refreshes the user's point total. When the view is
 * built, the first stored login row supplies the state, city and user id. On each resume, if the
 * device is online and both state and city have more than one non-blank character, the ad and
 * point requests start. Each request runs on its own thread and answers through onResponse, whose
 * action code picks the handler: 1 fills the list, 2 opens the clicked ad, 3 stores the points. UI
 * work from replies is posted through the shared handler, and tapping an adapter row calls
 * openURL.
 */
package com.user;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.getset.ADS;
import com.getset.LOGIN;
import com.squareup.picasso.Picasso;
import com.util.K;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserAds extends Fragment implements HttpCallback{
	private Handler mHandler = new Handler();
	private Activity mActivity;
	private SpotsDialog spotDialog;
	private ListView listAds;
	private String strState,strCity,strUserId;
	/**
	 * Holds the last parsed reply value, reused by every action branch of onResponse; its runtime
	 * type decides whether the reply is read as an array.
	 */
	private Object json;
	private LOGINDAO loginDAO = LOGINDAO.getInstance();
	private ADSAdapter adsAdapter;
	/**
	 * Replaced with a fresh list whenever a non-empty array reply arrives for action 1 or action
	 * 2, including click replies that add no ads.
	 */
	private ArrayList<ADS> adsList = new ArrayList<ADS>();
	/**
	 * Screen width in pixels and a height of zero, used as Picasso's resize target for every row
	 * image.
	 */
	private int width, height; 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ads, container, false);
		mActivity = getActivity();
		setUpView(view);




		// Reads the default display size so ad images can be scaled to the full screen width.
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = size.y*0;

		// Only the first stored login row is used; with none, state, city and user id stay null
		// and the checks below and in onResume fail.
		if(loginDAO.GET_Login().size()>0)
		{
			LOGIN loginData=loginDAO.GET_Login().get(0);
			strState=loginData.getState();
			strCity=loginData.getCity();
			strUserId=loginData.getUId();
		}

		// With a valid state and city nothing is requested here; the requests start from onResume,
		// which runs after the view exists.
		if (Utils.isOnline(mActivity)) {
			if(strCity!=null && strCity.trim().length()>1 && strState!=null && strState.trim().length()>1){

			}else {
				Utils.showSnackBar(mActivity, "Something Wrong..!!");
			}
		}
		else{
			Utils.showSnackBar(mActivity, Utils.INOTA);
		}

		return view;
	}



	/**
	 * Requests ads for the stored state and city with action code 1, and the reply arrives in
	 * onResponse. The "" + prefix turns a null into the text "null" instead of failing.
	 */
	private void sendRequestForGetAds() {
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("state","" + strState);
		mParams.put("city","" + strCity);
		HttpRequest mHttpRequest = new HttpRequest(mActivity.getResources().getString(R.string.base_url)	+ "ads.php",mParams, 1, this);
		new Thread(mHttpRequest).start();
	}

	/**
	 * Asks the server for the user's current points with action code 3, reading the user id again
	 * from the first login row; with no row an empty id is sent. No progress dialog is shown for
	 * this request.
	 */
	public void headerPoint(){
		String userId= "";
		if(loginDAO.GET_Login().size()>0)
		{
			LOGIN loginData=loginDAO.GET_Login().get(0);
			userId =loginData.getUId();
		}
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("userid","" + userId);
		HttpRequest mHttpRequest = new HttpRequest(mActivity.getResources().getString(R.string.base_url)	+ "user_header_points.php",mParams, 3, this);
		new Thread(mHttpRequest).start();

	}

	private void setUpView(View view) {
		spotDialog = new SpotsDialog(mActivity);
		listAds=(ListView) view.findViewById(R.id.listAds);
	}

	/**
	 * Replaces whatever is in frame_container with the given fragment; position is not read. A
	 * null fragment only logs an error.
	 */
	protected void changeFragment(Fragment fragment, int position) {
		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction()
			.replace(R.id.frame_container, fragment).commit();
		} else {
			Log.e("ACT_Home", "Error in creating fragment");
		}
	}
	/**
	 * Runs on every return to the fragment, so ads and points are fetched again each time;
	 * onResponse also calls it after a rejected click to reload. City and state must each have at
	 * least two characters after trimming: "NY" passes, "A" fails.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (Utils.isOnline(mActivity)) {
			if(strCity!=null && strCity.trim().length()>1 && strState!=null && strState.trim().length()>1){
				sendRequestForGetAds();
				headerPoint();
			}else {
				Utils.showSnackBar(mActivity, "Something Wrong..!!");
			}
		}
		else{
			Utils.showSnackBar(mActivity, Utils.INOTA);
		}
	}

	/**
	 * Reports a click on one ad with action code 2; the URL that openADS later opens comes from
	 * the server's reply, not from adsUrl directly. All six values are sent as text, so a null
	 * becomes "null".
	 */
	public void openURL(String adType,String adID,String userId, String client_Id, String point_date, String adsUrl)
	{
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> mParams = new HashMap<String, String>();
		mParams.put("ads_type","" + adType);
		mParams.put("ads_ID","" + adID);
		mParams.put("User_ID","" + userId);
		mParams.put("client_ID","" + client_Id);
		mParams.put("point_date","" + point_date);
		mParams.put("ads_url","" + adsUrl);
		HttpRequest mHttpRequest = new HttpRequest(mActivity.getResources().getString(R.string.base_url)	+ "user-ads-click.php",mParams, 2, this);
		new Thread(mHttpRequest).start();
	}





	/**
	 * Posts the show to the handler so request threads can call this; the isShowing test runs at
	 * call time, before the posted show runs. Any exception from show is printed and swallowed.
	 */
	private void dialogShow() {
		if (spotDialog != null && !spotDialog.isShowing()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try
					{
						spotDialog.show();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Posts a dismiss whenever the dialog exists, even if it is not showing; exceptions are
	 * printed and swallowed.
	 */
	private void dialogDissmiss() {
		if (spotDialog != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					try
					{
						spotDialog.dismiss();

					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * The action code matches the one each sender passed: 1 for the ad list, 2 for an ad click, 3
	 * for points. The method is synchronized, so replies from the request threads that onResume
	 * starts together are handled one at a time.
	 */
	@Override
	public synchronized void onResponse(String response, int action) {

		// A reply of "NO", in any letter case, is treated as a timeout for every action.
		if(response.equalsIgnoreCase("NO")){

			dialogDissmiss();
			Utils.showSnackBar(mActivity, Utils.TIMEOUT);

		}else{
			// Replies are a JSON array whose element 0 carries the status; for the ad list, the
			// remaining elements are ads. An object reply is parsed and ignored, and an empty
			// array leaves the list and adapter untouched.
			if(action==1){
				try{
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					if (json instanceof JSONObject) {
						new JSONObject(response);
					} else if (json instanceof JSONArray) {
						JSONArray jArray = new JSONArray(response);

						if(jArray.length()>0){
							adsList = new ArrayList<ADS>();

							// Example: [{"status":"1"},{ad A},{ad B}] gives a list of two ads, A
							// then B, because index 0 is the status entry and is skipped.
							if(jArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")){
								for(int i=0;i<jArray.length();i++){
									JSONObject jObject = jArray.getJSONObject(i);
									if(i==0)
									{

									}else{
										// An ad missing any of the K keys throws JSONException,
										// which abandons the whole reply and shows the timeout
										// message.
										ADS ads = new ADS(jObject.getString(K.ID), jObject.getString(K.AdsType), jObject.getString(K.AdsName),
												jObject.getString(K.AdsUrl), jObject.getString(K.AdsImage), jObject.getString(K.State),
												jObject.getString(K.City), jObject.getString(K.ClientId), jObject.getString(K.ClientId));
										adsList.add(ads);	
									}


								}


							}

							// The adapter is rebuilt on the handler's thread. If the status is not
							// "1", it is built from the new, empty list. The shown adapter keeps the
							// list that it was given.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									adsAdapter = new ADSAdapter(mActivity,adsList);
									listAds.setAdapter(adsAdapter);
									listAds.setCacheColorHint(0);
								}
							});

						}

					}
				}catch(JSONException e){
					e.printStackTrace();
					dialogDissmiss();
					Utils.showSnackBar(mActivity, Utils.TIMEOUT);
				}
			}
			// For a click, element 1 holds the URL to open when the status is "1"; "0" and "-1"
			// show a message and call onResume to reload ads and points. Any other status does
			// nothing beyond dismissing the dialog.
			if(action==2){
				try{
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					if (json instanceof JSONObject) {
						new JSONObject(response);
					} else if (json instanceof JSONArray) {
						JSONArray jArray = new JSONArray(response);

						if(jArray.length()>0){
							adsList = new ArrayList<ADS>();

							if(jArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")){
								// An array holding only the status entry throws here and ends in
								// the timeout message.
								JSONObject jobject=jArray.getJSONObject(1);
								Log.e("URL", jobject.getString("url")+"");

								openADS(jobject.getString("url"));


							}
							else if(jArray.getJSONObject(0).getString("status").equalsIgnoreCase("0")){
								Utils.showSnackBar(mActivity, "Something wrong.");
								this.onResume();

							}
							else if(jArray.getJSONObject(0).getString("status").equalsIgnoreCase("-1")){
								Utils.showSnackBar(mActivity, "Sorry, You have already Click this Ads");
								this.onResume();
							}


						}

					}
				}catch(JSONException e){
					e.printStackTrace();
					dialogDissmiss();
					Utils.showSnackBar(mActivity, Utils.TIMEOUT);
				}
			}
			// For a points reply, element 1's "points" value is parsed as an int and stored in
			// ACT_UserHome.intPoint, and invalidateOptionsMenu then has the activity rebuild its
			// options menu. No dialog is dismissed here because headerPoint shows none.
			if(action==3){
				try{
					json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						new JSONObject(response);
					} else if (json instanceof JSONArray) {
						JSONArray jArray = new JSONArray(response);
						Log.e("Header responce", ""+response);
						if(jArray.length()>0){
							if(jArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")){
								JSONObject userjobject=jArray.getJSONObject(1);
								if(userjobject.has("points")){
									try{
										ACT_UserHome.intPoint= Integer.parseInt(jArray.getJSONObject(1).getString("points"));
										mActivity.invalidateOptionsMenu();
										Log.e("OnResponce", ACT_UserHome.intPoint+" "+jArray.getJSONObject(1).getString("points") );
									} catch(NumberFormatException nfe)
									{
										// A non-integer value such as "12.5" or "" resets the
										// stored points to 0.
										ACT_UserHome.intPoint = 0;
										nfe.printStackTrace();
									}

								}

							}
						}
					}
				}catch(JSONException e){
					// Parse failures of the points reply are only printed; no message is shown.
					e.printStackTrace();
				}
			}
		}}




	/**
	 * Hands the URL to whatever activity handles ACTION_VIEW; startActivity throws
	 * ActivityNotFoundException if none can.
	 */
	private void openADS(String thisUrl){
		Intent i=new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(thisUrl));
		startActivity(i);
	}



	/**
	 * Binds each ad to a row with a Picasso-loaded image, a name label and a detail button;
	 * tapping any of the three reports the click through openURL.
	 */
	public class ADSAdapter extends ArrayAdapter<ADS> {
		private LayoutInflater mInflater;
		private ArrayList<ADS> adsList;
		private Context mContext;
		private ViewHolder holder;
		private ADS ads;

		public ADSAdapter(Context context,
				ArrayList<ADS> adsList) {
			super(context, R.layout.item_ads, adsList);
			mContext = context;
			this.adsList = adsList;
			mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A new holder is made on every call but replaced by the tagged one when a row is
			// recycled, so only newly inflated rows look up their views.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_ads, null);
				holder.ivAds = (ImageView) convertView
						.findViewById(R.id.ivAds);
				holder.txtAdsName = (TextView) convertView
						.findViewById(R.id.txtAdsName);
				holder.imgAdsDetail = (ImageButton) convertView
						.findViewById(R.id.imgBtnReceipeDetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if(adsList.size()>0)
			{
				ads = adsList.get(position);
			}
			// each row's listeners keep the ad bound to that row
			final ADS item = ads;

			Log.e("", "width "+width+" height "+height);


			// Picasso treats the zero height as "keep the aspect ratio", so each image is scaled
			// to the screen width.
			Picasso.with(mContext)
			.load(ads.getImage())
			.resize(width, height)
			.into(holder.ivAds);

			// Listeners are set on every bind, replacing those left from the row's previous
			// position, so a recycled row reports its current ad. The date sent is today's,
			// formatted with Utils.dateFormatYYYYMMDD.
			holder.imgAdsDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openURL(item.getAdsType(), item.getId(), strUserId, item.getClientId(), Utils.getDateFromMILI(System.currentTimeMillis(), Utils.dateFormatYYYYMMDD), item.getAdsUrl());
				}
			});

			holder.ivAds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openURL(item.getAdsType(), item.getId(), strUserId, item.getClientId(), Utils.getDateFromMILI(System.currentTimeMillis(), Utils.dateFormatYYYYMMDD), item.getAdsUrl());
				}
			});

			holder.txtAdsName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openURL(item.getAdsType(), item.getId(), strUserId, item.getClientId(), Utils.getDateFromMILI(System.currentTimeMillis(), Utils.dateFormatYYYYMMDD), item.getAdsUrl());
				}
			});

			// The label shows the ad name followed by today's date, not a date stored with the ad.
			holder.txtAdsName.setText(ads.getAdsName() + " date  " + Utils.getDateFromMILI(System.currentTimeMillis(), Utils.dateFormatYYYYMMDD));
			return convertView;
		}


		/**
		 * Holds a row's three views and is stored as the row's tag, so recycled rows skip
		 * findViewById.
		 */
		public class ViewHolder {
			ImageView ivAds;
			TextView txtAdsName;
			ImageButton imgAdsDetail;
		}
	}
}
