/*
 * Looks up students in another app's content provider by the name typed into the field. It
 * requests the id, name, age and class columns, sorted by age ascending. A header line and then
 * one tab-separated line per row are appended to the result field.
 */
package com.rs.jiaz.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rs.jiaz.guangdong.R;

public class MyResolver extends BaseActivity {
	private static final String TAG = "MyResolver";
	protected ContentResolver cr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo);
		init();
	}

	@Override
	protected void init() {
		// Fetched once in init and reused for every click.
		cr = MyResolver.this.getContentResolver();
		Button btnres = (Button)findViewById(R.id.resolver_btn);
		btnres.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText resolverName = (EditText)findViewById(R.id.resolver_et);
				String name = resolverName.getText().toString().trim();
				// The trimmed name is passed as a selection argument for the "name = ?" clause.
				Cursor cur = cr.query(Uri.parse(
						"content://com.lanlcc.provider.student/stu"), 
						new String[] {"id", "name", "age", "class"}, 
						"name = ?", new String[] {name}, "age ASC");
				// The header line is appended even when no rows match, or when the provider is not
				// installed and query gives no cursor.
				appendMessage("学号" + "\t\t" + "姓名" + "\t\t" + "年龄" + "\t\t" + "班级");
				if (cur == null) return;
				while (cur.moveToNext()) {
					 // Read by index, in the same order as the requested projection.
					 String sno = cur.getString(0);
					 String sname = cur.getString(1);
					 int sage  = cur.getInt(2);
					 String sclass = cur.getString(3);
					 appendMessage(sno + "\t" + sname + "\t\t" + sage + "\t" + sclass);
				}
				cur.close();
			}
		});
	}
	
	public void appendMessage(String str) {
		EditText et = (EditText)findViewById(R.id.result_et);
		et.append(str + "\n");
	}
}
