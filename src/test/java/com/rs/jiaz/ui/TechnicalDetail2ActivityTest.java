/*
 * Tests the article detail screen against the backend that setUp starts. Replies arrive ten per
 * page, newest floor first. Load-more appends the next page and switches to an all-loaded label
 * once nothing is left. A pull-down on the elastic scroll view empties the replies and reloads
 * page one, which also restores the load-more label. The second test starts from an article
 * without replies and posts eleven through the reply screen. A pull then shows one full page and
 * the load-more control.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TechnicalDetail2ActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	private static TechnicalDetail2Activity open(int aid) {
		// The screen takes the article id from the "aid" extra.
		return Robolectric.buildActivity(TechnicalDetail2Activity.class, new Intent().putExtra("aid", aid)).setup().get();
	}

	/**
	 * Returns the text after the last space of a reply's time line, for example the floor label
	 * "12楼" at its end. With no space, lastIndexOf gives -1 and the whole text comes back.
	 */
	private static String floor(LinearLayout replys, int i) {
		String t = ((TextView) replys.getChildAt(i).findViewById(R.id.jishu_reply_time)).getText().toString();
		return t.substring(t.lastIndexOf(' ') + 1);
	}

	private static void pull(View v, int action, float y) {
		// Each event has down time 0, event time 0, x 10, the given y and no meta state, so down,
		// move and up form one gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	@Test
	public void articleRepliesPageByPageAndPullRefreshesPageOne() {
		TechnicalDetail2Activity a = open(20);
		TextView title = (TextView) a.findViewById(R.id.jishu_detail_title);
		LinearLayout replys = (LinearLayout) a.findViewById(R.id.jishu_detail_replys);
		TextView load = (TextView) a.findViewById(R.id.jishu_detail_reply_load);
		// Article 20 has twelve replies, so the first page holds ten of them: floors 12 down to 3,
		// as asserted below.
		Host.waitFor(() -> "木地板的日常保养方法".equals(title.getText().toString()) && replys.getChildCount() == 10);
		assertEquals("12/评论", ((TextView) a.findViewById(R.id.jishu_detail_reply_num)).getText().toString());
		assertEquals("12楼", floor(replys, 0));
		assertEquals("3楼", floor(replys, 9));

		// The second page appends the remaining two replies, floors 2 and 1, bringing the total to
		// twelve.
		load.performClick();
		Host.waitFor(() -> replys.getChildCount() == 12);
		assertEquals("2楼", floor(replys, 10));
		assertEquals("1楼", floor(replys, 11));
		// With every page already loaded, the label changes at once and no wait is needed.
		load.performClick();
		assertEquals("已全部加载", load.getText().toString());

		View scroll = a.findViewById(R.id.elastic_scroll);
		// A 400-pixel drag down from the top followed by release is the pull that triggers the
		// refresh.
		pull(scroll, MotionEvent.ACTION_DOWN, 0);
		pull(scroll, MotionEvent.ACTION_MOVE, 400);
		pull(scroll, MotionEvent.ACTION_UP, 400);
		// The old rows are removed on release, before page one arrives again.
		assertEquals(0, replys.getChildCount());
		Host.waitFor(() -> replys.getChildCount() == 10);
		assertEquals("12楼", floor(replys, 0));
		assertEquals("加载更多", load.getText().toString());

		a.findViewById(R.id.titleiv).performClick();
		Intent reply = shadowOf(a).getNextStartedActivity();
		assertEquals(TechnicalReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(20, reply.getIntExtra("aid", 0));
		a.findViewById(R.id.jishu_detail_image).performClick();
		Intent image = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("jishu_1.jpg", image.getStringExtra("imageUrl"));
	}

	@Test
	public void anArticleWithoutRepliesSaysSoAndPagesOnceRepliesArePosted() {
		TechnicalDetail2Activity a = open(2);
		TextView num = (TextView) a.findViewById(R.id.jishu_detail_reply_num);
		Host.waitFor(() -> "该文章暂时没有评论".equals(num.getText().toString()));
		TextView load = (TextView) a.findViewById(R.id.jishu_detail_reply_load);
		assertEquals(View.GONE, load.getVisibility());
		LinearLayout replys = (LinearLayout) a.findViewById(R.id.jishu_detail_replys);
		assertTrue(replys.getChildCount() == 0);

		// Eleven replies are one more than a page, so a second page with a single reply exists
		// after the refresh.
		for (int i = 1; i <= 11; i++) {
			a.findViewById(R.id.titleiv).performClick();
			// Each pass opens the reply screen from the intent that the title button started, and
			// waits for it to finish before posting the next reply.
			TechnicalReplyActivity reply = Robolectric.buildActivity(TechnicalReplyActivity.class,
					shadowOf(a).getNextStartedActivity()).setup().get();
			((EditText) reply.findViewById(R.id.reply_content)).setText("评论" + i);
			reply.findViewById(R.id.reply_submit).performClick();
			Host.waitFor(reply::isFinishing);
		}
		View scroll = a.findViewById(R.id.elastic_scroll);
		// The new replies only show after this pull reloads page one.
		pull(scroll, MotionEvent.ACTION_DOWN, 0);
		pull(scroll, MotionEvent.ACTION_MOVE, 400);
		pull(scroll, MotionEvent.ACTION_UP, 400);
		Host.waitFor(() -> replys.getChildCount() == 10);
		assertEquals(View.VISIBLE, load.getVisibility());
		load.performClick();
		Host.waitFor(() -> replys.getChildCount() == 11);
		// The earliest reply, floor 1, is the only row on page two.
		assertEquals("1楼", floor(replys, 10));
	}
}
