/*
 * Builds the client's drawer screen. onCreate sets up the action bar, and setUpView wires the five
 * drawer buttons, shows the stored login's name and city, and attaches the drawer toggle. Each
 * button except logout swaps a fragment into frame_container through changeFragment and renames
 * the action bar, while the home button opens or closes the drawer. logoutDialog deletes the
 * stored login and restarts at the login screen as a fresh task.
 */
package com.client;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.shops.ACT_Login;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.getset.LOGIN;
import com.ldrawer.ActionBarDrawerToggle;
import com.ldrawer.DrawerArrowDrawable;
import com.util.AutoResizeButton;
import com.util.Utils;

/**
 * The client's home: a drawer with the client's screens, shown in frame_container with a back
 * stack entry each, and logout. The plan report is shown first.
 */
public class ACT_ClientHome extends Activity implements View.OnClickListener {
	/**
	 * The font is loaded once in onCreate and given to every button and text view.
	 */
	private Typeface tf;
	private RelativeLayout mDrawerLayer;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ActionBar acBar;
	/**
	 * Shared DAO over the stored login; its first row is taken as the signed-in client.
	 */
	private LOGINDAO loginDAO = LOGINDAO.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clienthome);
		tf = Utils.tfLubinRegular(this);

		acBar = getActionBar();
		acBar.setDisplayHomeAsUpEnabled(true);
		acBar.setHomeButtonEnabled(true);
		acBar.setTitle("Plan Report");
		acBar.setIcon(R.drawable.ic_launcher);
		acBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9E2A25")));
		setUpView();
		// On recreation the FragmentManager restores the shown fragment itself, so adding
		// ClientPlan again would stack a second one in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.frame_container, new ClientPlan()).commit();
		}
	}

	private void setUpView() {
		// Each id must name an AutoResizeButton in activity_clienthome, or the cast below fails.
		int[] buttons = {R.id.btnClientPlan, R.id.btnClientReport, R.id.btnClientEditProfile,
				R.id.btnClientChangePass, R.id.btnClientLogout};
		for (int id : buttons) {
			AutoResizeButton button = (AutoResizeButton) findViewById(id);
			button.setTypeface(tf);
			button.setOnClickListener(this);
		}
		TextView txtClientDetail = (TextView) findViewById(R.id.txtClientDetail);
		TextView txtClientLocation = (TextView) findViewById(R.id.txtClientLocation);
		txtClientDetail.setTypeface(tf);
		txtClientLocation.setTypeface(tf);
		// With no stored login, both labels keep their layout text.
		if (loginDAO.GET_Login().size() > 0) {
			LOGIN login = loginDAO.GET_Login().get(0);
			txtClientDetail.setText(login.getUName());
			txtClientLocation.setText(login.getCity());
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayer = (RelativeLayout) findViewById(R.id.mDrawerLayer);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				new DrawerArrowDrawable(this), R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		// The drawer state is not yet restored at this point; onPostCreate syncs again once it is.
		mDrawerToggle.syncState();
	}

	protected void changeFragment(Fragment fragment) {
		// replace drops the shown fragment, and addToBackStack lets Back bring it back. The drawer
		// then closes so the new screen is visible.
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment)
				.addToBackStack(null).commit();
		mDrawerLayout.closeDrawer(mDrawerLayer);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button, drawn by the toggle as bars or an arrow, toggles the drawer instead of
		// navigating up.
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the toggle redraw its indicator for the new configuration.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/* Logout: clears the stored login and opens the login screen. */
	private void logoutDialog() {
		new AlertDialog.Builder(this).setTitle("Logout").setMessage("Are you sure want to logout?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// If no login is stored, Yes only dismisses the dialog and the screen
						// stays.
						if (loginDAO.GET_Login().size() > 0) {
							loginDAO.DELETE_Login();
							Utils.showSnackBar(ACT_ClientHome.this, "Logout successfully");
							Intent nextIntent = new Intent(ACT_ClientHome.this, ACT_Login.class);
							// CLEAR_TASK together with NEW_TASK leaves the login screen as the
							// only activity, so Back cannot return to this home.
							nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(nextIntent);
							finish();
						}
					}
				})
				.setNegativeButton("No", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClientPlan:
			acBar.setTitle("Plan Report");
			changeFragment(new ClientPlan());
			break;
		case R.id.btnClientReport:
			acBar.setTitle("Report");
			changeFragment(new ClientReport());
			break;
		case R.id.btnClientEditProfile:
			acBar.setTitle("Profile");
			changeFragment(new ClientEditProfile());
			break;
		case R.id.btnClientChangePass:
			acBar.setTitle("Change Password");
			changeFragment(new ClientChangePassword());
			break;
		case R.id.btnClientLogout:
			logoutDialog();
			break;
		default:
			break;
		}
	}
}
