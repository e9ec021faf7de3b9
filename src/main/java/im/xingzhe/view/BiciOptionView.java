/*
 * Shows a half-transparent grey overlay with a column of round text buttons pinned near its
 * bottom-right corner, and passes taps on them to an OptionListener with their index. Items are
 * added with addBasicItem. show fades the overlay in and slides each item up into place, and
 * dismiss fades it out and hides it. A press anywhere else on the overlay dismisses it. The items
 * list and the container's children share one order, top to bottom.
 */
package im.xingzhe.view;

import android.content.Context;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BiciOptionView extends BackgroundView {

    private static final float WIDTH = 56;
    private static final float MARGIN = 24;
    private static final float MARGIN_BUTTON = 80;
    private static final float DISTANCE = 16;
    private static final long SHOW_INTERVAL = 500;
    private static final long DISMISS_INTERVAL = 500;

    private Context context;
    private int itemCount = 0;
    private List<TextView> items = new ArrayList<>();
    private LinearLayout viewContainer;
    /**
     * Built in a field initializer, before the constructor body runs; this works because px only
     * calls the static DensityUtil.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px(WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
    private OptionListener optionListener;

    public BiciOptionView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BiciOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setBackgroundResource(R.color.md_grey_700);
        setAlpha(0.5f);
        viewContainer = new LinearLayout(context);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, px(MARGIN), px(MARGIN_BUTTON));
        viewContainer.setLayoutParams(layoutParams);
        viewContainer.setOrientation(LinearLayout.VERTICAL);
        addView(viewContainer);

    }

    public void setOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public void addBasicItem(@StringRes int res) {
        addBasicItem(context.getString(res));
    }

    public void addBasicItem(String text) {
        final TextView textView = new TextView(context);
        // Each item is a 56dp square with 16dp below it, so one slot in the column takes 72dp, the
        // step used by the show and dismiss animations.
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(px(WIDTH), px(WIDTH));
        textParam.setMargins(0, 0, 0, px(DISTANCE));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.ring_28dip_white_1side);
        textView.setLayoutParams(textParam);
        textView.setText(text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionListener != null) {
                    // The index is looked up at click time in the items list, so it equals the
                    // order in which items were added, starting at 0.
                    optionListener.onItemClick(view, items.indexOf(textView));
                }
            }
        });
        viewContainer.addView(textView);
        items.add(textView);
    }

    public int px(float input_px) {
        return DensityUtil.dp2px(input_px);
    }

    public void show() {
        if (optionListener != null) {
            optionListener.onOptionShow();
        }
        setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(SHOW_INTERVAL);
        startAnimation(alphaAnimation);


        // Item i starts (n - i) slots of 72dp below its resting place: with three items, item 0
        // starts 216dp down, item 1 144dp and item 2 72dp. Since item i rests i slots from the
        // top, every item starts at the same point, 72n dp below the column top, and they fan out
        // upward. Fill-after keeps each item at its end position.
        for (int i = 0; i < items.size(); i++) {
            TextView textView = items.get(i);
            float height = 72.0f * (items.size() - i);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, px(height), 0);
            translateAnimation.setDuration(SHOW_INTERVAL);
            translateAnimation.setFillAfter(true);
            textView.startAnimation(translateAnimation);
        }
    }

    public void dismiss() {
        if (optionListener != null) {
            optionListener.onOptionDismiss();
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(DISMISS_INTERVAL);
        startAnimation(alphaAnimation);

        for (int i = 0; i < items.size(); i++) {
            TextView textView = items.get(i);
            float height = 72.0f * (items.size() - i);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, px(height));
            translateAnimation.setDuration(DISMISS_INTERVAL);
            translateAnimation.setFillAfter(true);
            textView.startAnimation(translateAnimation);
        }

        setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return true;
    }

    public interface OptionListener {
        void onItemClick(View view, int position);

        void onOptionShow();

        void onOptionDismiss();
    }

}
