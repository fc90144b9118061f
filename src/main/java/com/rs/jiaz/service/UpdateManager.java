/*
 * Checks a remote version record against the installed versionName and, when the remote one is
 * newer, downloads and installs the APK. checkUpdate shows a prompt that cannot be dismissed and
 * calls the listener's checked on request failure, when no update is needed, and on either cancel
 * button. checkUpdate_ always answers with a dialog and never calls the listener. Accepting the
 * prompt runs downApk, whose background thread writes the file and posts progress to mHandler. The
 * end-of-stream message then triggers installApk, which installs only an archive carrying this
 * app's package name and signatures.
 */
package com.rs.jiaz.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.jiaz.entity.AppVersion;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {

	/**
	 * NewVersion and apkUrl are filled from the server reply and read later by downApk, so a
	 * download needs a successful check first.
	 */
	private String NewVersion;
	private String apkUrl;
	private String version;
	public static final String TAG = "UpdateManager";
	private ProgressBar mProgress;
	/**
	 * progress and length are written by the download thread and read by mHandler on the thread
	 * that created this object.
	 */
	private int progress;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private Dialog noticeDialog;
	public static final String NEW_VERSION = "http://downloads.example/index.php?s=index/checkDownload/id/309";
	public static final int ID = 309;
	public static final String DOWN_URL = "http://downloads.example/index.php?s=index/appDownload/id/309";
	private Context mContext;
	private AlertDialog.Builder downloadBuilder;
	private String updateMsg = "有最新的软件包，赶快更新吧~";
	private int length;
	private static final String saveFileName = "UpdateDemoRelease.apk";
	/**
	 * Set by the download dialog's cancel button; the download loop tests it after each written
	 * chunk and stops.
	 */
	private boolean interceptFlag = false;
	private UpdateManagerListener mUpdateListener;

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs UpdateManager.
	 * The download thread updates the progress bar and starts the installer only through these
	 * messages.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 正在下载
				case DOWN_UPDATE:
					mProgress.setProgress(progress);
					break;
				// 下载结束
				case DOWN_OVER:
					installApk();
					break;
				default:
					break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate() {
		// Any exception while reading the package info or starting the request is swallowed, and
		// the listener is not called.
		try {
			PackageManager packagemanager = mContext.getPackageManager();
			PackageInfo packageInfo = packagemanager.getPackageInfo(
					mContext.getPackageName(), 0);
			version = packageInfo.versionName;
			Log.i(TAG, "当前版本号" + version);
			compareVersion();
		} catch (Exception e) {
		}
	}

	private void compareVersion() {
		MyAsyncHttp.get(NEW_VERSION, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "VERSION onFailure");
				mUpdateListener.checked();
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "新版本号" + response);
				AppVersion av = MyGson.getInstance().fromJson(response,
						AppVersion.class);
				apkUrl = av.getUrl();
				NewVersion = av.getVersion();
				// Versions are compared as decimal numbers with a 0.01 margin. Installed 1.2
				// against server 1.3 gives 0.1 and prompts, while 1.2 against 1.205 gives 0.005
				// and counts as current.
				if (Double.parseDouble(NewVersion) - Double.parseDouble(version) > 0.01) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("软件版本更新");
					builder.setMessage(updateMsg);
					// Because the prompt cannot be cancelled with Back, the listener is reached
					// only through its two buttons.
					builder.setCancelable(false);
					builder.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									downApk();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mUpdateListener.checked();
								}
							});
					noticeDialog = builder.create();
					noticeDialog.show();
				} else {
					mUpdateListener.checked();

				}
			}

		});
	}

	/**
	 * Same check as checkUpdate, but for a request the user starts: the prompt can be dismissed, a
	 * failure is only logged, and an up-to-date result shows the app name and the installed
	 * version.
	 */
	public void checkUpdate_() {
		try {
			PackageManager packagemanager = mContext.getPackageManager();
			PackageInfo packageInfo = packagemanager.getPackageInfo(
					mContext.getPackageName(), 0);
			version = packageInfo.versionName;
			Log.i(TAG, "当前版本号" + version);
			compareVersion_(version);
		} catch (Exception e) {
		}
	}

	private void compareVersion_(final String version) {
		MyAsyncHttp.get(NEW_VERSION, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "VERSION onFailure");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "新版本号" + response);
				AppVersion av = MyGson.getInstance().fromJson(response,
						AppVersion.class);
				apkUrl = av.getUrl();
				NewVersion = av.getVersion();
				if (Double.parseDouble(NewVersion) - Double.parseDouble(version) > 0.01) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("软件版本更新");
					builder.setMessage(updateMsg);
					builder.setPositiveButton("下载",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									downApk();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					noticeDialog = builder.create();
					noticeDialog.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getString(R.string.app_name)
							+ " v" + version);
					builder.setMessage("当前版本已是最新");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();

				}
			}
		});
	}

	/**
	 * When called from the dialog click, progress messages reach the handler only after this
	 * method returns, by which time mProgress has been assigned below. A cancel stops only the
	 * download that was running, so each new download clears the flag.
	 */
	private void downApk() {
		interceptFlag = false;
		Log.i(TAG, apkUrl);
		Log.i(TAG, NewVersion);
		new Thread(new Runnable() {

			@SuppressWarnings("resource")
			@Override
			public void run() {
				URL url;
				try {
					url = new URL(apkUrl);
				} catch (Exception e) {
					return;
				}
				HttpURLConnection conn;
				try {
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// Written to a fixed name under /mnt/sdcard/, overwriting any earlier
					// download; installApk reads the same path.
					File file = new File("/mnt/sdcard/", saveFileName);
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					byte[] buf = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						// Percent of the bytes received so far over the content length: 51200 of
						// 204800 bytes gives 25.
						progress = (int) (((float) count / length) * 100);
						Log.i(TAG, progress + "%");
						mHandler.sendEmptyMessage(DOWN_UPDATE);
						// read returns -1 at end of stream, and only then is DOWN_OVER posted, so
						// a cancelled download leaves a partial file and never reaches installApk.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag);
					fos.close();
					is.close();
				} catch (Exception e) {

				}
			}
		}).start();
		// The progress dialog is built on the calling thread while the download runs, and it
		// closes only through its cancel button.
		downloadBuilder = new AlertDialog.Builder(mContext);
		downloadBuilder.setTitle("更新包下载中……");
		downloadBuilder.setCancelable(false);
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress,
				null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadBuilder.setView(v);
		downloadBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
						mUpdateListener.checked();
					}
				});
		downloadBuilder.create().show();
	}

	private void downApkForUrl() {
		// Hands the APK address to whatever activity handles ACTION_VIEW for it instead of
		// downloading in-process.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
		mContext.startActivity(intent);
	}

	private void installApk() {
		File apkfile = new File("/mnt/sdcard/", saveFileName);
		if (apkfile.exists()) {
			// A file that fails the signature check is deleted, so it cannot be offered for
			// install later.
			if (!hasOwnSignature(apkfile)) {
				Log.i(TAG, "更新包签名不一致");
				apkfile.delete();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	private boolean hasOwnSignature(File apkfile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing archive info, or missing signatures on either side, counts as a mismatch.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// the count and each signature must match the installed app.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			// Any exception, such as an unreadable archive, also rejects the file.
			return false;
		}
	}

	public void setUpdateManagerListener(UpdateManagerListener l) {
		this.mUpdateListener = l;
	}

	public interface UpdateManagerListener {

		public void checked();

	}
}
