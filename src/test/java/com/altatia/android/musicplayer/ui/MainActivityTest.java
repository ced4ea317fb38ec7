/*
 * Checks the main tabbed screen. Its three tabs must launch the library, search and download
 * activities, and the tab widget's last child must be a rating button with the tab_rating
 * background. A full lifecycle must leave no receiver for the playback service's update action.
 * Clicking the rating button opens a store link, or a failure dialog once no activity can handle
 * that link.
 */
package com.altatia.android.musicplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.service.PlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithThreeTabsAndTheRatingImageAndLeavesNoReceiverBehind() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		TabHost tabHost = main.getTabHost();
		assertEquals(LibraryActivity.class.getName(), tabActivity(tabHost, "tab1"));
		assertEquals(SearchSongActivity.class.getName(), tabActivity(tabHost, "tab2"));
		assertEquals(DownloadActivity.class.getName(), tabActivity(tabHost, "tab3"));
		assertEquals(R.drawable.tab_rating, shadowOf(rating(main).getBackground()).getCreatedFromResId());
		// Pause, resume, pause, stop and destroy in that order cover both the resume path and
		// teardown before the receiver check.
		c.pause().resume().pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(PlaybackService.SERVICE_UPDATE_NAME)).isEmpty());
	}

	@Test
	public void ratingOpensTheMarketOrShowsTheFailureDialog() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		rating(main).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.altatia.android.musicplayer", market.getDataString());

		// With activity checking on, starting an intent no activity handles throws, which sends
		// the second click down its failure path to the dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		rating(main).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.no_app_market), shadowOf(dialog).getMessage().toString());
	}

	private static String tabActivity(TabHost tabHost, String tag) {
		return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	private static android.view.View rating(MainActivity main) {
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// The rating view is the widget's last child, after the tab indicators.
		return tabs.getChildAt(tabs.getChildCount() - 1);
	}
}
