/*
 * Full-screen zoomable image. The "imageUrl" extra is appended to URL_IMAGE and loaded into the
 * ZoomImageViewii. The loaded bitmap is also kept in a field, so a long press hands that same
 * bitmap to saveBitmap.
 */
package com.rs.jiaz.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.widget.ZoomImageViewii;

/**
 * 图片详细页面：imageUrl是图片名，长按保存图片
 */
public class ImageDetailActivity extends BaseActivity {

	private ZoomImageViewii imageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		init();
	}

	@Override
	protected void init() {
		imageView = (ZoomImageViewii) findViewById(R.id.zoom_image_view);
		// Loaded into the screen's own view: loadImage's stand-in view is only weakly held by the
		// loader, and a garbage collection during the download would drop the picture.
		ImageLoader.getInstance().displayImage(URL_IMAGE + getIntent().getStringExtra("imageUrl"), imageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The bitmap is stored before it is displayed, so a long press saves
						// exactly the picture on screen.
						bitmap = loadedImage;
						imageView.setImageBitmap(loadedImage);
					}
				});
		// Before the picture has arrived bitmap is null, and saveBitmap says so.
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				saveBitmap(bitmap);
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
	}
}
