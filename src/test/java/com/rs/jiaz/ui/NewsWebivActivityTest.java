/*
 * Checks NewsWebivActivity for aid 20. It loads the article URL, and its title button opens the
 * reply list with the same aid. The reply button first sends a guest to LoginActivity. Once logged
 * in through Screens.follow and Screens.logIn, the same button opens TechnicalReplyActivity with
 * the aid.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsWebivActivityTest {

	@Test
	public void showsTheArticleItsRepliesAndLetsOnlyMembersReply() {
		Host.startBackend();
		NewsWebivActivity page = Robolectric.buildActivity(NewsWebivActivity.class,
				new Intent().putExtra("aid", 20)).setup().get();
		assertEquals("http://news.example/2022gdjz/index.php?s=/java/javaNewsView/aid/20",
				shadowOf((WebView) page.findViewById(R.id.news_web)).getLastLoadedUrl());

		page.findViewById(R.id.body_titleiii).performClick();
		Intent replies = shadowOf(page).getNextStartedActivity();
		assertEquals(TechnicalDetail2Activity.class.getName(), replies.getComponent().getClassName());
		assertEquals(20, replies.getIntExtra("aid", 0));

		page.findViewById(R.id.newsbody_btn).performClick();
		// With no member logged in, the reply button starts LoginActivity, which is then completed
		// so the next press sees a logged-in member.
		Screens.logIn(Screens.follow(page, LoginActivity.class));

		page.findViewById(R.id.newsbody_btn).performClick();
		Intent reply = shadowOf(page).getNextStartedActivity();
		assertEquals(TechnicalReplyActivity.class.getName(), reply.getComponent().getClassName());
		// The same aid is passed through to both the reply list and the reply form.
		assertEquals(20, reply.getIntExtra("aid", 0));
	}
}
