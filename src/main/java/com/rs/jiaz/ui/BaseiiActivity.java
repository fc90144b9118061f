/*
 * Base screen for pages with a title bar and a right-side drawer menu, with shared helpers for
 * toasts, private files and saving bitmaps. onCreate removes the window title, keeps the soft
 * keyboard hidden and registers the activity with ExitManager. initRight wires the title buttons,
 * the drawer's menu list, the login icon and the logout button. It then reads the saved member
 * JSON from the "mydatabase" preferences to fill the member name label. Login state is shared only
 * through that preferences file: isLogin, initRight and logout all work on the "memberData" key.
 * When LoginActivity returns result code 20, onActivityResult refreshes the label.
 */
package com.rs.jiaz.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.rs.jiaz.entity.Login;
import com.rs.jiaz.entity.Member;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.net.MyGson;
import com.rs.jiaz.util.Constant;
import com.rs.jiaz.util.ExitManager;
import com.rs.jiaz.util.MyUtil;
import com.rs.jiaz.widget.SimpleSideDrawer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Implementing Constant lets subclasses use its constants without qualifying them.
 */
public abstract class BaseiiActivity extends InstrumentedActivity implements Constant {

    /**
     * Name of the SharedPreferences file that holds "memberData"; isLogin and initRight read it,
     * and logout wipes it.
     */
    protected static final String DATA_BASE = "mydatabase";
    protected static String flashData;
    protected static String dataMenu;
    protected static String proMenu;
    protected static String datai;
    protected static List<String> flashes = new LinkedList<String>();
    protected static List<File> files = new LinkedList<File>();

    protected TextView mainTitle;
    protected ProgressDialog progressDialog;
    protected Handler mHandler;
    /**
     * Label shown until a stored member or a login result replaces it; setMember copies it into
     * the drawer.
     */
    protected String mName = "未登录";
    /**
     * Typed as Object because it holds whatever Member.getMid returns, or an Integer from the
     * login result; setMember stores it as the name view's tag.
     */
    protected Object mId;
    protected SimpleSideDrawer sideDrawer;
    protected Dialog myDialog;
    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or Android throws, so subclasses
        // must set their layout only after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ExitManager.getInstance().addActivity(this);
    }

    // ==============================================================
    // 右侧菜单
    // ==============================================================
    protected void initRight() {
        // initRight looks up views in the current layout, so setContentView must already have run;
        // a missing id gives null here and the listener calls below would throw.
        mainTitle = (TextView) findViewById(R.id.titleii);
        // The left title button simply finishes this screen.
        findViewById(R.id.titlei).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                BaseiiActivity.this.finish();
            }
        });
        sideDrawer = new SimpleSideDrawer(this);
        sideDrawer.setRightBehindContentView(R.layout.main_rightii);
        findViewById(R.id.titleiii).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sideDrawer.toggleRightDrawer();
            }
        });
        findViewById(R.id.right_member_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转
                startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 100);
                // Request code 100 is not checked on return; onActivityResult reacts only to
                // result code 20.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ListView rightList = (ListView) findViewById(R.id.right_listView);
        // The entries come from R.array.right_menu, and the click handler below maps them by
        // index.
        rightList.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.right_menu)));
        // Position 0 opens MainActivity and position 2 opens OptionActivity. Every other position
        // opens YuyueOrderActivity, but only when isLogin is true; otherwise a toast asks the user
        // to log in.
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 首页, 我的订单 (会员), 设置
                if (position == 0) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(getApplicationContext(), OptionActivity.class));
                } else if (isLogin()) {
                    startActivity(new Intent(getApplicationContext(), YuyueOrderActivity.class));
                } else {
                    show("请先登录");
                }
            }
        });
        // 登出
        findViewById(R.id.right_member_logout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logout clears every key in the file, not only memberData.
                preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
                preferences.edit().clear();
                // commit writes synchronously and returns whether the write succeeded; the toast
                // and the restart at LauncherActivity happen only on true, and nothing happens on
                // false.
                boolean isLogout = preferences.edit().clear().commit();
                if (isLogout) {
                    show("缓存清除成功=-,程序将从新初始化");
                    // 跳转到启动页
                    startActivity(new Intent(getApplicationContext(), LauncherActivity.class));

                }

            }
        });
        // 加载已保存的会员数据
        preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
        // Null means nobody has logged in, or logout has since cleared the file.
        String response = preferences.getString("memberData", null);
        if (response != null) {
            // The stored JSON must hold a member, or member.getMname below throws.
            Login login = MyGson.getInstance().fromJson(response, Login.class);
            Member member = login.getMember();
            mName = member.getMname();
            mId = member.getMid();
            setMember();
        } else {
            // Resets both fields so the drawer shows the not-logged-in label and an empty tag.
            mName = "未登录";
            mId = null;
            setMember();
        }
    }

    /**
     * Login state is only whether the memberData key exists; its content is not parsed, so any
     * stored string counts as logged in.
     */
    protected boolean isLogin() {
        preferences = getSharedPreferences(DATA_BASE, MODE_PRIVATE);
        String response = preferences.getString("memberData", null);
        if (response != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录成功,跳转回来的
        if (20 == resultCode) {
            // With result code 20, data must carry the extras; a missing "mId" becomes 0.
            mName = data.getStringExtra("mName");
            mId = data.getIntExtra("mId", 0);
            setMember();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void setMember() {
        // right_member_name must be in the current layout; the id is kept on the view's tag, next
        // to the visible name.
        TextView tv_mname = (TextView) findViewById(R.id.right_member_name);
        tv_mname.setTag(mId);
        tv_mname.setText(mName);
    }

    // 获取分辨率
    protected int get_widthPixels() {
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes come from the default display's metrics, so width and height follow the current
        // orientation.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    protected int get_heightPixels() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Subclasses build their screen and load their data here.
     */
    protected abstract void init();

    protected void show(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void show(int message) {
        // The int overload passes a string resource id to Toast rather than text to show.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 写入应用内部存储的files目录，不利于存大量数据
     */
    public void writeFile(String fileName, String writestr) {
        // MODE_PRIVATE replaces any existing file of that name in the app's files directory.
        // Errors are printed and swallowed, so callers get no signal of failure.
        try {
            // 用FileOutputStream新建一个文本
            FileOutputStream fout = openFileOutput(fileName, MODE_PRIVATE);
            byte[] bytes = writestr.getBytes();
            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readFile(String fileName) {
        // On any failure, including a missing file, the result stays "".
        String res = "";
        try {
            // 用FileInputStream读出数据并按UTF-8转化为字符串
            FileInputStream fin = openFileInput(fileName);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8 to match the bytes writeFile wrote.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @SuppressLint("SdCardPath")
    protected void saveBitmap(Bitmap bitmap) {
        if (!MyUtil.hasSDCard()) {
            show("无存储卡，保存失败");
        } else {
            if (bitmap != null) {
                // The name comes from the current milliseconds, for example 12345 gives
                // "12345.png", so each save in a different millisecond makes a new file.
                File f = new File("/sdcard/", System.currentTimeMillis() + ".png");
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    show("哦保存失败了");
                    return;
                }
                // 把位图输出到指定的文件中
                boolean yes = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // The stream is closed on both outcomes, and the toast reports which one happened.
                if (yes) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    show("保存成功");
                } else {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    show("哦保存失败了");
                }
            } else {
                show("获取图片失败");
            }
        }
    }

    // 跟新缓存并返回路径
    @SuppressLint("SdCardPath")
    protected String saveBitmap(Bitmap bitmap, String picName) {
        // Returns null on every failure: no card, a null bitmap, a file that cannot be opened, or
        // a failed compress. Only the no-card case shows a toast.
        String path = null;
        if (!MyUtil.hasSDCard()) {
            show("无存储卡，缓存图片失败");
        } else {
            if (bitmap != null) {
                String name = picName;
                // The same picName always maps to the same file, so a new bitmap overwrites the
                // earlier cached one.
                File f = new File("mnt/sdcard/", name);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return path;
                }
                // Encoded as JPEG at quality 90, unlike the PNG save above.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                if (compressed) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The returned path is built from the same string as the file, for example
                    // picName "a.jpg" gives "mnt/sdcard/a.jpg".
                    path = "mnt/sdcard/" + name;
                } else {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return path;
    }

}
