/*
 * Shows one article, chosen by the aid in the starting intent, followed by a paged list of its
 * replies. init builds the views first and then sends two requests: one for the article and one
 * for the first page of replies. Reply paging rests on shared state: currentPage is the next page
 * to ask for, and totalPage and count come from the latest response. The load button, a tap on the
 * reply count and pull-to-refresh all go through AsyncReplyData, which appends rows through
 * initReply. isRefresh makes sure the scroll view's refresh animation is ended once per pull.
 */
package com.rs.jiaz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.Articleii;
import com.rs.jiaz.entity.Reply;
import com.rs.jiaz.entity.ReplyList;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyAsyncHttp;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.util.MyUtil;
import com.rs.jiaz.widget.ElasticScrollView;

import java.util.List;

public class TechnicalDetail2Activity extends BaseActivity {

	private static final String TAG = "TechnicalDetailActivity";
	private int aid;	// 文章ID
	private Articleii article;
	/**
	 * Page limit taken from the reply response's pageSize; the load button fetches only while
	 * currentPage is at most this value.
	 */
	private int totalPage;
	/**
	 * Total reply count from the latest response; it is counted down once per drawn row to number
	 * the floors.
	 */
	private int count;
	/**
	 * Next page to request; each successful reply fetch adds one, and both refresh paths reset it
	 * to 1.
	 */
	private int currentPage = 1;
	/**
	 * Set only by pull-to-refresh and cleared by whichever path first calls onRefreshComplete, so
	 * the animation is ended once.
	 */
	private boolean isRefresh;
	private ElasticScrollView elasticScrollView;
	private TextView title;
	private TextView author;
	private TextView time;
	private TextView content;
	private ImageView image;
	private TextView replyNum;
	private LinearLayout replys;
	private TextView load;
	private List<Reply> replyList;
	private TextView pauthor;
	private TextView ptime;
	private TextView pcontent;
	private View itemView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_detail2);

		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("");
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("评论");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TechnicalDetail2Activity.this,TechnicalReplyActivity.class);
				intent.putExtra("aid", aid);
				TechnicalDetail2Activity.this.startActivity(intent);
				TechnicalDetail2Activity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		// aid must be read before the requests below, which put it in their URLs.
		aid = getIntent().getIntExtra("aid", 0);
		// Only the article callbacks dismiss this dialog; the reply request leaves it open.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		// initView must come before the requests, because their callbacks write into the views it
		// finds.
		initView();
		AsyncArticleData();
		AsyncReplyData(null);
	}
	
	// 加载数据
	private void AsyncArticleData() {
		MyAsyncHttp.get("http://app.example/2022gdjz/index.php?s=/java/javaNewsViewForActivity/aid/" + aid, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				TechnicalDetail2Activity.this.show("获取失败，请查看网络是否连接好？");
			}
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				progressDialog.dismiss();
				article = MyGson.getInstance().fromJson(response, Articleii.class);
				initArticle();
			}
		});
	}

	private void initArticle() {
		title.setText(article.getTitle());
		author.setText("作者：" + article.getAuthor());
		time.setText("时间：" + article.getAddtime());
		content.setText(Html.fromHtml(article.getContent()));
		// The image is shown only for a non-blank imgurl and is hidden otherwise; a tap passes the
		// bare imgurl, not the full address, to ImageDetailActivity.
		if (article.getImgurl() != null && article.getImgurl().trim().length() > 0) {
			ImageLoader.getInstance().displayImage("http://app.example/2022gdjz/public/images/" + article.getImgurl(),image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TechnicalDetail2Activity.this,ImageDetailActivity.class);
					intent.putExtra("imageUrl", article.getImgurl());
					TechnicalDetail2Activity.this.startActivity(intent);
					TechnicalDetail2Activity.this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
			});
		} else {
			image.setVisibility(View.GONE);
		}
	}

	// 初始化控件
	private void initView() {
		elasticScrollView = (ElasticScrollView) findViewById(R.id.elastic_scroll);
		elasticScrollView.setVerticalFadingEdgeEnabled(true);
		elasticScrollView.setVerticalScrollBarEnabled(true);
		// The detail layout is inflated once and added to the scroll view; every field below
		// points into it.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_detail2_layout, null);
		title = (TextView) view.findViewById(R.id.jishu_detail_title);
		author = (TextView) view.findViewById(R.id.jishu_detail_author);
		time = (TextView) view.findViewById(R.id.jishu_detail_time);
		content = (TextView) view.findViewById(R.id.jishu_detail_content);
		image = (ImageView) view.findViewById(R.id.jishu_detail_image);
		replyNum = (TextView) view.findViewById(R.id.jishu_detail_reply_num);
		replys = (LinearLayout) view.findViewById(R.id.jishu_detail_replys);
		load = (TextView) view.findViewById(R.id.jishu_detail_reply_load);
		elasticScrollView.addChild(view);
		// 设置点击刷新按钮
		replyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the old rows and resetting the page lets the refetch rebuild the list
				// from page 1, so the floor numbers start again from the top.
				replys.removeAllViews();
				currentPage = 1;
				replyNum.setText("刷新评论中...");
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
		});
		// 设置加载点击事件
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until a callback enables it again, so repeated taps
				// cannot send the same page twice; once currentPage passes totalPage it stays
				// disabled and shows the end text.
				load.setEnabled(false);
				load.setText(R.string.loading);
				if (currentPage <= totalPage) {
					RequestParams loadRP = new RequestParams();
					loadRP.put("p", String.valueOf(currentPage));
					AsyncReplyData(loadRP);
				} else {
					load.setText(R.string.load_over);
				}
			}
		});
		// 设置下拉刷新
		elasticScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks this as a pull refresh so that the reply callbacks end the scroll view's
				// animation.
				isRefresh = true;
				replys.removeAllViews();
				currentPage = 1;
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
		});
	}
	
	// 装载数据
	private void AsyncReplyData(RequestParams loadRP) {
		// A null loadRP sends no p parameter, which is how both refreshes and the first load ask
		// for their page.
		MyAsyncHttp.get("http://app.example/2022gdjz/index.php?s=/java/javaGetReplyByAid/aid/" + aid, loadRP, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				load.setEnabled(true);
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
				TechnicalDetail2Activity.this.show("获取失败，请查看网络是否连接好？");
			}
			
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				ReplyList rl = MyGson.getInstance().fromJson(response, ReplyList.class);
				replyList = rl.getReplyList();
				totalPage = rl.getPageSize();
				count = rl.getCount();
				initReply();
				load.setEnabled(true);
				load.setText(R.string.load);
				// The page is advanced after initReply, so the floor numbers use the page that was
				// just drawn.
				currentPage += 1;
			}
		});
	}

	// 初始化评论列表
	private void initReply() {
		// A null list means there are no replies, so the load button is hidden.
		if (replyList == null) {
			replyNum.setText("该文章暂时没有评论");
			load.setVisibility(View.GONE);
			if (isRefresh) {
				elasticScrollView.onRefreshComplete();
				isRefresh = false;
			}
		} else {
			load.setVisibility(View.VISIBLE);
			replyNum.setText(count + "/评论");
			for (Reply r : replyList) {
				itemView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.technical_reply_item, null);
				pauthor = (TextView) itemView.findViewById(R.id.jishu_reply_author);
				ptime = (TextView) itemView.findViewById(R.id.jishu_reply_time);
				pcontent = (TextView) itemView.findViewById(R.id.jishu_reply_content);
				pauthor.setText(r.getAuthor());
				// Floors count down from the total, assuming 10 rows per page: with count 25, page
				// 1 gives 25, 24 and so on, and page 2 starts at 25 - (2 - 1) * 10 = 15.
				ptime.setText(MyUtil.getCustomTime(r.getPtime()) + "    " + (count-- - (currentPage - 1) * 10) + "楼");
				pcontent.setText(r.getContent());
				replys.addView(itemView);
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
			}
			// An empty page has no first row, so the animation ends here.
			if (isRefresh) {
				elasticScrollView.onRefreshComplete();
				isRefresh = false;
			}
		}
	}
}
