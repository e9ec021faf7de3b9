/*
 * Shows a goods item passed in the intent, lets the user exchange it for credits, and hands the
 * outcome on to GoodsPaymentResultActivity. onCreate needs either a "goods" parcelable or a
 * "goods_id" extra, creates a GoodsPaymentPresenter with this activity as its PaymentView, binds
 * the layout and routes the binding's pay handler to payWithCredits. The presenter reports back
 * through onPaymentError or onPaymentResult; a result is toasted, sent with sendMessage,
 * persisted, and then this screen closes and the result screen opens. Only the first SKU of the
 * goods is priced or paid for.
 */
package im.xingzhe.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import androidx.databinding.DataBindingUtil;

import app.contract.PaymentView;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.databinding.ActivityPaymentBinding;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.payment.PaymentResult;
import im.xingzhe.model.payment.PaymentResults;
import im.xingzhe.mvp.presetner.GoodsPaymentPresenter;
import im.xingzhe.mvp.presetner.workout.PaymentPresenter2;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.List;

public class GoodsPaymentActivity extends BaseViewActivity implements PaymentView {

    /**
     * Starts this screen with the goods as a parcelable under "goods", the key onCreate reads
     * back.
     */
    public static void pay(Context context, Goods goods) {
        Intent intent = new Intent(context, GoodsPaymentActivity.class);
        intent.putExtra("goods", goods);
        context.startActivity(intent);
    }

    /**
     * Declared as PaymentPresenter2 but assigned a GoodsPaymentPresenter in onCreate;
     * payWithCredits asks it to start a credit payment.
     */
    private PaymentPresenter2 presenter;
    ActivityPaymentBinding binding;
    /**
     * Null when the screen was opened with only a goods_id; then nothing is bound and pay does
     * nothing.
     */
    private Goods goods;

    private void payWithCredits() {
        // Returns early for goods opened only by id or goods with no SKU, so the pay action is a
        // no-op in those cases.
        if (goods == null || goods.getSku() == null || goods.getSku().isEmpty()) {
            return;
        }
        presenter.creditPay(goods.getSku().get(0));
    }

    private void bindGoods(Goods goods) {
        binding.setGoodsDesc(goods.getContent());
        binding.setGoodsTitle(goods.getTitle());
        GlideImageLoader.Companion.loadImage(getActivity(), goods.getPicUrl(), binding.paymentGoodsImg, R.drawable.avatar_team);
        List<Goods.IGoodsSku> skuList = goods.getSku();
        Goods.IGoodsSku sku = null;
        if (skuList != null && !skuList.isEmpty()) {
            sku = skuList.get(0);
        }
        if (sku != null) {
            // The button is enabled only when the signed-in user's score covers the SKU credits;
            // e.g. score 100 against 120 credits disables it and shows the not-enough text, while
            // equal values count as enough.
            boolean creditEnough = App.getContext().getSigninUser().getScore() >= sku.getCredits();
            binding.btnPay.setEnabled(creditEnough);
            binding.btnPay.setText(creditEnough ? R.string.payment_confirm_and_exchange : R.string.payment_credits_not_enough);
            String totalCredits = getString(R.string.payment_how_many_credits, sku.getCredits());
            // The span covers the first length characters, so it sizes the credit number at 20dp
            // when the formatted string starts with that number; e.g. 120 credits gives length 3.
            int length = String.valueOf(sku.getCredits()).length();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(totalCredits);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
            spanBuilder.setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.setSkuPrice(spanBuilder);
            binding.setMyCredits(App.getContext().getSigninUser().getScore());
            // Only the "forever" rule sets a SKU title; any other rule leaves it unset, and a null
            // rule throws NullPointerException in the string switch.
            switch (sku.getExpireRule()) {
                case "forever": binding.setSkuTitle(getString(R.string.payment_expire_rule_forever)); break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        long goodsId = intent.getLongExtra("goods_id", -1);
        goods = intent.getParcelableExtra("goods");
        // A goods_id of -1 means that extra was absent; with neither extra there is nothing to
        // show, so the screen closes before any view is set up.
        if (goods == null && goodsId == -1) {
            finish();
            return;
        }
        presenter = new GoodsPaymentPresenter(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment);
        setupActionBar(true);
        if (goods != null) {
            setTitle(goods.getTitle());
        }
        // The layout's pay action calls this handler, which defers to payWithCredits.
        binding.setHandler(new PayHandler() {
            @Override
            public void pay() {
                payWithCredits();
            }
        });
        if (goods != null) {
            bindGoods(goods);
        }
    }

    @Override
    public void onPaymentError(Throwable e) {
        toast(R.string.payment_fail);
    }

    @Override
    public void onPaymentResult(PaymentResult result) {
        if (result.isSuccessful()) {
            toast(R.string.payment_success);
        } else {
            toast(R.string.payment_fail);
        }
        // The result is sent and persisted before the screen closes; finish before startActivity
        // still launches the result screen, which then replaces this one instead of stacking on
        // it, and it receives the result under "payment_result".
        sendMessage(R.id.msg_payment_result, result);
        PaymentResults.persist(result);
        finish();
        Intent intent = new Intent(this, GoodsPaymentResultActivity.class);
        intent.putExtra("payment_result", result);
        startActivity(intent);
    }

    /**
     * Callback the layout binding invokes for its pay action; onCreate supplies an implementation
     * that calls payWithCredits.
     */
    public interface PayHandler {
        void pay();
    }
}
