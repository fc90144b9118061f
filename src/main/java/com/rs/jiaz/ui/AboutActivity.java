/*
 * Shows the site's contact details (title, phones, fax, QQ, email, address, description) in a
 * fixed set of text views. After the shared title bar and side menu are wired, the About record is
 * read as JSON from the "aboutData" preference. Only when that key is absent is it downloaded,
 * cached under the same key and then bound. Once cached, this screen reads only the stored copy
 * until the preference file is cleared.
 */
package com.rs.jiaz.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.jiaz.entity.About;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;

public class AboutActivity extends BaseActivity {

	private static final String TAG = "AboutActivity";

	private About about;

	private TextView title, cellphone, telephone, fax, qq, email, address,
			description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_about);
		init();
	}

	/**
	 * initRight must run first: it assigns mainTitle, which is null until then.
	 */
	protected void init() {
		initRight();
		mainTitle.setText("关于我们");
		initAbout();
	}

	/**
	 * Runs only after initAbout has looked up all eight views and set about, on both the cache
	 * path and the network path.
	 */
	private void initView() {
		title.setText(about.getTitle());
		cellphone.setText(about.getCellphone());
		telephone.setText(about.getTelephone());
		fax.setText(about.getFax());
		qq.setText(about.getQq());
		email.setText(about.getEmail());
		address.setText(about.getAddress());
		description.setText(about.getDescription());
	}

	private void initAbout() {
		title = (TextView) findViewById(R.id.site_title);
		cellphone = (TextView) findViewById(R.id.site_cellphone);
		telephone = (TextView) findViewById(R.id.site_telephone);
		fax = (TextView) findViewById(R.id.site_fax);
		qq = (TextView) findViewById(R.id.site_qq);
		email = (TextView) findViewById(R.id.site_email);
		address = (TextView) findViewById(R.id.site_address);
		description = (TextView) findViewById(R.id.site_description);

		preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
		String aboutData = preferences.getString("aboutData", null);
		if (aboutData != null) {
			Log.i(TAG, aboutData);
			about = MyGson.getInstance().fromJson(aboutData, About.class);
			initView();
		} else {
			MyAsyncHttp.get("http://app.example/index.php?s=/java/javaAbout", null, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String content) {
					show("获取失败，请查看网络是否连接好？");
				}

				@Override
				public void onSuccess(String content) {
					about = MyGson.getInstance().fromJson(content,
							About.class);

					SharedPreferences.Editor editor = preferences.edit();
					// The raw response, not a re-serialized object, is stored, so the next launch
					// parses exactly what the server sent; commit writes synchronously.
					editor.remove("aboutData");
					editor.putString("aboutData", content);
					editor.commit();

					initView();
				}

			});
		}

	}
}
