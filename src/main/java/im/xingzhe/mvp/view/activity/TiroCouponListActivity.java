/*
 * Shows a vertical list of TiroCoupon items, with dividers, taken from the intent's "coupon_list"
 * extra. onCreate sets the layout, injects the views, reads the list, builds the adapter and then
 * preloads React.
 */
package im.xingzhe.mvp.view.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.model.json.level.TiroCoupon;
import im.xingzhe.mvp.view.adapter.TiroCouponListAdapter;
import im.xingzhe.react.ReactHelper;
import im.xingzhe.view.DividerItemDecoration;

import java.util.List;

public class TiroCouponListActivity extends BaseViewActivity {

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<TiroCoupon> tiroCouponList;
    private TiroCouponListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiro_coupon_list);
        // Injection must come before initView, which uses recyclerView.
        ButterKnife.inject(this);
        initData();
        initView();
        ReactHelper.preload(this);
    }

    private void initData () {
        tiroCouponList = getIntent().getParcelableArrayListExtra("coupon_list");
        // finish() only schedules the close, so onCreate still runs initView, and the adapter then
        // treats the null list as empty.
        if (tiroCouponList == null) {
            finish();
            return;
        }
    }

    private void initView () {
        setupActionBar(true);
        adapter = new TiroCouponListAdapter(this, tiroCouponList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
    }
}
