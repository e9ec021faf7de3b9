/*
 * Lists smart devices of one type found by a DeviceScanPresenter, which owns the list data and the
 * scanning and reports changes back through the DeviceScanView callbacks. The type comes from the
 * intent, and it also decides whether a buy button is shown, which purchase page it opens and
 * which posts fill the list footer. Scanning starts in onStart when idle and stops in onStop, and
 * the presenter is released in onDestroy.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import im.xingzhe.R;
import im.xingzhe.activity.DeviceSettingsActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.adapter.DeviceListAdapter;
import im.xingzhe.adapter.HeaderAdapterWrapper;
import im.xingzhe.adapter.HeaderFooterSupport;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.mvp.presetner.DeviceScanPresenter;
import im.xingzhe.mvp.presetner.workout.DeviceScanView;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.ui.DeviceListItemDecoration;
import im.xingzhe.util.ui.DevicePostsHelper;

@Deprecated
public class DeviceListActivity extends BaseViewActivity implements DeviceScanView {

    private RecyclerView recyclerView;
    private DeviceScanPresenter presenter;
    private DeviceListAdapter adapter;
    private View buyNowView;
    private Button buyNowButton;
    private BottomSheetBehavior<ViewGroup> bottomSheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads EXTRA_DEVICE_TYPE first and falls back to the "type" extra. When neither is given,
        // 0 is passed to the presenter.
        int type = getIntent().getIntExtra("EXTRA_DEVICE_TYPE", 0);
        if (type == 0) {
            type = getIntent().getIntExtra("type", 0);
        }

        setContentView(R.layout.activity_device_list2);

        setupActionBar(true);

        // Views must be bound before setupRecyclerView, whose setUp call changes the buy button's
        // visibility.
        bindView(getWindow().getDecorView());
        presenter = new DeviceScanPresenter(this, type);

        setupRecyclerView();
    }

    private void bindView(View decorView) {
        recyclerView = (RecyclerView) decorView.findViewById(R.id.deviceListView);
        buyNowButton = (Button) decorView.findViewById(R.id.btn_buy_now);
        // Same view as buyNowButton: one field handles visibility, the other clicks.
        buyNowView = decorView.findViewById(R.id.btn_buy_now);
        buyNowView.setOnClickListener(v -> launchPurchasePage(v));
    }

    /**
     * Picks the purchase page for the presenter's device type and opens it in the in-app web
     * activity. Any type without its own case gets the default shop address.
     */
    private void launchPurchasePage(View view) {
        String url;
        int deviceType = presenter.getDeviceType();

        // purchase page for the current device type
        switch (deviceType) {
            case 1:
                url = "https://item.taobao.com/item.htm?spm=a1z10.5-c-s.w4002-16117321882.52.QDOzCw&id=45157383128";
                break;
            case 2:
                url = "https://www.bikeshop.example/mall/#/product/366/";
                break;
            case 12:
                url = " https://item.taobao.com/item.htm?spm=0.0.0.0.Mypald&id=523966637244";
                break;
            case 16:
                url = "https://www.bikeshop.example/mall/#/product/368";
                break;
            case 5:
                url = " https://item.taobao.com/item.htm?spm=a1z10.5-c-s.w4002-16117321882.45.vNid3t&id=528286555282";
                break;
            case 6:
                url = "https://item.taobao.com/item.htm?spm=a1z10.5-c-s.w4002-16117321882.39.vNid3t&id=531293228896";
                break;
            case 19:
                url = "https://www.bikeshop.example/mall/#/product/370/";
                break;
            case 3:
                url = "https://www.bikeshop.example/mall/#/product/367";
                break;
            case 11:
                url = "https://item.taobao.com/item.htm?spm=a1z10.5-c-s.w4002-16117321882.69.vNid3t&id=523938111900";
                break;
            default:
                url = "http://www.bikeshop.example";
                break;
        }

        GenericJSActivity.Companion.launch(this, url);

    }

    /**
     * Builds the footer of device posts for this type and measures it before adding it. The width
     * is capped at the list's width with match-parent, and the height at the list's height with
     * wrap-content. It must run after layout, or both sizes would be zero.
     */
    private void addPostsFooter(HeaderFooterSupport headerAdapter) {
        ViewGroup postsFooter = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.layout_device_posts, recyclerView, false);
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.AT_MOST),
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.AT_MOST),
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        DevicePostsHelper.setPosts(DevicePostsHelper.getPosts(this, presenter.getDeviceType()), postsFooter);
        postsFooter.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        headerAdapter.addFooterView(postsFooter);
        // Item decoration drawn in a transparent colour, with the second argument set to 1.
        DeviceListItemDecoration decoration = new DeviceListItemDecoration(ContextCompat.getColor(getContext(), R.color.transparent), 1);
        recyclerView.addItemDecoration(decoration);
    }

    private void setupRecyclerView() {
        setTitle(R.string.mine_title_device);
        adapter = new DeviceListAdapter(presenter);
        // The inner adapter is wrapped so a footer can be appended without the inner adapter
        // knowing about it. Change notifications below still go to the inner adapter.
        HeaderAdapterWrapper headerAdapterWrapper = new HeaderAdapterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerAdapterWrapper);
        // With no item animator, the frequent notifyItemChanged calls during a scan redraw rows
        // without animations.
        recyclerView.setItemAnimator(null);
        // Posted so it runs after the first layout pass, when the list has a real width and height
        // for measuring the footer.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                addPostsFooter(headerAdapterWrapper);
            }
        });
        setUp();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.smart_device, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.smart_device_scan) {
            scan();
        } else if (item.getItemId() == R.id.smart_device_settings) {
            settings();
        }
        // The super call still runs for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startScanIfIdle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopScan();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Guards against starting a second scan, for example when onStart runs while a scan is still
     * in progress.
     */
    private void startScanIfIdle() {
        if (presenter.isScanning()) {
            return;
        }
        presenter.startScan();
    }

    /**
     * Menu action: when a scan is already running, a toast is shown instead of restarting it.
     */
    public void scan() {
        if (presenter.isScanning()) {
            toast(R.string.mine_device_toast_searching);
        } else {
            startScanIfIdle();
        }
    }

    /**
     * Types 1, 5, 6, 11, 12 and 14 hide the buy button and every other type shows it. Type 14 has
     * no case of its own in launchPurchasePage.
     */
    public void setUp() {
        int type = presenter.getDeviceType();
        switch (type) {
            case 1:
            case 14:
            case 5:
            case 6:
            case 11:
            case 12:
                buyNowButton.setVisibility(View.GONE);
                break;
            default:
                buyNowButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void settings() {
        startActivity(new Intent(this, DeviceSettingsActivity.class));
    }

    @Override
    public void notifyInsertedDevice() {
        // Reports an insertion at the position equal to the inner adapter's current item count.
        int itemCount = adapter.getItemCount();
        adapter.notifyItemInserted(itemCount);
    }

    @Override
    public void notifyDeviceUpdate(final int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The start and stop of a scan both rebind every row, so each row can show the current
     * scanning state.
     */
    @Override
    public void onStartScan() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStopScan() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void connectFailed(SmartDevice smartDevice) {

    }
}
