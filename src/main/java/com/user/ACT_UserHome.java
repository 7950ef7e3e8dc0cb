/*
 * Runs the signed-in user's home screen: a navigation drawer of buttons, each of which swaps a
 * screen fragment into frame_container and sets the action bar title, plus an action-bar item that
 * shows the user's point count. Creation sets up the views and the drawer, requests points from
 * the server when online, and attaches the default ads screen after a delay. The point count flows
 * from headerPoint's HTTP request to onResponse, which stores it in the static intPoint and
 * invalidates the options menu, so onCreateOptionsMenu rebuilds the icon through
 * buildCounterDrawable. User name, city and id come from the first row held by the LOGINDAO
 * singleton, and logout deletes that data and starts the login screen in a fresh task.
 */
package com.user;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.shops.ACT_Login;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.ldrawer.ActionBarDrawerToggle;
import com.ldrawer.DrawerArrowDrawable;
import com.util.AutoResizeButton;
import com.util.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ACT_UserHome extends Activity implements View.OnClickListener,HttpCallback {
	/**
	 * Set by the first back press and cleared 2000 ms later; a second press inside that window
	 * exits.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	private Intent nextIntent;
	private Typeface tf;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Holds the fragment most recently created for display; the parameter of changeFragment
	 * shadows it.
	 */
	private Fragment mFragment = null;
	private RelativeLayout mDrawerLayer;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerArrowDrawable drawerArrow;
	private ActionBar acBar;
	private AutoResizeButton txtUserMyAccountHeader,txtUserPointHeader;
	private AutoResizeButton btnUserRechargeRequest,btnUserEditProfile,btnUserChangePass,
								btnUserLogout,btnUserMyPoint,btnUserAddPoint,btnUserWithdrawnRequest		
						,btnUserWithdrawnPointReport;
	private TextView txtUserDetail,txtUserLocation;
	private LOGINDAO loginDAO;
	/**
	 * Created while the activity is constructed and used for the posted header text and the
	 * delayed first fragment.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Holds the parsed top-level JSON value only so onResponse can check whether it is an object
	 * or an array.
	 */
	private Object json;
	/**
	 * Static, so the last value survives new instances of this activity and is drawn before any
	 * fresh response arrives. It is 0 until a response sets it.
	 */
	static int intPoint=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userhome);
		mContext=this;
		mActivity=this;
		tf = Utils.tfLubinRegular(mActivity);
		loginDAO=LOGINDAO.getInstance();
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		acBar = getActionBar();
		acBar.setDisplayHomeAsUpEnabled(true);
		acBar.setHomeButtonEnabled(true);
		acBar.setTitle("Ads Shop");
		acBar.setIcon(R.drawable.ic_launcher);
		acBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9E2A25")));
		setUpView();
		// When offline, no request is made and the counter shows whatever intPoint already holds.
		if (Utils.isOnline(mContext)) {
			headerPoint();
		}
		// The first fragment is attached 1500 ms after creation, unless the user has picked a
		// screen or one was restored by then. changeFragment also closes the drawer at that point.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The runnable stays queued even if the activity is destroyed, so it must not
				// touch a dead activity's fragment manager.
				if (isDestroyed() || getFragmentManager().findFragmentById(R.id.frame_container) != null) return;
				mFragment = new UserAds();
				changeFragment(mFragment);
				
			}
		}, 1500);
		
		
		
	}
	/* Set UP View */
	private void setUpView() {
		txtUserMyAccountHeader = (AutoResizeButton) findViewById(R.id.txtUserMyAccountHeader);
		txtUserMyAccountHeader.setTypeface(tf);
		// This call replaces tf, so both header buttons end up in the bold default typeface.
		txtUserMyAccountHeader.setTypeface(Typeface.DEFAULT_BOLD);
		txtUserPointHeader = (AutoResizeButton) findViewById(R.id.txtUserPointHeader);
		txtUserPointHeader.setTypeface(tf);
		txtUserPointHeader.setTypeface(Typeface.DEFAULT_BOLD);
		btnUserEditProfile = (AutoResizeButton) findViewById(R.id.btnUserEditProfile);
		btnUserEditProfile.setTypeface(tf);
		btnUserEditProfile.setOnClickListener(this);
		btnUserChangePass=(AutoResizeButton) findViewById(R.id.btnUserChangePass);
		btnUserChangePass.setTypeface(tf);
		btnUserChangePass.setOnClickListener(this);
		btnUserLogout=(AutoResizeButton) findViewById(R.id.btnUserLogout);
		btnUserLogout.setTypeface(tf);
		btnUserLogout.setOnClickListener(this);
		btnUserAddPoint = (AutoResizeButton) findViewById(R.id.btnUserAddPoint);
		btnUserAddPoint.setTypeface(tf);
		btnUserAddPoint.setOnClickListener(this);
		btnUserMyPoint = (AutoResizeButton) findViewById(R.id.btnUserMyPoint);
		btnUserMyPoint.setTypeface(tf);
		btnUserMyPoint.setOnClickListener(this);
		btnUserWithdrawnRequest = (AutoResizeButton) findViewById(R.id.btnUserWithdrawnRequest);
		btnUserWithdrawnRequest.setTypeface(tf);
		btnUserWithdrawnRequest.setOnClickListener(this);
		btnUserWithdrawnPointReport = (AutoResizeButton) findViewById(R.id.btnUserWithdrawnPointReport);
		btnUserWithdrawnPointReport.setTypeface(tf);
		btnUserWithdrawnPointReport.setOnClickListener(this);
		btnUserRechargeRequest = (AutoResizeButton) findViewById(R.id.btnUserRechargeRequest);
		btnUserRechargeRequest.setTypeface(tf);
		btnUserRechargeRequest.setOnClickListener(this);
		AutoResizeButton btnUserHome = (AutoResizeButton) findViewById(R.id.btnUserHome);
		btnUserHome.setTypeface(tf);
		btnUserHome.setOnClickListener(this);

		
		txtUserDetail = (TextView) findViewById(R.id.txtUserDetail);
		txtUserDetail.setTypeface(tf);
		txtUserLocation = (TextView) findViewById(R.id.txtUserLocation);
		txtUserLocation.setTypeface(tf);
		// Runs after onCreate returns. Only the first login row is used, and an empty list shows
		// the placeholder texts.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				
				if (loginDAO.GET_Login().size()>0) {
					txtUserDetail.setText(loginDAO.GET_Login().get(0).getUName());
					txtUserLocation.setText(loginDAO.GET_Login().get(0).getCity());
							
				}
				else{
					txtUserDetail.setText("No Name");
					txtUserLocation.setText("No Location");
				}
				
			}
		});
			
		// Navigation drawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayer = (RelativeLayout) findViewById(R.id.mDrawerLayer);

		// Reports a left-to-right layout whatever the device locale is.
		drawerArrow = new DrawerArrowDrawable(this) {
			@Override
			public boolean isLayoutRtl() {
				return false;
			}
		};

		// Both callbacks invalidate the options menu, so onCreateOptionsMenu runs again and
		// rebuilds the counter icon whenever the drawer opens or closes.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				drawerArrow, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// Called again in onPostCreate, once any restored drawer state has been applied.
		mDrawerToggle.syncState();
	}
	/* Change Fragment */
	@SuppressLint("CommitTransaction")
	protected void changeFragment(Fragment mFragment) {
		// A null fragment is only logged; the drawer then stays as it is.
		if (mFragment != null) {
			FragmentManager mFragmentManager = getFragmentManager();
			// The first screen may come after the home has been left and its state saved.
			mFragmentManager.beginTransaction().replace(R.id.frame_container, mFragment).commitAllowingStateLoss();
			// Every swap closes the drawer, including the delayed first one.
			mDrawerLayout.closeDrawer(mDrawerLayer);
		} else {
			Log.e("ACT_Home", "Error in creating fragment");
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button opens or closes the drawer directly; every item, including home, is
		// still passed to the superclass, and its result is returned.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerLayer)) {
				mDrawerLayout.closeDrawer(mDrawerLayer);
			} else {
				mDrawerLayout.openDrawer(mDrawerLayer);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration to the toggle so the drawer indicator adapts.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first, so exiting needs a closed drawer.
		if (mDrawerLayout.isDrawerOpen(mDrawerLayer)) {
			mDrawerLayout.closeDrawer(mDrawerLayer);

		} else {

			if (doubleBackToExitPressedOnce) {
				super.onBackPressed();
				return;
			}
			this.doubleBackToExitPressedOnce = true;
			showToast("Press again to exit");
			// Example: a press at 0 ms shows the toast, a press at 1500 ms exits, and a second
			// press at 2500 ms only shows the toast again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
	}
	
	private void showToast(final String string) {
		// Posting to the UI thread lets this be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/* Logout function */
	private void logoutDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);
		alertDialogBuilder.setTitle("Logout");
		// Not cancelable, so back or an outside touch cannot dismiss it; the user must choose.
		alertDialogBuilder
				.setMessage("Are you sure want to logout?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.dismiss();
								// With no stored login row, Yes only closes the dialog and the
								// user stays here.
								if (loginDAO.GET_Login().size()>0) {
									loginDAO.DELETE_Login();
									Utils.showSnackBar(mActivity, "Logout successfully");
									nextIntent = new Intent(mContext,ACT_Login.class);
									// Clearing the task leaves the login screen as the only
									// activity, so back cannot return to this home screen.
									nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(nextIntent);
									finish();
									
								}

								
							}
						})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case sets the title before swapping, so the title and the shown fragment change
		// together.
		case R.id.btnUserEditProfile:
			acBar.setTitle("Profile");
			mFragment=new UserEditProfile();
			changeFragment(mFragment);
			break;
			
		case R.id.btnUserChangePass:
			acBar.setTitle("Change Password");
			 mFragment=new UserChangePassword();
			 changeFragment(mFragment);
			break;
			
		case R.id.btnUserLogout:
			logoutDialog();
			break;
			
		// Shows the same fragment as the delayed first screen, with the title set in onCreate.
		// Only this case sets the drawer arrow's progress to 1.0.
		case R.id.btnUserAddPoint:
			mFragment = new UserAds();
			acBar.setTitle("Ads Shop");
			drawerArrow.setProgress(1.0f);
			changeFragment(mFragment);
			
			break;

		case R.id.btnUserMyPoint:
			acBar.setTitle("My Point");
			mFragment = new UserReport();
			changeFragment(mFragment);
			break;
			
		case R.id.btnUserWithdrawnRequest:
			acBar.setTitle("Withdrawn Request");
			mFragment=new UserWithDrawnRequest();
			changeFragment(mFragment);
			break;
			
		case R.id.btnUserWithdrawnPointReport:
			acBar.setTitle("Withdrawn Report");
			mFragment=new UserWithdrawPointReport();
			changeFragment(mFragment);
			break;
			
		case R.id.btnUserHome:
			acBar.setTitle("Home");
			mFragment=new UserHome();
			changeFragment(mFragment);
			break;

		case R.id.btnUserRechargeRequest:
			acBar.setTitle("Recharge");
			mFragment=new UserRechargeRequest();
			changeFragment(mFragment);
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_item, menu);
		MenuItem menuItem = menu.findItem(R.id.action_shopping);
		// Rebuilt on every menu invalidation, so the icon always reflects intPoint at that moment.
		menuItem.setIcon(buildCounterDrawable(intPoint, R.drawable.cart_icon));
		return true;

	}
	
	private Drawable buildCounterDrawable(int count, int backgroundImageId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent, so it is measured and laid out by hand below.
		View view = inflater.inflate(R.layout.counter_menuitem_user_layout, null);
		view.setBackgroundResource(backgroundImageId);

		View counterTextPanel = view.findViewById(R.id.counterValuePanel);
		counterTextPanel.setVisibility(View.VISIBLE);
		TextView textView = (TextView) view.findViewById(R.id.count);
		textView.setText("" + count);

		// UNSPECIFIED specs let the view take its natural size; for count 12 the label reads "12".
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// A layout pass is needed before the drawing cache can produce a bitmap of the right size.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		// The cache is copied because disabling it on the next line discards the cached bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);

		return new BitmapDrawable(getResources(), bitmap);
	}
	/* Header Point */
	public void headerPoint(){
		// With no login row the request still goes out with an empty userid.
		String userId="";
		if (loginDAO.GET_Login().size()>0) {
			userId=loginDAO.GET_Login().get(0).getUId();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userid",""+ userId);
		// The URL is the base_url string resource plus the script name, and the request is tagged
		// with action 1, which onResponse checks.
		HttpRequest mHttpRequest = new HttpRequest(""
				+ mActivity.getResources().getString(R.string.base_url)
				+ "user_header_points.php", param,
				1, this);
		// The request runs on its own thread, keeping network work off the UI thread.
		new Thread(mHttpRequest).start();

	}
	@Override
	public void onResponse(String response, int action) {
		// A "NO" response is treated as a failed request and shows the timeout message.
		if (response.equalsIgnoreCase("NO")) {
			Utils.showSnackBar(mActivity, Utils.TIMEOUT);
		} else {
			if (action == 1) {
				try {
					// JSONTokener reads only the top-level value, to tell an object from an array.
					json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						new JSONObject(response);

					} else if (json instanceof JSONArray) {
						JSONArray jsonArray = new JSONArray(response);
						Log.e("Header responce", "" + response);
						if (jsonArray.length() > 0) {
							// Expected shape: element 0 carries status "1" and element 1 carries
							// points. For example, [{"status":"1"},{"points":"25"}] sets intPoint
							// to 25 and redraws the icon with 25. A missing element 1 throws a
							// JSONException, which is caught below.
							if (jsonArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
								JSONObject jsobjt = jsonArray.getJSONObject(1);
								if (jsobjt.has("points")) {
									try {
										intPoint=Integer.parseInt(jsobjt.getString("points"));
										invalidateOptionsMenu();
										
										
										Log.e("OnResponce", intPoint+" "+jsobjt.getString("points"));
									} catch (NumberFormatException e) {
										// The menu is not invalidated here, so the icon keeps its
										// old number until the next rebuild.
										intPoint=0;
										e.printStackTrace();
									}
								}
								
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		
	}
}
