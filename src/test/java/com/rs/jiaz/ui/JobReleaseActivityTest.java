/*
 * Checks that each of the two job-release tabs posts under its own news type. The post helper
 * opens a fresh release screen, switches to a tab, fills that tab's fields and submits. An
 * incomplete post must be refused with a toast and leave the screen open. Two complete posts must
 * finish their screens. After that the launcher loads its config, a news screen is opened, and
 * each type's radio button is checked to confirm which title lists where. Titles include a per-run
 * nanoTime so they are unique.
 */
package com.rs.jiaz.ui;

import static com.rs.jiaz.ui.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.widget.XListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobReleaseActivityTest {

	/** Fills the tab's fields (the last one only when complete) and submits. */
	private static JobReleaseActivity post(int tab, int submit, boolean complete, int... fields) {
		JobReleaseActivity job = Robolectric.buildActivity(JobReleaseActivity.class).setup().get();
		job.findViewById(tab).performClick();
		for (int i = 0; i < fields.length - (complete ? 0 : 1); i++) {
			((EditText) job.findViewById(fields[i])).setText(i == 1 ? title(submit) : "广州市天河区");
		}
		job.findViewById(submit).performClick();
		return job;
	}

	/**
	 * The value is fixed once per class load, so the same submit id always maps to the same title
	 * within a run, while titles from any other run never match.
	 */
	private static final long RUN = System.nanoTime();

	private static String title(int submit) {
		// For example, the first tab's title is the prefix, then the job_i_submit resource id,
		// then a hyphen and RUN.
		return "家政岗位" + submit + "-" + RUN;
	}

	private static List<String> listed(NewsivActivity news, int typeid) {
		ListView list = (ListView) news.findViewById(R.id.news_list);
		((RadioButton) news.findViewById(typeid)).setChecked(true);
		// Checking the radio button reloads the list. Waiting for a title known to belong to that
		// type (one for 56, another for any other id) makes sure the rows read next belong to the
		// selected type and not the previous one.
		Host.waitFor(() -> texts(list, R.id.news_title).contains(typeid == 56 ? "招聘住家保姆两名" : "求职钟点工"));
		return texts(list, R.id.news_title);
	}

	@Test
	public void eachTabPostsUnderItsTypeOnceTheRequiredFieldsAreFilled() {
		Host.startBackend();
		int[] tab1 = { R.id.job_i_qiye, R.id.job_i_zhiwei, R.id.job_i_address, R.id.job_i_info };
		int[] tab2 = { R.id.job_ii_address, R.id.job_ii_zhiwei, R.id.job_ii_lx, R.id.job_ii_info };
		// The tab2 post leaves its last required field empty, so it must be refused.
		JobReleaseActivity job = post(R.id.job_ii, R.id.job_ii_submit, false, tab2);
		// Item 1 confirms that the tab click moved the pager before the submit.
		assertEquals(1, ((ViewPager) job.findViewById(R.id.job_view_pager)).getCurrentItem());
		assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(job.isFinishing());
		// Both posts are submitted before any waiting, and then each one must finish and leave the
		// success toast.
		for (JobReleaseActivity done : new JobReleaseActivity[] { post(R.id.job_i, R.id.job_i_submit, true, tab1),
				post(R.id.job_ii, R.id.job_ii_submit, true, tab2) }) {
			Host.waitFor(done::isFinishing);
			assertEquals("发布成功=-=", ShadowToast.getTextOfLatestToast());
		}

		// the launcher loads the config (the news screen's carousel) first
		LauncheriiActivity launcher = Robolectric.buildActivity(LauncheriiActivity.class).setup().get();
		// The launcher starting its next screen is taken as the point where the config it loads is
		// ready for the news screen.
		Host.waitFor(() -> shadowOf(launcher).getNextStartedActivity() != null);
		NewsivActivity news = Robolectric.buildActivity(NewsivActivity.class).setup().get();
		// The first list load must be finished before the radio buttons are switched, or the wait
		// in listed could match a load that was still running.
		Screens.loaded((XListView) news.findViewById(R.id.news_list));
		assertTrue(listed(news, 56).contains(title(R.id.job_i_submit)));
		assertFalse(listed(news, 56).contains(title(R.id.job_ii_submit)));
		assertTrue(listed(news, 57).contains(title(R.id.job_ii_submit)));
		// The four checks together prove each post appears under exactly one type, not under both.
		assertFalse(listed(news, 57).contains(title(R.id.job_i_submit)));
	}
}
