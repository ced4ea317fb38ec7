package com.altatia.android.musicplayer.domain;

/**
 * One track of the media store.
 */
public class Mp3Info {
	private long id, albumId, duration, size;
	private String title, artist, album, url;

	/** An empty track, for positions outside the queue. */
	public Mp3Info() {
	}

	public Mp3Info(long id, String title, String artist, String album, long albumId, long duration,
			long size, String url) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.albumId = albumId;
		this.duration = duration;
		this.size = size;
		this.url = url;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public long getAlbumId() {
		return albumId;
	}

	public long getDuration() {
		return duration;
	}

	/** The audio file's path. */
	public String getUrl() {
		return url;
	}
}
