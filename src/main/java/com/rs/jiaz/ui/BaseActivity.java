/*
 * Supplies what every screen shares: window setup in onCreate, JPush resume and pause hooks, and,
 * through initRight, the title bar and the right side drawer menu. Member state lives in the
 * "mydatabase" preference file under memberData (account login JSON) or memberDataThird (a
 * third-party login name). isMember, getMember and getMemberOr read that state, and
 * onActivityResult refreshes the drawer name after a login. Subclasses implement init and run it
 * after setContentView so that initRight finds its views. Helpers cover toasts, screen size,
 * cached config, private files, saving bitmaps to the SD card and ShareSDK sharing.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rs.jiaz.entity.AppConfig;
import com.rs.jiaz.entity.Login;
import com.rs.jiaz.entity.Member;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.UpdateManager;
import com.rs.jiaz.util.Constant;
import com.rs.jiaz.util.ExitManager;
import com.rs.jiaz.util.MyUtil;
import com.rs.jiaz.widget.SimpleSideDrawer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 所有子Activity的父类
 */
public abstract class BaseActivity extends Activity implements Constant {

	/**
	 * Created by initRight; stays null on screens that never call it, which onActivityResult uses
	 * to tell them apart.
	 */
	protected SimpleSideDrawer sideDrawer;

	protected Handler mHandler;

	protected TextView mainTitle;

	protected ProgressDialog progressDialog;

	protected Dialog myDialog;

	/**
	 * Name of the one preference file that all screens share for caches and member data.
	 */
	protected static final String DATA_BASE = "mydatabase";

	/**
	 * Text for the drawer's member name; replaced in initRight from stored data and in
	 * onActivityResult from the login result.
	 */
	protected String mName = "未登录";

	protected Object mId;

	protected static List<String> flashes = new LinkedList<String>();

	protected static List<File> files = new LinkedList<File>();

	/**
	 * Static, so the values are shared by every screen instance; tel is the number shown and
	 * dialed by the contact entry.
	 */
	protected static String proMenu, dataMenu, datai, tel, flashData;

	/**
	 * 设置共享参数
	 */
	protected SharedPreferences preferences;

	/**
	 * super.onCreate runs before a subclass calls setContentView, which is why
	 * requestWindowFeature can be called here: it must come before content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ExitManager.getInstance().addActivity(this);
	}

	protected abstract void init();

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 初始化导航按钮
	 */
	protected void initRight() {
		// Every findViewById here must find its view or setOnClickListener throws; the right_*
		// views are looked up after the drawer content is set.
		mainTitle = (TextView) findViewById(R.id.titleii);
		findViewById(R.id.titlei).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The drawer is rebuilt on each call, with main_right as its right-hand content.
		sideDrawer = new SimpleSideDrawer(this);
		sideDrawer.setRightBehindContentView(R.layout.main_right);

		findViewById(R.id.titleiii).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						sideDrawer.toggleRightDrawer();
					}
				});

		findViewById(R.id.right_member_icon).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Request code 100 is not checked on return; onActivityResult reacts only
						// to result code 20.
						startActivityForResult(
								new Intent(getApplicationContext(),
										LoginActivity.class), 100);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		findViewById(R.id.right_i).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivityForResult(
								new Intent(getApplicationContext(),
										LoginActivity.class), 100);
					}
				});

		findViewById(R.id.right_ii).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								GuestActivity.class));
					}
				});
		findViewById(R.id.right_iii).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								MainActivity.class));
					}
				});
		findViewById(R.id.right_iv).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								QiyeSearchActivity.class));
					}
				});
		findViewById(R.id.order_find).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Either stored member key is enough to open order lookup; the stored content is
				// not checked.
				if (!isMember()) {
					show("请先登录");
				} else {
					startActivity(new Intent(getApplicationContext(),
							YuyueOrderActivity.class));
				}
			}
		});

		findViewById(R.id.right_update).setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				UpdateManager um = new UpdateManager(BaseActivity.this);
				um.checkUpdate_();
			}
		});

		// 分享应用
		findViewById(R.id.right_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String appname = getApplicationContext()
						.getString(R.string.app_name);
				String content = "刚发现一个很好的应用，不容错过哦，和"
						+ appname
						+ "客户端一起极致体验吧，来一场春暖花开！\nhttp://download.example/index.php?s=index/appDownload/id/309";
				String imageUrl = "http://app.example/public/images/qr_code.png";

				showShare(appname, content, imageUrl);
			}

		});
		findViewById(R.id.right_app).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				show("谢谢使用本app软件,您支持就我们最大的努力！");
			}
		});

		findViewById(R.id.right_app).setOnLongClickListener(
				new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						show("更新id为：" + UpdateManager.ID);
						return true;
					}
				});

        findViewById(R.id.right_contact).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									
									// Asks before dialing; the CALL action places the call
									// directly instead of opening the dialer, which needs the
									// call-phone permission.
									Dialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
											.setTitle("提示")
											.setMessage("您是否要拨打商家电话？ "+tel)
											.setPositiveButton("确定",
															new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog,
																		int which) {
																	Intent intentTel = new Intent();
																	intentTel
																			.setAction("android.intent.action.CALL"); // 设置action必须android.intent.action.CALL
																	intentTel.setData(Uri.parse("tel:"+tel)); // 设置号码传送到intent里面
																	startActivity(intentTel); // 拨打电话
																}
															})
											.setNegativeButton("取消",
															new DialogInterface.OnClickListener() {
																// Nothing to do here: the dialog closes itself when
																// a button is pressed.
																public void onClick(DialogInterface dialog,
																		int which) {
																	
																}
															})
											.create();
									alertDialog.show();
								}

							});

		findViewById(R.id.right_search).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								GongqiuSearchActivity.class));
					}
				});

		findViewById(R.id.right_member_logout).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								preferences = getSharedPreferences(DATA_BASE,
										MODE_PRIVATE);
								preferences.edit().clear();
								// Committing a cleared editor removes every key in the shared
								// file, member data and cached pages (aboutData, about_list_data,
								// configData) alike; commit returns whether the write succeeded.
								boolean isLogout = preferences.edit().clear()
										.commit();
								if (isLogout) {
									show("缓存清除成功=-,请您重新启动程序");
									startActivity(new Intent(
											getApplicationContext(),
											LauncheriiActivity.class));

								}
							
							}
						});

		// 加载已保存的会员数据
		mName = getMemberOr("未登录");
		// Requires right_member_name in the current view hierarchy; setMember is also called after
		// a login result.
		setMember();
	}

	/**
	 * 登录成功（结果码20）后刷新右侧菜单的会员名。没有右侧菜单的页面（未调用initRight）自己处理结果。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The sideDrawer check limits the refresh to screens that ran initRight and so have the
		// drawer name view; data must carry an "mName" extra, otherwise mName becomes null.
		if (20 == resultCode && sideDrawer != null) {
			mName = data.getStringExtra("mName");
			setMember();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void setMember() {
		((TextView) findViewById(R.id.right_member_name)).setText(mName);
	}

	protected boolean isMember() {
		// True as soon as either key exists, whatever it holds; a stored login whose status is not
		// 1 still counts here, while getMember reports it as not logged in.
		preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		String memberData = preferences.getString("memberData", null);
		String memberDataThird = preferences.getString("memberDataThird",
				null);

		if (memberData != null || memberDataThird != null) {
			return true;
		}
		return false;
	}

	// Name of the logged-in member, or a "not logged in" placeholder
	protected String getMember() {
		// memberData holds the full Login JSON; only status 1 yields the member's name, and any
		// other status or a missing key gives the placeholder.
		SharedPreferences sp = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		String memberData = sp.getString("memberData", null);
		if (memberData != null) {
			Login data = MyGson.getInstance().fromJson(memberData, Login.class);
			if (data.getStatus() == 1) {
				Member member = data.getMember();
				return member.getMname();
			}
		}
		return "未登录";
	}

	/**
	 * 会员名：账号登录（memberData）优先，其次三方登录只存的名字（memberDataThird），都没有时为nobody
	 */
	protected String getMemberOr(String nobody) {
		// Example: memberData stored with status 0 gives "未登录" from getMember, not nobody and not
		// the third-party name, because only the key's presence picks the branch.
		preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		return preferences.getString("memberData", null) != null ? getMember()
				: preferences.getString("memberDataThird", nobody);
	}

	/**
	 * Reads the default display's metrics in pixels; get_heightPixels does the same for height.
	 */
	protected int get_widthPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	protected int get_heightPixels() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	protected void show(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	protected void show(int message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 获取配置信息
	 *
	 * @return
	 */
	protected AppConfig getConfigData() {
		// Returns null when no configData has been cached, so callers must check before use.
		AppConfig config = null;
		preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		String configData = preferences.getString("configData", null);
		if (configData != null) {
			config = MyGson.getInstance().fromJson(configData, AppConfig.class);
		}
		return config;
	}

	/**
	 * 保存文件
	 *
	 * @param fileName
	 * @param writestr
	 */
	public void writeFile(String fileName, String writestr) {
		try {
			// MODE_PRIVATE replaces any existing file; getBytes uses the platform default charset,
			// UTF-8 on Android, matching readFile; failures are only printed, so callers get no
			// signal.
			FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
			byte[] bytes = writestr.getBytes();

			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件
	 *
	 * @param fileName
	 * @return
	 */
	public String readFile(String fileName) {
		String res = "";
		// A missing file or a read failure leaves res as the empty string, so callers cannot tell
		// it from an empty file.
		try {

			FileInputStream fin = openFileInput(fileName);
			// The whole file is read with one read() into a buffer sized by available().
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 保存图片
	 *
	 * @param bitmap
	 *
	 */
	@SuppressLint("SdCardPath")
	protected void saveBitmap(Bitmap bitmap) {
		// Saves to /sdcard/ under the current time in milliseconds plus .png, so successive saves
		// get distinct names; every outcome is reported by a toast.
		FileOutputStream fos = null;
		File file = null;
		if (!MyUtil.hasSDCard()) {
			show("无存储卡，保存失败");
			return;
		} else {
			if (bitmap != null) {
				file = new File("/sdcard/", System.currentTimeMillis() + ".png");
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					show("哦保存失败了");
					return;
				}

				// PNG is lossless, so the quality value 100 is ignored by compress.
				boolean isOk = bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fos);
				if (isOk) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					show("保存成功");
				} else {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					show("哦保存失败了");
				}

			} else {
				show("获取图片失败");
				return;
			}
		}
	}

	@SuppressLint("SdCardPath")
	protected String saveBitmap(Bitmap bitmap, String picName) {
		FileOutputStream fos = null;
		File file = null;
		String fileName = picName;
		String path = null;
		if (!MyUtil.hasSDCard()) {
			show("无存储卡，缓存图片失败");
			return path;
		} else {
			if (bitmap != null) {
				file = new File("mnt/sdcard/", fileName);
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return path;
				}

				// JPEG at quality 90 keeps cached images smaller than the lossless PNG used by the
				// other saveBitmap.
				boolean isOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
						fos);
				if (isOk) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					path = "mnt/sdcard/" + fileName;
				} else {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else {
				return path;
			}
		}
		return path;
	}

	protected void showShare(String title, String text, String imageUrl) {
		// The SDK is initialised on every share; the link fields are left empty and the app name
		// serves as notification text and site name.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("");
		// text是分享文本
		oks.setText(text);
		// 分享网络图片
		oks.setImageUrl(imageUrl);

		oks.setDialogMode();
		oks.setUrl("");
		oks.setComment("");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("");

		// 启动分享GUI
		oks.show(BaseActivity.this);
	}
}
