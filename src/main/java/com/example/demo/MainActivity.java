/*
 * Lists the device's music albums with their cover art and lets the user set or clear an album's
 * art in the media store. A background task runs getart, which groups audio rows by album name
 * into list, then binds list to the ListView; list is reset and reloaded after each change.
 * Tapping a row opens a dialog whose choices start another screen, the camera followed by a crop
 * step, or the image picker. Their results come back through onActivityResult to SDImage or
 * settingCoverArt, which write art rows for the entry at pos. A boolean under "hidevdo" in shared
 * preferences tells onRestart whether to reload, and an interstitial and a banner ad are loaded at
 * start.
 */
package com.example.demo;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bluebeenapps.albmartfndr.R;
import com.example.wlsettings.Setting;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to route each
	 * result.
	 */
	private static final int LOAD_IMAGE_CAMERA = 2;
	private static final int LOAD_IMAGE_SDCard = 3;
	private static final int CROP_PIC = 4;
	/**
	 * Scratch state shared by the click and result handlers; ob, no_ofsong and chk are read again
	 * from list.get(pos) before each write.
	 */
	private AlbumArtInfo ob = null;
	private List<Long> no_ofsong = null;
	/**
	 * Base uri of album art rows; appending an album id addresses one album's art, as getart,
	 * clearCoverart and the writers do.
	 */
	private Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
	private CustomAdapter c_adapter = null;
	/**
	 * list is what the adapter shows; list_classtype holds the same AlbumArtInfo objects and is
	 * searched by getart to group rows by name. Both must be emptied before getart runs again or
	 * entries repeat.
	 */
	private List<AlbumArtInfo> list = null;
	private List<AlbumArtInfo> list_classtype = null;
	private ListView listView1 = null;
	private Context context = null;
	private Dialog dialog = null;
	private boolean chk = false;
	/**
	 * File uri of the camera output, set by CamPicture and read by CameraImg once the camera
	 * returns.
	 */
	private Uri imageUri;
	private String picturePath = null;
	private AdRequest adRequest;
	private InterstitialAd mInterstitialAd;
	/**
	 * Row last tapped or long-pressed; results from the camera, crop and picker carry no position,
	 * so SDImage and settingCoverArt read it from here.
	 */
	private int pos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interestialAdd();
		setContentView(R.layout.activity_main);
		context = this;
		GetActionbar();
		initUI();
		// Clears the reload flag so that onRestart reloads only after a new change has set it.
		savePrefrences();
		// Runs getart off the UI thread behind a progress dialog, then binds list to listView1;
		// the listeners below take positions into that list.
		new gettingArt().execute();
		listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in pos as well, though clearCoverart works from the position passed to
				// it.
				pos = position;
				clearCoverart(position);
				return true;
			}
		});
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// pos must be set before the dialog starts any chooser, since SDImage and
				// settingCoverArt read it when results return.
				pos = position;
				openDialog(position);
			}
		});
		loadAdd();
	}

	private void interestialAdd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.inte_add));
		adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {

			// Called once loadAd completes, so the interstitial appears as soon as it is ready,
			// with no user action.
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
	private void initUI() {
		// Creates the empty lists getart appends to; must run before gettingArt starts.
		list_classtype = new ArrayList<AlbumArtInfo>();
		listView1 = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<AlbumArtInfo>();
	}

	/**
	 * Sets the background color of the Actionbar.
	 */
	@SuppressLint("NewApi")
	private void GetActionbar() {
		// getActionBar is called only from SDK 11, where it was added.
		if (Build.VERSION.SDK_INT > 10) {
			ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#e26354")));
		}
	}

	/**
	 * This adds the banner add on the screen.
	 */
	private void loadAdd() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Returns true when savePrefrences2 has marked a cover change since the last reset, and false
	 * if the key was never written.
	 */
	private boolean cheker() {
		SharedPreferences preferences;
		// The same file and key are written by savePrefrences and savePrefrences2.
		preferences = getSharedPreferences("hidevdo", MODE_PRIVATE);
		return preferences.getBoolean("hidevdo", false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only after a cover change; otherwise the current list and adapter are kept.
		if (cheker()) {
			refreshList();
			
			new gettingArt().execute();
			// Resets the flag so a later restart without changes does not reload again.
			savePrefrences();
		}
	}

	private void refreshList() {
		// getart only appends, so without emptying the lists each album would show twice after a
		// reload.
		if (list != null && list.size() > 0)
			list.clear();
		list_classtype = new ArrayList<AlbumArtInfo>();
		listView1 = (ListView) findViewById(R.id.listView1);
		list = new ArrayList<AlbumArtInfo>();
	}

	private void savePrefrences() {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = getSharedPreferences("hidevdo", MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("hidevdo", false);
		editor.commit();
	}

	/**
	 * Opens a disalog for the choice that which image user want to choose
	 * 
	 * @param positon
	 *            - the position of the item clicked in te ListView.
	 */
	private void openDialog(final int positon) {
		// Kept in a field so each button listener can cancel it after starting its action.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		final Button btn_lastFm = (Button) dialog.findViewById(R.id.button1);
		final Button btn_camera = (Button) dialog.findViewById(R.id.button2);
		final Button btn_sdcard = (Button) dialog.findViewById(R.id.button3);
		btn_lastFm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumArtInfo ob = list.get(positon);
				no_ofsong = ob.getAudioCount();
				// The first song's album id, narrowed to int through its string form; an id beyond
				// int range throws NumberFormatException here.
				int commonCoverId = Integer.valueOf(no_ofsong.get(0).toString());
				chk = ob.isChecker();
				String name = list.get(positon).getAlbum_name().toString();
				// Passes the album's id, whether it already has art, its list position and its
				// name.
				Intent intent = new Intent(MainActivity.this,AlbumListActivity.class);
				intent.putExtra("Id", commonCoverId);
				intent.putExtra("chkcover", chk);
				intent.putExtra("listposition", positon);
				intent.putExtra("Albmname", name);
				startActivity(intent);
				dialog.cancel();
			}
		});
		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo goes to a fixed file; cropping is reached only through
				// onActivityResult.
				CamPicture(v, positon);
				dialog.cancel();
			}
		});
		btn_sdcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result arrives as LOAD_IMAGE_SDCard with a content uri in data, handled by
				// SDImage.
				Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, LOAD_IMAGE_SDCard);
				dialog.cancel();
			}
		});
		dialog.setTitle("Select Album Art From");
		dialog.show();
		dialog.setCancelable(true);
	}

	/**
	 * This method calls the camera for capturing the image.
	 * 
	 * @param view
	 *            - current view for the method.
	 * @param positon
	 *            - position of the item in the ListView.
	 */
	public void CamPicture(View view, int positon) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture overwrites the same Pic.png in external storage; crop falls back to this
		// path when no cropped bitmap can be saved.
		File photo = new File(Environment.getExternalStorageDirectory(),"Pic.png");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		imageUri = Uri.fromFile(photo);
		startActivityForResult(intent, LOAD_IMAGE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code, or not RESULT_OK, are ignored.
		switch (requestCode) {

		case LOAD_IMAGE_CAMERA:
			// Cropping starts only when a photo was taken; the camera writes it to the file uri
			// stored in imageUri and may return no data.
			if (requestCode == LOAD_IMAGE_CAMERA && resultCode == RESULT_OK) {
				CameraImg();
			}
			break;

		case LOAD_IMAGE_SDCard:
			if (requestCode == LOAD_IMAGE_SDCard && resultCode == RESULT_OK
					&& null != data) {
				SDImage(data);
			}
			break;

		case CROP_PIC:
			if (requestCode == CROP_PIC && resultCode == RESULT_OK
					&& null != data) {
				crop(data);
			}
			break;

		}
	}

	/**
	 * After capturing the image it calls image cropping activity.
	 */
	private void CameraImg() {
		try {
			// Any exception here other than the ActivityNotFoundException handled inside
			// performCrop shows a toast and ends the flow with no art set.
			performCrop(imageUri);
		} catch (Exception e) {
			Toast.makeText(MainActivity.this, "Failed to load",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * This method leads to the intent to call camera for cropping.
	 * 
	 * @param picUri
	 *            - the image path uri this contain the uri of the picture which
	 *            is being edited.
	 */
	private void performCrop(Uri picUri) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 4);
			cropIntent.putExtra("aspectY", 3);
			cropIntent.putExtra("outputX", 400);
			cropIntent.putExtra("outputY", 400);
			// return-data asks for the cropped bitmap in the result extras under "data", which
			// crop reads; the frame is asked for at 4:3 with a 400 by 400 output.
			cropIntent.putExtra("return-data", true);
			startActivityForResult(
					Intent.createChooser(cropIntent, "Complete action using"),
					CROP_PIC);
		} catch (ActivityNotFoundException anfe) {
			Toast toast = Toast.makeText(MainActivity.this,"This device doesn't support the crop action!",Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Sets the image picked from the sdcard as album art of the selected
	 * album.
	 * 
	 * @param data
	 *            - the result holding the uri of the image on the sdcard.
	 */
	void SDImage(Intent data) {
		try {
			Uri selectedImage = data.getData();
			// Resolves the picked uri to a file path through the DATA column, since art rows store
			// a path in _data; a null or empty cursor throws and the outer catch ends the method.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			cursor.close();

			final Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			// pos names the row tapped before the picker opened.
			ob = list.get(pos);
			chk = ob.isChecker();
			no_ofsong = ob.getAudioCount();
			ContentValues cv = new ContentValues();
			Uri albumArtUri;
			// stops after the first song that was written without error
			for (Long albumId : no_ofsong) {
				try {
					// With no art yet a row is inserted; a null insert result is handled as an
					// existing row, which is updated by its uri and the entry marked as having
					// art. With ids [5,5,5] and no failure, id 5 is written once.
					if (!chk) {
						cv.put("album_id", albumId);
						cv.put("_data", picturePath);
						Uri res = getContentResolver().insert(sArtworkUri, cv);
						if (res == null) {
							Uri uri = ContentUris.withAppendedId(sArtworkUri,
									albumId);
							getContentResolver().update(uri, cv, null, null);
							ob.setChecker(true);

						}
						Toast.makeText(MainActivity.this,
								"Album art set sucessfully",
								Toast.LENGTH_LONG).show();
					} else {
						// The bare id string is passed as the update selection, alongside the id
						// already appended to the uri.
						String where = albumId.toString();
						Uri artworkUri = ContentUris.withAppendedId(
								sArtworkUri, albumId);
						cv.put("_data", picturePath);
						getContentResolver().update(artworkUri, cv, where,
								null);

						Toast.makeText(MainActivity.this,
								"Album art updated sucessfully",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					// A failed write moves on to the next id, skipping the break below.
					e.printStackTrace();
					continue;
				}
				break;
			}
			// The entry's art uri points at the first song's id, whichever id was written.
			albumArtUri = ContentUris.withAppendedId(sArtworkUri,
					no_ofsong.get(0).longValue());
			ob.setAlbumArtUri(albumArtUri);
			// Empties and rebuilds the list in the background without a progress dialog, then
			// rebinds it.
			refreshList();
			new GettingArtNew().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void crop(Intent data) {
		try {
			// Missing extras or a missing bitmap throw here and lead to the fallback below.
			Bitmap thePic = data.getExtras().getParcelable("data");
			writeImgonSDcard(thePic);
		} catch (Exception e) {
			Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT)
					.show();
			// Sets the uncropped camera file as the art instead.
			String photoPath = Environment.getExternalStorageDirectory()+ "/Pic.png";
			settingCoverArt(photoPath);
		}
	}

	/**
	 * get cover art to the list from the database.
	 */
	private void getart() {
		ArrayList<Long> aList;
		Cursor cursor = null;
		// Reads audio rows, not album rows: each song yields one row with its album's id, name and
		// artist.
		String[] columns = { MediaStore.Audio.AlbumColumns.ALBUM_ID,
				MediaStore.Audio.AlbumColumns.ALBUM,
				MediaStore.Audio.AlbumColumns.ARTIST };
		// The selection is the IS_MUSIC column alone, so only rows where it is non-zero match.
		String where = "IS_MUSIC";
		String[] whereargs = null;
		String orderBy = "Album, Artist";
		try {
			cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where, whereargs, orderBy);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						AlbumArtInfo ob = new AlbumArtInfo();
						aList = new ArrayList<Long>();
						Long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ID));
						String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
						String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ARTIST));
						Uri albumArtUri = ContentUris
								.withAppendedId(sArtworkUri, albumId);
						// Groups by album name: a row whose name matches an existing entry only
						// adds its id to that entry's list. Songs (A,5), (A,5), (B,7) give two
						// entries, A with [5,5] and B with [7].
						boolean status = false;
						try {
							for (int i = 0; i < list_classtype.size(); i++) {
								AlbumArtInfo existing = list_classtype.get(i);
								if (existing.getAlbum_name().equals(album)) {
									status = true;
									ob = list_classtype.get(i);
									break;
								}
							}

							if (status) {
								List<Long> audioCount = ob.getAudioCount();
								audioCount.add(albumId);
								ob.setAudioCount(audioCount);
							} else {
								try {
									ob = new AlbumArtInfo();
									// Loading the bitmap tests only whether an art row for this id
									// can be opened: success marks the entry as having art, any
									// failure as not.
									MediaStore.Images.Media.getBitmap(context
											.getContentResolver(), albumArtUri);
									ob.setChecker(true);
								} catch (Exception e) {
									try {
										ob.setChecker(false);
										e.printStackTrace();
									} catch (Exception e2) {
										Toast.makeText(this, e2.getMessage(),
												Toast.LENGTH_SHORT).show();
										// continue in a do-while jumps to the moveToNext
										// condition, so this row is dropped.
										continue;
									}
								}
								try {
									ob.setAlbumArtUri(albumArtUri);
									ob.setAlbum_name(album);
									ob.setArtist_name(artist);
									// The same object goes into list for display and into
									// list_classtype for later name lookups.
									list.add(ob);
									aList = new ArrayList<Long>();
									aList.add(albumId);
									ob.setAudioCount(aList);
									list_classtype.add(ob);
								} catch (Exception e) {
									Toast.makeText(this, e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Shows the dialog for clearing the cover art of the album.
	 * 
	 * @param position
	 *            - the position of the list item user has clicked
	 */
	private void clearCoverart(final int position) {
		// A local dialog, separate from the field openDialog uses; with setCancelable(false) only
		// its two buttons close it.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_clr_art);
		final Button btndelete = (Button) dialog.findViewById(R.id.btn_del);
		final Button btncancl = (Button) dialog.findViewById(R.id.btn_cansl);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		btndelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The art row is keyed by the first song's album id, as the art uri is.
				getContentResolver().delete(ContentUris.withAppendedId(sArtworkUri,
						list.get(position).getAudioCount().get(0)), null, null);
				// Reloads so the entry's checker reflects that the art row is gone.
				refreshList();
				new GettingArtNew().execute();
				dialog.cancel();
			}
		});
		btncancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setCancelable(false);
	}

	private void writeImgonSDcard(Bitmap Pic) {
		// the name of the file to save the photo to
		String filename = System.currentTimeMillis() + ".png";
		// the file to save the photo to
		File sd = Environment.getExternalStorageDirectory();
		// Files go to a Temp folder in external storage; mkdir creates only that last folder
		// level.
		File dir = new File(sd.getAbsolutePath() + "/Temp/");
		if (!dir.exists()) {
			dir.mkdir();
		}
		// Named by the current time in milliseconds so each crop gets a new file; the data written
		// below is JPEG at quality 90 under the .png suffix.
		File dest = new File(dir, filename);
		// the stream to write to the file with
		FileOutputStream out;
		try {
			out = new FileOutputStream(dest);

			// compress the bitmap into the file
			Pic.compress(Bitmap.CompressFormat.JPEG, 90, out);

			// flush and close the stream
			out.flush();
			out.close();

		} catch (Exception e) {
			// Thrown on, so that crop() falls back to the uncropped camera file.
			throw new RuntimeException(e);
		}
		// Runs only when the write succeeded.
		settingCoverArt(dest.toString());
	}

	private void settingCoverArt(String picturePath) {

		final Uri sArtworkUri = Uri
				.parse("content://media/external/audio/albumart");
		ContentValues cv = new ContentValues();
		// Targets the row at pos, set when the row was tapped.
		AlbumArtInfo ob = list.get(pos);
		no_ofsong = ob.getAudioCount();
		// Narrowed to int through its string form; an id outside int range throws
		// NumberFormatException before the try and reaches the caller.
		int albumId = Integer.valueOf(no_ofsong.get(0).toString());
		chk = ob.isChecker();
		try {
			// chk comes from getart's bitmap test: false means no art row could be opened for this
			// album.
			if (!chk) {
				cv.put("album_id", albumId);
				cv.put("_data", picturePath);
				Uri res = getContentResolver().insert(sArtworkUri, cv);
				Toast.makeText(MainActivity.this, "Album art set sucessfully",
						Toast.LENGTH_LONG).show();

				// A null insert result is handled as an existing row: it is updated by uri, the
				// entry marked and the reload flag set. After a non-null insert neither the flag
				// is set nor the list reloaded here.
				if (res == null) {
					savePrefrences2();
					Uri uri = ContentUris
							.withAppendedId(sArtworkUri, albumId);
					getContentResolver().update(uri, cv, null, null);
					Toast.makeText(MainActivity.this,
							"Album art set sucessfully", Toast.LENGTH_LONG)
							.show();
					ob.setChecker(true);

				}
			} else {
				String where = String.valueOf(albumId);
				Uri artworkUri = ContentUris.withAppendedId(sArtworkUri,
						albumId);
				
				cv.put("_data", picturePath);
				getContentResolver().update(artworkUri, cv, where, null);
				// Marks the change so the next onRestart reloads too, besides the reload started
				// below.
				savePrefrences2();
				Toast.makeText(MainActivity.this,
						"Album art updated sucessfully", Toast.LENGTH_LONG)
						.show();
				refreshList();
				new GettingArtNew().execute();
				

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the flag that cheker reads, asking onRestart to reload the album list.
	 */
	private void savePrefrences2() {
		SharedPreferences preferences;
		SharedPreferences.Editor editor;
		preferences = getSharedPreferences("hidevdo", MODE_PRIVATE);
		editor = preferences.edit();
		editor.putBoolean("hidevdo", true);
		editor.commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Opens the settings screen.
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			
			startActivity(new Intent(getApplicationContext(), Setting.class));
			break;
		}
		// Reached for every item, including after Setting is started.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Initial load: shows a non-cancellable progress dialog, runs getart on a background thread,
	 * then on the UI thread dismisses it and binds a new CustomAdapter over list.
	 */
	class gettingArt extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdialog = new ProgressDialog(MainActivity.this);
			pdialog.setMessage("please wait...");
			pdialog.setCancelable(false);
			pdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getart();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				super.onPostExecute(result);
				pdialog.dismiss();
				// A new adapter is built over the list field as it is now, which refreshList
				// replaces before each reload.
				c_adapter = new CustomAdapter(getApplicationContext(),R.layout.activity_main_row, list);
				listView1.setAdapter(c_adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same load and binding as gettingArt but without a progress dialog; started after each art
	 * change.
	 */
	class GettingArtNew extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getart();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				super.onPostExecute(result);
				
				c_adapter = new CustomAdapter(getApplicationContext(),R.layout.activity_main_row, list);
				listView1.setAdapter(c_adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
