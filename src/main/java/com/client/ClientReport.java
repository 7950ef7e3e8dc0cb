/*
 * Shows a client's clicks and prices in four panels (today, previous month, current month and
 * total) inside a fragment. onCreateView inflates the layout, styles the labels through setUpView
 * and reads the user id from the first stored login. If the device is online it starts four
 * background HttpRequest threads, tagged with actions 1 to 4, that all send the same clientid.
 * Each reply reaches onResponse, which parses it as JSON and posts the text updates through
 * mHandler. A SpotsDialog spinner is restarted before each request and dismissed, through the same
 * handler, when a reply is parsed or fails.
 */
package com.client;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ClientReport extends Fragment implements HttpCallback
{
	/**
	 * Set in onCreateView from getActivity(); every request URL and snackbar goes through it, so
	 * the send methods must not run before onCreateView.
	 */
	private Activity mActivity;
	private SpotsDialog spotDialog;
	private TextView txtTodayDate, txtTodayDateValue, txtTodayClicked, txtTodayClickedValue, txtTodayPrice, txtTodayPriceValue, txtPreviousMonthDate, txtPreviousMonthDateValue,
	txtPreviousMonthClicked, txtPreviousMonthClickedValue, txtPreviousMonthPrice, txtPreviousMonthPriceValue, txtCurrentMonthDate, txtCurrentMonthDateValue, txtCurrentMonthClicked,
	txtCurrentMonthClickedValue, txtCurrentMonthPrice, txtCurrentMonthPriceValue, txtTotalMonthDate, txtTotalMonthDateValue, txtTotalMonthClicked, txtTotalMonthClickedValue,
	txtTotalMonthPrice, txtTotalMonthPriceValue;
	private Typeface tf;
	/**
	 * Bound to the looper of the thread that constructs the fragment. All dialog and TextView
	 * changes are posted here, so they run on that thread whichever thread delivers onResponse.
	 */
	private Handler mHandler = new Handler();
	private LOGINDAO loginDAO = LOGINDAO.getInstance();
	/**
	 * Stays null when no login is stored; the string concatenation in each request then sends the
	 * four letters null as clientid.
	 */
	private String strUserId;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_client_report, container, false);	
		mActivity = getActivity();
		tf = Utils.tfLubinRegular(mActivity);	
		setUpView(view);
		// Only the first stored login counts; GET_Login is read once for the size check and again
		// for the id.
		if(loginDAO.GET_Login().size()>0)
		{
			strUserId = loginDAO.GET_Login().get(0).getUId();
		}
		// Offline, no request is sent and the panels keep the text from the layout; the early
		// return gives the same view as the end of the method.
		if (Utils.isOnline(mActivity))
		{
			// The four requests start back to back without waiting for each other, so replies can
			// come in any order; the action code tells onResponse which panel to fill.
			sendRequestForTodayReport();
			sendRequestForPreviousMonthReport();
			sendRequestForCurrentMonthReport();
			sendRequestForTotalMonthReport();
		}
		else
		{
			Utils.showSnackBar(mActivity, Utils.INOTA);
			return view;
		}
		return view;
	}

	/**
	 * The URL is the base_url string resource with an endpoint name appended. The three other send
	 * methods repeat these steps and differ only in endpoint and action code.
	 */
	private void sendRequestForTodayReport()
	{
		// Dismiss is queued before show, so each request restarts the spinner. The isShowing
		// check in dialogShow reads the state at call time, before earlier posts have run.
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientid", ""+strUserId);
		// Action 1 sends the reply to the today panel.
		HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url)+"client_today_report.php",params, 1, this);
		new Thread(request).start();
	}
	
	private void sendRequestForPreviousMonthReport()
	{
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientid", ""+strUserId);
		// Action 2 sends the reply to the previous month panel.
		HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url)+"client_previous_month_report.php",params, 2, this);
		new Thread(request).start();
	}
	
	private void sendRequestForCurrentMonthReport()
	{
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientid", ""+strUserId);
		// Action 3 sends the reply to the current month panel.
		HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url)+"client_current_month_report.php",params, 3, this);
		new Thread(request).start();
	}
	
	private void sendRequestForTotalMonthReport()
	{
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clientid", ""+strUserId);
		// Action 4 sends the reply to the total panel.
		HttpRequest request = new HttpRequest(mActivity.getResources().getString(R.string.base_url)+"client_total_month_report.php",params, 4, this);
		new Thread(request).start();
	}

	/**
	 * Must run after tf is assigned, because each TextView gets tf as its typeface. It also
	 * creates spotDialog; until then dialogShow and dialogDissmiss do nothing.
	 */
	private void setUpView(View view)
	{
		spotDialog = new SpotsDialog(mActivity);
		txtTodayDate = (TextView)view.findViewById(R.id.txtTodayDate);
		txtTodayDate.setTypeface(tf);
		txtTodayDateValue = (TextView)view.findViewById(R.id.txtTodayDateValue);
		txtTodayDateValue.setTypeface(tf);
		txtTodayClicked = (TextView)view.findViewById(R.id.txtTodayClicked);
		txtTodayClicked.setTypeface(tf);
		txtTodayClickedValue = (TextView)view.findViewById(R.id.txtTodayClickedValue);
		txtTodayClickedValue.setTypeface(tf);
		txtTodayPrice = (TextView)view.findViewById(R.id.txtTodayPrice);
		txtTodayPrice.setTypeface(tf);
		txtTodayPriceValue = (TextView)view.findViewById(R.id.txtTodayPriceValue);
		txtTodayPriceValue.setTypeface(tf);
		txtPreviousMonthDate = (TextView)view.findViewById(R.id.txtPreviousMonthDate);
		txtPreviousMonthDate.setTypeface(tf);
		txtPreviousMonthDateValue = (TextView)view.findViewById(R.id.txtPreviousMonthDateValue);
		txtPreviousMonthDateValue.setTypeface(tf);
		txtPreviousMonthClicked = (TextView)view.findViewById(R.id.txtPreviousMonthClicked);
		txtPreviousMonthClicked.setTypeface(tf);
		txtPreviousMonthClickedValue = (TextView)view.findViewById(R.id.txtPreviousMonthClickedValue);
		txtPreviousMonthClickedValue.setTypeface(tf);
		txtPreviousMonthPrice = (TextView)view.findViewById(R.id.txtPreviousMonthPrice);
		txtPreviousMonthPrice.setTypeface(tf);
		txtPreviousMonthPriceValue = (TextView)view.findViewById(R.id.txtPreviousMonthPriceValue);
		txtPreviousMonthPriceValue.setTypeface(tf);
		txtCurrentMonthDate = (TextView)view.findViewById(R.id.txtCurrentMonthDate);
		txtCurrentMonthDate.setTypeface(tf);
		txtCurrentMonthDateValue = (TextView)view.findViewById(R.id.txtCurrentMonthDateValue);
		txtCurrentMonthDateValue.setTypeface(tf);
		txtCurrentMonthClicked = (TextView)view.findViewById(R.id.txtCurrentMonthClicked);
		txtCurrentMonthClicked.setTypeface(tf);
		txtCurrentMonthClickedValue = (TextView)view.findViewById(R.id.txtCurrentMonthClickedValue);
		txtCurrentMonthClickedValue.setTypeface(tf);
		txtCurrentMonthPrice = (TextView)view.findViewById(R.id.txtCurrentMonthPrice);
		txtCurrentMonthPrice.setTypeface(tf);
		txtCurrentMonthPriceValue = (TextView)view.findViewById(R.id.txtCurrentMonthPriceValue);
		txtCurrentMonthPriceValue.setTypeface(tf);
		txtTotalMonthDate = (TextView)view.findViewById(R.id.txtTotalMonthDate);
		txtTotalMonthDate.setTypeface(tf);
		txtTotalMonthDateValue = (TextView)view.findViewById(R.id.txtTotalMonthDateValue);
		txtTotalMonthDateValue.setTypeface(tf);
		txtTotalMonthClicked = (TextView)view.findViewById(R.id.txtTotalMonthClicked);
		txtTotalMonthClicked.setTypeface(tf);
		txtTotalMonthClickedValue = (TextView)view.findViewById(R.id.txtTotalMonthClickedValue);
		txtTotalMonthClickedValue.setTypeface(tf);
		txtTotalMonthPrice = (TextView)view.findViewById(R.id.txtTotalMonthPrice);
		txtTotalMonthPrice.setTypeface(tf);
		txtTotalMonthPriceValue = (TextView)view.findViewById(R.id.txtTotalMonthPriceValue);
		txtTotalMonthPriceValue.setTypeface(tf);

	}
	
	/**
	 * Swaps the content of frame_container for f and commits at once. A null fragment is only
	 * logged and the current screen stays.
	 */
	protected void changeFragment(Fragment f, int position)
	{
		if (f != null)
		{
			FragmentManager fragmentManager = getFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.frame_container, f).commit();
		}
		else
		{
			Log.e("ACT_Home", "Error in creating fragment");
		}
	}
	
	/**
	 * The isShowing test runs now, but show() runs later on the handler. An exception from show,
	 * for example when the window is gone, is printed and otherwise ignored.
	 */
	private void dialogShow()
	{
		if(spotDialog !=null && !spotDialog.isShowing())
		{
			mHandler.post(new Runnable()
			{
				public void run()
				{
					try
					{
						spotDialog.show();
					}
					catch(Exception e)
					{
						e.printStackTrace();									
					}
				}
			});
		}
	}
	
	/**
	 * Posts a dismiss whenever the dialog exists, even if it is not showing. Posts run in order,
	 * so a dismiss queued before a show does not cancel that show.
	 */
	private void dialogDissmiss()
	{
		if(spotDialog !=null)
		{
			mHandler.post(new Runnable() 
			{	
				@Override
				public void run() 
				{
					try
					{
						spotDialog.dismiss();
					}
					catch(Exception e)
					{
						e.printStackTrace();									
					}
				}
			});
		}
	}
	/**
	 * Holds the top-level value of whichever response was parsed last; it is shared by all four
	 * actions, so onResponse handles one reply at a time.
	 */
	private Object json;
	@Override
	public synchronized void onResponse(String response, int action) 
	{
		// A reply equal to NO, in any letter case, counts as a failure: the spinner is dismissed
		// and the timeout snackbar is shown.
		if(response.equalsIgnoreCase("NO"))
		{
			dialogDissmiss();
			Utils.showSnackBar(mActivity, Utils.TIMEOUT);
		}
		else
		{
			Log.e("ReSOPNCE "+action, response);
			// nextValue reads only the first JSON value to learn its type. The spinner is
			// dismissed only after that read succeeds; if it throws, the catch below dismisses it
			// instead.
			if(action == 1)
			{
				try 
				{
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					// A top-level object changes no view; only an array fills the panel.
					if(json instanceof JSONObject)
					{

						new JSONObject(response);
					}
					else if(json instanceof JSONArray)
					{
						JSONArray jsonArray = new JSONArray(response);
						if(jsonArray.length()>0)
						{
							for(int i=0; i < jsonArray.length(); i++ )
							{
								// getJSONObject throws if an element is not an object. That ends
								// the loop, but updates already posted for earlier elements still
								// run.
								final JSONObject jObject = jsonArray.getJSONObject(i);
								// Element 0 is skipped. Each later element posts an update to the
								// same three views, and posts run in order, so the last element
								// wins. With three elements, 1 and 2 are posted and element 2
								// stays on screen. A one-element array leaves the panel unchanged.
								if(i!=0)
								{
									mHandler.post(new Runnable() 
									{	
										@Override
										public void run() 
										{
											try 
											{
												txtTodayDateValue.setText(jObject.getString("date"));
												txtTodayClickedValue.setText(jObject.getString("click"));
												// The price is shown exactly as sent, after an "Rs.
												// " prefix; no number formatting is applied.
												txtTodayPriceValue.setText("Rs. "+jObject.getString("price"));
											} 
											catch (JSONException e) 
											{
												e.printStackTrace();
											}
										}
									});
									
								}
							}
						}
					}
				} 
				catch (JSONException e)
				{
					// Invalid JSON is handled like the NO reply: spinner dismissed and timeout
					// snackbar.
					e.printStackTrace();
					dialogDissmiss();
					Utils.showSnackBar(mActivity, Utils.TIMEOUT);
				}
			}
			// The separate if blocks test action in turn; each value matches only one block, so a
			// reply fills a single panel.
			if(action == 2)
			{
				try 
				{
					// Same steps as action 1, for the previous month panel.
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					if(json instanceof JSONObject)
					{

						new JSONObject(response);
					}
					else if(json instanceof JSONArray)
					{
						JSONArray jsonArray = new JSONArray(response);
						if(jsonArray.length()>0)
						{
							for(int i=0; i < jsonArray.length(); i++ )
							{
								final JSONObject jObject = jsonArray.getJSONObject(i);
								if(i!=0)
								{
									mHandler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											try 
											{
												// Only the previous and current month dates get
												// "&nbsp;" turned into a space. The today and total
												// dates are shown unchanged.
												txtPreviousMonthDateValue.setText(jObject.getString("date").replace("&nbsp;", " "));
												txtPreviousMonthClickedValue.setText(jObject.getString("click"));
												txtPreviousMonthPriceValue.setText("Rs. "+jObject.getString("price"));
											} 
											catch (JSONException e) 
											{
												e.printStackTrace();
											}
										}
									});
									
								}
							}
						}
					}
				} 
				catch (JSONException e)
				{
					// A parse failure here leaves the other panels as they were.
					e.printStackTrace();
					dialogDissmiss();
					Utils.showSnackBar(mActivity, Utils.TIMEOUT);
				}
			}
			if(action == 3)
			{
				try 
				{
					// Same steps as action 1, for the current month panel.
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					if(json instanceof JSONObject)
					{

						new JSONObject(response);
					}
					else if(json instanceof JSONArray)
					{
						JSONArray jsonArray = new JSONArray(response);
						if(jsonArray.length()>0)
						{
							for(int i=0; i < jsonArray.length(); i++ )
							{
								final JSONObject jObject = jsonArray.getJSONObject(i);
								// As with action 1, the first array element is skipped and the
								// last one is shown.
								if(i!=0)
								{
									mHandler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											try 
											{
												txtCurrentMonthDateValue.setText(jObject.getString("date").replace("&nbsp;", " "));
												txtCurrentMonthClickedValue.setText(jObject.getString("click"));
												txtCurrentMonthPriceValue.setText("Rs. "+jObject.getString("price"));
											} 
											catch (JSONException e) 
											{
												e.printStackTrace();
											}
										}
									});
									
								}
							}
						}
					}
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
					dialogDissmiss();
					Utils.showSnackBar(mActivity, Utils.TIMEOUT);
				}
			}
			if(action == 4)
			{
				try 
				{
					// Same steps as action 1, for the total panel.
					json = new JSONTokener(response).nextValue();
					dialogDissmiss();
					if(json instanceof JSONObject)
					{

						new JSONObject(response);
					}
					else if(json instanceof JSONArray)
					{
						JSONArray jsonArray = new JSONArray(response);
						if(jsonArray.length()>0)
						{
							for(int i=0; i < jsonArray.length(); i++ )
							{
								final JSONObject jObject = jsonArray.getJSONObject(i);
								if(i!=0)
								{
									mHandler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											try 
											{
												// The total date is shown as sent, without the space
												// replacement used for the two month panels.
												txtTotalMonthDateValue.setText(jObject.getString("date"));
												txtTotalMonthClickedValue.setText(jObject.getString("click"));
												txtTotalMonthPriceValue.setText("Rs. "+jObject.getString("price"));
											} 
											catch (JSONException e) 
											{
												e.printStackTrace();
											}
										}
									});
									
								}
							}
						}
					}
				} 
				catch (JSONException e)
				{
					// Same failure handling as the other actions: spinner dismissed and timeout
					// snackbar.
					e.printStackTrace();
					dialogDissmiss();
					Utils.showSnackBar(mActivity, Utils.TIMEOUT);
				}
			}
		}
	}
}
