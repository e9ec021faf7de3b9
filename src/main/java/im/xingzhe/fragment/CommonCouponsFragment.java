/*
 * Shows the coupon store in a grid and handles exchanging coupons for credits and opening
 * insurance forms or orders. reload starts two requests in parallel, one for all coupons and one
 * for the user's own, and each fills its own list. mergeCoupons builds displayedCoupons only after
 * both have succeeded. displayedCoupons is the same list object the adapter was given, so it is
 * cleared and refilled in place rather than replaced. A successful exchange stores pendingCoupon,
 * and the next completed merge turns it into a success dialog. Clicks on a coupon lead to the
 * order page, that dialog or the confirm dialog, depending on its type and state.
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
import im.xingzhe.activity.MyProfileActivity;
import im.xingzhe.activity.more.CouponsActivity;
import im.xingzhe.adapter.CouponListAdapter;
import im.xingzhe.model.json.Coupon;
import im.xingzhe.network.CouponApi;
import im.xingzhe.network.JsonResponseCallback;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.text.StringUtils;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.ConfirmDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCouponsFragment extends BaseFragment {
    @InjectView(R.id.coupon_list)
    GridView mListView;

    private CouponListAdapter adapter;
    /**
     * The cast makes this fragment usable only inside CouponsActivity; attaching it to any other
     * activity throws ClassCastException.
     */
    private CouponsActivity couponsActivity;
    /**
     * Coupon from the last successful exchange, waiting for the reload after it to finish merging.
     */
    private Coupon pendingCoupon;

    @InjectView(R.id.refreshView)
    PtrFrameLayout refreshView;

    private ArrayList<Coupon> allCoupons = new ArrayList<>();
    private ArrayList<Coupon> ownedCoupons = new ArrayList<>();
    private ArrayList<Coupon> displayedCoupons = new ArrayList<>();
    /**
     * Each flag is cleared when its request starts and set when it succeeds; the merge needs both
     * set.
     */
    private boolean allCouponsLoaded = false;
    private boolean ownedCouponsLoaded = false;
    /**
     * Created with the fragment, on the main thread, so posted adapter updates run there whatever
     * thread the network callbacks use.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        couponsActivity = (CouponsActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coupons, container, false);
        ButterKnife.inject(this, root);

        setupViews();
        // Loads right away. The auto-refresh posted in setupViews then fires onRefreshBegin, which
        // calls reload again.
        reload();

        return root;
    }

    private void setupViews() {
        // The adapter keeps a reference to displayedCoupons, so later merges must change this
        // list, not replace it.
        adapter = new CouponListAdapter(displayedCoupons);
        adapter.setListener(couponActionListener);
        adapter.setStockHidden(false);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into displayedCoupons to find the coupon's
                // usage-rule URL.
                String url = displayedCoupons.get((int) id).useRule;
                couponsActivity.openUrl(url);
            }
        });

        BikeHeader header= new BikeHeader(getActivity());
        refreshView.setHeaderView(header);
        refreshView.addPtrUIHandler(header);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload();
            }
        });

        startRefreshDelayed();
    }


    private void startRefreshDelayed() {
        if (refreshView != null) {
            // Delayed by 100 ms, which gives the pull-to-refresh layout time to lay out before
            // autoRefresh runs.
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.autoRefresh();
                }
            }, 100);
        }

    }

    /**
     * Callbacks may run off the main thread. getActivity is checked because the fragment may have
     * detached, and refreshView because reset may have cleared it.
     */
    private void stopRefreshOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (refreshView != null) {
                        refreshView.refreshComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, including request 77 from the insurance form, refreshes all coupon
        // fragments through the activity.
        if (resultCode == Activity.RESULT_OK) {
            couponsActivity.refreshFragments();
        }
    }

    public void reload() {
        // Both lists are emptied before the requests go out. A failed request leaves its flag
        // false, so no merge happens and the grid keeps its earlier content.
        allCoupons.clear();
        ownedCoupons.clear();

        fetchAllCoupons();
        fetchOwnedCoupons();
    }

    private void fetchAllCoupons() {
        allCouponsLoaded = false;
        CouponApi.getCoupons(new JsonResponseCallback() {
            @Override
            public void onSuccess(String resp) {
                allCouponsLoaded = true;
                parseCoupons(resp, allCoupons);
                mergeCoupons();
            }

            @Override
            public void onFailure(String resp) {
                super.onFailure(resp);
                stopRefreshOnUi();
            }
        }, 0, 10);
    }

    private void fetchOwnedCoupons() {
        ownedCouponsLoaded = false;
        CouponApi.getMyCoupons(new JsonResponseCallback() {
            @Override
            public void onSuccess(String resp) {
                ownedCouponsLoaded = true;
                parseCoupons(resp, ownedCoupons);
                mergeCoupons();
            }

            @Override
            public void onFailure(String resp) {
                super.onFailure(resp);
                stopRefreshOnUi();
            }
        }, 0, 10);
    }

    /**
     * Refills couponList in place, or a new list when null, from a JSON array of coupon objects.
     * Any parse error is printed and stops the loop, so only coupons parsed before the bad element
     * remain. An unparsable response therefore leaves the list empty.
     */
    private ArrayList<Coupon> parseCoupons(String resp, ArrayList<Coupon> couponList) {
        if (couponList == null) {
            couponList = new ArrayList<>();
        } else {
            couponList.clear();
        }

        try {
            JSONArray jsonArray = new JSONArray(resp);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Coupon coupon = new Coupon(json);
                couponList.add(coupon);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return couponList;
    }

    /**
     * Synchronized because the two success callbacks may run concurrently. Each success still
     * posts an adapter refresh and stops the spinner, even when only one list has arrived.
     */
    private synchronized void mergeCoupons() {
        if (allCoupons == null || ownedCoupons == null || displayedCoupons == null) {
            return;
        }

        final boolean merged = allCouponsLoaded && ownedCouponsLoaded;
        if (merged) {
            displayedCoupons.clear();
            // Example: all holds ids 1, 2 (deleted) and 3, and owned holds id 3. The result is
            // coupon 1 followed by the owned copy of 3. When owned is empty, all is copied as
            // fetched, isDeleted included.
            if (!ownedCoupons.isEmpty()) {
                // 已拥有的优惠券替换列表中的同一张优惠券
                for (Coupon coupon : allCoupons) {
                    if (coupon.isDeleted) continue;
                    boolean addOwned = false;
                    for (Coupon owned : ownedCoupons) {
                        if (coupon.couponId == owned.couponId) {
                            displayedCoupons.add(owned);
                            addOwned = true;
                            break;
                        }
                    }
                    if (!addOwned) {
                        displayedCoupons.add(coupon);
                    }
                }
            } else {
                displayedCoupons.addAll(allCoupons);
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && displayedCoupons != null) {
                    adapter.notifyDataSetChanged();
                    stopRefreshOnUi();
                    // This also closes the progress dialog opened by exchangeCoupon, because that
                    // success path ends with this reload.
                    CommonCouponsFragment.this.dismissLoadingDialog();

                    // Only a finished merge with an insurance coupon (type 2) leads to the success
                    // dialog. The coupon is looked up again by id so the dialog uses the merged,
                    // owned copy.
                    if (merged && pendingCoupon != null && pendingCoupon.type == 2) {
                        showExchangeSuccessById(pendingCoupon.couponId);
                        pendingCoupon = null;
                    }
                }
            }
        });
    }

    private void showConfirmDialog(final Coupon coupon) {
        // show() comes before setContentView and the size settings because an AlertDialog builds
        // its own layout when first shown, which would replace a view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), 3).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dp2px(229.0F);
        lp.height = DensityUtil.dp2px(324.0F);
        View view = getActivity().getLayoutInflater().inflate(R.layout.coupon_confirm_dialog, null);
        window.setContentView(view);
        window.setAttributes(lp);

        TextView credits = (TextView) view.findViewById(R.id.coupon_credits);
        TextView title = (TextView) view.findViewById(R.id.coupon_title);
        TextView desc = (TextView) view.findViewById(R.id.coupon_desc);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        TextView confirmTitle = (TextView) view.findViewById(R.id.confirm_title);
        RelativeLayout confirmBtnLayout = (RelativeLayout) view.findViewById(R.id.confirm_btn_layout);

        credits.setText(adapter.formatCount(coupon.credits));
        title.setText(coupon.title);
        desc.setText(coupon.description);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCoupon(coupon);
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // State 1 shows "已购买" (purchased), 2 "已过期" (expired) and 3 "已使用" (used). Each of these
        // hides the confirm button.
        switch (coupon.state) {
            case 1:
                confirmBtnLayout.setVisibility(View.GONE);
                confirmTitle.setText("已购买");
                break;
            case 2:
                confirmBtnLayout.setVisibility(View.GONE);
                confirmTitle.setText("已过期");
                break;
            case 3:
                confirmBtnLayout.setVisibility(View.GONE);
                confirmTitle.setText("已使用");
                break;
            default:
                // A coupon counts as sold out ("抢完了") only when totalStock is positive and
                // curStock is 0. A totalStock of 0 keeps the confirm button visible.
                if (coupon.totalStock > 0 && coupon.curStock == 0) {
                    confirmBtnLayout.setVisibility(View.GONE);
                    confirmTitle.setText("抢完了");
                } else {
                    confirmBtnLayout.setVisibility(View.VISIBLE);
                    confirmTitle.setText("确认使用积分兑换吗？");
                }
                break;
        }
    }

    /**
     * Shows a progress dialog that stays up until the following reload merges. On success the
     * credit cost is deducted on the activity side and a profile event is posted with 1.
     */
    private void exchangeCoupon(final Coupon coupon) {
        showMyProgressDialog();
        CouponApi.exchangeCoupon(new JsonResponseCallback() {
            @Override
            public void onSuccess(String resp) {
                try {
                    pendingCoupon = coupon;
                    reload();
                    couponsActivity.deductCredits(coupon.credits);
                    MyProfileActivity.postMyProfileEvent(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resp) {
                super.onFailure(resp);
                CommonCouponsFragment.this.dismissLoadingDialog();
            }
        }, coupon.couponId);
    }

    private void showExchangeSuccessById(long couponId) {
        for (Coupon coupon : displayedCoupons) {
            if (coupon.couponId == couponId) {
                showExchangeSuccessDialog(coupon);
                break;
            }
        }
    }

    /**
     * Type 2 in state 1: an insurance coupon already bought but not yet used, so a click offers
     * the insurance form.
     */
    private boolean isExchangeable(Coupon coupon) {
        return coupon.type == 2
                && coupon.state == 1;
    }

    /**
     * Type 2 in state 3: an insurance coupon already used, so a click opens its order.
     */
    private boolean isUsed(Coupon coupon) {
        return coupon.type == 2
                && coupon.state == 3;
    }

    private void showExchangeSuccessDialog(final Coupon coupon) {
        new ConfirmDialog(getContext())
                .setTitle("兑换成功")
                .setMessage("保险优惠券兑换成功，是否前往提交保险订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openInsuranceForm(coupon);
                    }
                })
                .show();
    }

    private void openInsuranceForm(Coupon coupon) {
        // Reads purchaseInfo without a check, so this must only be called for coupons that carry
        // purchase info.
        long purchaseId = coupon.purchaseInfo.purchaseId;
        String keycode = coupon.purchaseInfo.keycode;

        Intent intent = new Intent(getContext(), InsuranceFormActivity.class);
        intent.putExtra("purchaseId", purchaseId);
        intent.putExtra("keycode", keycode);
        intent.putExtra("webUrl", coupon.useRule);
        // Request code 77; an OK result comes back through onActivityResult and refreshes the
        // lists.
        startActivityForResult(intent, 77);
    }

    private CouponListAdapter.CouponClickListener couponActionListener = new CouponListAdapter.CouponClickListener() {
        public void onImageClick(String url) {
            couponsActivity.openPhotoViewer(url);
        }

        public void onLinkClick(String url) {
            couponsActivity.openUrl(url);
        }

        @Override
        public void onCouponClick(Coupon coupon) {
            // Used insurance coupons open their order, bought ones open the form offer, and every
            // other coupon opens the exchange confirmation.
            if (isUsed(coupon)) {
                openInsuranceOrder(coupon);
            } else if (isExchangeable(coupon)) {
                showExchangeSuccessDialog(coupon);
            } else {
                showConfirmDialog(coupon);
            }
        }
    };

    private void openInsuranceOrder(final Coupon coupon) {
        showMyProgressDialog();
        CouponApi.getInsuranceOrder(new JsonResponseCallback() {
            @Override
            public void onSuccess(String resp) {
                CommonCouponsFragment.this.dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    // The response's "data" field holds the trade number; when it is empty no
                    // order page opens, and the dialog is already dismissed.
                    String outTradeNo = JsonUtil.getString("data", jsonObject);
                    if (!StringUtils.isEmpty(outTradeNo))
                        openOrderDetail(outTradeNo, coupon.useRule);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resp) {
                super.onFailure(resp);
                CommonCouponsFragment.this.dismissLoadingDialog();
            }
        }, coupon.purchaseInfo.purchaseId);
    }

    private void openOrderDetail(String outTradeNo, String webUrl) {
        Intent intent = new Intent(getContext(), InsuranceOrderDetailActivity.class);
        intent.putExtra("outTradeNo", outTradeNo);
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);
    }
}
