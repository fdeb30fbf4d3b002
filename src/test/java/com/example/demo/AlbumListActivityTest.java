/*
 * Robolectric tests of the Last.fm search screen, run against LastFmStub's local server and the
 * media rows that AppStart.phone inserts. Each test reaches AlbumListActivity as a user does: a
 * row tap on MainActivity, then the dialog's first button, then the intent MainActivity started,
 * replayed into a new activity. Rows, images and toasts come from background work, so every check
 * on them follows a waitFor that drives the main looper.
 */
package com.example.demo;

import static com.example.stubs.AppStart.centreColor;
import static com.example.stubs.AppStart.coverColor;
import static com.example.stubs.AppStart.loaded;
import static com.example.stubs.AppStart.text;
import static com.example.stubs.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bluebeenapps.albmartfndr.R;
import com.example.stubs.AppStart;
import com.example.stubs.LastFmStub;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {
	private ActivityController<MainActivity> main;
	private ListView albums;

	@Before
	public void launch() throws Exception {
		// Started before MainActivity, so the lastfm.url property already points at the local
		// server; later calls reuse the same server.
		LastFmStub.start();
		AppStart.phone();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until every album row is laid out with its cover, so getChildAt(position) finds a
		// view for each adapter position.
		albums = loaded(main.get());
	}

	/** Opens the search screen from the main screen's dialog, as a user does. */
	private AlbumListActivity search(int position) {
		albums.performItemClick(albums.getChildAt(position), position, position);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		return Robolectric.buildActivity(AlbumListActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
	}

	/** Waits for the search's rows and their images. */
	private ListView results(AlbumListActivity search) throws Exception {
		ListView tracks = search.findViewById(R.id.track_list);
		waitFor(() -> tracks.getChildCount() > 0
				&& ((ImageView) tracks.getChildAt(0).findViewById(R.id.album_icon)).getDrawable() != null);
		return tracks;
	}

	/** Types in the search box, as a user does, and presses search. */
	private static void type(AlbumListActivity search, String name) {
		EditText box = search.findViewById(R.id.editText1);
		shadowOf(search).setCurrentFocus(box);
		box.setText(name);
		search.findViewById(R.id.button1).performClick();
	}

	@Test
	public void searchesAlbumNameAtOnceAndTypedName() throws Exception {
		// The box must already hold the tapped album's name, and the search must run at once with
		// no typing.
		AlbumListActivity search = search(MainActivityTest.NIGHT_ROADS);
		assertEquals("Night Roads", ((EditText) search.findViewById(R.id.editText1)).getText().toString());
		ListView tracks = results(search);
		// Four matches, and the first of them has no image.
		assertEquals(3, tracks.getAdapter().getCount());
		assertEquals("Night Roads", text(tracks.getChildAt(0), R.id.track_name));
		assertEquals("The Ferrymen", text(tracks.getChildAt(0), R.id.artist_name));
		assertEquals("Set", text(tracks.getChildAt(0), R.id.button1));
		assertEquals(0xFF2E7D32, centreColor((ImageView) tracks.getChildAt(0).findViewById(R.id.album_icon)));

		type(search, "morning tide");
		// The wait is on the first row's name changing, because the old rows stay in place until
		// the new answer arrives.
		waitFor(() -> tracks.getChildCount() > 0 && text(tracks.getChildAt(0), R.id.track_name).equals("Morning Tide"));
		assertEquals("Ada Stone", text(tracks.getChildAt(0), R.id.artist_name));
		assertEquals(1, tracks.getAdapter().getCount());
	}

	@Test
	public void noMatchAndNoNetworkShowTheirMessages() throws Exception {
		AlbumListActivity search = search(MainActivityTest.NIGHT_ROADS);
		ListView tracks = results(search);
		type(search, "zzz");
		// The list must be empty as soon as search is pressed, before any answer arrives; the
		// toast comes with the answer, so it is waited for.
		assertEquals(0, tracks.getCount());
		waitFor(() -> "No Art Work Found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("No Art Work Found", ShadowToast.getTextOfLatestToast());

		ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Utilities.isNetworkConnected treats a null active network as offline, and the toast
		// checked below is the text Utilities.showNetworkError shows.
		shadowOf(cm).setActiveNetworkInfo(null);
		AlbumListActivity offline = search(MainActivityTest.BLUE_HOUR);
		// This never holds, so all 400 rounds run (about ten seconds), giving any late work time
		// to show before the checks.
		waitFor(() -> false);
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) offline.findViewById(R.id.track_list)).getAdapter());
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void setButtonDownloadsAndWritesArtThenMainReloads() throws Exception {
		AlbumListActivity failing = search(MainActivityTest.NIGHT_ROADS);
		// The Set click is expected to read the holder's track, so swapping it points the download
		// at image/99.png; LastFmStub answers 404 when the catalogue has no row 99 or that row has
		// no colour.
		View row = results(failing).getChildAt(0);
		((AlbumListActivity.MyViewHolder) row.getTag()).track = new TrackData("Night Roads", "The Ferrymen",
				LastFmStub.start().replace("2.0/", "image/99.png"), null);
		row.findViewById(R.id.button1).performClick();
		waitFor(() -> "Failed to load".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
		assertFalse(failing.isFinishing());
		// hidevdo is the flag that makes MainActivity reload on restart; a failed download must
		// leave it unset and the search screen open.
		assertFalse(main.get().getSharedPreferences("hidevdo", 0).getBoolean("hidevdo", false));

		// Each pair is a main-screen row and the centre colour of the image of its album's first
		// Last.fm result.
		int[][] cases = { { MainActivityTest.NIGHT_ROADS, 0xFF2E7D32 }, { MainActivityTest.BLUE_HOUR, 0xFF6A1B9A } };
		for (int[] c : cases) {
			AlbumListActivity search = search(c[0]);
			results(search).getChildAt(0).findViewById(R.id.button1).performClick();
			ProgressDialog fetching = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals("Fetching cover art", shadowOf(fetching).getMessage().toString());
			waitFor(search::isFinishing);
			assertTrue(search.isFinishing());
			assertTrue(main.get().getSharedPreferences("hidevdo", 0).getBoolean("hidevdo", false));
			// Drives MainActivity through a restart, where the raised flag makes it reload its
			// rows.
			main.pause().stop().restart().start().resume();
			waitFor(() -> coverColor(albums.getChildAt(c[0])) == c[1]);
			assertEquals(c[1], coverColor(albums.getChildAt(c[0])));
		}
		assertEquals(2, new File(Environment.getExternalStorageDirectory(), "Album_art").list().length);
	}
}
