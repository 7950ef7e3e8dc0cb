/*
 * Runs the client sign-up screen: it fills the state and city spinners from the local LOGINDAO
 * store and the plan spinner from a server request, then posts the entered details as a
 * registration request. onCreate binds the views, starts the plan request (action 2) when online
 * and attaches the spinner listeners, which keep the selected state, city and plan in fields. The
 * create button reads the text fields, validates everything and sends the register request (action
 * 1). onResponse tells the two replies apart by action code, and all spinner adapter and progress
 * bar changes are posted through mHandler.
 */
package com.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.SPAdapter;
import com.ads.shops.ACT_Login;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.util.K;
import com.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ACT_ClientSignUp extends FragmentActivity implements View.OnClickListener,HttpCallback {
	
	
	private Context mContext = this ;
	private InputMethodManager imm;
	/**
	 * Created along with the activity, so every Runnable posted here runs on that thread's looper,
	 * in posting order.
	 */
	private Handler mHandler = new Handler() ;
	
	/**
	 * Holds the value most recently parsed in onResponse, used only to tell an object reply from
	 * an array reply.
	 */
	private Object json;
	private ProgressBar mProgress ;
	private SPAdapter adapterStates,adapterCity,adapterPlan ;
	
	private TextView txtSignUpHeader;
	private EditText  edtSignUpName, edtSignUpEmail, edtSignUpPassword, 
	                  edtSignUpContactNo, edtSignUpAddress, edtSignUpCountry, 
					  edtSignUpArea, edtSignUpPinCode ;
	
	private Spinner spSelectState,spSelectCity,spSelectPlan ;
	
	private Button btnCreateAccount ;
	
	/**
	 * The text values are set by getTexts on each click; state, city and plan are set only by the
	 * spinner listeners and stay null until one fires.
	 */
	private String strSignUpName, strSignUpEmail, strSignUpPassword, 
				   strSignUpContactNo, strSignUpAddress, strSignUpCountry, 
				   strSignUpArea, strSignUpPinCode, strSignUpSelectState, 
				   strSignUpSelectCity, strSignUpSelectPlan ,strSignUpSelectPlanID ;
	
	/**
	 * Each row is a map whose K.SPVALUE entry is the text the SPAdapter shows; row 0 is always a
	 * "Select ..." placeholder, and plan rows also carry a "planID" entry.
	 */
	private ArrayList<HashMap<String, String>> stateList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> planList = new ArrayList<HashMap<String, String>>();
	
	private LOGINDAO loginDAO=LOGINDAO.getInstance();  
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Utils.hideActionBar(ACT_ClientSignUp.this);
		setContentView(R.layout.layout_client_signup);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViewById();
		
		// The plan request runs on its own thread, so its reply may arrive after the state setup
		// below has finished.
		if (Utils.isOnline(mContext)) {
			sendRequestForClientPlan();
		}
		
	// The state, city and plan listeners, and the initial city placeholder, are all set up inside
	// this block, so none of them is attached when the store holds no states.
	if (loginDAO.GET_STATE().size() > 0) {

		stateList.clear();
		HashMap<String, String> data = new HashMap<>();
		data.put(K.SPVALUE, "Select State");
		stateList.add(data);
		
		for (int i = 0; i < loginDAO.GET_STATE().size(); i++) {
				data = new HashMap<>();
				data.put(K.SPVALUE, loginDAO.GET_STATE().get(i).getState());
				
				stateList.add(data);
			
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The adapter is built inside the posted Runnable, after stateList is complete, so
				// the spinner never sees a half-filled list.
				adapterStates = new SPAdapter(mContext, stateList);
				spSelectState.setAdapter(adapterStates);
			}
		});
		
spSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {

        // Position 0 yields the "Select State" placeholder text, which validate rejects.
        strSignUpSelectState = stateList.get(position).get(K.SPVALUE);

        // When the chosen state has no cities, cityList keeps its earlier rows and
        // strSignUpSelectCity keeps its earlier value. Example: a state with 3 cities gives a
        // 4-row list with "Select City" at index 0.
        if (loginDAO.GET_CITY(strSignUpSelectState).size() > 0) {

            cityList.clear();
            HashMap<String, String> data = new HashMap<>();
            data.put(K.SPVALUE, "Select City");
            cityList.add(data);
            for (int i = 0; i < loginDAO.GET_CITY(strSignUpSelectState).
            		                                                   size(); i++) {
                data = new HashMap<>();
                data.put(K.SPVALUE, loginDAO.GET_CITY(strSignUpSelectState).get(i).getCity());
                cityList.add(data);
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapterCity = new SPAdapter(mContext, cityList);
                    spSelectCity.setAdapter(adapterCity);
                }
            });

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
});
		
		
		
		// Until a state with cities is picked, the city spinner shows only this placeholder row.
		HashMap<String, String> data1 = new HashMap<>();
		data1.put(K.SPVALUE, "Select City");
		cityList.add(data1);
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				adapterCity = new SPAdapter(mContext, cityList);
				spSelectCity.setAdapter(adapterCity);
			}
		});
		
		spSelectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int position, long id) {

		  strSignUpSelectCity = cityList.get(position).get(K.SPVALUE);

		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }
		});
		
		spSelectPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int position, long id) {
		    
		    	// Row 0 of planList pairs "Select Plan" with id "-1", so picking it sets both
		    	// fields and validate then stops the request.
		    	strSignUpSelectPlanID = planList.get(position).get("planID");
	    	
		  strSignUpSelectPlan = planList.get(position).get(K.SPVALUE);

		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {

		    }
		    
		   
		});

	}
		
	}
	
	
	private void sendRequestForClientPlan() {
		// Dismiss is posted before show, so the bar ends up visible once both Runnables run.
		dialogDissmiss();
		dialogShow();
		HashMap<String, String> params = new HashMap<>();
	    // Action code 2 is how onResponse recognises the plan reply; the request sends no
	    // parameters.
	    HttpRequest request = new HttpRequest(mContext.getResources().getString(R.string.base_url)+"client-plan.php", params, 2, this);
		new Thread(request).start();
	}
	
	private void findViewById() {
		mProgress = (ProgressBar) findViewById(R.id.mProgress);
		
		txtSignUpHeader = (TextView) findViewById(R.id.txtSignUpHeader);
		
		edtSignUpName = (EditText) findViewById(R.id.edtSignUpName);
		edtSignUpEmail = (EditText) findViewById(R.id.edtSignUpEmail);
		edtSignUpPassword = (EditText) findViewById(R.id.edtSignUpPassword);
		edtSignUpContactNo = (EditText) findViewById(R.id.edtSignUpContactNo);
		edtSignUpAddress = (EditText) findViewById(R.id.edtSignUpAddress);
		edtSignUpCountry = (EditText) findViewById(R.id.edtSignUpCountry);
		edtSignUpArea = (EditText) findViewById(R.id.edtSignUpArea);
		edtSignUpPinCode = (EditText) findViewById(R.id.edtSignUpPinCode);
		
		spSelectState = (Spinner) findViewById(R.id.spSelectState);
		spSelectCity = (Spinner) findViewById(R.id.spSelectCity);
		spSelectPlan = (Spinner) findViewById(R.id.spSelectPlan);

		btnCreateAccount = (Button) findViewById(R.id.btnCreateAccount);
		btnCreateAccount.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCreateAccount:
			
				hideKeyBoard();

				// Only the text fields are refreshed here; the spinner values come from their
				// listeners.
				getTexts();
				if (Utils.isOnline(mContext)) {
					if (validate()) {
						sendRequestToSignUp();
					}
				} else {
					Utils.showSnackBar(mContext, Utils.INOTA);
				}
				break;

			default:
				break;
		}

	}
	
	private void sendRequestToSignUp() {
		dialogDissmiss();
		dialogShow();
		
		HashMap<String, String> params = new HashMap<>();
		
		// The "" + prefix turns a null field into the text "null". The plan id below has no
		// prefix; validate lets no request go before a plan row has been selected.
		params.put("uname", "" + strSignUpName);
		params.put("uemail", "" + strSignUpEmail);
		params.put("upassword", "" + strSignUpPassword);
		params.put("address", "" + strSignUpAddress);
		params.put("country", "" + strSignUpCountry);
		params.put("state", "" + strSignUpSelectState);
		params.put("city", "" + strSignUpSelectCity);
		params.put("area", "" + strSignUpArea);
		params.put("pincode", "" + strSignUpPinCode);
		params.put("contact_no", "" + strSignUpContactNo);
		params.put("plan", strSignUpSelectPlanID);
		
		// Action code 1 routes the reply to the registration branch of onResponse.
		HttpRequest request = new HttpRequest(mContext.getResources().getString(R.string.base_url)+"client-register_api.php", params, 1, this);
		new Thread(request).start();
		
	}	

	
	/**
	 * Checks run in this order. The first failure shows its message and returns false. Null values
	 * skip their empty check, which can only happen for the spinner values, because getTexts
	 * always sets the text fields. The state, city and plan checks also reject their "Select ..."
	 * placeholders, and the plan check a plan that was never selected.
	 */
	private boolean validate() {
		boolean isValid = false;

		if (strSignUpName != null && strSignUpName.length() < 1) {
			Utils.showSnackBar(mContext, "please enter name");

		} else if (strSignUpEmail != null && strSignUpEmail.length() < 1) {
			Utils.showSnackBar(mContext, "please enter email");

		}else if (!Utils.isEditTextContainEmail(strSignUpEmail)) {
			Utils.showSnackBar(mContext, "please enter valid email");

		}  else if (strSignUpPassword != null && strSignUpPassword.length() < 1) {
			Utils.showSnackBar(mContext, "please enter password");
		
		}  else if (strSignUpContactNo != null && strSignUpContactNo.length() < 1) {
			Utils.showSnackBar(mContext, "please enter contact no");
			
		}  else if (strSignUpAddress != null && strSignUpAddress.length() < 1) {
			Utils.showSnackBar(mContext, "please enter address");
			
		}  else if (strSignUpCountry != null && strSignUpCountry.length() < 1) {
			Utils.showSnackBar(mContext, "please enter country");
			
		}  else if (strSignUpPinCode != null && strSignUpPinCode.length() < 1) {
			Utils.showSnackBar(mContext, "please enter pin code");
			
		}  else if (strSignUpSelectState != null && (strSignUpSelectState.length() < 1 || strSignUpSelectState.equalsIgnoreCase("Select State"))) {
			Utils.showSnackBar(mContext, "please select state");
			
		}  else if (strSignUpSelectCity != null && (strSignUpSelectCity.length() < 1 || strSignUpSelectCity.equalsIgnoreCase("Select City"))) {
			Utils.showSnackBar(mContext, "please select city");
			
		}  else if (strSignUpSelectPlan == null || strSignUpSelectPlan.length() < 1 || strSignUpSelectPlan.equalsIgnoreCase("Select Plan")) {
			Utils.showSnackBar(mContext, "please select plan");
			
		} else {

			isValid = true;
		}

		return isValid;
	}
	
	private void getTexts() { 
		strSignUpName = edtSignUpName.getText().toString().trim();
		strSignUpEmail = edtSignUpEmail.getText().toString().trim();
		strSignUpPassword = edtSignUpPassword.getText().toString().trim();
		strSignUpContactNo = edtSignUpContactNo.getText().toString().trim();
		strSignUpAddress = edtSignUpAddress.getText().toString().trim();
		strSignUpCountry = edtSignUpCountry.getText().toString().trim();
		strSignUpArea = edtSignUpArea.getText().toString().trim();
		strSignUpPinCode = edtSignUpPinCode.getText().toString().trim();
		
		}

	@Override
	public void onResponse(String response, int action) {
		// A reply of "NO" is treated as a timeout: the bar is hidden and the timeout message is
		// shown, whatever the action code.
		if (response.equalsIgnoreCase("NO")) {
			dialogDissmiss();
			Utils.showSnackBar(mContext, Utils.TIMEOUT);

		} else {
			if (action == 1) {
				try {
					dialogDissmiss();
					// nextValue reveals whether the reply is an object or an array; an object is
					// parsed and then ignored, so only array replies change the screen.
					json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						new JSONObject(response);

					} else if (json instanceof JSONArray) {
						JSONArray jsonArray = new JSONArray(response);
						// Status "1" and "-1" both open ACT_Login in a cleared task and close this
						// screen; "0" keeps the user here. Any other status shows nothing.
						if (jsonArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
							Utils.showSnackBar(mContext,"Registration sccessfully");
							Intent nextInte=new Intent(mContext,ACT_Login.class);
							nextInte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(nextInte);
							finish();
						} else if (jsonArray.getJSONObject(0).getString("status").equalsIgnoreCase("0")) {
							Utils.showSnackBar(mContext, "Opps.. Something went wrong");
						} 
							else if (jsonArray.getJSONObject(0).getString("status").equalsIgnoreCase("-1")) {
							Utils.showSnackBar(mContext, "User already exists!");
							Intent nextInte=new Intent(mContext,ACT_Login.class);
							nextInte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(nextInte);
							finish();}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showSnackBar(mContext, "Opps.. Something went wrong");
				}

			}
			
			if (action==2) {
				try {
					dialogDissmiss();
					json = new JSONTokener(response).nextValue();
					if (json instanceof JSONObject) {
						new JSONObject(response);

					} else if (json instanceof JSONArray) {
						JSONArray jsonArray = new JSONArray(response);
						// Example: a reply of [{"status":"1"},{"plan_name":"Basic","ID":"7"}]
						// leaves planList as ["Select Plan"/"-1", "Basic"/"7"].
						if (jsonArray.getJSONObject(0).getString("status").equalsIgnoreCase("1")) {
							HashMap<String, String> planData;
							planList.clear();
							
							planData = new HashMap<String, String>();
							planData.put(K.SPVALUE, "Select Plan");
							planData.put("planID", "-1");
							planList.add(planData);
							
							
							// the first array element only carries the status
							for (int i = 0; i < jsonArray.length(); i++) {
								planData = new HashMap<String, String>();
								// At i == 0 a map is built but never added, since that element
								// holds no plan.
								if(i!=0)
								{
								JSONObject jobj = jsonArray.getJSONObject(i);
								planData.put(K.SPVALUE, ""+jobj.getString("plan_name"));
								planData.put("planID", ""+jobj.getString("ID"));
								 planList.add(planData);
								}
								
							}
							
							
							// planList is rebuilt off this Runnable, so the new adapter is set
							// only after the list is complete.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									dialogDissmiss();
									adapterPlan = new SPAdapter(mContext, planList);
									spSelectPlan.setAdapter(adapterPlan);
								}
							});
							
							
						} else if (jsonArray.getJSONObject(0).getString("status").equalsIgnoreCase("0")) {
							Utils.showSnackBar(mContext, "Opps.. Something went wrong");
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
				
		}

	}	
	private void dialogShow() {
		// Visibility is not read now: a change posted just before may not have been applied yet.
		// Both changes are posted to mHandler and applied in order.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgress.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * Posted like dialogShow, so a hide always follows any show that was posted before it.
	 */
	private void dialogDissmiss() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgress.setVisibility(View.GONE);
			}

		});


	}
	
	private void hideKeyBoard() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view's window token works here since all the fields share this window; the email
		// field is simply the one used.
		imm.hideSoftInputFromWindow(edtSignUpEmail.getWindowToken(),0);
	}
}
