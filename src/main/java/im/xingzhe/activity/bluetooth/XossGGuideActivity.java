/*
 * Shows a device introduction screen with two buttons: one opens a store page in the in-app web
 * activity, the other opens a tips dialog whose confirm button moves on to the device search
 * screen. onCreate must set the layout before binding views from the decor view, and bind them
 * before initViews attaches the click listeners.
 */
package im.xingzhe.activity.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.view.BaseDialog;

/**
 * XOSS G设备介绍页面：点击购买或者开始配对进入搜索页面
 */
@Deprecated
public class XossGGuideActivity extends BaseViewActivity {

    private Button connectButton;
    private Button buyButton;

    private void bindView(View source) {
        connectButton = source.findViewById(R.id.btn_connect);
        buyButton = source.findViewById(R.id.btn_go_buy);
    }

    private void initViews() {
        setupActionBar(true);
        setTitle("");
        connectButton.setOnClickListener(v -> XossGGuideActivity.this.openTipsDialog());
        buyButton.setOnClickListener(v -> {
                    // The store page opens on top of this screen, so Back from the web page
                    // returns to the guide.
                    GenericJSActivity.Companion.launch(XossGGuideActivity.this, "https://www.shop.example/mall/#/product/430/");
                }
        );

    }

    private void openTipsDialog() {
        // The dialog is built from its own layout, and its confirm button is looked up through the
        // dialog's view rather than the activity.
        BaseDialog dialog = new BaseDialog(this, R.layout.dialog_xoss_g_tips);
        Button confirmButton = dialog.mView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> {
            // Dismissing before finish keeps the dialog from outliving the activity that created
            // it.
            dialog.dismiss();
            startActivity(new Intent(XossGGuideActivity.this, XossGSearchActivity.class));
            // Finishing removes the guide from the back stack, so Back from the search screen does
            // not return here.
            finish();
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xoss_g_guide);
        bindView(getWindow().getDecorView());
        initViews();
    }
}
