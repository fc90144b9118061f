/*
 * Checks that MyResolver queries StudentProvider by the entered name and writes a tab-separated
 * table. The result is sorted by age with a header row. When no provider is registered, only the
 * header is written.
 */
package com.rs.jiaz.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.lanlcc.provider.StudentProvider;
import com.rs.jiaz.guangdong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyResolverTest {

	@Test
	public void listsTheStudentsOfTheEnteredNameByAge() {
		// Registering the provider under its authority is what lets the resolver's query reach it.
		// The second test leaves this out.
		Robolectric.setupContentProvider(StudentProvider.class, StudentProvider.AUTHORITY);
		MyResolver resolver = Robolectric.buildActivity(MyResolver.class).setup().get();
		((EditText) resolver.findViewById(R.id.resolver_et)).setText(" 丫头 ");
		resolver.findViewById(R.id.resolver_btn).performClick();
		// Rows come out by ascending age, so the 19-year-old is listed before the 22-year-old,
		// whatever their ids.
		assertEquals("学号\t\t姓名\t\t年龄\t\t班级\n"
				+ "10003\t丫头\t\t19\t20140704\n"
				+ "10001\t丫头\t\t22\t20140703\n",
				((EditText) resolver.findViewById(R.id.result_et)).getText().toString());
	}

	@Test
	public void showsOnlyTheHeaderWhenTheProviderIsNotInstalled() {
		MyResolver resolver = Robolectric.buildActivity(MyResolver.class).setup().get();
		((EditText) resolver.findViewById(R.id.resolver_et)).setText("丫头");
		resolver.findViewById(R.id.resolver_btn).performClick();
		assertEquals("学号\t\t姓名\t\t年龄\t\t班级\n",
				((EditText) resolver.findViewById(R.id.result_et)).getText().toString());
	}
}
