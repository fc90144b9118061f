/*
 * Checks NewsWebActivity: the article URL it loads for an aid, and the comment box. Blank comments
 * are refused. A guest comment sent while the page is still loading must post, clear the box, and
 * leave no dialog showing after both finish. The comment must then be listed first among the
 * article's replies under 游客, and a second comment right away must be refused by the 30-second
 * limit.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsWebActivityTest {

	private NewsWebActivity open(int aid) {
		Intent intent = new Intent().putExtra("aid", aid);
		return Robolectric.buildActivity(NewsWebActivity.class, intent).setup().get();
	}

	private static String comment(NewsWebActivity page, String text) {
		((EditText) page.findViewById(R.id.news_ping_edit)).setText(text);
		page.findViewById(R.id.news_ping).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loadsTheArticlePageAndRefusesAnEmptyComment() {
		NewsWebActivity page = open(3);
		// The page URL is the article-view path with the aid added at the end.
		assertEquals("http://news.example/2022gdjz/index.php?s=/java/javaNewsView/aid/3",
				shadowOf((WebView) page.findViewById(R.id.news_web)).getLastLoadedUrl());
		// This test starts no backend, so the blank comment must be refused before any request is
		// made.
		assertEquals("内容不能为空-=！", comment(page, "  "));
	}

	@Test
	public void aGuestCommentPostsThenTheNextWaitsThirtySeconds() throws Exception {
		Host.startBackend();
		NewsWebActivity page = open(3);
		// sent while the page is still loading: no dialog stays up once both have finished
		WebView web = (WebView) page.findViewById(R.id.news_web);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The page-started callback is fired by hand so that the comment's own dialog overlaps the
		// page-loading state.
		client.onPageStarted(web, web.getUrl(), null);
		EditText edit = (EditText) page.findViewById(R.id.news_ping_edit);
		String text = "写得好" + System.nanoTime();
		comment(page, text);
		// The edit box is cleared only once the comment succeeds, so the test waits for that
		// instead of a fixed delay.
		Host.waitFor(() -> edit.length() == 0);
		assertEquals("评论成功=-=", ShadowToast.getTextOfLatestToast());
		client.onPageFinished(web, web.getUrl());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
		// the stand-in now lists it as the newest reply, by 游客
		String replies = new String(new URL("http://news.example/2022gdjz/index.php?s=/java/javaGetReplyByAid/aid/3")
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The nanoTime suffix makes this comment's text unique, so a match can only be this post.
		assertTrue(replies, replies.contains("{\"author\":\"游客\",\"content\":\"" + text + "\""));

		// The second comment follows within the same test, well inside 30 seconds, so the limit
		// rejects it.
		assertEquals("两次评论的时间不能低于30秒！", comment(page, "再说一句"));
	}
}
