/*
 * Gathers stateless static helpers: the fixed user messages, loading the app's font from assets, a
 * Toast posted to the main looper, the connectivity test, an email pattern check, the fade
 * transition between screens and date formatting from milliseconds.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.Window;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers that every screen uses: messages, the app's font, the network check and dates.
 */
public class Utils {

	public static final String INOTA = "No internet connection. Please check your network.";
	public static final String TIMEOUT = "Request failed. Please try again.";
	public static final String dateFormatYYYYMMDD = "yyyy-MM-dd";

	/** Must run before setContentView. */
	public static void hideActionBar(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static Typeface tfLubinRegular(Context context) {
		// Loads the font file from assets anew on each call.
		return Typeface.createFromAsset(context.getAssets(), "Lubin Regular.ttf");
	}

	/**
	 * Shows a short message at the foot of the screen. Callers on the HTTP thread use it too, so
	 * the message is posted to the main thread.
	 */
	public static void showSnackBar(final Context context, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, so both no network and a network not yet connected count
		// as offline.
		return info != null && info.isConnected();
	}

	public static boolean isEditTextContainEmail(String text) {
		// The whole text must match the platform's email pattern, not just contain an address.
		return Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/** The transition into the next screen. */
	public static void goNext(Activity activity) {
		// Must directly follow startActivity or finish to replace that transition with a fade.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static String getDateFromMILI(long millis, String pattern) {
		// A new formatter is made per call, so threads share none. Locale.US keeps ASCII digits,
		// and the device's default time zone applies.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}
}
