/*
 * Shows album search results as list rows and lets the user save one row's image as an album's
 * cover art. getView binds each TrackData to a recycled row, with its name, artist and an
 * AQuery-loaded image. The row's button starts svimgSDCard, which downloads that image on a
 * background thread into an Album_art folder on external storage. The task then returns to the UI
 * thread and registers the file with the MediaStore album-art provider. The field picture carries
 * the downloaded file name from the background download to settingCoverArt, so settingCoverArt
 * must only run after a successful download.
 */
package com.example.demo;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.bluebeenapps.albmartfndr.R;
import com.example.demo.AlbumListActivity.MyViewHolder;
import com.example.wlsettings.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class AlbumAdapter extends BaseAdapter implements OnClickListener {

	// *************************************** Variables
	// ***************************************//
	private Uri sArtworkUri = Uri
			.parse("content://media/external/audio/albumart");
	private LayoutInflater layoutInflater = null;
	private List<TrackData> list = null;
	private AlbumListActivity activity = null;
	/**
	 * Name of the file written by the last download, or null; downloadImagesToSdCard writes it on
	 * the background thread, and onPostExecute and settingCoverArt read it on the UI thread.
	 */
	private String picture = null;
	/**
	 * MediaStore album id that the saved art is attached to, taken from the constructor's
	 * commonCoverId.
	 */
	private int albumId;
	/**
	 * Chooses how settingCoverArt writes the art: false inserts a new album-art row, true updates
	 * the existing one.
	 */
	private boolean imgchkr;
	private int position;

	// ******************************* Constructor
	// ********************************//
	public AlbumAdapter(AlbumListActivity activity, LayoutInflater layoutInflator,
			List<TrackData> data, boolean imgchkr, int posi, int commonCoverId) {
		super();
		this.activity = activity;
		layoutInflater = layoutInflator;
		// Keeps the caller's list object itself, so when the activity clears that list and calls
		// notifyDataSetChanged, this adapter's rows empty too.
		list = data;
		this.imgchkr = imgchkr;
		this.position = posi;
		this.albumId = commonCoverId;

	}

	// ********************************* Inherited
	// Methods*************************************//
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		// The row position doubles as its id, because items have no ids of their own.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		try {
			MyViewHolder holder;

			// check to see if the reused view is null or not,
			// if is not null then reuse it
			if (convertView == null) {

				// Passing the parent with false gives the row the parent's layout params without
				// attaching it; the ListView attaches it itself.
				convertView = layoutInflater.inflate(R.layout
						.fm_row, parent, false);
				Utilities.overrideFonts(activity, convertView);
				holder = new MyViewHolder();
				holder.trackName = (TextView) convertView
						.findViewById(R.id.track_name);
				holder.artistName = (TextView) convertView
						.findViewById(R.id.artist_name);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.album_icon);
				holder.setButton = (Button) convertView
						.findViewById(R.id.button1);
				// The button carries the holder, so onClick can reach the row's current track
				// through v.getTag().
				holder.setButton.setTag(holder);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}

			// getting the track data
			TrackData track = list.get(pos);

			// setting the track data to be used by other elements
			holder.track = track;

			// setting track name
			holder.trackName.setText(track.getName());

			// setting artist name
			holder.artistName.setText(track.getArtist());

			// The adapter is the listener for every row; holder.track was just reassigned, so a
			// recycled button acts on the track now shown, not the old one.
			holder.setButton.setOnClickListener(this);

			// if url exists then download the image
			if (track.getImageUrl() != null) {

				// using the aquery library for images
				AQuery aq = new AQuery(convertView);
				boolean memCache = true;
				boolean fileCache = true;
				// Memory and file caching let rows scrolled back into view reuse the image instead
				// of downloading it again.
				aq.id(R.id.album_icon).image(track.getImageUrl(), memCache,
						fileCache);

			} else {
				// A recycled row may still show the previous track's image, so rows without a URL
				// are reset to the filler icon.
				holder.icon.setImageResource(R.drawable.filler_icon);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {

		MyViewHolder holder = (MyViewHolder) v.getTag();

		if (v instanceof Button) {
			String url = holder.track.getImageUrl();
			// An AsyncTask runs only once, so each click builds a new task for that row's image
			// URL.
			new svimgSDCard(url).execute();
		} else if (v instanceof View) {

		}
	}

	// ************************************** Save Image Method
	// ****************************************//
	private void downloadImagesToSdCard(String img_downloadUrl,
			String imageName) {
		// Fetches the URL with an HTTP GET, accepts only a 200 response, and streams the body into
		// the target file. It sets picture only after the stream is fully written.
		try {

			// Set to the name only once the image is written, so a failed download leaves it null.
			picture = null;
			URL url = new URL(img_downloadUrl);

			File myDir = new File(Environment.getExternalStorageDirectory()
					+ "/Album_art");

			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			// Names are timestamps, so a clash is rare; if one happens, the old file is replaced.
			File file = new File(myDir, imageName);
			if (file.exists())
				file.delete();

			// write image as provided in url
			URLConnection ucon = url.openConnection();

			InputStream inputStream = null;
			HttpURLConnection httpConn = (HttpURLConnection) ucon;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			// Any status other than 200 throws, the IOException handler below returns, and picture
			// stays null.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpConn.getInputStream();
			} else {
				throw new IOException("HTTP " + httpConn.getResponseCode());
			}

			FileOutputStream fos = new FileOutputStream(file);

			// The buffer holds 1,048,576 bytes; read may fill only part of it, so the write below
			// copies just byteRead bytes.
			int size = 1024 * 1024;

			byte[] buf = new byte[size];

			int byteRead;

			while (((byteRead = inputStream.read(buf)) != -1)) {

				fos.write(buf, 0, byteRead);

			}
			fos.close();
			inputStream.close();
			httpConn.disconnect();
			picture = imageName;
			return;
		} catch (IOException e) {
			// IOException returns silently and other exceptions are printed; in both cases
			// picture stays null and onPostExecute reports the failure.
			return;
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	// ************************************ SETING COVER ART
	// **********************************//
	// **************** for setting coverart
	private void settingCoverArt() {
		// Rebuilds the path from picture, e.g. the external storage root plus /Album_art/ plus the
		// file name.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Album_art/" + picture);
		String picturePath = file.toString();

		ContentResolver contentResolver = activity.getContentResolver();

		ContentValues cv = new ContentValues();

		try {
			{
				// Insert adds a row that links album_id to the file path in _data; update rewrites
				// _data on the row for this album.
				if (!imgchkr) {

					cv.put(MediaStore.Audio.Albums.ALBUM_ID, albumId);
					cv.put("_data", picturePath);
					contentResolver.insert(sArtworkUri, cv);
					savePrefrences();
					Toast.makeText(activity, "Album art set sucessfully",
							Toast.LENGTH_LONG).show();
					// Closes the search screen once the art is stored.
					activity.finish();
				} else {
					String where = String.valueOf(albumId);
					Uri artworkUri = ContentUris.withAppendedId(sArtworkUri,
							albumId);
					cv.put("_data", picturePath);
					contentResolver.update(artworkUri, cv, where, null);
					savePrefrences();
					activity.finish();
					Toast.makeText(activity, "Album art updated sucessfully",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores a true flag in a private preferences file; commit writes it at once, before the
	 * activity finishes.
	 */
	private void savePrefrences() {

		SharedPreferences preferences = activity.getSharedPreferences(
				"hidevdo", activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean("hidevdo", true);

		editor.commit();

	}

	// ************************************ ASYNCTASK FOR DOWNLOADING THE IMAGE
	// *************************************//
	class svimgSDCard extends AsyncTask<Void, Void, Void> {
		String url;
		ProgressDialog progressDialog;
		 
		svimgSDCard(String url) {
			this.url = url;

		}

		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Fetching cover art");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The file name is the current time in milliseconds plus .jpg, so each download gets a
			// new name.
			AlbumAdapter.this.downloadImagesToSdCard(url, System.currentTimeMillis() + "."
					+ "jpg");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Runs on the UI thread after the download returns; only a written file is set as art.
			if (picture == null) {
				Toast.makeText(activity, "Failed to load", Toast.LENGTH_SHORT).show();
				return;
			}
			// This runs only when picture holds a file name, which means the whole image was
			// written.
			AlbumAdapter.this.settingCoverArt();

		}

	}

}
