/*
 * Displays the outcome of a payment passed under "payment_result" by inflating one of two view
 * stubs: a success panel with order number, trade time, goods name, validity and cost, or a
 * failure panel with a title and message. onCreate closes the screen when the extra is missing or
 * when showPaymentResult returns false because PaymentType.of gave no type. Titles, messages and
 * cost are filled only for the CREDITS type; other types inflate the panel but leave those fields
 * unset. The button on either panel just closes the screen.
 */
package im.xingzhe.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.databinding.DataBindingUtil;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.databinding.LayoutPaymentFailureBinding;
import im.xingzhe.databinding.LayoutPaymentSuccessBinding;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.payment.PaymentResult;
import im.xingzhe.model.payment.PaymentType;
import im.xingzhe.util.DateTimeUtil;

public class GoodsPaymentResultActivity extends BaseActivity {

    private boolean showPaymentResult(PaymentResult result) {
        PaymentType type = PaymentType.of(result.getPaymentType());
        // A null type makes this return false before any stub is inflated, and onCreate then calls
        // finish.
        if (type == null) {
            return false;
        }
        // Only the first SKU is shown; it is read before the success check, so both branches need
        // the result to carry at least one SKU.
        Goods.IGoodsSku sku = result.getGoodsSku().get(0);
        if (result.isSuccessful()) {
            ViewStub stub = (ViewStub) this.findViewById(R.id.view_stub_payment_success);
            // A ViewStub can be inflated once; this runs once per onCreate, after setContentView
            // has put the stubs in place.
            View inflated = stub.inflate();
            LayoutPaymentSuccessBinding binding = DataBindingUtil.bind(inflated);
            binding.setOrderOn(result.getOrderNo());
            binding.setTradeTime(DateTimeUtil.format0.format(result.getPaymentTime()));
            binding.setGoodsName(sku.getTitle());
            // Only "forever" fills the validity text; that case is the last label, so the missing
            // break lets nothing fall through.
            switch (sku.getExpireRule()) {
                case "forever":
                    binding.setValidTime(getString(R.string.payment_expire_rule_forever));
            }
            // Stays null for any type other than CREDITS, so the cost field is then bound to null.
            String realPrice = null;
            switch (type) {
                case CREDITS:
                    binding.setResultTitle(getString(R.string.payment_pay_with_credit_success));
                    binding.setResultMsg(result.getMessage());
                    // Uses the same payment_how_many_credits string as the payment screen, e.g.
                    // formatted with 120 for a 120-credit SKU.
                    realPrice = getString(R.string.payment_how_many_credits, sku.getCredits());
                    break;
                default:
                    break;
            }
            binding.setOrderCost(realPrice);
            binding.btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ViewStub stub = (ViewStub) this.findViewById(R.id.view_stub_payment_failure);
            View inflated = stub.inflate();
            LayoutPaymentFailureBinding binding = DataBindingUtil.bind(inflated);
            switch (type) {
                case CREDITS:
                    binding.setResultTitle(getString(R.string.payment_pay_with_credit_failure));
                    binding.setResultMsg(result.getMessage());
                    break;
                default:
                    break;
            }
            binding.btnIKnown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        PaymentResult result = intent.getParcelableExtra("payment_result");
        if (result == null) {
            finish();
            return;
        }
        // The layout must be set before showPaymentResult looks up the view stubs by id.
        setContentView(R.layout.activity_goods_payment_result);
        if (!showPaymentResult(result)) {
            finish();
        }
    }
}
