/*
 * Exercises UpdateManager against the StubServer back-end. checkUpdate_ is the manual check, which
 * always answers with a dialog. checkUpdate is the silent check, which only notifies its listener.
 * Both checks run off the main thread, so every step waits with Host.waitFor. Lowering the
 * package's versionName to 0.9 makes the back-end's version count as newer, which leads to the
 * download offer.
 */
package com.rs.jiaz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rs.jiaz.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Test
	public void upToDateManualCheckSaysSoAndSilentCheckReportsChecked() {
		Host.startBackend();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// On the stock package version the back-end reports nothing newer, so the manual check
		// shows the up-to-date dialog.
		new UpdateManager(screen).checkUpdate_();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前版本已是最新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("广东家政 v1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		AtomicInteger checked = new AtomicInteger();
		UpdateManager silent = new UpdateManager(screen);
		silent.setUpdateManagerListener(checked::incrementAndGet);
		// Clearing the recorded dialogs first means the later null proves the silent check showed
		// none.
		ShadowAlertDialog.reset();
		silent.checkUpdate();
		// The listener must fire exactly once for the silent check.
		Host.waitFor(() -> checked.get() == 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aDownloadNotSignedLikeThisAppIsDeletedNotInstalled() throws Exception {
		Host.startBackend();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).versionName = "0.9";
		File apk = new File("/mnt/sdcard/UpdateDemoRelease.apk");
		apk.getParentFile().mkdirs();
		// Creating the file beforehand makes the later wait on !apk.exists() meaningful. Only the
		// check that runs after the download removes it.
		Files.write(apk.toPath(), "old".getBytes());

		new UpdateManager(screen).checkUpdate_();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新的软件包，赶快更新吧~", shadowOf(offer).getMessage().toString());
		// Accepting the offer starts the download into the same sdcard path.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !apk.exists());
		// No install screen may be started for a file whose signature check failed.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aDownloadAfterACancelledOneRunsToTheEnd() throws Exception {
		Host.startBackend();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).versionName = "0.9";
		File apk = new File("/mnt/sdcard/UpdateDemoRelease.apk");
		apk.getParentFile().mkdirs();
		UpdateManager manager = new UpdateManager(screen);
		// An empty listener is set so that this test exercises the manual-check dialogs.
		manager.setUpdateManagerListener(() -> { });
		// Two rounds share one manager. The second round would time out on the deletion wait if
		// cancelling the first left the download unable to finish.
		for (int i = 0; i < 2; i++) {
			Files.write(apk.toPath(), "old".getBytes());
			ShadowAlertDialog.reset();
			manager.checkUpdate_();
			Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Only a download that reaches its end hands the file to the check, which deletes it.
			Host.waitFor(() -> !apk.exists());
			// The latest dialog after the download is dismissed with its negative button before
			// the next round begins.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
	}
}
