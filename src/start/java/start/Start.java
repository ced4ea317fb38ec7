/*
 * Boots the app's main screen outside a device and renders it to an image. After the host is
 * prepared, MainActivity is built, each tab's indicator is moved into the TabWidget, and the
 * activity named by the current tab's intent is built on its own. That activity's root view is
 * then moved into the main screen's tab content frame, so one 480 by 800 measure, layout and draw
 * pass covers both screens. The play bar text and the laid-out list rows are printed along the
 * way, and the drawing is written as a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.altatia.android.musicplayer.R;
import com.altatia.android.musicplayer.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;

import host.Host;

/**
 * The app's start here: sets up the host (stubs/), launches MainActivity and the activity of its
 * current tab as TabActivity would, prints what they show and saves target/start.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Runs first so the host environment is in place before any activity is created.
		Host.setUp();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = main.getTabHost();
		TabWidget tabWidget = tabHost.getTabWidget();
		String[] tags = {"tab1", "tab2", "tab3"};
		for (int i = 0; i < tags.length; i++) {
			// Each tab's spec is reached through the TabHost shadow; its content intent names the
			// activity class shown for that tab.
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i]));
			System.out.println("Tab " + tags[i] + ": "
					+ spec.getContentAsIntent().getComponent().getShortClassName());
			// Robolectric's TabHost holds the indicators itself; they go in the widget as a real one puts them.
			tabHost.removeView(spec.getIndicatorAsView());
			// Index i keeps the indicators in tag order, and zero width with weight 1 splits the
			// widget's width evenly among the three; -1 is a match-parent height.
			tabWidget.addView(spec.getIndicatorAsView(), i, new LinearLayout.LayoutParams(0, -1, 1f));
		}
		// Syncs the widget's selection with the host's current tab now that the indicators are the
		// widget's children.
		tabWidget.setCurrentTab(tabHost.getCurrentTab());
		TabHost.TabSpec current = shadowOf(tabHost).getCurrentTabSpec();
		// The tab activity is built with the spec's own content intent, so it receives the same
		// component and extras the tab carries.
		Activity tab = Robolectric.buildActivity(
				Class.forName(shadowOf(current).getContentAsIntent().getComponent().getClassName())
						.asSubclass(Activity.class),
				shadowOf(current).getContentAsIntent()).setup().get();
		// Runs the work the activities posted during setup before any view is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Play bar: " + texts(main.findViewById(
				R.id.playbar_layout)));
		// The content frame holds the tab activity's layout, and its first child is that layout's
		// root.
		ViewGroup content = (ViewGroup) tab.findViewById(android.R.id.content);
		View tabRoot = content.getChildAt(0);
		// A view can have only one parent, so the root is detached before it is added to the main
		// screen's tabcontent frame.
		content.removeView(tabRoot);
		((FrameLayout) main.findViewById(android.R.id.tabcontent)).addView(tabRoot);
		View decor = main.getWindow().getDecorView();
		// EXACTLY specs fix the decor at 480 by 800; without this measure and layout the ListView
		// would have no laid-out rows to print or draw.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ListView list = (ListView) tabRoot.findViewById(R.id.list);
		System.out.println(tab.getClass().getSimpleName() + " rows:");
		// Only rows that fit in the laid-out height are children of the ListView, so rows further
		// down are not printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("  " + texts(list.getChildAt(i)));
		}
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		// Creates target/ when it is missing; the call has no effect if it already exists.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Flattens a view tree into one line: a TextView yields its text, a ViewGroup joins its
	 * visible children's non-empty texts with " | " in child order, and any other view yields the
	 * empty string. Visibility is checked only on children, so the view passed in is read even
	 * when hidden; for example a row with a visible title "A" and a gone artist "B" gives "A".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (!text.isEmpty() && group.getChildAt(i).getVisibility() == View.VISIBLE) {
					sb.append(sb.length() > 0 ? " | " : "").append(text);
				}
			}
		}
		return sb.toString();
	}
}
