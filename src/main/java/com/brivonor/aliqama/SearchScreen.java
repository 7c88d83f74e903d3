/*
 * Lets the user find a masjid by name and attach this device to it, or skips ahead when a masjid
 * is already saved. onCreate reads the stored login flag and masjid ID. With both present it
 * forwards to BridgeView, or to InternetActivity when offline; otherwise it wires up the search
 * field, buttons and link. A search fills masjidList through searchMasjidUpdate. Picking a row
 * saves the masjid to masjidinfo and Shared, then runs setDeviceHashedId, which chains into
 * fetchWhatsNewData before BridgeView opens. Every request shows its dialog through the shared
 * progress field.
 */
package com.brivonor.aliqama;

import HttpListerner.OnHttpResponseListener;

import Model.MasjidInfo;
import Model.searchMasjid.Item;
import Model.searchMasjid.SearchMasjidResponse;

import Utills.Shared;
import Utills.Utills_2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.brivonor.aliqama.adapters.MasjidsListAdapter;

import http.Api;
import http.HttpAsync;

import java.util.ArrayList;
import java.util.List;

import network.DataRepository;
import network.models.MasjidSearchRequest;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchScreen extends MyActivity {
	TextView Link,error;
	private MasjidsListAdapter mAdapter;
	private RecyclerView mRecyclerView;
	RelativeLayout parentview;
	Button searchbtn;
	Button btn , masjiddata;
	LinearLayout masjidSection;
	EditText masjidID;
    String token;
	/**
	 * Shared by every request; each new ProgressDialog.show replaces the reference, so later
	 * dismiss calls act on the most recent dialog only.
	 */
	ProgressDialog progress;
	String [] PERMISSIONS={Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * The adapter holds this same list instance, so results are applied with clear and addAll plus
	 * notifyDataSetChanged rather than by assigning a new list.
	 */
	private final ArrayList<Item> masjidList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		masjidinfo=new MasjidInfo();
		getIntent();
        setContentView(R.layout.activity_search_landscape);
		// Decides which branch below runs; it is read before any view listeners are attached.
		boolean loginstatus=Shared.getLoginStatus();
		Shared.getToken();
		error=findViewById(R.id.error);
		// Stays hidden until a search fails, finds nothing, or the server reports an error.
		error.setVisibility(View.INVISIBLE);
		// The returned value is ignored here; on API 23 and above this only triggers the
		// permission prompt when needed.
		isStoragePermissionGranted();

		mRecyclerView = findViewById(R.id.recyclerview);
		mAdapter = new MasjidsListAdapter(this, masjidList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mAdapter);
		masjidSection = findViewById(R.id.masjidSection);

		mAdapter.setMasjidSelectionListener(new MasjidsListAdapter.MasjidSelectionListener() {
			@Override
			public void onMasjidSelection(Item masjidItem) {
				if (masjidItem!=null){
					// The item's single id is stored both as the hashed ID and as the plain masjid
					// ID.
					masjidinfo.setMasjidHashedId(masjidItem.getId());
					masjidinfo.setMasjid_id(masjidItem.getId());
					masjidinfo.setMasjid_name(masjidItem.getName());
					masjidinfo.setMasjid_address(masjidItem.getAddress());
					masjidinfo.setApp_premium_features(masjidItem.getPremiumFeatures().getSlideshow());
					// Concatenating with "" turns the ID into a String before storing it.
					Shared.setMasjidID("" + masjidinfo.getMasjidHashedId());
					Shared.setMasjidName(masjidinfo.getMasjid_name());
					Shared.setMasjidAddress(masjidinfo.getMasjid_address());
					Shared.setIsPremiumUser(masjidItem.getPremiumFeatures().getSlideshow());

					// The saved device token is sent with the hashed ID; whatever the outcome,
					// this continues into fetchWhatsNewData, which then opens BridgeView.
					setDeviceHashedId(Shared.getToken(),masjidinfo.getMasjidHashedId());
				}
			}
		});

		// Restores the saved masjid into masjidinfo so later screens can read it.
		if(loginstatus==true){
			masjidinfo.setMasjidHashedId(Shared.getMasjidID());
			masjidinfo.setMasjid_id(Shared.getMasjidID());
			masjidinfo.setMasjid_name(Shared.getMasjidName());
			masjidinfo.setMasjid_address(Shared.getMasjidAddress());
			masjidinfo.setApp_premium_features(Shared.isPremiumUser());
			// An empty saved ID with the flag set can happen because any successful search sets
			// the login flag before a row is picked; the search UI is then set up exactly as in
			// the logged-out branch.
			if (Shared.getMasjidID().isEmpty()){
				btn=findViewById(R.id.button);
				parentview=findViewById(R.id.parentview);
				masjiddata=findViewById(R.id.masjiddata);
				Link=findViewById(R.id.Link);

				Link.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("http://www.site-host.example/site/home"));
						startActivity(intent);
					}
				});
				searchbtn=findViewById(R.id.searchButton);
				searchbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						search();
					}
				});
				// Finishing after the start removes this screen from the back stack.
				masjiddata.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SearchScreen.this, BridgeView.class));

						finish();
					}
				});
				masjidID = findViewById(R.id.masjidID);
				masjidID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {


						// Only the keyboard's search action starts a search; returning true
						// consumes it, and false leaves other actions to default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							search();
							return true;
						}

						return false;
					}
				});
			}
			else {
				// A masjid is already saved, so the search UI is skipped; finish in both cases
				// keeps back navigation from returning here.
				if(InternetActivity.isNetworkAvailable(SearchScreen.this)){
					Intent intent = new Intent(SearchScreen.this, BridgeView.class);

					startActivity(intent);
					finish();
				}
				else {

					Intent intent = new Intent(SearchScreen.this, InternetActivity.class);

					startActivity(intent);
					finish();

				}
			}
		}
		else {
			// Same wiring as the empty-ID case above, for a device that never completed a search.
			btn=findViewById(R.id.button);
			parentview=findViewById(R.id.parentview);
			masjiddata=findViewById(R.id.masjiddata);
			Link=findViewById(R.id.Link);
			Link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://www.site-host.example/site/home"));
					startActivity(intent);
				}
			});

			searchbtn=findViewById(R.id.searchButton);
			searchbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search();
				}
			});
			masjiddata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(SearchScreen.this, BridgeView.class));

					finish();
				}
			});
			masjidID = findViewById(R.id.masjidID);
			masjidID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {


					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						search();
						return true;
					}

					return false;
				}
			});
		}
	}

	/**
	 * Returns true when the permission is already held or the device is below API 23. Otherwise it
	 * starts the request with code 1 and returns false at once, before the user answers.
	 */
	public  boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {

				return true;
			} else {

				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

	/**
	 * Order matters: the keyboard is hidden and the old error cleared before the network and input
	 * checks, so a stale message never sits beside a new dialog.
	 */
	private void search() {
		Utills_2.hideKeyboard(SearchScreen.this);
		error.setVisibility(View.INVISIBLE);
		if (!isNetworkAvailable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SearchScreen.this);
			builder.setMessage("Internet Connection required for 1st time");
			builder.setTitle("No Internet Connection");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});


			builder.show();

		}
		else {
		// Input is trimmed first, so "  " counts as empty and shows the error dialog instead of
		// sending a request.
		if (masjidID.getText().toString().trim().length()>0){
			token=Shared.getToken();
			// The stored token goes in as the deviceId argument; false makes the results fill the
			// list instead of jumping to BridgeView.
			searchMasjidUpdate(masjidID.getText().toString().trim(), token,false);
			// Stores the typed text as the masjid name right away; picking a row later overwrites
			// it with the server's name.
			Shared.setMasjidName(masjidID.getText().toString().trim());
		}
		else {

			AlertDialog.Builder builder = new AlertDialog.Builder(SearchScreen.this);
			builder.setMessage("Enter Masjid Name First");
			builder.setTitle("ERROR");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});


			builder.show();


		}
		}
	}


	/**
	 * POSTs masjid_id and device_id as form pairs through HttpAsync; success and failure both go
	 * on to fetchWhatsNewData.
	 */
	private void setDeviceID (final String masjidID, final String deviceID) {
		progress = ProgressDialog.show(this, "Please Wait",
				"Processing request..", true);
		HttpAsync async = new HttpAsync(SearchScreen.this,"https://site-host.example/api/v1/site/save-device-id" , Api.Method.POST);
		async.setResponseListener(new OnHttpResponseListener() {
			@Override
			public void onHttpSuccess(String result, JSONObject jsonObject) {
				progress.dismiss();
				try {
					// getBoolean throws JSONException when "success" is absent; it is caught and
					// printed, and the flow still continues.
					if (jsonObject.getBoolean("success")){
						Log.i("Device ID","Set on server");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				fetchWhatsNewData();
			}
			@Override
			public void onHttpFailed(String error, String statusCode) {
				progress.dismiss();
				fetchWhatsNewData();
			}
		});

		List<BasicNameValuePair> params=new ArrayList<>();
		params.add(new BasicNameValuePair("masjid_id",masjidID));
		params.add(new BasicNameValuePair("device_id",deviceID));
		async.execute(params);
	}

	/**
	 * Sends the value in a MasjidSearchRequest; the untyped body is turned back into JSON text by
	 * Gson so org.json can read named keys from it.
	 */
	private void searchMasjid (final String phone, final String deviceId, final boolean loggedIn) {
		progress = ProgressDialog.show(this, "Please Wait",
				"Processing request..", true);

		Call<Object> repoCall = DataRepository.instance().getDataService().searchMasjid(new MasjidSearchRequest(phone));
		repoCall.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				try {
					String responseString = new Gson().toJson(response.body());
					JSONObject jsonResponse = new JSONObject(responseString);
					if (jsonResponse.getBoolean("success")){
						Shared.setLoginStatus(true);
						masjidinfo.setMasjid_id(jsonResponse.getString("masjid_id"));
						masjidinfo.setMasjid_name(jsonResponse.getString("masjid_name"));
						masjidinfo.setMasjid_address(jsonResponse.getString("masjid_address"));
						Shared.setMasjidID("" + masjidinfo.getMasjid_id());
						Shared.setMasjidName(masjidinfo.getMasjid_name());
						Shared.setMasjidAddress(masjidinfo.getMasjid_address());

						// The device is registered only on the first successful search; the
						// first-time flag is then cleared, so a later search will not register
						// again.
						if (Shared.getFirstTime()){
							setDeviceID("" + masjidinfo.getMasjid_id(), deviceId);
							Shared.setFirstTime();
						}
						// When not logged in, the found masjid's name and address are shown on the
						// masjiddata button, which opens BridgeView when tapped.
						if (loggedIn==false){
							masjiddata.setVisibility(View.VISIBLE);
							masjiddata.setText(masjidinfo.getMasjid_name() + "\n" + masjidinfo.getMasjid_address());
							masjidSection.setVisibility(View.VISIBLE);
							progress.dismiss();
						}
						if (loggedIn==true) {
							startActivity(new Intent(SearchScreen.this, BridgeView.class));
							finish();
						}
					}
					else{
						// Shows the server's own "error" text; getString throws JSONException if
						// that key is missing.
						error.setVisibility(View.VISIBLE);
						error.setText( jsonResponse.getString("error"));
						progress.dismiss();
					}


				} catch (JSONException e) {
					e.printStackTrace();
					progress.dismiss();
				}
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				progress.dismiss();
				error.setVisibility(View.VISIBLE);
				error.setText(t.getMessage());
			}
		});
	}

	/**
	 * Lists masjids matching the name. Success needs both a 2xx status and a non-null parsed body;
	 * anything else shows a generic message.
	 */
	private void searchMasjidUpdate (final String masjidName, final String deviceId, final boolean loginStatus) {
		progress = ProgressDialog.show(this, "Please wait",
				"Processing request..", true);

		Call<SearchMasjidResponse> repoCall = DataRepository.instance().getDataService().searchMasjidUpdated(masjidName);
		repoCall.enqueue(new Callback<SearchMasjidResponse>() {
			@Override
			public void onResponse(Call<SearchMasjidResponse> call, Response<SearchMasjidResponse> response) {
				boolean resultSuccess = response.isSuccessful()  && response.body() != null;
				// The dialog is dismissed before the result is branched on, so every branch below
				// runs with it closed.
				if (progress!=null && progress.isShowing())
					progress.dismiss();
				if (resultSuccess){
					Shared.setLoginStatus(true);
					// A null or empty item list clears the previous results and shows "No Masjids
					// found".
					if (response.body() != null && response.body().getMasjidDataItems()!=null && response.body().getMasjidDataItems().size()!=0){

						if (!loginStatus){
							masjidList.clear();
							masjidList.addAll(response.body().getMasjidDataItems());
							mAdapter.notifyDataSetChanged();
						}
						else {
							startActivity(new Intent(SearchScreen.this, BridgeView.class));
							finish();
						}
					}
					else{
						masjidList.clear();
						mAdapter.notifyDataSetChanged();
						error.setVisibility(View.VISIBLE);
						error.setText("No Masjids found");
					}
				}
				else{
					masjidList.clear();
					mAdapter.notifyDataSetChanged();
					error.setVisibility(View.VISIBLE);
					error.setText("Looks like something went wrong..");
				}
			}

			@Override
			public void onFailure(Call<SearchMasjidResponse> call, Throwable t) {
				// Called on network or conversion errors; the throwable's message is shown as is.
				progress.dismiss();
				error.setVisibility(View.VISIBLE);
				error.setText(t.getMessage());
			}
		});
	}

	/**
	 * Records in Shared whether the server accepted the ID, using the HTTP status alone, before
	 * moving on.
	 */
	private void setDeviceHashedId(final String deviceId, final String masjidHashedId){
		progress = ProgressDialog.show(this, "Please Wait",
				"Processing request..", true);
		Call<SearchMasjidResponse> repoCall = DataRepository.instance().getDataService().setDeviceIdUpdated(deviceId, masjidHashedId);
		repoCall.enqueue(new Callback<SearchMasjidResponse>() {
			@Override
			public void onResponse(Call<SearchMasjidResponse> call, Response<SearchMasjidResponse> response) {
				if (progress!=null && progress.isShowing())
					progress.dismiss();
				Shared.setFirebaseIDSaved(response.isSuccessful());
				if (response.isSuccessful()){
					Log.i("Device ID","Set on server");
				}
				fetchWhatsNewData();
			}

			@Override
			public void onFailure(Call<SearchMasjidResponse> call, Throwable t) {
				// A failure is only logged; the flow still reaches BridgeView through
				// fetchWhatsNewData.
				Log.i("Device ID Error",t.toString());
				if (progress!=null && progress.isShowing())
					progress.dismiss();
				fetchWhatsNewData();
			}
		});
	}

	private void fetchWhatsNewData(){
		// Reset so the newly selected masjid's "what's new" content can be shown again.
		Shared.setWhatsNewShown(false);
		progress = ProgressDialog.show(this, "Please Wait",
				"Processing selected masjid data..", true);
		// Fetches a fixed startup JSON; with an untyped Object result, Gson returns a JSON object
		// as a LinkedTreeMap, hence the cast below.
		Call<Object> repoCall = DataRepository.instance().getDataService().getWhatsNewImg("https://bucket.site-host.example/al-iqamah/startup.json");
		repoCall.enqueue(new Callback<Object>() {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				if (progress!=null && progress.isShowing())
					progress.dismiss();
				if (response.isSuccessful()){
					LinkedTreeMap whatsNewData = (LinkedTreeMap)response.body();
					if (whatsNewData != null){
						// Both keys must be present, spelled as they stand, or the previously
						// stored images are kept.
						if (whatsNewData.containsKey("professonal") && whatsNewData.containsKey("basic")){
							Shared.setWhatsNewBasicImage(whatsNewData.get("basic").toString());
							Shared.setWhatsNewPremiumImage(whatsNewData.get("professonal").toString());
						}
					}
				}
				// BridgeView opens whether or not the images were updated.
				startActivity(new Intent(SearchScreen.this, BridgeView.class));
				finish();
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				Log.i("Device ID Error",t.toString());
				if (progress!=null && progress.isShowing())
					progress.dismiss();
				// A failed fetch still ends on BridgeView, so a broken startup file never blocks
				// the user here.
				startActivity(new Intent(SearchScreen.this, BridgeView.class));
				finish();
			}
		});
	}

}
