/*
 * Robolectric tests of MainActivity's album list over the media rows that AppStart.phone inserts:
 * three albums built from four songs, two of them with art. Each test drives the screen as a user
 * would, with taps, long presses, menu clicks and lifecycle steps, and answers the activities it
 * starts through receiveResult. A change to the art shows only after the activity swaps in a new
 * adapter, so the tests save the old adapter first and reloaded() waits for the swap and then for
 * every cover. Colours are compared on the centre pixel of the image a row shows.
 */
package com.example.demo;

import static com.example.stubs.AppStart.BLUE;
import static com.example.stubs.AppStart.RED;
import static com.example.stubs.AppStart.coverColor;
import static com.example.stubs.AppStart.loaded;
import static com.example.stubs.AppStart.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bluebeenapps.albmartfndr.R;
import com.example.stubs.AppStart;
import com.example.wlsettings.Setting;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	// Rows in the media stand-in's order: Blue Hour (art), Morning Tide (art), Night Roads (none).
	static final int BLUE_HOUR = 0, NIGHT_ROADS = 2;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ListView list;

	@Before
	public void launch() throws Exception {
		AppStart.phone();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		list = loaded(activity);
	}

	/**
	 * The centre pixel of the ic_def drawable, which is the cover a row shows when its album has
	 * no art.
	 */
	static int defColor() {
		Bitmap def = BitmapFactory.decodeResource(
				RuntimeEnvironment.getApplication().getResources(), R.drawable.ic_def);
		return def.getPixel(def.getWidth() / 2, def.getHeight() / 2);
	}

	private AlbumArtInfo album(int position) {
		return (AlbumArtInfo) list.getAdapter().getItem(position);
	}

	/** The album's art as the media store serves it, or null where it has none. */
	private Bitmap art(long albumId) {
		// Any exception while opening or decoding becomes null.
		try {
			return MediaStore.Images.Media.getBitmap(activity.getContentResolver(),
					Uri.parse("content://media/external/audio/albumart/" + albumId));
		} catch (Exception e) {
			return null;
		}
	}

	/** Reloads after a cover change: waits for a new adapter whose covers have all loaded. */
	private void reloaded(ListAdapter before) throws Exception {
		// The comparison is by identity, so before must be captured ahead of the action that
		// starts the reload; if no new adapter appears, the wait ends after about ten seconds and
		// the checks that follow fail.
		AppStart.waitFor(() -> list.getAdapter() != before);
		list = loaded(activity);
	}

	private Dialog tap(int position) {
		// Clicks the child laid out at that position; the dialog MainActivity shows for it is the
		// latest one Robolectric recorded.
		list.performItemClick(list.getChildAt(position), position, position);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsAlbumsGroupedByNameWithCovers() {
		// The first dialog shown is the loading one, and it has been dismissed by the time
		// loaded() returns.
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("please wait...", shadowOf(wait).getMessage().toString());
		assertFalse(wait.isShowing());
		// Four songs give three rows, because Blue Hour's two songs share album_id 12 and are
		// counted in one row.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Album:  Blue Hour", text(list.getChildAt(0), R.id.textView1));
		assertEquals("Singer:  Lena Park", text(list.getChildAt(0), R.id.textView2));
		assertEquals("Songs:  2", text(list.getChildAt(0), R.id.textView3));
		assertEquals("Album:  Night Roads", text(list.getChildAt(NIGHT_ROADS), R.id.textView1));
		assertEquals("Songs:  1", text(list.getChildAt(NIGHT_ROADS), R.id.textView3));
		assertEquals(RED, coverColor(list.getChildAt(BLUE_HOUR)));
		// Night Roads has no art row, so its cover falls back to ic_def.
		assertEquals(defColor(), coverColor(list.getChildAt(NIGHT_ROADS)));
		assertTrue(album(BLUE_HOUR).isChecker());
		assertFalse(album(NIGHT_ROADS).isChecker());
	}

	@Test
	public void mainAndSearchScreensShowBannerAndLoadInterstitial() throws Exception {
		// Built with no extras, since only its ads are checked here.
		AlbumListActivity search = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
		for (Activity screen : new Activity[] { activity, search }) {
			assertTrue(screen.findViewById(R.id.adView) instanceof AdView);
			// mInterstitialAd is private, so it is read by reflection; isLoaded turns true only
			// after the posted load callback has run on the main looper.
			Field ad = screen.getClass().getDeclaredField("mInterstitialAd");
			ad.setAccessible(true);
			assertTrue(((InterstitialAd) ad.get(screen)).isLoaded());
		}
	}

	@Test
	public void tapOpensSourceDialogAndLastFmStartsSearch() {
		Dialog dialog = tap(NIGHT_ROADS);
		assertTrue(dialog.isShowing());
		assertEquals("Camera", ((Button) dialog.findViewById(R.id.button2)).getText().toString());
		assertEquals("Gallery", ((Button) dialog.findViewById(R.id.button3)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Night Roads", search.getStringExtra("Albmname"));
		// 11 is Night Roads' album_id as AppStart.phone inserts it, and chkcover is false because
		// that album has no art.
		assertEquals(11, search.getIntExtra("Id", 0));
		assertFalse(search.getBooleanExtra("chkcover", true));
		assertEquals(NIGHT_ROADS, search.getIntExtra("listposition", -1));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void galleryImageIsWrittenAsArtAndShown() throws Exception {
		ContentValues image = new ContentValues();
		// The image row's _data holds the path of a solid blue PNG, and picking it returns that
		// row's content Uri.
		image.put("_data", AppStart.image("gallery.png", BLUE).getPath());
		Uri picked = AppStart.insert("content://media/external/images/media", image);
		for (int position : new int[] { NIGHT_ROADS, BLUE_HOUR }) {
			tap(position).findViewById(R.id.button3).performClick();
			Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
			ListAdapter before = list.getAdapter();
			shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
			// The toast tells an album that had no art (set) apart from one whose art is replaced
			// (updated).
			assertEquals(position == NIGHT_ROADS ? "Album art set sucessfully" : "Album art updated sucessfully",
					ShadowToast.getTextOfLatestToast());
			reloaded(before);
			assertEquals(BLUE, coverColor(list.getChildAt(position)));
			assertTrue(album(position).isChecker());
		}
	}

	@Test
	public void cameraCropIsSavedUnderTempAndSetAsArt() {
		tap(NIGHT_ROADS).findViewById(R.id.button2).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File pic = new File(Environment.getExternalStorageDirectory(), "Pic.png");
		// The camera is told to write Pic.png at the root of external storage, the file the crop
		// later reads.
		assertEquals(Uri.fromFile(pic), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The crop goes through a chooser, so the crop intent itself is read from its
		// EXTRA_INTENT.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(pic), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals("Album art set sucessfully", ShadowToast.getTextOfLatestToast());
		// The art is the 40×30 bitmap from the crop result, kept at its width, and one copy of it
		// sits under Temp.
		assertEquals(40, art(11).getWidth());
		File[] temp = new File(Environment.getExternalStorageDirectory(), "Temp").listFiles();
		assertEquals(1, temp.length);
	}

	@Test
	public void cameraCancelCropsNothingWithoutBitmapSetsPicWithoutCropAppToasts() throws Exception {
		// image() writes under Pictures, so "../Pic.png" lands at the root of external storage,
		// which is the path the camera was told to fill.
		AppStart.image("../Pic.png", BLUE);
		tap(BLUE_HOUR).findViewById(R.id.button2).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		ListAdapter before = list.getAdapter();
		// A crop result with no "data" bitmap makes the activity use Pic.png itself, so Blue Hour
		// turns blue.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		reloaded(before);
		assertEquals(BLUE, coverColor(list.getChildAt(BLUE_HOUR)));

		tap(NIGHT_ROADS).findViewById(R.id.button2).performClick();
		capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
		// A cancelled capture must start no crop.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		// outputX alone still carries no bitmap, so the art again comes from Pic.png.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("outputX", 400));
		assertEquals(BLUE, art(11).getPixel(0, 0));

		tap(NIGHT_ROADS).findViewById(R.id.button2).performClick();
		capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves, which the crop start meets here and the activity turns into this
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("This device doesn't support the crop action!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressClearsArtOnDeleteAndKeepsItOnCancel() throws Exception {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(BLUE_HOUR), BLUE_HOUR, BLUE_HOUR);
		// Cancel must leave album 12's art in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cansl).performClick();
		assertTrue(art(12) != null);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(BLUE_HOUR), BLUE_HOUR, BLUE_HOUR);
		Dialog clear = ShadowDialog.getLatestDialog();
		ListAdapter before = list.getAdapter();
		clear.findViewById(R.id.btn_del).performClick();
		// Delete closes the dialog at once, and the art removal and reload follow.
		assertFalse(clear.isShowing());
		reloaded(before);
		assertEquals(null, art(12));
		assertEquals(defColor(), coverColor(list.getChildAt(BLUE_HOUR)));
		assertFalse(album(BLUE_HOUR).isChecker());
	}

	@Test
	public void settingsItemOpensSetting() {
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Setting.class.getName(), settings.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(Setting.class, settings).setup().get().findViewById(android.R.id.content) != null);
	}

	@Test
	public void restartReloadsOnlyWhenFlagRaisedAndClearsIt() throws Exception {
		// Art for Night Roads is added without the activity knowing; with the flag unset, a
		// restart must not pick it up.
		AppStart.art(11, AppStart.image("night.png", BLUE));
		ListAdapter before = list.getAdapter();
		controller.pause().stop().restart().start().resume();
		// This never holds, so the full ten seconds run and a reload, had one started, would have
		// time to finish.
		AppStart.waitFor(() -> false);
		assertSame(before, list.getAdapter());

		SharedPreferences flag = activity.getSharedPreferences("hidevdo", 0);
		// commit writes synchronously, so the flag is set before the restart reads it.
		flag.edit().putBoolean("hidevdo", true).commit();
		controller.pause().stop().restart().start().resume();
		reloaded(before);
		assertEquals(BLUE, coverColor(list.getChildAt(NIGHT_ROADS)));
		// The reload must clear the flag, so the next restart does not reload again.
		assertFalse(flag.getBoolean("hidevdo", true));
	}
}
