/*
 * Shopping cart screen: it reads the cart list from the ProCarManager singleton and shows either
 * the empty layout or the list with its totals. Each row's plus, minus and delete controls change
 * the manager's entry at that row index and then call init again. init fetches the list afresh,
 * recomputes the totals and installs a new adapter, so the screen and the row indices always match
 * the manager's current list. onRestart repeats init, so changes made elsewhere show up on return.
 * The order button hands the displayed total text to OrderActivity.
 */
package com.rs.jiaz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rs.jiaz.entity.ProductCar;
import com.rs.jiaz.guangdong.R;
import com.rs.jiaz.service.ProCarManager;
import com.rs.jiaz.widget.XListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CarActivity extends BaseActivity {

    private static final String TAG = "CarActivity";
    private XListView car_list_view;
    private BaseAdapter mAdapter;
    private List<ProductCar> car_list;
    private TextView car_num;
    private TextView car_price;
    private Button car_order;
    private ProCarManager mCarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car);
        // initRight runs before the title text is set because it assigns mainTitle.
        initRight();
        mainTitle.setText("购物车");
        init();
    }

    @Override
    protected void init() {
        mCarManager = ProCarManager.getInstance(this);
        // With zero items car_ll1 is shown and car_ll2 hidden; with any items it is the reverse.
        car_list = mCarManager.getList();
        if (car_list.size() == 0) {
            findViewById(R.id.car_ll2).setVisibility(View.GONE);
            findViewById(R.id.car_ll1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.car_ll1).setVisibility(View.GONE);
            findViewById(R.id.car_ll2).setVisibility(View.VISIBLE);
        }
        initView();
    }

    private void initView() {
        car_num = (TextView) findViewById(R.id.car_num);
        int nums = 0;
        // Counts quantities rather than rows: rows with num 2 and 3 give "商品数量:5".
        for (ProductCar pc : car_list) {
            nums += pc.getNum();
        }
        car_num.setText("商品数量:" + nums);
        car_price = (TextView) findViewById(R.id.car_price);
        double prices = 0;
        // Each row adds quantity times unit price, for example 2 × 9.5 + 1 × 3 = 22.0.
        for (ProductCar pc : car_list) {
            prices += pc.getNum() * pc.getPrice();
        }
        // "##.##" keeps at most two decimals and drops trailing zeros: 22.0 prints "22", 19.456
        // prints "19.46" and 0 prints "0".
        NumberFormat format = new DecimalFormat("##.##");
        car_price.setText(format.format(prices) + "元");
        car_order = (Button) findViewById(R.id.car_order);
        car_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (car_list == null) {
                    show("购物车为空，不可以结算");
                } else {
                    Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
                    // The extra is the label's text, unit suffix included, such as "22元", not a
                    // number.
                    intent.putExtra("prices", car_price.getText().toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        car_list_view = (XListView) findViewById(R.id.car_list);
        // Load-more is off; a pull-to-refresh only stops the indicators, since the data is local
        // and init reloads it.
        car_list_view.setPullLoadEnable(false);
        // A fresh adapter is made on every init, so after any row action the list is rebuilt from
        // the newly read car_list.
        mAdapter = new CustomAdapter();
        car_list_view.setAdapter(mAdapter);
        car_list_view.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                car_list_view.stopRefresh();
                car_list_view.stopLoadMore();
            }

            @Override
            public void onLoadMore() {

            }
        });
        car_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // 随便逛逛
        findViewById(R.id.car_to).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ProTypeiActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the whole setup again on return, re-reading the cart and re-attaching all
        // listeners.
        init();
    }

    /**
     * Holds the holder of the row most recently bound in getView; each call reassigns it.
     */
    ViewHolder vh;

    class CustomAdapter extends BaseAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled view is reused only if it carries a holder tag; otherwise a new car_item
            // row is inflated and tagged.
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_item, null);
                vh = new ViewHolder();
                vh.ivImage = (ImageView) view.findViewById(R.id.pro_cover);
                vh.tvTitle = (TextView) view.findViewById(R.id.pro_title);
                vh.tvPrice = (TextView) view.findViewById(R.id.pro_price);
                vh.tvNum = (TextView) view.findViewById(R.id.pro_info_num);
                vh.subtract = (TextView) view.findViewById(R.id.pro_info_subtract);
                vh.add = (TextView) view.findViewById(R.id.pro_info_add);
                vh.del = (ImageView) view.findViewById(R.id.pro_del);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            if (car_list != null) {
                vh.tvTitle.setText(car_list.get(position).getTitle());
                vh.tvPrice.setText(car_list.get(position).getPrice() + "元 X ");
                vh.tvNum.setText(car_list.get(position).getNum() + "");
                // The cover value is appended to a fixed base address, and ImageLoader loads it
                // into the row asynchronously.
                ImageLoader.getInstance().displayImage("http://shop.example/2022gdjz/" + car_list.get(position).getCover(),
                        vh.ivImage);
                vh.subtract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per bind, so the click acts on that index; init
                        // then rebuilds the screen so the count and price labels follow the
                        // change.
                        mCarManager.subtractNum(position);
                        init();
                    }
                });
                vh.add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCarManager.addNum(position);
                        init();
                    }
                });
                vh.del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal shifts later indices, and the adapter rebuilt by init keeps row
                        // positions aligned with the shortened list.
                        mCarManager.removePro(position);
                        init();
                    }
                });
            }
            return view;
        }

        @Override
        public long getItemId(int position) {
            // Item id and item are unused; getCount alone decides how many rows are bound.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows.
            return car_list != null ? car_list.size() : 0;
        }

    }

    /**
     * Caches each row's child views on its tag so rebinding skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvNum;
        TextView subtract;
        TextView add;
        ImageView del;
    }
}
