/*
 * Checks the supply-and-demand detail screen, opened with an aid extra. It loads from the back-end
 * and caches the answer in a private file named aid + "_gongqiu". A cached copy younger than 24
 * hours is reused. Tapping the title refreshes, and failures close the loading dialog and
 * re-enable the title.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GongQiuDetailInfoActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	private static GongQiuDetailInfoActivity open(int aid) {
		return Robolectric.buildActivity(GongQiuDetailInfoActivity.class, new Intent().putExtra("aid", aid)).setup().get();
	}

	private static String text(GongQiuDetailInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDetailCachesItRefreshesAndOpensThePicture() {
		GongQiuDetailInfoActivity detail = open(23);
		Host.waitFor(() -> text(detail, R.id.pro_info_title).equals("供应二手家政工具一批"));
		// The time must be rendered as yyyy-MM-dd HH:mm:ss.
		assertTrue(text(detail, R.id.pro_info_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(detail, R.id.pro_info_author).length() > 0);
		assertTrue(text(detail, R.id.pro_info_description).length() > 0);

		// a copy younger than 24 h is shown instead of asking again
		File cache = detail.getFileStreamPath("23_gongqiu");
		// The cached copy is edited so that a screen showing the edited title proves it read the
		// file rather than the back-end.
		detail.writeFile("23_gongqiu", detail.readFile("23_gongqiu").replace("供应二手家政工具一批", "旧的标题"));
		assertEquals("旧的标题", text(open(23), R.id.pro_info_title));
		// Backdating the file by 25 hours, 90,000,000 ms, puts it past the 24-hour limit, so the
		// next screen fetches again.
		cache.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		GongQiuDetailInfoActivity stale = open(23);
		Host.waitFor(() -> text(stale, R.id.pro_info_title).equals("供应二手家政工具一批"));

		TextView title = (TextView) detail.findViewById(R.id.titleii);
		title.performClick();
		// During a refresh the title shows the refreshing text. After a successful refresh it
		// returns to the screen's title.
		assertEquals("刷新中...", title.getText().toString());
		Host.waitFor(() -> "刷新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("供求详情", title.getText().toString());

		detail.findViewById(R.id.pro_info_image).performClick();
		Intent image = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("gongqiu_1.jpg", image.getStringExtra("imageUrl"));
	}

	@Test
	public void noPictureHidesTheImage() {
		GongQiuDetailInfoActivity detail = open(14);
		Host.waitFor(() -> text(detail, R.id.pro_info_title).equals("招聘住家保姆两名"));
		assertEquals(View.GONE, detail.findViewById(R.id.pro_info_image).getVisibility());
	}

	@Test
	public void aFailedLoadClosesItsDialogAndAFailedRefreshLetsTheTitleBeTappedAgain() {
		// aid 999 has no entry, so loading fails.
		GongQiuDetailInfoActivity detail = open(999);
		Host.waitFor(() -> ShadowToast.shownToastCount() > 0);
		// The loading dialog must be closed after the failure, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		TextView title = (TextView) detail.findViewById(R.id.titleii);
		title.performClick();
		Host.waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("获取失败，请查看网络是否连接好？", ShadowToast.getTextOfLatestToast());
		// After a failed refresh the title is enabled again with its normal text, so it can be
		// tapped once more.
		assertTrue(title.isEnabled());
		assertEquals("供求详情", title.getText().toString());
	}
}
