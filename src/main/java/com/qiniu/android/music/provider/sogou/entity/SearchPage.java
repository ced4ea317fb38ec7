/*
 * Holds the previous-page and next-page links for one page of search results.
 */
package com.qiniu.android.music.provider.sogou.entity;

public class SearchPage {
	public String mPrevLink;
	public String mNextLink;
}
