/*
 * Demo screen that works on a private SQLite file named "mydb" through the shared field sdb. Open
 * creates the student table if needed, Close closes the connection, and Add inserts one fixed row.
 * Select lists every row whose name matches that fixed value and appends each one to a result
 * field. Delete and Update have empty handlers. Add, Select and Close use sdb directly, so they
 * expect Open to have been pressed first.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rs.jiaz.guangdong.R;

public class MyDataBase extends BaseActivity {
	private static final String TAG = "MyDataBase";
	SQLiteDatabase sdb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demoii);
		init();
	}

	@Override
	protected void init() {
		Button dataOpen = (Button) findViewById(R.id.data_open);
		Button dataClose = (Button) findViewById(R.id.data_close);
		Button dataAdd = (Button) findViewById(R.id.data_add);
		Button dataDel = (Button) findViewById(R.id.data_del);
		Button dataUpdate = (Button) findViewById(R.id.data_update);
		Button dataSelect = (Button) findViewById(R.id.data_select);
		dataOpen.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// Opens the file in this app's databases folder, creating it if absent. An earlier
				// connection is closed first, and "if not exists" makes repeated Open clicks harmless.
				if (sdb != null) sdb.close();
				sdb = openOrCreateDatabase("mydb", MODE_PRIVATE, null);
				String sql = "create table " +
						"if not exists student(id char(10), name varchar(20), age integer, class char(10))";
				sdb.execSQL(sql);
				MyDataBase.this.show("创建student数据库成功");
			}
		});
		dataClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sdb.close();
				MyDataBase.this.show("关闭数据库成功");
			}
		});
		dataAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click inserts another identical row, since the table declares no key. The
				// quoted '22' goes into the integer column, where SQLite's type affinity stores it
				// as a number.
				String sql = "insert into student values('10001', '丫头', '22', '20140703')";
				sdb.execSQL(sql);
				show("丫头");
			}
		});
		dataDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		dataUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		dataSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sql = "select * from student where name=?";
				// The name is bound through the ? placeholder rather than spliced into the SQL
				// text.
				Cursor cur = sdb.rawQuery(sql, new String[]{"丫头"});
				while (cur.moveToNext()) {
					 // Columns are read by position, matching the creation order id, name, age,
					 // class.
					 String sno = cur.getString(0);
					 String sname = cur.getString(1);
					 int sage  = cur.getInt(2);
					 String sclass = cur.getString(3);
					 appendMessage(sno + " " + sname + " " + sage + " " + sclass);
				}
				cur.close();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Closes the connection if Open was ever pressed, so it does not outlive the activity.
		if (sdb != null) sdb.close();
		super.onDestroy();
	}

	public void appendMessage(String str) {
		EditText et = (EditText)findViewById(R.id.result_et);
		// Appends with a newline so each result line accumulates under earlier ones.
		et.append(str + "\n");
	}
}
