/*
 * Hands a download or preview URL to a Listener through AsyncTask callbacks, without doing any
 * network work. doInBackground publishes the command and the URL unchanged and returns 1. The
 * listener therefore gets onLinkParseBegin, then onDownloadReady or onPreviewReady as the command
 * chooses, then onDownloadOrPreviewEnd(false).
 */
package com.qiniu.android.music.provider.sogou.task;

import android.os.AsyncTask;

public class SongLinkTask extends AsyncTask<String, String, Integer> {
	public static final String CMD_DOWNLOAD = "c1";
	public static final String CMD_PREVIEW = "c2";

	private Listener mListener = null;
	
	public interface Listener {
		void onLinkParseBegin();
		
		void onDownloadReady(String url);
		
		void onPreviewReady(String url);
		
		void onDownloadOrPreviewEnd(boolean bInterupt);
	}
	
	public SongLinkTask(Listener l) {
		mListener = l;
	}
	
	@Override
	protected Integer doInBackground(String... reqURLs) {
		int ret = 1;
		
		String cmd = reqURLs[0];
		String url = reqURLs[1];
		
		publishProgress(cmd, url);

		return ret;
	}
	
    @Override
    protected void onPreExecute() {
    	if (mListener != null) {
    		mListener.onLinkParseBegin();
    	}
    }
    
    @Override
    protected void onProgressUpdate(String... urls) {
    	if (mListener != null) {
    		String cmd = urls[0];
    		// An unknown command calls neither ready method, but the end callback still follows
    		// with false.
    		if (cmd.equals(CMD_DOWNLOAD)) {
    			mListener.onDownloadReady(urls[1]);
    		} else if (cmd.equals(CMD_PREVIEW)) {
    			mListener.onPreviewReady(urls[1]);
    		}
    	}
    }
    
    @Override
    protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onDownloadOrPreviewEnd(result == 1? false:true);
		}
    }
    
    @Override
    protected void onCancelled() {
    	mListener = null;
    }
}
