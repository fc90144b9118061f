/*
 * Tests who a reply is posted under and when the reply screen refuses to post. reply() fills and
 * submits the reply screen that an article screen started, waits for it to finish, and checks the
 * success toast. authorOf() then opens that article's detail and reads the author of the row whose
 * text matches. Each posted content carries a nanoTime suffix, so it cannot match an older reply
 * with the same text on that article.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechnicalReplyActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void memberRepliesUnderTheirName() {
		NewsWebivActivity page = Robolectric.buildActivity(NewsWebivActivity.class,
				new Intent().putExtra("aid", 21)).setup().get();
		// Member data goes into the "mydatabase" preferences before the reply button is pressed,
		// so the reply screen finds a logged-in member.
		page.getSharedPreferences("mydatabase", 0).edit().putString("memberData",
				"{\"status\":1,\"message\":\"登录成功\",\"member\":{\"mid\":1,\"mname\":\"xiaoming\"}}").commit();
		// On the web article screen, this button is what starts the reply screen.
		page.findViewById(R.id.newsbody_btn).performClick();

		String content = "会员评论" + System.nanoTime();
		reply(shadowOf(page).getNextStartedActivity(), content);
		assertEquals("xiaoming", authorOf(21, content));
	}

	@Test
	public void withoutLoginTheReplyIsAGuests() {
		TechnicalDetail2Activity article = Robolectric.buildActivity(TechnicalDetail2Activity.class,
				new Intent().putExtra("aid", 22)).setup().get();
		// No member data is stored here, so the reply goes out under the guest name.
		article.findViewById(R.id.titleiv).performClick();

		String content = "游客评论" + System.nanoTime();
		reply(shadowOf(article).getNextStartedActivity(), content);
		assertEquals("游客", authorOf(22, content));
	}

	@Test
	public void blankContentIsRefused() {
		TechnicalReplyActivity reply = Robolectric.buildActivity(TechnicalReplyActivity.class,
				new Intent().putExtra("aid", 22)).setup().get();
		((EditText) reply.findViewById(R.id.reply_content)).setText("   ");
		// The content is only spaces, and the screen treats it as empty.
		reply.findViewById(R.id.reply_submit).performClick();

		assertEquals("内容不能为空-=！", ShadowToast.getTextOfLatestToast());
		// No dialog appears and the screen stays open, which shows the blank content was stopped
		// before any request.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(reply.isFinishing());
	}

	@Test
	public void refusedReplyShowsTheMessageAndStays() {
		TechnicalReplyActivity reply = Robolectric.buildActivity(TechnicalReplyActivity.class,
				new Intent().putExtra("aid", 999)).setup().get();
		((EditText) reply.findViewById(R.id.reply_content)).setText("没有这篇文章");
		reply.findViewById(R.id.reply_submit).performClick();

		// The server's refusal message is shown as a toast, and the screen does not finish.
		Host.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reply.isFinishing());
	}

	private static void reply(Intent intent, String content) {
		assertEquals(TechnicalReplyActivity.class.getName(), intent.getComponent().getClassName());
		TechnicalReplyActivity reply = Robolectric.buildActivity(TechnicalReplyActivity.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.reply_content)).setText(content);
		reply.findViewById(R.id.reply_submit).performClick();
		Host.waitFor(reply::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	/** The author the article's reply list shows for the reply with this content. */
	private static String authorOf(int aid, String content) {
		TechnicalDetail2Activity article = Robolectric.buildActivity(TechnicalDetail2Activity.class,
				new Intent().putExtra("aid", aid)).setup().get();
		LinearLayout replys = (LinearLayout) article.findViewById(R.id.jishu_detail_replys);
		// Only the first page of replies is loaded here. The search below relies on the fresh
		// reply being among the newest ten.
		Host.waitFor(() -> replys.getChildCount() > 0);
		for (int i = 0; i < replys.getChildCount(); i++) {
			View row = replys.getChildAt(i);
			if (content.equals(((TextView) row.findViewById(R.id.jishu_reply_content)).getText().toString())) {
				return ((TextView) row.findViewById(R.id.jishu_reply_author)).getText().toString();
			}
		}
		// Null when no row matches, which makes the caller's assertEquals fail.
		return null;
	}
}
