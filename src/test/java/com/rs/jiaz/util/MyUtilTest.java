/*
 * Checks MyUtil.isFileFresh, which takes an age limit in hours. A file modified nine hours ago is
 * stale with a limit of 8.0 but fresh with 24.0. A file that no longer exists is never fresh.
 */
package com.rs.jiaz.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MyUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cacheFileIsUsableOnlyWhileYoungerThanTheHoursGiven() throws Exception {
		File file = folder.newFile("NewsActivity5");
		// A file just created has an age near zero, so it is under any positive limit.
		assertTrue(MyUtil.isFileFresh(file, 8.0F));

		file.setLastModified(System.currentTimeMillis() - 9 * 3600 * 1000L);
		assertFalse(MyUtil.isFileFresh(file, 8.0F));
		assertTrue(MyUtil.isFileFresh(file, 24.0F));

		file.delete();
		// Once the file is deleted, even the 24-hour limit reports it as not fresh.
		assertFalse(MyUtil.isFileFresh(file, 24.0F));
	}
}
