/*
 * Shows a countdown as hours:minutes:seconds in a text view, inside a layout that each subclass
 * picks through getLayout. The constructors call init, which inflates that layout, shows the last
 * known remaining time and builds a CountDownTimer. The timer's callbacks feed onTickTok and
 * onTickFinish, which record the remaining time and the finished flag and then update the text.
 * The start and cancel methods keep isCountDownStart in step with the timer, so a second
 * startCount does not start it twice.
 */
package im.xingzhe.view.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import im.xingzhe.R;

public abstract class CountDownView extends FrameLayout {
    /**
     * Held in milliseconds, so init passes 300000 ms to the timer as its total length.
     */
    protected int defaultSecond = 300 * 1000;    //默认5min
    protected int defaultCountSpeed = 1 * 1000;  //默认频率1s
    protected CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds from the latest tick, reset to 0 on finish. init displays it, so a
     * newly inflated layout opens at the current remaining time.
     */
    private long lastTik = 0L;
    protected TextView textView;
    protected View rootView;
    protected Context context;
    boolean isCountDownFinish = false;

    /**
     * Set by startCount and forceStartCount, and cleared by cancelCount.
     */
    boolean isCountDownStart = false;

    public CountDownView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Formats milliseconds as hours:minutes:seconds. Minutes and seconds are padded to two digits,
     * and hours show as 00 when zero and unpadded otherwise. For example, 3723000 ms gives 1:02:03
     * and 300000 ms gives 00:05:00.
     */
    private static String getHMS(long timeStamp) {
        long second = timeStamp / 1000;
        long mis = second % 60;
        long min = second / 60 % 60;
        long hour = second / 60 / 60;
        StringBuilder s = new StringBuilder();
        {
            if (hour > 0) {
                s.append(hour).append(":");
            } else {
                s.append("00").append(":");
            }
            if (min < 10) {
                s.append(0).append(min);
            } else {
                s.append(min);
            }
            s.append(":");
            if (mis < 10) {
                s.append(0).append(mis);
            } else {
                s.append(mis);
            }
        }

        return s.toString();
    }


    /**
     * Cancels only a timer that has been started, and clears the flag so a later startCount can
     * start it again.
     */
    protected void cancelCount() {
        if (isCountDownStart) {
            isCountDownStart = false;
            getCountDownTimer().cancel();
        }
    }

    /**
     * Cancels and then starts the current timer whatever the flag says. CountDownTimer.start
     * counts again from the full length, so this restarts the countdown.
     */
    protected void forceStartCount() {
        isCountDownStart = true;
        getCountDownTimer().cancel();
        getCountDownTimer().start();
    }


    //获取倒计时实例
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    /**
     * 初始化
     */
    protected void init() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the newly inflated children.
        rootView = LayoutInflater.from(context).inflate(getLayout(), this, true);
        textView = rootView.findViewById(R.id.ad_tv_count_down);
        if (textView != null) {
            textView.setText(getHMS(lastTik));
        }
        // Builds the timer without starting it; startCount or forceStartCount does that.
        setCountdown(defaultSecond, defaultCountSpeed);

    }

    @LayoutRes
    abstract int getLayout();

    protected void onTickFinish() {
        // onFinish carries no remaining time, so the zero text is written directly instead of
        // through getHMS.
        lastTik = 0L;
        isCountDownFinish = true;
        if (textView != null) {
            textView.setText("00:00:00");
        }
    }

    protected void onTickTok(Long millisUntilFinished) {
        lastTik = millisUntilFinished;
        isCountDownFinish = false;
        if (textView != null) {
            textView.setText(getHMS(millisUntilFinished));
        }
    }

    /**
     * 设置倒计时
     *
     * @param timeMillis    总共时长
     * @param countInterval 间隔时长
     */
    public void setCountdown(long timeMillis, long countInterval) {
        // Both callbacks forward to overridable methods, so a subclass changes the display by
        // overriding onTickTok and onTickFinish rather than the timer.
        countDownTimer = new CountDownTimer(timeMillis, countInterval) {
            @Override
            public void onFinish() {
                onTickFinish();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                onTickTok(millisUntilFinished);
            }
        };
    }


    //开始倒计时
    public void startCount() {
        // Only the first call, or the first after cancelCount, starts a timer; later calls do nothing.
        if (!isCountDownStart) {
            isCountDownStart = true;
            getCountDownTimer().start();
        }
    }

}
