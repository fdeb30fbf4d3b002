/*
 * Plain mutable holder for one album row: each getter returns what its setter last stored,
 * unchecked and uncopied, so the list passed to setAudioCount stays shared with the caller.
 */
package com.example.demo;

import android.net.Uri;

import java.util.List;

/**
 * One album of the list: its name, singer, art uri, whether it has art, and the album ids of its
 * songs.
 */
public class AlbumArtInfo {

	private String album_name;
	private String artist_name;
	private Uri albumArtUri;
	/**
	 * MainActivityTest expects this true for an album whose art the media store holds, and false
	 * once that art is cleared.
	 */
	private boolean checker;
	private List<Long> audioCount;

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getArtist_name() {
		return artist_name;
	}

	public void setArtist_name(String artist_name) {
		this.artist_name = artist_name;
	}

	public Uri getAlbumArtUri() {
		return albumArtUri;
	}

	public void setAlbumArtUri(Uri albumArtUri) {
		this.albumArtUri = albumArtUri;
	}

	public boolean isChecker() {
		return checker;
	}

	public void setChecker(boolean checker) {
		this.checker = checker;
	}

	public List<Long> getAudioCount() {
		return audioCount;
	}

	public void setAudioCount(List<Long> audioCount) {
		this.audioCount = audioCount;
	}
}
