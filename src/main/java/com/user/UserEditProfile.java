/*
 * Lets the logged-in user edit their profile. The form is prefilled from the first locally stored
 * login row, the state spinner lists the stored states, and each state choice reloads the city
 * spinner from the stored cities. Spinner setup and prefill run as runnables posted to mHandler in
 * that order, so the state adapter exists when the prefill selects the saved state. When the state
 * listener fires for that selection, it loads that state's cities and reselects the saved city.
 * Tapping the button snapshots the fields, checks connectivity and validation, then sends them on
 * a background thread. onResponse writes the returned profile back into the local login table.
 */
package com.user;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.SPAdapter;
import com.ads.shops.R;
import com.android.dao.LOGINDAO;
import com.android.http.HttpCallback;
import com.android.http.HttpRequest;
import com.getset.LOGIN;
import com.util.K;
import com.util.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Acts as its own click listener and as the HttpCallback for the update request, so onResponse
 * receives the reply to sendRequestToSignUp.
 */
public class UserEditProfile extends Fragment implements OnClickListener,HttpCallback{

	private EditText edtSignUpName,edtSignUpEmail,edtSignUpContactNo,edtSignUpAddress,edtSignUpCountry,edtSignUpArea,edtSignUpPinCode,edtSignUpAccountNo,edtSignUpBankName,edtSignUpIFSCCode,edtSignUpPANCardNo;
	/**
	 * Each of these holds the trimmed text of the matching EditText; getTexts copies them just
	 * before validation and sending.
	 */
	private String strSignUpName,strSignUpEmail,strSignUpContactNo,strSignUpAddress,strSignUpCountry,strSignUpArea,strSignUpPinCode,strSignUpAccountNo,strSignUpBankName,strSignUpIFSCCode,strSignUpPANCardNo;
	private Button btnCreateAccount;
	private TextView txtSignUpHeader;
	private InputMethodManager imm;
	private SPAdapter adapterStates,adapterCity;
	/**
	 * Rows for the state spinner. Each map has only the K.SPVALUE key, holding a state name, and
	 * list positions match spinner positions, which the listeners rely on to map a position back
	 * to a name.
	 */
	private ArrayList<HashMap<String, String>> stateList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
	private Spinner spSelectState,spSelectCity;
	/**
	 * The state and city that get sent. They are seeded from the stored login, overwritten by the
	 * spinner listeners, and never read by getTexts.
	 */
	private String strSignUpSelectState,strSignUpSelectCity;
	/**
	 * Runnables posted here run on the looper of the thread that built the fragment, in the order
	 * they were posted, and only after the current message, such as onCreateView, finishes.
	 */
	private Handler mHandler = new Handler();
	private LOGINDAO loginDAO = LOGINDAO.getInstance();
	/**
	 * User id of the first stored login; it is read at send time and is also the key used when the
	 * returned profile is saved.
	 */
	private String strUserId;
	private SpotsDialog spotDialog;
	/**
	 * Holds the last reply value parsed by onResponse.
	 */
	private Object json;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_user_edit_profile, container, false);
		// Keeps the soft keyboard from opening on its own when the window gets focus.
		getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run before the code below, which uses the spinners and edit texts it binds.
		findViewById(view);
		
		// The spinner adapters and both listeners are set up only when the local state table has
		// rows; otherwise the spinners stay empty, and state and city come only from the stored
		// login.
		if(loginDAO.GET_STATE().size()>0){
			stateList.clear();
			for(int i=0;i<loginDAO.GET_STATE().size();i++){
				HashMap<String, String> data =new HashMap<String, String>();
				data.put(K.SPVALUE,loginDAO.GET_STATE().get(i).getState());
				stateList.add(data);
			}
			// Posted before the prefill runnable below, so the state adapter is in place when the
			// prefill selects the saved state.
			mHandler.post(new Runnable() {	
				@Override
				public void run() {					
					adapterStates = new SPAdapter(getActivity(), stateList);
					spSelectState.setAdapter(adapterStates);
				}
			});
			
			spSelectState.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Maps the selected position back to its state name, and the city list is
					// rebuilt from the cities stored for that name.
					strSignUpSelectState=stateList.get(position).get(K.SPVALUE);
					cityList.clear();
					// When the state has no stored cities, cityList stays empty and no new city
					// adapter is set.
					if(loginDAO.GET_CITY(strSignUpSelectState).size()>0){
						for(int i=0;i<loginDAO.GET_CITY(strSignUpSelectState).size();i++){
							HashMap<String, String> data =new HashMap<String, String>();
							data.put(K.SPVALUE,loginDAO.GET_CITY(strSignUpSelectState).get(i).getCity());
							cityList.add(data);
						}
						mHandler.post(new Runnable() {	
							@Override
							public void run() {					
								adapterCity = new SPAdapter(getActivity(), cityList);
								spSelectCity.setAdapter(adapterCity);
								// Keeps the chosen city, such as the saved one, when the state
								// offers it; otherwise the state's first city is selected.
								selectCity();
							}
						});
					}			
					
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			spSelectCity.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id){
					// The chosen city is kept for sending as u_city.
					strSignUpSelectCity=cityList.get(position).get(K.SPVALUE);			
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
		
		// Prefill uses only the first login row; with none, the form starts empty.
		if(loginDAO.GET_Login().size()>0){
			final LOGIN login = loginDAO.GET_Login().get(0);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					edtSignUpName.setText(login.getUName());
					edtSignUpEmail.setText(login.getUEmail());
					edtSignUpContactNo.setText(login.getContactNo());
					edtSignUpAddress.setText(login.getAddress());
					edtSignUpCountry.setText(login.getCountry());	
					// State and city have no text boxes, so they are kept in fields and shown only
					// through the spinner selections below.
					strSignUpSelectState = login.getState();
					strSignUpSelectCity = login.getCity();
					edtSignUpArea.setText(login.getArea());
					edtSignUpPinCode.setText(login.getPincode());
					edtSignUpAccountNo.setText(login.getAccountNo());
					edtSignUpBankName.setText(login.getBankName());
					edtSignUpIFSCCode.setText(login.getIFSC());
					edtSignUpPANCardNo.setText(login.getPanNo());
					
					// preselect the saved city and state in the spinners; cityList is still empty
					// here, so the state listener selects the saved city once it loads the cities
					selectCity();
					// The search ignores case, and if several rows match, the last one wins. With
					// no match, the state spinner keeps its current row.
					for(int i=0;i<stateList.size();i++){
						if(stateList.get(i).get(K.SPVALUE).equalsIgnoreCase(strSignUpSelectState)){
							spSelectState.setSelection(i);
						}
					}
					
				}
			});
		}
		return view;
	}
	
	/**
	 * Selects strSignUpSelectCity in the city spinner when cityList offers it. The match is
	 * case-insensitive. If several rows match, the last one stays selected. With no match, the
	 * spinner keeps its current position.
	 */
	private void selectCity(){
		// equalsIgnoreCase returns false for a null argument, so a null chosen city matches no
		// row.
		for(int i=0;i<cityList.size();i++){
			if(cityList.get(i).get(K.SPVALUE).equalsIgnoreCase(strSignUpSelectCity)){
				spSelectCity.setSelection(i);
			}
		}
	}
	
	/**
	 * Binds the form views, creates the progress dialog and registers this fragment as the
	 * button's click listener.
	 */
	private void findViewById(View view){
		spotDialog = new SpotsDialog(getActivity());
		txtSignUpHeader = (TextView) view.findViewById(R.id.txtSignUpHeader);
		edtSignUpName=(EditText) view.findViewById(R.id.edtSignUpName);
		edtSignUpEmail=(EditText) view.findViewById(R.id.edtSignUpEmail);
		edtSignUpContactNo=(EditText) view.findViewById(R.id.edtSignUpContactNo);
		edtSignUpAddress=(EditText) view.findViewById(R.id.edtSignUpAddress);
		edtSignUpCountry=(EditText) view.findViewById(R.id.edtSignUpCountry);
		edtSignUpArea=(EditText) view.findViewById(R.id.edtSignUpArea);
		edtSignUpPinCode=(EditText) view.findViewById(R.id.edtSignUpPinCode);
		edtSignUpAccountNo=(EditText) view.findViewById(R.id.edtSignUpAccountNo);
		edtSignUpBankName=(EditText) view.findViewById(R.id.edtSignUpBankName);
		edtSignUpIFSCCode=(EditText) view.findViewById(R.id.edtSignUpIFSCCode);
		edtSignUpPANCardNo=(EditText) view.findViewById(R.id.edtSignUpPANCardNo);
		spSelectState=(Spinner) view.findViewById(R.id.spSelectState);
		spSelectCity=(Spinner) view.findViewById(R.id.spSelectCity);
		btnCreateAccount=(Button) view.findViewById(R.id.btnCreateAccount);
		btnCreateAccount.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		// Order matters: getTexts must fill the str fields before validate reads them. When
		// offline, validation is skipped and only the connectivity message is shown.
		switch (view.getId()){
		case R.id.btnCreateAccount:	
			hideKeyBoard();
			getTexts();
			if(Utils.isOnline(getActivity())){
				if(validate()){
					sendRequestToSignUp();				
				}
			}else {
				Utils.showSnackBar(getActivity(), Utils.INOTA);
			}
			break;
		}
	}	
	

	private void sendRequestToSignUp() {
		// Re-reads the user id on each send. With no stored login, strUserId keeps its previous
		// value, which is null before any send.
		if(loginDAO.GET_Login().size()>0){strUserId = loginDAO.GET_Login().get(0).getUId();}
		// Both calls are posted to mHandler in this order, so dismiss runs before show. The show's
		// isShowing check runs now, not when the posts run.
		dialogDissmiss();
		dialogShow();		
		// Each value is built as ""+value, so a null field is sent as the text "null"; for
		// example, a state never set gives u_state=null. Area, account, bank, IFSC and PAN are not
		// checked and may be sent empty.
		HashMap<String, String> jsonParams = new HashMap<String, String>();
		jsonParams.put("userid", ""+strUserId);
		jsonParams.put("u_name", ""+strSignUpName);
		jsonParams.put("u_email", ""+strSignUpEmail);
		jsonParams.put("u_address", ""+strSignUpAddress);		
		jsonParams.put("u_country", ""+strSignUpCountry);
		jsonParams.put("u_state", ""+strSignUpSelectState);
		jsonParams.put("u_city", ""+strSignUpSelectCity);
		jsonParams.put("u_area", ""+strSignUpArea);
		jsonParams.put("u_pincode", ""+strSignUpPinCode);
		jsonParams.put("u_contact", ""+strSignUpContactNo);
		jsonParams.put("u_accountno", ""+strSignUpAccountNo);
		jsonParams.put("u_bankno", ""+strSignUpBankName);
		jsonParams.put("u_ifsccode",""+strSignUpIFSCCode);
		jsonParams.put("u_pancardno", ""+strSignUpPANCardNo);				
		// The URL is the base_url string resource plus the script name. Action code 1 is what
		// onResponse checks before handling the reply, and the request runs on a new thread, off
		// the calling thread.
		HttpRequest mHttpRequest = new HttpRequest(getActivity().getResources().getString(R.string.base_url)+"user-edit-profile.php", jsonParams, 1, this);
		new Thread(mHttpRequest).start();
	
	}

	/**
	 * Checks run in order, and the first failure shows its own message and returns false. Text
	 * fields are never null after getTexts, but state and city may be; a null state or city skips
	 * its checks and passes.
	 */
	private boolean validate() {
		boolean valid = false;
		if (strSignUpName != null && strSignUpName.length() < 1) {
			Utils.showSnackBar(getActivity(),"please enter name");
		} else if(strSignUpEmail != null && strSignUpEmail.length() < 1){
			Utils.showSnackBar(getActivity(),"please enter email");
		} else if(!Utils.isEditTextContainEmail(strSignUpEmail)){
			Utils.showSnackBar(getActivity(),"please enter valid email");
		} else if(strSignUpContactNo != null && strSignUpContactNo.length() < 1){
			Utils.showSnackBar(getActivity(),"please enter contact no");
		} else if(strSignUpAddress != null && strSignUpAddress.length() < 1){
			Utils.showSnackBar(getActivity(),"please enter address");
		} else if(strSignUpCountry != null && strSignUpCountry.length() < 1){
			Utils.showSnackBar(getActivity(),"please enter country");
		} else if(strSignUpSelectState != null && strSignUpSelectState.equalsIgnoreCase("Select State")){
			Utils.showSnackBar(getActivity(),"please select state");
		}  else if(strSignUpSelectCity != null && strSignUpSelectCity.equalsIgnoreCase("Select City")){
			Utils.showSnackBar(getActivity(),"please select city");
		} else if(strSignUpPinCode != null && strSignUpPinCode.length() < 1){
			Utils.showSnackBar(getActivity(),"please enter pin code");
		}  else if(strSignUpSelectState != null && strSignUpSelectState.length() < 1){
			Utils.showSnackBar(getActivity(),"please select state");
		}  else if(strSignUpSelectCity != null && strSignUpSelectCity.length() < 1){
			Utils.showSnackBar(getActivity(),"please select city");
		} 
		else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Trims each box, so input of only spaces becomes empty and fails validate. State and city are
	 * not read here.
	 */
	private void getTexts() {
		strSignUpName = edtSignUpName.getText().toString().trim();
		strSignUpEmail = edtSignUpEmail.getText().toString().trim();
		strSignUpContactNo = edtSignUpContactNo.getText().toString().trim();
		strSignUpAddress = edtSignUpAddress.getText().toString().trim();
		strSignUpCountry = edtSignUpCountry.getText().toString().trim();
		strSignUpArea = edtSignUpArea.getText().toString().trim();
		strSignUpPinCode = edtSignUpPinCode.getText().toString().trim();
		strSignUpAccountNo = edtSignUpAccountNo.getText().toString().trim();
		strSignUpBankName = edtSignUpBankName.getText().toString().trim();
		strSignUpIFSCCode = edtSignUpIFSCCode.getText().toString().trim();
		strSignUpPANCardNo = edtSignUpPANCardNo.getText().toString().trim();
	}

	@Override
	public void onResponse(final String res, int action) {	
		// A reply of "NO", in any case, is treated as a timeout; this is checked before the action
		// code.
		if (res.equalsIgnoreCase("NO")) {
			dialogDissmiss();
			Utils.showSnackBar(getActivity(), Utils.TIMEOUT);
		} else if(action==1){
			try {
				// Dismissed before parsing, so the dialog closes on success, on a failure status
				// and on parse errors alike.
				dialogDissmiss();
				// nextValue reads the first token to tell an object from an array; only an array
				// reply is acted on.
				json = new JSONTokener(res).nextValue();				
				if (json instanceof JSONObject){
					JSONObject jObject = new JSONObject(res);
				}else if (json instanceof JSONArray){
					JSONArray jar= new JSONArray(res);
					// The array must hold a status object first and, when the status is "1", the
					// saved profile second. A missing key or element throws JSONException, which
					// is handled below.
					if(jar.getJSONObject(0).getString("status").equalsIgnoreCase("1")){
						Utils.showSnackBar(getActivity(), "Profile Update Successfully");						
						JSONObject job = jar.getJSONObject(1);
						// Writes the returned profile over the local login row for strUserId, so
						// the next prefill shows the server's values.
						loginDAO.updateLOGIN(new LOGIN("", 
										job.getString("uname"),
										job.getString("uemail"),
										job.getString("address"), 						
										job.getString("country"), 
										job.getString("state"),
										job.getString("city"), 
										job.getString("area"), 
										job.getString("pincode"),
										job.getString("contact_no"), 
										job.getString("account_no"), 
										job.getString("bank_name"),
										job.getString("ifsc_code"), 
										job.getString("pancard_no"), 
										job.getString("ID")), strUserId);	
					}else {
						// Any status other than "1" leaves the stored login unchanged.
						Utils.showSnackBar(getActivity(), "Please edit your profile detail.");
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure gets the same timeout message as a "NO" reply.
				Utils.showSnackBar(getActivity(), Utils.TIMEOUT);
			}
		}
		
	}
	
	private void dialogShow() {
		 // isShowing is checked at call time, but the show itself runs later on mHandler.
		 if (spotDialog != null && !spotDialog.isShowing())
		  mHandler.post(new Runnable() {
			public void run() {
			spotDialog.show();
		 }
		  });
	}
	
	private void dialogDissmiss() {
		          if (spotDialog != null)
		                mHandler.post(new Runnable() {
		                    public void run() {
		                   spotDialog.dismiss();
		                  }
		                 });
	}

	private void hideKeyBoard() {
		 imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 // The window token of edtSignUpEmail names the window whose soft keyboard is hidden.
		 imm.hideSoftInputFromWindow(edtSignUpEmail.getWindowToken(), 0);
	}
}
