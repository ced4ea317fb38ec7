/*
 * Builds request addresses for the music search server, including a paged keyword search link.
 */
package com.qiniu.android.music.provider.sogou.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SongServerHelper {
	public static final String SERVER = "http://mp3.sogou.com";
	public static final String SONG_SERVICE = SERVER + "/music.so";
	/**
	 * Keywords are GBK-encoded, so page 2 with "a b" ends in page=2&query=a+b. If GBK is
	 * unsupported, the raw keywords are appended.
	 */
	public static final String getSearchLink(int pageIndex, String keywords) {
		String retval = SERVER + "/music.so?page="+ pageIndex +"&query=";
		try {
			retval += URLEncoder.encode(keywords, "GBK");
		} catch (UnsupportedEncodingException e) {
			retval += keywords;
		}
		return retval;
	}
}
