// Stands in for Android's media store (authority "media"), which Robolectric does not have: songs,
// album art rows and gallery images kept in SQLite, and the art files that the rows name.
package com.example.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreStub extends ContentProvider {
	private static final int AUDIO = 1;
	private static final int ART = 2;
	private static final int ART_ID = 3;
	private static final int IMAGES = 4;
	private static final int IMAGE_ID = 5;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "external/audio/media", AUDIO);
		MATCHER.addURI("media", "external/audio/albumart", ART);
		MATCHER.addURI("media", "external/audio/albumart/#", ART_ID);
		MATCHER.addURI("media", "external/images/media", IMAGES);
		MATCHER.addURI("media", "external/images/media/#", IMAGE_ID);
	}
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// Rows live only in memory and vanish with this provider instance, unlike the phone's
		// media store, which keeps them on disk.
		db = SQLiteDatabase.create(null);
		// Only these five columns exist, so a projection naming title, duration or _data, which
		// the phone's audio table has, throws.
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, album_id INTEGER, album TEXT, artist TEXT, is_music INTEGER DEFAULT 1)");
		db.execSQL("CREATE TABLE albumart (album_id INTEGER PRIMARY KEY, _data TEXT)");
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case AUDIO:
			return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
		case IMAGE_ID:
			// The caller's selection and sort order are ignored here, while the phone's media
			// store also applies the selection.
			return db.query("images", projection, "_id=?", new String[] { uri.getLastPathSegment() }, null, null, null);
		default:
			return null;
		}
	}

	/** An album that already has an art row gets null, as the app's code expects. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		String table = match == AUDIO ? "audio" : match == IMAGES ? "images" : match == ART ? "albumart" : null;
		if (table == null) {
			return null;
		}
		long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != ART_ID) {
			return 0;
		}
		return db.update("albumart", values, DatabaseUtils.concatenateWhere("album_id=?", selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != ART_ID) {
			return 0;
		}
		return db.delete("albumart", DatabaseUtils.concatenateWhere("album_id=?", selection), args(uri, selectionArgs));
	}

	/** The album id of the uri, then the caller's own selection arguments. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		String[] id = { uri.getLastPathSegment() };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}

	/** Opens the file of an album's art row; no row or no file is a FileNotFoundException. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = null;
		if (MATCHER.match(uri) == ART_ID) {
			Cursor c = db.query("albumart", new String[] { "_data" }, "album_id=?",
					new String[] { uri.getLastPathSegment() }, null, null, null);
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException("No art for " + uri);
		}
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/** No type is known, so a thumbnail asked for as image/* is a FileNotFoundException. */
	@Override
	public String getType(Uri uri) {
		return null;
	}
}
