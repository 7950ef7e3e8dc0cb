/*
 * Listens to a DrawerLayout and keeps a DrawerArrowDrawable in step with it. Slide events feed the
 * drawer's offset to setProgress, open and close events pin the progress at 1 or 0, and syncState
 * reads the drawer's state afresh after creation or a configuration change. It also sets the home
 * button's spoken description to the action that a tap would perform.
 */
package com.ldrawer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

/**
 * Ties a DrawerLayout to the action bar: the DrawerArrowDrawable is the home indicator, and it
 * turns into an arrow as the drawer slides open.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	private final Activity mActivity;
	private final DrawerLayout mDrawerLayout;
	private final DrawerArrowDrawable mDrawerImage;
	/**
	 * String resources for the home button's description: the open one is used while the drawer is
	 * closed, and the close one while it is open.
	 */
	private final int mOpenDrawerContentDescRes, mCloseDrawerContentDescRes;

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
			DrawerArrowDrawable drawerImage, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		mActivity = activity;
		mDrawerLayout = drawerLayout;
		mDrawerImage = drawerImage;
		mOpenDrawerContentDescRes = openDrawerContentDescRes;
		mCloseDrawerContentDescRes = closeDrawerContentDescRes;
	}

	/** Draws the indicator for the drawer's present state; call it once the views are restored. */
	public void syncState() {
		boolean open = mDrawerLayout.isDrawerOpen(Gravity.START);
		mDrawerImage.setProgress(open ? 1 : 0);
		ActionBar actionBar = mActivity.getActionBar();
		actionBar.setHomeAsUpIndicator(mDrawerImage);
		actionBar.setHomeActionContentDescription(open ? mCloseDrawerContentDescRes : mOpenDrawerContentDescRes);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// DrawerLayout reports slideOffset from 0 when closed to 1 when fully open, so the icon
		// morphs as the drawer moves.
		mDrawerImage.setProgress(slideOffset);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		mDrawerImage.setProgress(1);
		mActivity.getActionBar().setHomeActionContentDescription(mCloseDrawerContentDescRes);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		mDrawerImage.setProgress(0);
		mActivity.getActionBar().setHomeActionContentDescription(mOpenDrawerContentDescRes);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
