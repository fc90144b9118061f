/*
 * Base fragment that inflates a shared option layout and, through initRight, wires the host
 * activity's title bar and a right-side sliding drawer to navigation, login, update, sharing,
 * phone-call and logout actions. initRight reads the private "mydatabase" preferences to pick up
 * the merchant phone from cached config JSON and the member's name and id, then setMember writes
 * them into the drawer's name label; onActivityResult repeats that update when login returns
 * result code 20. Every view lookup goes through getActivity().findViewById, so initRight and
 * setMember need the host activity's view to already contain those ids. Smaller helpers cover
 * screen size, toasts, private file read/write and a share dialog.
 */
package com.rs.jiaz.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rs.jiaz.entity.AppConfig;
import com.rs.jiaz.entity.Login;
import com.rs.jiaz.entity.Member;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.service.UpdateManager;
import com.rs.jiaz.ui.GongqiuSearchActivity;
import com.rs.jiaz.ui.GuestActivity;
import com.rs.jiaz.ui.LauncheriiActivity;
import com.rs.jiaz.ui.QiyeSearchActivity;
import com.rs.jiaz.ui.LoginActivity;
import com.rs.jiaz.ui.MainActivity;
import com.rs.jiaz.ui.YuyueOrderActivity;
import com.rs.jiaz.util.Constant;
import com.rs.jiaz.widget.SimpleSideDrawer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class BaseFragment extends Fragment implements Constant {
	/**
	 * Member id: taken from the stored Login JSON, 0 for a third-party login, null when logged
	 * out, or the int extra from a login result (-1 if that extra is absent).
	 */
	protected Object mId;
	/**
	 * Name shown in the drawer; starts as the not-logged-in text until initRight or a login result
	 * replaces it.
	 */
	protected String mName="未登录";
	protected SharedPreferences preferences;
	protected SimpleSideDrawer sideDrawer;
	protected TextView mainTitle;
	
	protected ProgressDialog progressDialog;
	
	protected Dialog myDialog;
	protected Handler mHandler;// 消息处理器
	
	protected static final String DATA_BASE="mydatabase";

	/**
	 * These static fields belong to the class, so every BaseFragment instance and subclass shares
	 * one copy for the life of the process.
	 */
	protected static List<String> flashes=new LinkedList<String>();
	protected static String flashData;
	protected static String datai;
	
	protected static String proMenu;
	
	protected static String dataMenu;
	
	/**
	 * Merchant phone number, set by initRight from cached config; if no config is cached it keeps
	 * whatever value it last held.
	 */
	protected static String tel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.option,container,false);
	}

	protected void initRight() {
		mainTitle=(TextView)getActivity().findViewById(R.id.titleii);
		getActivity().findViewById(R.id.titlei).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left title button closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		//右边侧滑菜单
		sideDrawer = new SimpleSideDrawer(getActivity());
		sideDrawer.setRightBehindContentView(R.layout.main_right);
		getActivity().findViewById(R.id.titleiii).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				sideDrawer.toggleRightDrawer();
			}
		});
		// 右边侧滑菜单
		getActivity().findViewById(R.id.right_member_icon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 is sent, but onActivityResult only checks the result code, so
				// any request returning 20 updates the member label.
				startActivityForResult(new Intent(getActivity(), LoginActivity.class),100);
				getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		getActivity().findViewById(R.id.right_i).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), LoginActivity.class),100);
			}
		});
		getActivity().findViewById(R.id.right_ii).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GuestActivity.class));
			}
		});
		getActivity().findViewById(R.id.right_iii).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MainActivity.class));
			}
		});
		getActivity().findViewById(R.id.right_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), QiyeSearchActivity.class));
			}
		});
		getActivity().findViewById(R.id.order_find).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isMember re-reads preferences on each click, so a login or logout after
				// initRight ran is taken into account.
				if (isMember()) {
					startActivity(new Intent(getActivity(), YuyueOrderActivity.class));
				} else {
					show("请先登录");
				}
			}
		});
		getActivity().findViewById(R.id.right_update).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager um = new UpdateManager(getActivity());
				um.checkUpdate_();
			}
		});
		getActivity().findViewById(R.id.right_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title=getActivity().getString(R.string.app_name);
				String content="刚发现一个很好的应用，不容错过哦，和"+title+"客户端一起极致体验吧，来一场春暖花开！\n"+
				"http://apk.appvendor.example/index.php?s=index/appDownload/id/309";
		        showShare(title, content, "http://appvendor.example/2022gdjz/public/images/qr_code.png");
			}
		});
		getActivity().findViewById(R.id.right_app).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				show("谢谢使用本app软件,您支持就我们最大的努力！");
			}
		});
		getActivity().findViewById(R.id.right_app).setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				show("更新id为：" + UpdateManager.ID);
				return true;
			}
		});
		getActivity().findViewById(R.id.right_contact).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(getActivity())
						.setTitle("提示").setMessage("您是否要拨打商家电话？ " + tel)
						.setPositiveButton("确定",	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										Intent intentTel = new Intent();
										// ACTION_CALL dials straight away without showing the
										// dialer, which is why the user confirms in this dialog
										// first.
										intentTel.setAction("android.intent.action.CALL");
										intentTel.setData(Uri.parse("tel:" + tel));
										startActivity(intentTel);
									}
								})
						.setNegativeButton("取消",	new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// Nothing to do here; the AlertDialog dismisses itself
										// when either button is pressed.
										return;
									}
								})
						.create();
				alertDialog.show();
			}
		});
		getActivity().findViewById(R.id.right_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GongqiuSearchActivity.class));
			}
		});
		getActivity().findViewById(R.id.right_member_logout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences = getActivity().getSharedPreferences(DATA_BASE, Context.MODE_PRIVATE);
				preferences.edit().clear();
				// commit writes synchronously and returns true only once the cleared map is
				// stored; this wipes memberData, memberDataThird and configData alike, so isMember
				// returns false afterwards.
				boolean isLogout=preferences.edit().clear().commit();
				if (isLogout) {
					show("缓存清除成功=-,请您重新启动程序");
					// The launcher screen is opened only when the clear succeeded; on failure
					// nothing is shown.
					startActivity(new Intent(getActivity(), LauncheriiActivity.class));
				}
			}
		});
		preferences = getActivity().getSharedPreferences(DATA_BASE, Context.MODE_PRIVATE);
		// 商家电话取自启动页缓存的配置
		String config = preferences.getString("configData", null);
		if (config != null) {
			// The cached config is parsed with the shared MyGson instance into AppConfig just to
			// pull out the phone number.
			tel = MyGson.getInstance().fromJson(config, AppConfig.class).getTel();
		}
		String memberData = preferences.getString("memberData", null);
		String memberDataThird = preferences.getString("memberDataThird", null);
		// memberData takes priority: if both keys exist the stored Login is used. memberDataThird
		// holds a plain name string, so e.g. a value "Li" gives mName "Li" and mId 0; with neither
		// key the label resets to the not-logged-in text and a null id.
		if(memberData != null){
			Login login = MyGson.getInstance().fromJson(memberData, Login.class);
			Member member=login.getMember();
			mName = member.getMname();
			mId = member.getMid();
			setMember();
		} else if(memberDataThird != null && memberData == null) {//三方部分
			mName = memberDataThird;
			mId = 0;
			setMember();
		} else {
			mName = "未登录";
			mId = null;
			setMember();
		}
	}

	
	//登录之后的跳转
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 means a successful login; this branch expects a non-null data Intent
		// carrying "mName" and "mId".
		if (20 == resultCode) {
			mName = data.getStringExtra("mName");
			mId=data.getIntExtra("mId", -1);
			setMember();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//判断是否是会员，目前可以用两种方式判断
	protected boolean isMember() {
		// Either key being present counts as a logged-in member, whether the login was normal or
		// third-party.
		preferences = getActivity().getSharedPreferences(DATA_BASE, Context.MODE_PRIVATE);
		String memberData = preferences.getString("memberData", null);
		String memberDataThird = preferences.getString("memberDataThird", null);
		return memberData!=null || memberDataThird!=null;
	}
	
	protected void setMember() {
		// The id is kept as the label's tag next to the displayed name.
		TextView tv_mname=(TextView) getActivity().findViewById(R.id.right_member_name);
		tv_mname.setTag(mId);
		tv_mname.setText(mName);
	}
	
	protected int get_widthPixels(){
		DisplayMetrics dm = new DisplayMetrics();
		// Metrics come from the default display of the host window, so width and height are in
		// pixels for the current orientation.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	protected int get_heightPixels(){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	protected void show(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * This overload takes a string resource id rather than literal text.
	 */
	protected void show(int message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 向手机写入文件 
	 * @param fileName
	 * @param writestr
	 */
	public void writeFile(String fileName, String writestr) {
		try {
			// Mode 0 is MODE_PRIVATE, so an existing file of that name is overwritten; getBytes
			// uses the platform charset, which on Android is UTF-8, matching readFile.
			FileOutputStream fout = getActivity().openFileOutput(fileName, 0);
			byte[] bytes = writestr.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			// Any failure is printed and swallowed, so callers get no signal that the write did
			// not happen.
			e.printStackTrace();
		}
	}
	
	/**
	 * 从手机读取文件 
	 * @param fileName
	 */
	public String readFile(String fileName) {
		// Stays empty when the file is missing or reading fails, so callers see "" rather than an
		// exception.
		String res = "";
		try {
			FileInputStream fin = getActivity().openFileInput(fileName);
			// The buffer is sized from available() and filled with a single read call.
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
	 * 分享
	 * @param titles 标题
	 * @param content 内容
	 * @param imageurl 图片url
	 */
	protected void showShare(String titles, String content, String imageurl) {
		// The share SDK is initialised with the host activity before each share so the OnekeyShare
		// below can use it.
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// The notification uses the launcher icon and the app name from resources.
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(titles);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("");
		// text是分享文本
		oks.setText(content);
		oks.setImageUrl(imageurl);
		oks.setDialogMode();
		oks.setUrl("");
		// comment是对这条分享的评论
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("");
		// 启动分享GUI
		oks.show(getActivity());
	}
}
