/*
 * Builds a failed credits purchase of one SKU and opens the payment-result screen with it in the
 * "payment_result" extra. It then checks that the acknowledge button is visible and carries the
 * dialog's acknowledge text, and that clicking it finishes the activity.
 */
package im.xingzhe.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import im.xingzhe.R;
import im.xingzhe.model.database.GoodsSku;
import im.xingzhe.model.payment.Goods;
import im.xingzhe.model.payment.PaymentResults;
import im.xingzhe.model.payment.PaymentType;
import start.ShadowProcessUtil;

/** An unpaid purchase, as the payment screen hands it on, shows its failure with a control that closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class GoodsPaymentResultActivityTest {

    @Test
    public void failureShowsItsMessageAndCloses() {
        // A single SKU is enough for the result to carry a goods list; the test asserts nothing
        // about its title or its 100 credits.
        GoodsSku sku = new GoodsSku();
        sku.setTitle("face");
        sku.setCredits(100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsPaymentResultActivity.class)
                .putExtra("payment_result", PaymentResults.err("unpaid",
                        Collections.<Goods.IGoodsSku>singletonList(sku), PaymentType.CREDITS.asInt()));
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and isShown can be checked.
        GoodsPaymentResultActivity screen = Robolectric.buildActivity(GoodsPaymentResultActivity.class, intent).setup().get();
        TextView known = screen.findViewById(R.id.btn_i_known);
        assertTrue(known.isShown());
        assertEquals(screen.getString(R.string.dialog_btn_i_known), known.getText().toString());

        // performClick runs the click listener at once, and the assertion below relies on that
        // without idling the looper.
        known.performClick();

        assertTrue(screen.isFinishing());
    }
}
