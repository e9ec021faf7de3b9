/*
 * An abstract row of progress sections that subclasses fill from a workout through initData and
 * animate with doAnimation, which colours each section and animates it from zero to its value.
 * Subclasses call initView to store the context and start an empty subscription list. onDestory
 * unsubscribes whatever in that list is still active.
 */
package im.xingzhe.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.model.database.IWorkout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class BaseIntervalView extends LinearLayout {

    protected Context context;

    protected List<Subscription> subscriptionList;

    public BaseIntervalView(Context context) {
        super(context);
    }

    public BaseIntervalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIntervalView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseIntervalView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void doAnimation() {
        // Runs only when all three sources are non-null and non-empty. The loop indexes the
        // progress and colour arrays by section position, so each array must be at least as long
        // as the section list.
        if (progressSectionViews() != null && progressArray() != null && progressColor() != null &&
                progressSectionViews().size() > 0 && progressArray().length > 0 && progressColor().length > 0) {
            for (int i = 0; i < progressSectionViews().size(); i++) {
                progressSectionViews().get(i).setColor(progressColor()[i]);
                // ObjectAnimator reaches each section through a setProgress setter that takes a
                // float, and each section animates for 800 ms.
                ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressSectionViews().get(i), "progress", 0f, progressArray()[i]);
                progressAnimator.setDuration(800);
                progressAnimator.start();
            }
        }
    }

    protected void initView(Context context) {
        this.context = context;
        subscriptionList = new ArrayList<>();
    }

    public void onDestory() {

        // If initView was never called, the list is null and nothing is unsubscribed.
        if (subscriptionList != null && subscriptionList.size() > 0) {
            for(Subscription subscription : subscriptionList) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    public abstract void initData(final IWorkout workout);

    public abstract List<ProgressSectionView> progressSectionViews();

    public abstract float[] progressArray();

    public abstract int[] progressColor();
}
