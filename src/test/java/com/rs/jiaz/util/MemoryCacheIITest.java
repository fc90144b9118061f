/*
 * Checks the per-URL bitmap cache. getBitmap returns the same instance stored under a key and null
 * for a key that was never stored, while putBitmap refuses a null bitmap by returning false.
 */
package com.rs.jiaz.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryCacheIITest {

	@Test
	public void keepsBitmapsByUrl() {
		MemoryCacheII cache = new MemoryCacheII();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		cache.putBitmap("http://app.example/a.png", bitmap);
		assertSame(bitmap, cache.getBitmap("http://app.example/a.png"));
		assertNull(cache.getBitmap("http://app.example/b.png"));
		assertFalse(cache.putBitmap("http://app.example/b.png", null));
	}
}
