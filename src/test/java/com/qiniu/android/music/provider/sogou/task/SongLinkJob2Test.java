/*
 * Tests SongLinkJob2, which loads a song page in a WebView it creates itself. The LastWebView
 * shadow grabs that view on loadUrl. resolve() then plays the browser's part: it finishes the
 * page, checks that a javascript: URL follows, answers the prompt with a link and idles the main
 * looper. The listener records the preview and end calls into calls, which the tests compare in
 * order.
 */
package com.qiniu.android.music.provider.sogou.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SongLinkJob2Test.LastWebView.class)
public class SongLinkJob2Test {
	/**
	 * Robolectric's WebView fetches nothing, so this page is only a URL that the tests pass to the
	 * clients themselves.
	 */
	private static final String PAGE = "http://mp3.sogou.com/song/7.html";

	/** Keeps the job's hidden WebView, which the job creates and holds nowhere else. */
	@Implements(WebView.class)
	public static class LastWebView extends ShadowWebView {
		static LastWebView last;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Each loadUrl overwrites last, the later javascript: load included, so last is the
			// WebView of the most recent job.
			last = this;
			super.loadUrl(url);
		}

		WebView view() {
			return (WebView) realView;
		}
	}

	private final List<String> calls = new ArrayList<>();
	private final SongLinkTask.Listener listener = new SongLinkTask.Listener() {
		public void onLinkParseBegin() {
		}

		public void onDownloadReady(String url) {
		}

		public void onPreviewReady(String url) {
			calls.add("preview " + url);
		}

		public void onDownloadOrPreviewEnd(boolean error) {
			calls.add("end " + error);
		}
	};

	/** Loads PAGE as the job does, finishes it, and answers the link prompt with this value. */
	private List<String> resolve(String link) {
		new SongLinkJob2(listener).execute(RuntimeEnvironment.getApplication(), PAGE);
		LastWebView w = LastWebView.last;
		assertEquals(PAGE, w.getLastLoadedUrl());
		w.getWebViewClient().onPageFinished(w.view(), PAGE);
		assertTrue(w.getLastLoadedUrl().startsWith("javascript:"));
		// The link goes in as the prompt's default value. The JsPromptResult receiver ignores
		// confirm and cancel.
		w.getWebChromeClient().onJsPrompt(w.view(), PAGE, "HTMLextDL", link, new JsPromptResult(r -> { }));
		// Listener calls are posted to the main looper and are recorded only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		return calls;
	}

	@Test
	public void pageWithDlbtnLinkHandsItToListener() {
		String link = "http://mp3.sogou.com/song/7.mp3";
		assertEquals(List.of("preview " + link, "end false"), resolve(link));
	}

	@Test
	public void pageWithoutLinkEndsInError() {
		// An empty link gives no preview, only an error end.
		assertEquals(List.of("end true"), resolve(""));
	}

	@Test
	public void failedLoadEndsInError() {
		new SongLinkJob2(listener).execute(RuntimeEnvironment.getApplication(), PAGE);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. The page never finishes, so the load error alone
		// must end the job.
		LastWebView.last.getWebViewClient().onReceivedError(LastWebView.last.view(), -2, "host lookup", PAGE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("end true"), calls);
	}
}
