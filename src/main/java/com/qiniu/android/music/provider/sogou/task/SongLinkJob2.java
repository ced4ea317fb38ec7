/*
 * Resolves a song's link by loading a page in a hidden WebView and taking the href of the first
 * anchor whose class contains dlbtn. When the page finishes, an injected script sends that href
 * back through a JavaScript prompt, which the chrome client intercepts. The extractor then posts a
 * message to the handler, and the handler calls the SongLinkTask listener. A found link gives
 * onPreviewReady then onDownloadOrPreviewEnd(false), while a load error or an empty link gives
 * only onDownloadOrPreviewEnd(true).
 */
package com.qiniu.android.music.provider.sogou.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SongLinkJob2 {
	/**
	 * Built with the default constructor, so messages run on the thread that created this object.
	 * what 1 with arg1 1 marks an error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				boolean bError = (msg.arg1 == 1)? true : false;
				if (bError) {
					mListener.onDownloadOrPreviewEnd(true);
				} else {
					Bundle b = msg.getData();
					String url = b.getString("url");
					mListener.onPreviewReady(url);
					mListener.onDownloadOrPreviewEnd(false);
				}
			}
		};
	};
	
	private SongLinkTask.Listener mListener;
	public SongLinkJob2(SongLinkTask.Listener l) {
		mListener = l;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void execute(Context context, String url) {
		WebView myWebView = new WebView(context);
		myWebView.setVisibility(View.GONE);
		myWebView.loadUrl(url);
		myWebView.getSettings().setJavaScriptEnabled(true);
		final MyJavaScriptInterface extractor = new MyJavaScriptInterface();
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// Only a prompt with the message HTMLextDL carries the link, in defaultValue.
				// Cancelling the result and returning true keeps the WebView from showing its own
				// dialog.
				if ("HTMLextDL".equals(message)) {
					extractor.showHTML(defaultValue);
				}
				result.cancel();
				return true;
			}
		});
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The script yields '' when no anchor matches, so the prompt still fires and
				// showHTML reports an error.
				String script = "javascript: function extDLink(){var elems = document.getElementsByTagName('a'),i;"
						+ "for (i = 0; i < elems.length; i++){if(elems[i].className.indexOf('dlbtn') > -1){return elems[i].getAttribute('href');}}return '';}"
						+ "prompt('HTMLextDL', extDLink() || '');";
				view.loadUrl(script);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = 1;
				Bundle b = new Bundle();
				msg.setData(b);
				mHandler.sendMessage(msg);				
			}
		});
	}

	private class MyJavaScriptInterface {
		@SuppressWarnings("unused")
		public void showHTML(String str) {
			boolean bError = (str == null || str.equals(""));
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = bError ? 1 : 0;
			Bundle b = new Bundle();
			if (!bError) {
				b.putString("url", str);
			}
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
}
