// The app's start under Robolectric, which hosts it in place of a phone: registers the media store
// stand-in, puts a few songs and an art file in it, starts MainActivity, prints the list's rows
// and writes a screenshot to target/start.png. Run: mvn -q test -Dtest=AppStart
package com.example.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bluebeenapps.albmartfndr.R;
import com.example.demo.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static final int RED = 0xFFC62828;
	public static final int AMBER = 0xFFF9A825;
	public static final int BLUE = 0xFF1565C0;

	/** Registers the media store stand-in and fills it: Blue Hour (two songs, art), Morning Tide (art), Night Roads (none). */
	public static void phone() throws Exception {
		// On a phone the system fills the media provider from real files; here the "media"
		// authority is MediaStoreStub registered with Robolectric, so only the rows inserted below
		// exist.
		Robolectric.setupContentProvider(MediaStoreStub.class, "media");
		song(1, 11, "Night Roads", "The Ferrymen");
		song(2, 12, "Blue Hour", "Lena Park");
		song(3, 12, "Blue Hour", "Lena Park");
		song(4, 13, "Morning Tide", "Ada Stone");
		art(12, image("blue_hour.png", RED));
		art(13, image("morning_tide.png", AMBER));
	}

	static void song(long id, long albumId, String album, String artist) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("album_id", albumId);
		cv.put("album", album);
		cv.put("artist", artist);
		insert("content://media/external/audio/media", cv);
	}

	public static void art(long albumId, File file) {
		ContentValues cv = new ContentValues();
		cv.put("album_id", albumId);
		cv.put("_data", file.getPath());
		insert("content://media/external/audio/albumart", cv);
	}

	public static Uri insert(String uri, ContentValues cv) {
		return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse(uri), cv);
	}

	/** Writes a solid square PNG of the colour under the external storage's Pictures folder. */
	public static File image(String name, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Runs the main looper, as the phone would, until done or ten seconds have passed. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// On a phone the main looper runs by itself; here each round advances it 20 ms of
		// Robolectric's clock and sleeps 5 ms so other threads run, so 400 rounds take about ten
		// seconds, and a condition that never holds just ends the loop without failing.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
	}

	/** The centre pixel of the row's cover, once Picasso has set one; 0 before. */
	public static int coverColor(View row) {
		return centreColor((ImageView) row.findViewById(R.id.img_view1));
	}

	/** The centre pixel of the image that the view shows; 0 while it shows none. */
	public static int centreColor(ImageView view) {
		Drawable d = view.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Waits until the list shows and every row has its cover. */
	public static ListView loaded(Activity activity) throws InterruptedException {
		ListView list = activity.findViewById(R.id.listView1);
		waitFor(() -> {
			if (list.getAdapter() == null || list.getChildCount() < list.getAdapter().getCount()) {
				return false;
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				if (coverColor(list.getChildAt(i)) == 0) {
					return false;
				}
			}
			return true;
		});
		return list;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		phone();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = loaded(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			int color = coverColor(row);
			System.out.println(text(row, R.id.textView1) + " | " + text(row, R.id.textView2) + " | "
					+ text(row, R.id.textView3) + " | cover: "
					+ (color == RED || color == AMBER ? "album art" : "ic_def"));
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
