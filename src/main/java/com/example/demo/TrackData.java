/*
 * Immutable search result, filled once by the constructor, which accepts nulls; url is kept but
 * has no getter, so only name, artist and image url can be read back.
 */
package com.example.demo;

/**
 * One album found by the search: its name, artist, image url and page url.
 */
public class TrackData {

	private String name;
	private String artist;
	private String imageUrl;
	private String url;

	public TrackData(String name, String artist, String imageUrl, String url) {
		this.name = name;
		this.artist = artist;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
