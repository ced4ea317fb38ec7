/*
 * Fetches one page of song search results in the background, scrapes it with htmlparser and
 * reports to a Listener on the UI thread. The first parameter picks the command: a keyword starts
 * a page-1 search, while a URL fetches that page as given. Callbacks come in this order:
 * onSearchBegin, then, if the results table is found, onSearchDataReady with the rows and
 * onSearchPagerReady with the next-page link, then onSearchFinished. Its flag is true whenever the
 * result is not 1.
 */
package com.qiniu.android.music.provider.sogou.task;

import android.os.AsyncTask;

import com.qiniu.android.music.provider.sogou.config.SongServerHelper;
import com.qiniu.android.music.provider.sogou.entity.SearchInfo;
import com.qiniu.android.music.provider.sogou.entity.SearchPage;

import java.util.ArrayList;
import java.util.List;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.nodes.RemarkNode;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.tags.TableColumn;
import org.htmlparser.tags.TableRow;
import org.htmlparser.tags.TableTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

public class SearchSongTask extends AsyncTask<String, Object, Integer> {
	public static final String CMD_KEYWORD = "1";
	public static final String CMD_URL = "2";

	private Listener mListener;

	public interface Listener {
		void onSearchBegin();
		
		// XXX 是不是可以把这个函数改名为onSearchDataAndPagerReady？
		void onSearchDataReady(List<SearchInfo> si);
		
		void onSearchPagerReady(SearchPage sp);
		
		void onSearchFinished(boolean bInterupt);
	}
	
	public SearchSongTask(Listener l) {
		mListener = l;
	}

	@Override
	protected Integer doInBackground(String... keywords) {
		int ret = 1;
		String reqURL = null;
		// keywords[1] holds the search term or the page URL. Any command other than the two
		// constants returns 0 at once, and onPostExecute reports that as interrupted.
		String cmd = keywords[0];

		if (cmd.equals(CMD_KEYWORD)) {
			String keyword = keywords[1];
			reqURL = SongServerHelper.getSearchLink(1, keyword);
		} else if (cmd.equals(CMD_URL)) {
			reqURL = keywords[1];
		} else {
			ret = 0;
			return ret;
		}

		NodeList nodeList;
		Parser parser;
		NodeFilter filter;

		try {
			parser = new Parser(reqURL);
			filter = new HasAttributeFilter("id", "otherTable");
			nodeList = parser.parse(filter);
			// If no element has id otherTable, no data or pager callback is made and the result
			// stays 1.
			if (nodeList.size() > 0) {
				List<SearchInfo> retList = new ArrayList<SearchInfo>();
				TableTag table = (TableTag)nodeList.elementAt(0);
				// Row 0 is skipped. Columns 1, 2, 3 and 5 give name, singer, album and download
				// link. The row's child 13 is read as an HTML comment that holds the size.
				for (int i = 1; i < table.getRowCount(); i++) {
					TableRow row = table.getRow(i);
					TableColumn[] cols = row.getColumns();
					SearchInfo si = new SearchInfo();
					si.mSong = SearchSongTask.parseSongName(cols[1].toHtml());
					si.mArtist = SearchSongTask.parseSinger(cols[2]);
					si.mAlbum = SearchSongTask.parseAlbum(cols[3]);
					si.mSongURL = parseSongDownloadLink(cols[5].toHtml());
					
					RemarkNode rn = (RemarkNode) row.getChild(13);
					si.mSize = parseSize(rn.toHtml());
					retList.add(si);
				}
				publishProgress(retList);
				
				// Rewinds to the start of the fetched page so the second filter scans it from the
				// beginning. Without the rewind, the second parse would continue from where the
				// table parse stopped.
				parser.reset();
				filter = new HasAttributeFilter("data-uigs", "music_page=down");
				nodeList = parser.parse(filter);
				SearchPage sp = new SearchPage();
				if (nodeList.size() > 0) {
					LinkTag link = (LinkTag)nodeList.elementAt(0);
					// The href is appended to SONG_SERVICE, so an href such as ?page=2 becomes
					// SONG_SERVICE?page=2.
					sp.mNextLink = SongServerHelper.SONG_SERVICE + link.getAttribute("href");
				}
				// The pager is published even when no next link was found, and in that case
				// mNextLink is null.
				publishProgress(sp);
			}
		} catch (ParserException e) {
			// A parse or connection failure returns 0, so the listener sees an error.
			e.printStackTrace();
			ret = 0;
		}
	
		return ret;
	}
	
    @Override
    protected void onPreExecute() {
    	if (mListener != null) {
    		mListener.onSearchBegin();
    	}
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
    	if (mListener != null) {
    		if (List.class.isInstance(values[0])) {
    			mListener.onSearchDataReady((List<SearchInfo>)values[0]);
    		} else if (SearchPage.class.isInstance(values[0])) {
    			mListener.onSearchPagerReady((SearchPage)values[0]);
    		}
    	}
    }
    
    @Override
    protected void onPostExecute(Integer result) {
		if (mListener != null) {
			// 1 maps to false (not interrupted). 0, from a bad command or a parse failure, passes
			// true.
			mListener.onSearchFinished(result == 1? false:true);
		}
    }
    
    @Override
    protected void onCancelled() {
    	// onPostExecute is not called after cancellation, and clearing the listener keeps any
    	// progress update still queued from reaching it.
    	mListener = null;
    }
	
	private static String parseSongDownloadLink(String str) {
		String retval = null;
		
		String startFlag = "@@http://";
		String endFlag = ";@@";
		
		int indexStart = str.indexOf(startFlag);
		if (indexStart >= 0) {
			int indexEnd = str.indexOf(endFlag);
			if (indexEnd >= 0) {
				indexStart += startFlag.length();
				retval = "http://" + str.substring(indexStart, indexEnd);
			}
		}
		return retval;
	}
	
	/**
	 * Returns the text between size: and -->, so <!--size:3.2M--> gives 3.2M. It returns null if
	 * either marker is missing.
	 */
	private static String parseSize(String str) {
		String retval = null;
		
		String startFlag = "size:";
		String endFlag = "-->";
		
		int indexStart = str.indexOf(startFlag);
		if (indexStart >= 0) {
			int indexEnd = str.indexOf(endFlag);
			if (indexEnd >= 0) {
				indexStart += startFlag.length();
				retval = str.substring(indexStart, indexEnd);
			}
		}
		return retval;
	}
	
	private static String parseSongName(String str) {
		String retval = null;
		
		String startFlag = "<font style=\"color:#cc3333;\">";
		String endFlag = "</font>";
		
		int indexStart = str.indexOf(startFlag);
		if (indexStart >= 0) {
			int indexEnd = str.indexOf(endFlag);
			if (indexEnd >= 0) {
				indexStart += startFlag.length();
				retval = str.substring(indexStart, indexEnd);
			}
		}
		return retval;
	}

	/**
	 * Reads the title of the column's first grandchild as a link. A missing child or a non-link
	 * node is caught and logged, and the method returns an empty string.
	 */
	private static String parseSinger(TableColumn column) {
		String retval = "";
		try{
			Node node = column.getFirstChild().getFirstChild();
			retval = ((LinkTag)node).getAttribute("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}
	
	private static String parseAlbum(TableColumn column) {
		String retval = "";
		try {
			retval = ((LinkTag)column.getFirstChild()).getAttribute("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}
}
