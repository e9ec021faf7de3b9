/*
 * Lists the user's coupons in a grid with pull-to-refresh and routes taps on them to the matching
 * screen. onCreateView injects the views, setupViews wires the adapter, item clicks and refresh
 * handler and schedules an automatic refresh, and loadCoupons requests the list. Each response is
 * parsed into a new list, then on the handler's thread copied into the shared coupons list that
 * the adapter displays and regrouped by state. Insurance coupons either open the insurance form or
 * fetch an order number for the order detail page; others show a status dialog.
 */
package im.xingzhe.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.activity.InsuranceFormActivity;
import im.xingzhe.activity.InsuranceOrderDetailActivity;
import im.xingzhe.activity.more.CouponsActivity;
import im.xingzhe.adapter.CouponListAdapter;
import im.xingzhe.model.json.Coupon;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.ConfirmDialog;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import im.xingzhe.util.text.StringUtils;

public class MyCouponsFragment extends BaseFragment {

    private CouponsActivity couponsActivity;

    @InjectView(R.id.coupon_list)
    GridView mListView;

    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;

    private CouponListAdapter adapter;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();

    /**
     * The Handler is bound to the looper of the thread that creates the fragment; list changes are
     * posted through it so they run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        couponsActivity = (CouponsActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons, container, false);
        ButterKnife.inject(this, view);
        setupViews();
        loadCoupons();
        return view;
    }

    private void setupViews() {
        adapter = new CouponListAdapter(coupons);
        adapter.setListener(adapterListener);
        adapter.setStockHidden(true);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into coupons, so this relies on the adapter
                // returning ids that match positions.
                String useRule = coupons.get((int) id).useRule;
                couponsActivity.openUrl(useRule);
            }
        });

        BikeHeader header = new BikeHeader(getActivity());
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadCoupons();
            }
        });
        // The refresh is posted 100 ms later on the view's queue instead of starting while the
        // views are still being set up.
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        if (refreshView != null) {
            refreshView.postDelayed(new Runnable() {
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }
    }

    private void stopRefreshing() {
        // A detached fragment has no activity, so the completion call is dropped instead of
        // failing.
        if (getActivity() == null) {
            return;
        }
        // runOnUiThread makes refreshComplete run on the main thread, whichever thread the network
        // callback uses.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshView != null) {
                    refreshView.refreshComplete();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result, such as from the insurance form
        // started with 77, makes the host reload its fragments.
        if (resultCode == Activity.RESULT_OK) {
            couponsActivity.refreshFragments();
        }
    }

    public void loadCoupons() {
        CouponApi.getCoupons(new JsonResponseCallback() {

            @Override
            public void onResponse(String responseString) {
                // 先解析数据，再排序显示
                final ArrayList<Coupon> parsed = parseCoupons(responseString, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        coupons.clear();
                        coupons.addAll(parsed);
                        sortCoupons();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                // This is called right after posting, so the refresh header can close before the
                // posted update has applied the new items.
                stopRefreshing();
            }

            @Override
            public void onError(String errorString) {
                super.onError(errorString);
                stopRefreshing();
            }
        }, 0, 10);

    }

    /**
     * 解析优惠券信息
     */
    private ArrayList<Coupon> parseCoupons(String jsonFeed, ArrayList<Coupon> couponList) {
        // A null argument gets a fresh list; a passed list is cleared and refilled, so its earlier
        // contents are lost.
        if (couponList == null) {
            couponList = new ArrayList<Coupon>();
        } else {
            couponList.clear();
        }

        try {
            JSONArray contacts = new JSONArray(jsonFeed);
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);

                Coupon item = new Coupon(contact);
                couponList.add(item);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        return couponList;
    }

    private synchronized void sortCoupons() {
        if (coupons == null) {
            return;
        }

        // Regrouping keeps the original order inside each group. Example: states 2, 1, 5, 3, 1
        // become 1, 1, 3, 2; the coupon with state 5 matches no case and is dropped from the list.
        ArrayList<Coupon> bought = new ArrayList<Coupon>();
        ArrayList<Coupon> used = new ArrayList<Coupon>();
        ArrayList<Coupon> expired = new ArrayList<Coupon>();
        for (Coupon item : coupons) {
            switch (item.state) {
                case 1: {
                    bought.add(item);
                    break;
                }
                case 3: {
                    used.add(item);
                    break;
                }
                case 2: {
                    expired.add(item);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        coupons.clear();
        coupons.addAll(bought);
        coupons.addAll(used);
        coupons.addAll(expired);

        // This posts a second notify even though the posted caller in loadCoupons also notifies
        // after sorting.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && coupons != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showConfirmDialog(final Coupon coupon) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window's content and size are replaced, so the custom
        // layout takes over the default alert layout.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is fixed at 229 by 324 dp, converted to pixels for the window.
        layoutParams.width = DensityUtil.dpToPx(229.0F);
        layoutParams.height = DensityUtil.dpToPx(324.0F);

        View view = getActivity().getLayoutInflater().inflate(R.layout.coupon_confirm_dialog, null);
        window.setContentView(view);
        window.setAttributes(layoutParams);

        TextView couponNumber = (TextView)view.findViewById(R.id.coupon_credits);
        TextView couponTitle = (TextView)view.findViewById(R.id.coupon_title);
        TextView couponDesc = (TextView)view.findViewById(R.id.coupon_desc);
        TextView confirmTitle = (TextView)view.findViewById(R.id.confirm_title);
        RelativeLayout confirmBtnLayout = (RelativeLayout)view.findViewById(R.id.confirm_btn_layout);

        // 找到页面上的各个变量，填充数据.
        couponNumber.setText(adapter.formatCount(coupon.credits));
        couponTitle.setText(coupon.title);
        couponDesc.setText(coupon.description);

        // The confirm button is always hidden, so the dialog only reports the coupon's state.
        confirmBtnLayout.setVisibility(View.GONE);
        // State 2 is labelled expired and 3 used; every other state, including unknown ones, is
        // labelled purchased.
        switch (coupon.state) {
            case 2:{
                confirmTitle.setText("已过期");
                break;
            }

            case 3:{
                confirmTitle.setText("已使用");
                break;
            }
            default:{
                confirmTitle.setText("已购买");
                break;
            }
        }
    }

    private CouponListAdapter.CouponClickListener adapterListener = new CouponListAdapter.CouponClickListener() {
        public void onPhotoClick(String url) {
            couponsActivity.openPhotoViewer(url);
        }

        @Override
        public void onCouponAction(final String useRule) {
            couponsActivity.openUrl(useRule);
        }

        @Override
        public void onCouponClick(Coupon coupon) {
            //已购买交保险
            if(isUsedInsurance(coupon)){
                fetchOrderDetail(coupon);
            } else if(canExchange(coupon)){
                showExchangeSuccessDialog(coupon);
            } else {
                MyCouponsFragment.this.showConfirmDialog(coupon);
            }
        }
    };

    private boolean canExchange(Coupon coupon) {
        return coupon.type == 2 && coupon.state == 1;
    }

    private boolean isUsedInsurance(Coupon coupon) {
        return coupon.type == 2 && coupon.state == 3;
    }

    private void showExchangeSuccessDialog(final Coupon coupon) {
        new ConfirmDialog(getContext())
                .setTitle("兑换成功")
                .setMessage("保险优惠券兑换成功，是否前往提交保险订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openInsuranceForm(coupon);
            }
        }).show();
    }

    /**
     * 打开保险投保页
     */
    private void openInsuranceForm(Coupon coupon){
        // purchaseInfo must be non-null here; these values and the use-rule URL are passed to the
        // form as extras.
        long purchaseId = coupon.purchaseInfo.purchaseId;
        String keycode = coupon.purchaseInfo.keycode;
        Intent intent = new Intent(getContext(), InsuranceFormActivity.class);
        intent.putExtra("purchaseId", purchaseId);
        intent.putExtra("keycode", keycode);
        intent.putExtra("webUrl", coupon.useRule);
        // Request code 77 brings the form's result back to onActivityResult, where an OK result
        // reloads the coupons.
        startActivityForResult(intent, 77);
    }

    /**
     * 获取已购保险订单outTradeNo
     */
    private void fetchOrderDetail(final Coupon coupon) {
        // The progress dialog is dismissed in both the response and error callbacks, so it does
        // not stay on screen after a failure.
        showMyProgressDialog();
        CouponApi.getInsuranceOrderNo(new JsonResponseCallback() {
            @Override
            public void onResponse(String responseString) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The order number is read from the "data" key; if it is empty nothing opens,
                    // and a JSON error is only logged.
                    String outTradeNo = JsonUtil.getString("data", jsonObject);
                    if (!StringUtils.isEmpty(outTradeNo)) {
                        openOrderDetailActivity(outTradeNo, coupon.useRule);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorString) {
                super.onError(errorString);
                dismissLoadingDialog();

            }

        }, coupon.purchaseInfo.purchaseId);
    }

    /**
     * 打开已购保险订单outTradeNo
     */
    private void openOrderDetailActivity(String outTradeNo, String webUrl) {
        Intent intent = new Intent(getContext(), InsuranceOrderDetailActivity.class);
        intent.putExtra("outTradeNo", outTradeNo);
        intent.putExtra("webUrl", webUrl);
        // A plain startActivity is used, so returning from the order detail does not trigger
        // onActivityResult or a reload.
        startActivity(intent);
    }
}
