/*
 * Detail screen for one supply-and-demand article, identified by the "aid" intent extra. AsyncData
 * either shows the locally cached JSON file named after the id or fetches it over the network.
 * initData parses the response into an Articleii and fills the views. Tapping the title forces a
 * network reload. Every successful download is written back to the same cache file, so later
 * visits can skip the request.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.Articleii;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.util.MyUtil;

import java.io.File;

public class GongQiuDetailInfoActivity extends BaseActivity {

	private static final String TAG = "GongQiuDetailInfoActivity";
	private TextView title, lx, time, author, description;
	private ImageView image;
	/**
	 * Defaults to 0 when "aid" is missing; it builds both the request path and the cache name, for
	 * example 7 gives "7_gongqiu".
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongqiu_detail);
		init();
	}

	@Override
	protected void init() {
		// init calls initRight itself, after onCreate has set the layout.
		initRight();
		mainTitle.setText("供求详情");
		// 点击标题刷新供求详情
		mainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is disabled during a refresh so repeated taps cannot start parallel
				// requests; both callbacks re-enable it and restore the text.
				mainTitle.setEnabled(false);
				mainTitle.setText("刷新中...");
				MyAsyncHttp.get("http://shop.example/2022gdjz/index.php?s=/java/javaNewsViewForActivity/aid/"
						+ id, null, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						mainTitle.setEnabled(true);
						mainTitle.setText("供求详情");
						GongQiuDetailInfoActivity.this.show("获取失败，请查看网络是否连接好？");
					}

					@Override
					public void onSuccess(String response) {
						mainTitle.setEnabled(true);
						mainTitle.setText("供求详情");
						GongQiuDetailInfoActivity.this.show("刷新成功！");
						initData(response);
						// The response is saved after display, so the next AsyncData can serve
						// this refreshed copy from the cache.
						writeFile(id + "_gongqiu", response);
					}
				});
			}
		});

		// id is read before AsyncData, which needs it; the title listener reads the field only
		// when tapped, so it gets this value too.
		id = getIntent().getIntExtra("aid", 0);
		// The dialog is shown first and dismissed in every branch of AsyncData: cache hit, request
		// failure and request success.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		initView();

		AsyncData();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.pro_info_title);
		lx = (TextView) findViewById(R.id.pro_info_lx);
		description = (TextView) findViewById(R.id.pro_info_description);
		time = (TextView) findViewById(R.id.pro_info_time);
		author = (TextView) findViewById(R.id.pro_info_author);
		image = (ImageView) findViewById(R.id.pro_info_image);
	}

	private void AsyncData() {
		// getFileStreamPath points at the same private file that writeFile and readFile use by
		// name.
		File file = this.getFileStreamPath(id + "_gongqiu");
		// When isFileFresh(file, 24.0F) returns true, the cached file is shown with no network
		// call. Otherwise the article is fetched and cached.
		if (MyUtil.isFileFresh(file, 24.0F)) {
			progressDialog.dismiss();
			initData(readFile(id + "_gongqiu"));

		} else {
			MyAsyncHttp.get("http://shop.example/2022gdjz/index.php?s=/java/javaNewsViewForActivity/aid/" + id,
					null, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							GongQiuDetailInfoActivity.this.show("获取失败，请查看网络是否连接好？");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							progressDialog.dismiss();
							initData(response);
							writeFile(id + "_gongqiu", response);
						}
					});
		}
	}

	private void initData(String response) {
		// The response must be a JSON object whose fields map onto Articleii.
		final Articleii article = MyGson.getInstance().fromJson(response,
				Articleii.class);
		title.setText(article.getTitle());
		time.setText(article.getAddtime());
		lx.setText(article.getCopyfrom());
		author.setText(article.getAuthor());
		description.setText(article.getDescription());
		// A blank or whitespace-only imgurl hides the image view; otherwise the image loads from
		// the fixed images path and becomes clickable.
		if (article.getImgurl() != null && article.getImgurl().trim().length() != 0) {
			ImageLoader.getInstance().displayImage(
					"http://shop.example/2022gdjz/public/images/" + article.getImgurl(), image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到详细页面,给定图片网址
					Intent intent = new Intent(GongQiuDetailInfoActivity.this, ImageDetailActivity.class);
					// Only the relative image name is passed on, not the full address used for the
					// preview above.
					intent.putExtra("imageUrl", article.getImgurl());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
		} else {
			image.setVisibility(View.GONE);
		}
	}
}
