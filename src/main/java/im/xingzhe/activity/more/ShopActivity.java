/*
 * Shows a grid of coupons with the user's credit total, and lets the user spend credits on a
 * coupon. loadCoupons fires two independent network requests, one for all coupons and one for the
 * user's own. Each response is parsed into its list, and mergeCoupons builds the displayed list
 * once both loaded flags are set, then posts an adapter refresh to the main thread. Tapping a
 * coupon asks for confirmation and sends the exchange; on HTTP 200 the cost is subtracted locally
 * and both lists reload. The lists and flags are written from network callbacks, and the handler
 * carries UI work back to the main thread.
 */
package im.xingzhe.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.MyProfileActivity;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.adapter.CouponListAdapter;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.Coupon;
import im.xingzhe.network.CouponApi;
import im.xingzhe.util.LogUtil;
import im.xingzhe.view.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopActivity extends BaseActivity {

    @InjectView(R.id.titleView)
    TextView mTitleView;

    @InjectView(R.id.nextBtn)
    TextView mHelpView;

    @InjectView(R.id.total_credits)
    TextView mTotalCreditsView;

    @InjectView(R.id.coupon_list)
    GridView mListView;

    private User currentUser;
    private int credits = 0;

    /**
     * commonCoupons holds every coupon from the server and myCoupons holds the user's own.
     * displayCoupons is the list handed to the adapter, so it is filled in place rather than
     * reassigned.
     */
    private ArrayList<Coupon> commonCoupons;
    private ArrayList<Coupon> myCoupons;
    private ArrayList<Coupon> displayCoupons;
    private CouponListAdapter adapter;

    /**
     * Each flag is cleared when its request starts and set just before its list is parsed;
     * mergeCoupons rebuilds only when both are true.
     */
    private boolean commonLoaded = false;
    private boolean myLoaded = false;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        ButterKnife.inject(this);

        mTitleView.setText("运动有奖");
        mHelpView.setText("帮助");

        currentUser = App.getContext().getSigninUser();
        if (currentUser != null) {
            credits = currentUser.getScore();
        }

        commonCoupons = new ArrayList<>();
        myCoupons = new ArrayList<>();
        displayCoupons = new ArrayList<>();
        adapter = new CouponListAdapter(displayCoupons);
        adapter.setListener(adapterListener);
        mListView.setAdapter(adapter);
        // Shows the signed-in user's score, or 0 when nobody is signed in.
        updateCredits();
        loadCoupons();
    }

    private void updateCredits() {
        mTotalCreditsView.setText(String.valueOf(credits));
    }

    /**
     * Network callbacks use this instead of updateCredits because they must not touch views off
     * the main thread.
     */
    private void postUpdateCredits() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateCredits();
                }
            });
        }
    }

    @OnClick(R.id.xingzhe_shop_layout)
    void onShopClick() {
        openShop();
    }

    @OnClick(R.id.nextBtn)
    void onHelpClick() {
        openHelp();
    }

    /**
     * The loading dialog shown here is dismissed by the runnable that mergeCoupons posts. Both
     * lists are emptied before either request is sent.
     */
    private void loadCoupons() {
        showLoadingDialog();
        commonCoupons.clear();
        myCoupons.clear();
        loadCommonCoupons();
        loadMyCoupons();
    }

    private void loadCommonCoupons() {
        commonLoaded = false;
        CouponApi.requestCoupons(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String body = response.body().string();
                    LogUtil.log("response", " response : jsonArray = " + response + " body : " + body);
                    // The flag is set before parsing. A body that fails to parse still counts as
                    // loaded, and its list is left empty or partly filled, because parseCoupons
                    // clears it first and only prints the error.
                    commonLoaded = true;
                    parseCoupons(body, commonCoupons);
                    mergeCoupons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0 , 10);
    }

    private void loadMyCoupons() {
        myLoaded = false;
        CouponApi.requestMyCoupons(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String body = response.body().string();
                    LogUtil.log("response", " response : " + response + " body : " + body);
                    // Same order as the common request: mark loaded, parse into myCoupons, then
                    // try the merge.
                    myLoaded = true;
                    parseCoupons(body, myCoupons);
                    mergeCoupons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0 , 10);
    }

    /**
     * The message shows coupon.credits as the cost. Only the positive button calls exchangeCoupon,
     * and both buttons cancel the dialog.
     */
    private void confirmExchange(final Coupon coupon) {
        String message = "兑换后将从您的积分中减去" + coupon.credits + "，确认要使用积分吗？";
        new ConfirmDialog(ShopActivity.this)
                .setTitle("确认")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exchangeCoupon(coupon.couponId, coupon.credits);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * On status 200 the local total drops by spendCredits (e.g. 500 - 120 = 380), the text update
     * is posted to the main thread, both lists reload, and MyProfileActivity is notified with 1.
     * Any other status reads error_message from the JSON body, shows it and dismisses the dialog.
     */
    private void exchangeCoupon(long couponId, final int spendCredits) {
        showLoadingDialog();
        CouponApi.requestExchangeCoupon(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String body = response.body().string();
                    LogUtil.log("response", " response : " + response + " body : " + body);
                    if (response.code() == 200) {
                        credits = credits - spendCredits;
                        postUpdateCredits();
                        loadCoupons();
                        MyProfileActivity.postMyProfileEvent(1);
                    } else {
                        JSONObject jsonObject = new JSONObject(body);
                        String errorMessage = jsonObject.getString("error_message");
                        App.getContext().showMessage(errorMessage);
                        dismissLoadingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, couponId);
    }

    /**
     * Routes adapter events: a copied keycode opens the photo viewer, an action extra goes to
     * openUrl, and a coupon tap starts confirmExchange.
     */
    private CouponListAdapter.CouponClickListener adapterListener = new CouponListAdapter.CouponClickListener() {
        @Override
        public void onKeycodeCopied(String keycode) {
            openPhotoViewer(keycode);
        }

        @Override
        public void onCouponAction(String actionExtra) {
            openUrl(actionExtra);
        }

        @Override
        public void onCouponClick(Coupon coupon) {
            confirmExchange(coupon);
        }
    };

    private void openPhotoViewer(String keyCodeLink) {
        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.putExtra("photo_url", keyCodeLink);
        startActivity(intent);
    }

    private void openShop() {
        String url = "http://shop.example";
        openUrl(url);
    }

    /**
     * Only http or https URLs, checked case-insensitively, are opened; null and any other scheme
     * are ignored.
     */
    private void openUrl(String url) {
        if (url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private void openHelp() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_url", "http://www.app.example/aboutjifen");
        startActivity(intent);
    }

    /**
     * Clears the target list, or creates one when it is null, then appends one Coupon per array
     * element. A parse error stops at the failing element and keeps the coupons already added, and
     * the exception is only printed. Callers ignore the return value and rely on the list being
     * filled in place.
     */
    private ArrayList<Coupon> parseCoupons(String responseBody, ArrayList<Coupon> coupons) {
        if (coupons == null) {
            coupons = new ArrayList<>();
        } else {
            coupons.clear();
        }

        try {
            JSONArray jsonArray = new JSONArray(responseBody);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Coupon coupon = new Coupon(jsonObject);
                coupons.add(coupon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coupons;
    }

    // Once both lists are loaded, lists each available coupon (the user's own copy if held),
    // followed by the user's expired or deleted coupons.
    private synchronized void mergeCoupons() {
        if (commonCoupons == null || myCoupons == null || displayCoupons == null) {
            return;
        }

        // Both response callbacks call this method, and synchronized keeps them from rebuilding
        // displayCoupons at the same time. Until both flags are set, the list is left as it is.
        if (commonLoaded && myLoaded) {
            displayCoupons.clear();
            if (!myCoupons.isEmpty()) {
                // Example: common [A, B deleted, C] and my [C2 with C's id, D2 expired and not in
                // common] give A, C2, D2. B is skipped, C is replaced by the user's copy, and D2
                // is appended by the second loop.
                for (Coupon common: commonCoupons) {
                    if (common.isDeleted) {
                        continue;
                    }
                    boolean ex = false;
                    for (Coupon my: myCoupons) {
                        if (common.couponId == my.couponId) {
                            ex = true;
                            displayCoupons.add(my);
                            break;
                        }
                    }
                    if (!ex) {
                        displayCoupons.add(common);
                    }
                }

                for (Coupon my: myCoupons) {
                    // purchaseInfo is read on every user coupon. If it is null, the exception ends
                    // the merge and is caught by the caller's onResponse.
                    if (my.purchaseInfo.isExpire || my.isDeleted) {
                        displayCoupons.add(my);
                    }
                }
            } else {
                // With no user coupons, all common coupons are listed, including deleted ones,
                // because the isDeleted filter only runs in the branch above.
                displayCoupons.addAll(commonCoupons);
            }
        }

        // Posted even when only one list has arrived, so the grid refreshes and the loading dialog
        // closes after the first response too.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null || displayCoupons == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
                dismissLoadingDialog();
            }
        });
    }
}
