/*
 * Holds one song search result and carries it between Android components as a Parcelable. Search
 * parsing fills the public fields directly. A private flag, read by needGetLink and set by
 * setLinkParsed, records whether the song's link has been resolved.
 */
package com.qiniu.android.music.provider.sogou.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchInfo implements Parcelable {
	public String mSong;
	public String mArtist;
	public String mAlbum;
	public String mSongURL;
	public String mLyricURL;
	public String mAlbumURL;
	public String mSize;
	
	public static final String PARAM_SI = "paramsi";
	
    /**
     * Android needs this creator to rebuild instances, which it does through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SearchInfo> CREATOR = new Parcelable.Creator<SearchInfo>() {
    	public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
    	}
    	
    	public SearchInfo[] newArray(int size) {
    		return new SearchInfo[size];
    	}
    };
    	
	public SearchInfo() {
	}
	 
	/**
	 * Reads seven strings and then the flag in the same order writeToParcel writes them. Changing
	 * one order without the other shifts every field read after the change.
	 */
	private SearchInfo(Parcel in) {
		mSong = in.readString();
		mArtist = in.readString();
		mAlbum = in.readString();
		mSongURL = in.readString();
		mLyricURL = in.readString();
		mAlbumURL = in.readString();
		mSize = in.readString();
		mbLinkParsed = in.readInt();
	}
	
	/**
	 * 0 means the link still has to be fetched and 1 that it has been parsed. The value survives
	 * parceling.
	 */
	private int mbLinkParsed = 0;
	
	@Override
	public int describeContents() {
	     return 0;
	}
	 
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mSong);
		out.writeString(mArtist);
		out.writeString(mAlbum);
		out.writeString(mSongURL);
		out.writeString(mLyricURL);
		out.writeString(mAlbumURL);
		out.writeString(mSize);
		out.writeInt(mbLinkParsed);
	}
	
	public boolean needGetLink() {
		return (mbLinkParsed == 0);
	}
	
	public void setLinkParsed() {
		mbLinkParsed = 1;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("mSong").append(":").append(mSong).append(",")
				.append("mArtist").append(":").append(mArtist).append(",")
				.append("mAlbum").append(":").append(mAlbum).append(",")
				.append("mSongURL").append(":").append(mSongURL);
		return sb.toString();
	}
}
