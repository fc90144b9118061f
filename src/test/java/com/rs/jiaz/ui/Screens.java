/*
 * Helpers shared by the UI tests. They follow the intents each screen starts, read rows from
 * XListView and ListView adapters, tap the XListView footer and pull its header, and fill in form
 * fields. The waiting helpers call Host.waitFor. next() consumes started intents, so a test's
 * calls on one activity must follow the order of its clicks.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Follows the screens the app starts, as the device would.
 */
final class Screens {

	/** Waits for the next screen the activity starts and returns its intent. */
	static Intent next(Activity from) {
		// The one-element array lets the lambda store the intent it took. Each check removes an
		// intent from the queue, and the first non-null one is kept.
		Intent[] next = new Intent[1];
		Host.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the activity to start a screen of the given class and brings that screen up. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent intent = next(from);
		// Fails at once if the activity started some other screen than the one expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks the view and returns the class name of the screen it started at once, or null. */
	static String click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Returns null when the click started nothing immediately; screens started later are not
		// seen.
		return started == null ? null : started.getComponent().getClassName();
	}

	/** The housekeeper list, as the app reaches it: the launcher's config first, then NewsActivity. */
	static NewsActivity news() {
		// The backend is started before the launcher, because the launcher's config is what leads
		// on to NewsActivity.
		Host.startBackend();
		return follow(Robolectric.buildActivity(LauncheriiActivity.class).setup().get(), NewsActivity.class);
	}

	/** The rows of data in a list, headers and footer left out. */
	static int rows(XListView list) {
		// XListView's adapter is a HeaderViewListAdapter, and the wrapped count leaves out the
		// header and footer. A full first page reads 10 even though the full adapter has more
		// positions.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A text in the list's row, header or footer at the position. */
	static String text(XListView list, int position, int id) {
		// Builds the view at that position of the full adapter, with no convertView, so headers
		// and the footer are reachable by position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Waits until the list has data and its first refresh is done. */
	static void loaded(XListView list) {
		// Position 0 is the refresh header, and its time text is filled once the first refresh has
		// finished.
		Host.waitFor(() -> list.getAdapter() != null && text(list, 0, R.id.xlistview_header_time).length() > 0);
	}

	/** Taps the list's footer (load more) and returns the footer's text. */
	static String loadMore(XListView list) {
		// The footer is always the last position of the full adapter.
		int footer = list.getAdapter().getCount() - 1;
		list.getAdapter().getView(footer, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		// The hint is read from a newly built footer view after the tap, so it shows the footer's
		// new state.
		return text(list, footer, R.id.xlistview_footer_hint_textview);
	}

	/** Signs the seed's member in on the login screen and waits until it has closed. */
	static void logIn(LoginActivity login) {
		((EditText) login.findViewById(R.id.loginUserNameEdit)).setText("xiaoming");
		((EditText) login.findViewById(R.id.loginPasswordEdit)).setText("123456");
		login.findViewById(R.id.loginSubmit).performClick();
		Host.waitFor(login::isFinishing);
	}

	/** Pulls the list down by a finger's swipe and lets go (pull to refresh). */
	static void pull(XListView list) {
		// Presses down at y 10, moves in steps of 50 from 60 to 510 (ten moves), then lifts at
		// 510, a drag of 500 pixels. Each event's time in milliseconds equals its y value.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 510; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 50, 510, 0));
	}

	/** The text of view id in every row the list's adapter makes; null for rows without it. */
	static List<String> texts(ListView lv, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		// A null adapter gives an empty list rather than a failure.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView t = (TextView) adapter.getView(i, null, lv).findViewById(id);
			// Rows built without that view, such as headers, give null in the list instead of
			// throwing.
			texts.add(t == null ? null : t.getText().toString());
		}
		return texts;
	}

	/** Types the text into the screen's edit field. */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
