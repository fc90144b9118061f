/*
 * Follows a picture from the supply-and-demand detail screen into the full-size image screen. It
 * then exercises the long-press save on both of its failure paths. The detail screen for aid 23
 * must finish loading before the picture tap carries an image name. The image screen must show a
 * drawable before a long press does anything to test. Robolectric's external storage state is
 * switched between removed and mounted to pick which toast the save produces.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.jiaz.Host;
import com.rs.jiaz.guangdong.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

	@Before
	public void setUp() {
		Host.startBackend();
	}

	@Test
	public void pictureTapShowsThePictureAndLongPressSavesIt() {
		GongQiuDetailInfoActivity info = Robolectric.buildActivity(GongQiuDetailInfoActivity.class,
				new Intent().putExtra("aid", 23)).setup().get();
		TextView title = (TextView) info.findViewById(R.id.pro_info_title);
		// A non-empty title means the detail data has arrived; tapping the picture earlier could
		// start the image screen without the image name.
		Host.waitFor(() -> title.getText().length() > 0);
		info.findViewById(R.id.pro_info_image).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		assertEquals("gongqiu_1.jpg", intent.getStringExtra("imageUrl"));

		ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
		ImageView image = (ImageView) detail.findViewById(R.id.zoom_image_view);
		// The long presses below only make sense once the image is shown, so the test waits for
		// the drawable.
		Host.waitFor(() -> image.getDrawable() != null);

		// Without a card the save is refused, which shows the long press reaches saveBitmap.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		image.performLongClick();
		assertEquals("无存储卡，保存失败", ShadowToast.getTextOfLatestToast());
		// With a card but no folder to write the file in, the save fails and says so.
		new File("/sdcard").delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Because the unmounted case ran first on the same view, this second toast can only come
		// from the write attempt.
		image.performLongClick();
		assertEquals("哦保存失败了", ShadowToast.getTextOfLatestToast());
	}
}
