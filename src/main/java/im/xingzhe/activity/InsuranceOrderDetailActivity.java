/*
 * Shows one insurance order, looked up by the trade number passed in the intent. The order loads
 * once on open with a progress dialog, and again on each pull-to-refresh without one. Both paths
 * go through requestInsuranceInfo, whose callback closes the dialog and ends the refresh, then
 * parses the first element of the response's data array into the text views on the UI thread. The
 * detail link opens the intent's web URL in an external viewer.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.R;
import im.xingzhe.model.json.InsuranceData;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.text.TextUtils;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceOrderDetailActivity extends BaseActivity {

    @InjectView(R.id.titleView)                 TextView titleView;
    @InjectView(R.id.refreshView)               PtrFrameLayout refreshView;
    @InjectView(R.id.nameView)                  TextView nameView;
    @InjectView(R.id.cardView)                  TextView cardView;
    @InjectView(R.id.phoneView)                 TextView phoneView;
    @InjectView(R.id.emailView)                 TextView emailView;
    @InjectView(R.id.beginDateView)             TextView beginDateView;
    @InjectView(R.id.endDateView)               TextView endDateView;
    @InjectView(R.id.insuranceIdView)           TextView insuranceIdView;
    @InjectView(R.id.detailLinkView)            TextView detailLinkView;

    private String outTradeNo;
    private String webUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_order_detail);
        ButterKnife.inject(this);
        initData();
        initView();
        // Has to follow initData, which supplies outTradeNo.
        requestInsuranceInfo(outTradeNo, true);
    }

    private void initData() {
        outTradeNo = getIntent().getStringExtra("outTradeNo");
        webUrl = getIntent().getStringExtra("webUrl");
        Log.v("InsuranceOrderDetail", "outTradeNo = " + outTradeNo + ", webUrl = " + webUrl);
    }

    private void initView() {
        titleView.setText("保单详情");
        BikeHeader headerView = new BikeHeader(this);
        refreshView.setHeaderView(headerView);
        refreshView.addPtrUIHandler(headerView);
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh reuses the stored trade number and shows no dialog, since the pull
                // header already shows progress.
                requestInsuranceInfo(outTradeNo, false);
            }
        });
    }

    private void refreshComplete() {
        // Posted to the UI thread because it is called from the network callback; the null check
        // skips completion when the view reference is unset.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshView != null) {
                    refreshView.refreshComplete();
                }
            }
        });
    }

    private void refreshUI(final InsuranceData data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nameView.setText(data.getName());
                cardView.setText(data.getCardNo());
                phoneView.setText(data.getPhone());
                emailView.setText(data.getEmail());
                beginDateView.setText(data.getBeginDate());
                endDateView.setText(data.getEndDate());
                // An empty or missing policy number shows a message that the policy is still being
                // issued and should be checked later.
                if (TextUtils.isEmptyOrNull(data.getPolicyNo())) {
                    insuranceIdView.setText("保单生成中，请稍后查看...");
                } else {
                    insuranceIdView.setText(data.getPolicyNo());
                }
            }
        });
    }

    @OnClick(R.id.detailLinkView)
    void onDetailLinkClick() {
        showInsuranceWeb(webUrl);
    }

    private void requestInsuranceInfo(String outTradeNo, boolean showLoadingDialog) {
        if (showLoadingDialog) {
            showMyProgressDialog();
        }
        BiCiCallback responseCallback = new BiCiCallback() {
            @Override
            public void onResponseString(String response) {
                // Both the dialog and the refresh state end before parsing, so they are cleared
                // whether or not the body parses.
                closeWaitingDialog();
                refreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the first element of the data array is used. An empty array makes
                    // get(0) throw JSONException, which leads to the toast below.
                    JSONObject jObj = (JSONObject) JsonUtil.getArrayValue("data", jsonObject).get(0);
                    final InsuranceData data = new InsuranceData(jObj);
                    refreshUI(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast asks the user to pull down and retry, which triggers the
                            // refresh handler set in initView.
                            Toast.makeText(getApplicationContext(), "保单数据加载失败，请下拉刷新重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                closeWaitingDialog();
                refreshComplete();
            }
        };

        BiciHttpClient.requestInsuranceInfo(responseCallback, outTradeNo);
    }

    public void showInsuranceWeb(String url) {
        // Opens only http and https URLs, with the scheme matched case-insensitively; null or any
        // other scheme does nothing.
        if (url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

}
