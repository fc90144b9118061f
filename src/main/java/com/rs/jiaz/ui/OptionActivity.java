/*
 * Builds the settings screen: init wires each settings row to its action, such as showing the
 * stored member name, clearing cached preferences, opening other screens, checking for updates,
 * sharing, calling the merchant and fetching a hit count over HTTP. onCreate must call
 * setContentView before initHeader and init, since both look up views in the option layout. The
 * login screen is started for a result, and onActivityResult writes the returned name into the
 * same name view that init filled from the stored login JSON. The exit row and the exitTime field
 * together make a two-press exit.
 */
package com.rs.jiaz.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rs.jiaz.entity.HitsModel;
import com.rs.jiaz.entity.Login;
import com.rs.jiaz.entity.Member;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.net.MyXhttp;
import com.rs.jiaz.service.UpdateManager;
import com.rs.jiaz.util.ExitManager;

public class OptionActivity extends BaseActivity {
	/**
	 * TAG labels the log line written in onActivityResult.
	 */
	private static final String TAG = OptionActivity.class.getName();
	private static final String TITLE = "设置";
	
	private TextView op_exit;
	private ImageView icon;
	private TextView name;
	private TextView option_hits;
	
	private TextView option_clear;
	private TextView option_guest;
	private TextView option_nearby;
	private TextView option_update;
	private TextView option_share;
	private TextView option_app;
	private TextView option_contact;
	
	/**
	 * Time in ms of the last exit-row press that showed the hint; starting at 0 makes the first
	 * press always show the hint, since the current time is far above 2000.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		initHeader();
		init();
	}
	
	
	protected void init() {
		
		op_exit =  (TextView) findViewById(R.id.option_exit); 
		op_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press more than 2000 ms after the last hint only re-arms it; e.g. a press at
				// 10000 stores 10000, a press at 11500 (gap 1500) exits through ExitManager, while
				// one at 12500 (gap 2500) shows the hint again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					ExitManager.getInstance().exit();
				}
			        
			}
		});
		
		icon = (ImageView) findViewById(R.id.option_icon);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 is not checked on return; onActivityResult reacts only to
				// result code 20.
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class),100);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		name = (TextView) findViewById(R.id.option_name);
		/** 本地数据 */
        preferences = getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
        // memberData holds the login response as JSON; when it is absent the name view keeps its
        // layout text.
        String data = preferences.getString("memberData",null);
		if (data != null) {
			Login loginEntity = MyGson.getInstance().fromJson(data,Login.class);
			// Only a status of 1 counts as a logged-in member whose name is shown.
			if(loginEntity.getStatus() == 1)
			{
				Member member = loginEntity.getMember();
				name.setText(member.getMname());
				
			}
			
		}
		
		option_clear =  (TextView) findViewById(R.id.option_clear); 
		option_guest =  (TextView) findViewById(R.id.option_guest); 
		option_nearby =  (TextView) findViewById(R.id.option_nearby); 
		option_update =  (TextView) findViewById(R.id.option_update);
		option_share =  (TextView) findViewById(R.id.option_share);
		option_app =  (TextView) findViewById(R.id.option_app);
		option_contact =  (TextView) findViewById(R.id.option_contact);
		
		/* 缓存清除*/
		option_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
				preferences.edit().clear();
				// commit writes the cleared preferences synchronously and returns whether it
				// succeeded; the launcher screen is started only on success, so on failure nothing
				// visible happens.
				boolean isLogout =  preferences.edit().clear().commit();
				if(isLogout){
					show("缓存清除成功=-,即将重新启动程序");
					//重新启动程序
					Intent intent = new Intent(getApplicationContext(), LauncheriiActivity.class);
					startActivity(intent);
				}
				
			        
			}
		});
		
		/* 客户浏览*/
		option_guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GuestActivity.class);
				startActivity(intent);
				
			        
			}
		});
		
		/* 附近之家*/
		option_nearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), QiyeSearchActivity.class);
				startActivity(intent);
				
			        
			}
		});
		
		/* APP在线更新 */
		option_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click makes a new UpdateManager, given this activity as its context.
				UpdateManager um = new UpdateManager(OptionActivity.this) ;
				um.checkUpdate_();
				
			        
			}
		});

		/* 分享*/
		option_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				  String appName = getApplicationContext().getString(R.string.app_name);
			      String text = "刚发现一个很好的应用，不容错过哦，和" + appName + "客户端一起极致体验吧！\n" +
			                "http://apk.app-host.example/index.php?s=index/appDownload/id/309";
			      String path = "http://app-host.example/2022gdjz/public/images/qr_code.png";
			      // showShare gets the app name as title, the promo text with the download link,
			      // and the QR image address.
			      showShare(appName, text, path);
			        
			}
		});
		
		/* 感谢使用提示*/
		option_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show("谢谢使用本app软件,您支持就我们最大的努力！");
				
			}
		});
		
		option_app.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Long-press shows the UpdateManager ID; returning true consumes the event so the
				// plain click message does not also appear.
				show("更新id为：" + UpdateManager.ID);
				
				return true;
			}
		});
		
		/* 拨打商家电话*/
		option_contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(OptionActivity.this)
						.setTitle("提示")
						.setMessage("您是否要拨打商家电话？ " + OptionActivity.tel)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent intentTel = new Intent();
										// ACTION_CALL places the call directly instead of opening
										// the dialer, which the system allows only with call
										// permission.
										intentTel.setAction(Intent.ACTION_CALL);
										intentTel.setData(Uri.parse("tel:"
												+ OptionActivity.tel));
										startActivity(intentTel);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// NO operation
									}
								}).create();
				alertDialog.show();
			}
		});
        option_hits = (TextView) findViewById(R.id.option_hits);
		option_hits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is kept in the shared progressDialog field so both callbacks below
				// can dismiss it; each click creates a new one.
				progressDialog = new ProgressDialog(OptionActivity.this);
				progressDialog.setMessage("获取中……");
				progressDialog.show();
				MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
						"http://app-host.example/2022gdjz/index.php?s=/xun/javaHits", new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								progressDialog.dismiss();
								// The response body is parsed as JSON into HitsModel and its hits
								// count is shown.
								HitsModel entity = MyGson.getInstance()
										.fromJson(responseInfo.result,
												HitsModel.class);
								show("本app用户点击率为：" + entity.getHits() + "次");

							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Failure dismisses the dialog as well, so it does not stay on
								// screen after the request ends.
								progressDialog.dismiss();
								show("网络不给力");
							}
						});
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    // Result code 20 from the login screen carries the new member name in the mName extra; the
	    // request code is not checked.
	    if(20 == resultCode){
	    	Log.i(TAG,data.getStringExtra("mName"));
	    	name.setText(data.getStringExtra("mName"));
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	
	   }

	 /**
	  * Hides the right header slot, makes the left slot close this screen, and sets the middle
	  * title to TITLE.
	  */
	 private void initHeader() {
	    	findViewById(R.id.body_titleiii).setVisibility(View.GONE);
	    	findViewById(R.id.body_titlei).setOnClickListener(
	    			new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			OptionActivity.this.finish();
	    		}
	    	});
	        ((TextView) findViewById(R.id.body_titleii)).setText(TITLE);
	        
	    }
}
