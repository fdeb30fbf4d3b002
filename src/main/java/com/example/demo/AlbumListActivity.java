/*
 * Searches an online album database by name and lists the matches that have an image, so the user
 * can choose cover art. The starting intent can supply an album name, which is searched at once,
 * and an insert/update flag, a list position and an album id, which are passed on to AlbumAdapter.
 * Aquerycalling sends the request through AQuery, and jsonCallback parses the JSON into TrackData
 * items that setTracks hands to a new adapter. The search button clears the current rows and
 * searches again with the typed text. An interstitial ad is shown as soon as it loads, and a
 * banner ad is loaded into the layout.
 */
package com.example.demo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.bluebeenapps.albmartfndr.R;
import com.example.wlsettings.Utilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumListActivity extends Activity{

	// Declare Variables
	private Button searchButton = null;
	private ProgressBar progressBar = null;
	private ListView listview = null;
	// ArrayList for Listview
	private List<TrackData> list = null;
	private EditText edtTxt = null;

	private AQuery aq = null;

	private String Albumname;
	private LayoutInflater layoutInflator;
	private boolean imgchkr;
	/**
	 * Both come from the starting intent; this class only forwards them to AlbumAdapter.
	 */
	private int position, commonCoverId;
	private InterstitialAd mInterstitialAd;
	private AdRequest adRequest;
	private AlbumAdapter adapter = null;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			interestialAdd();
			setContentView(R.layout.fm_main);
			GetActionbar();
			
			aq = new AQuery(this);
			list = new ArrayList<TrackData>();
			listview = (ListView) findViewById(R.id.track_list);
			searchButton = (Button) findViewById(R.id.button1);
			progressBar = (ProgressBar) findViewById(R.id.progressBar1);

			

			layoutInflator = LayoutInflater.from(this);
			

			// values passed in the starting intent
			Albumname = getIntent().getStringExtra("Albmname");
			// A missing chkcover extra means false, so the adapter inserts new art rather than
			// updating it; a missing Id becomes 0.
			imgchkr = getIntent().getBooleanExtra("chkcover", false);
			position = getIntent().getIntExtra("listposition", 0);
			commonCoverId = getIntent().getIntExtra("Id", 0);
			// Locate the EditText in fm_main.xml
			edtTxt = (EditText) findViewById(R.id.editText1);
			if (Albumname != null) {
				edtTxt.setText(Albumname);
				// A name passed in the intent is searched at once, trimmed, with no click needed.
				chkInternet(Albumname.trim());
			}

			// Capture button clicks
			searchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(AlbumListActivity.this);
					// The list gains entries only in jsonCallback, which then calls setTracks to
					// build the adapter that is notified here.
					if (list.size() > 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					}

					try {
						String edtTxtval = edtTxt.getText().toString().trim();
						if (edtTxtval.length() > 0) {
							chkInternet(edtTxtval);
						} else 
						{
							Toast.makeText(AlbumListActivity.this, "Enter Album or Artist Name",Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) 
					{
						// Any failure while starting a search shows the no_art message.
						alert(getResources().getString(R.string.no_art));
					}

				}
			});

		
			loadAdd();
		} catch (Exception e) {
			e.printStackTrace();
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	
	private void hideSoftKeyboard(Activity activity) {
		 InputMethodManager inputMethodManager = 
		 (InputMethodManager)
		 activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		 inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
		 0);
		 }
	
	private void interestialAdd() {

		// Create the interstitial.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.inte_add));

		// Create ad request.
		adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest);

		// Set the adListener
		mInterstitialAd.setAdListener(new AdListener() {
			// The interstitial is shown as soon as it finishes loading, without waiting for any
			// user action.
			@Override
			public void onAdLoaded() {

				displayInterstitial();
			}
		});

	}

	private void displayInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	private void loadAdd() {
		
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@SuppressLint("NewApi")
	private void GetActionbar() {
		 
		 // getActionBar exists from API 11, so older devices keep the default bar.
		 if (Build.VERSION.SDK_INT > 10) {
			 
			 ActionBar actionBar =getActionBar();
			 actionBar.setBackgroundDrawable(new ColorDrawable(0xFFae83f6));
		 }
		
	}

	private void chkInternet(String name) {
		// With no connection no request is sent; the progress bar is hidden and a network error is
		// shown.
		if (Utilities.isNetworkConnected(this)) {
			Aquerycalling(name);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			Utilities.showNetworkError(this);
		}
	}

	private void Aquerycalling(String name) {

		
		// The base URL can be overridden with the lastfm.url system property; the query asks for
		// album.search results in JSON.
		String baseUrl = System.getProperty("lastfm.url", "https://ws.audioscrobbler.com/2.0/") + "?method=album.search&api_key=YOUR_LASTFM_API_KEY&format=json";
		// Uri.encode percent-escapes the name, e.g. Abbey Road becomes Abbey%20Road.
		String url = baseUrl + "&album=" + Uri.encode(name);
		Log.d("URL", url);
		// AQuery shows progressBar1 during the request and then calls the method named
		// jsonCallback on this activity, so that method must keep its name, public access and
		// parameters.
		aq.progress(R.id.progressBar1).ajax(url, JSONObject.class, this, "jsonCallback");

	}

	public void jsonCallback(String url, JSONObject json, AjaxStatus status) {

		// json is null when the request or the JSON parse failed.
		if (json != null) {

			// When data is fetched
			// parsing of the album search JSON
			try {

				// Expects results.albummatches.album to be an array of objects with name, url,
				// artist and an image array of entries holding #text and size.
				JSONObject results = json.getJSONObject("results");

				JSONObject albummatches = results
						.getJSONObject("albummatches");

				JSONArray albumArray = albummatches.getJSONArray("album");

				if (albumArray.length() != 0) {

					for (int i = 0; i < albumArray.length(); i++) {

						JSONObject trackjson = albumArray.getJSONObject(i);
	
						// A missing field throws a JSONException that the outer handler catches,
						// which stops the loop; albums added before it are still shown by
						// setTracks.
						final String trackName = trackjson.getString("name");
						final String trackUrl = trackjson.getString("url");
						final String artistName = trackjson.getString("artist");

						String imageUrl = null;
						
						
						try {
							
							JSONArray imageArray = trackjson.getJSONArray("image");
							
							
							// Keeps the last #text seen, stopping early at an entry whose size is
							// "medium"; with no such entry the last listed image is used.
							for (int k = 0; k < imageArray.length(); k++) {
								
								JSONObject imageJ = imageArray.getJSONObject(k);
								
								imageUrl = imageJ.getString("#text");
								
								if (imageJ.getString("size").equals("medium")) {
									break;
								}
							}
							
						} catch (Exception e) {
							// A missing or malformed image array leaves imageUrl null, so this
							// album is skipped below.
							imageUrl = null;
						}
						
						
						

						
						
						// Only albums with a non-empty image URL become rows, because the
						// adapter's button needs an image to download.
						if (imageUrl != null && imageUrl.length() > 0) {

							
							TrackData data = new TrackData(trackName,
									artistName, imageUrl, trackUrl);
							list.add(data);
							
						}
						
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"No Art Work Found", Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();

			}
			// This also runs after a JSONException, showing whatever was parsed before it.
			setTracks(list);
		} else {

			Toast.makeText(getApplicationContext(), "No Art Work Found",
					Toast.LENGTH_LONG).show();
		}

	}

	public void alert(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

	}

	public void setTracks(List<TrackData> list) {

		
		if(list != null && list.size() > 0) 
		
		{
			
		try {
			
			this.list = list;
			// Each successful search builds a new adapter over the same list object, together with
			// the values from the intent.
			adapter = new AlbumAdapter(this, layoutInflator, this.list, imgchkr, position, commonCoverId);
			
			listview.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		}else {
			Toast.makeText(getApplicationContext(), "No Art Work Found", Toast.LENGTH_LONG).show();
		}

	}




	// ************************************* VIEW HOLDER FOR LIST ROWS
	// ******************************//

	public static class MyViewHolder {

		public TextView trackName;
		public ImageView icon;
		public TextView artistName;
		public Button setButton;
		/**
		 * Set on each bind in AlbumAdapter.getView and read by its onClick to find the image URL.
		 */
		public TrackData track;
	}

}
