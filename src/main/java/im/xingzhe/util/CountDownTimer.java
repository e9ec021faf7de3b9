package im.xingzhe.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 * <p/>
 * Example of showing a 30 second countdown in a text field:
 * <p/>
 * <pre class="prettyprint">
 * new CountDownTimer(30000, 1000) {
 * <p/>
 * public void onTick(long millisUntilFinished) {
 * mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 * }
 * <p/>
 * public void onFinish() {
 * mTextField.setText("done!");
 * }
 * }.start();
 * </pre>
 * <p/>
 * The calls to {@link #onTick(long)} are synchronized to this object so that
 * one call to {@link #onTick(long)} won't ever occur before the previous
 * callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant
 * compared to the countdown interval.
 */
public abstract class CountDownTimer {

    /**
     * Elapsed realtime millis when alarm should stop.
     */
    private long mStopTimeInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    /**
     * Bound to the looper passed in, so onTick and onFinish run on that looper's thread.
     */
    private final Handler mHandler;

    private final long mMillisInFuture;

    private boolean mCancelled = false;

    private static final int MSG = 1;

    // handles counting down
    private class CountDownHandler extends Handler {

        public CountDownHandler(Looper mainlooper) {
            super(mainlooper);
        }

        public CountDownHandler() {
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.obj != null && msg.obj instanceof CountDownTimer) {

                CountDownTimer cdt = (CountDownTimer) msg.obj;

                // Locks the timer itself, the same lock that cancel and start take, so a cancel
                // cannot interleave with a tick.
                synchronized (msg.obj) {
                    // Checked under the lock, so a message that was already dequeued when cancel
                    // ran does nothing.
                    if (!cdt.mCancelled) {

                        // elapsedRealtime is used so that changes to the wall clock do not shift
                        // the countdown.
                        final long millisLeft = cdt.mStopTimeInFuture - SystemClock.elapsedRealtime();
                        if (millisLeft <= 0) {
                            cdt.onFinish();
                        } else if (millisLeft < cdt.mCountdownInterval) {
                            // no tick, just delay until done
                            sendMessageDelayed(obtainMessage(MSG, cdt), millisLeft);
                        } else {

                            // The start is read before onTick so that onTick's own run time comes
                            // off the next delay. With an interval of 1000: if onTick takes 300
                            // the delay is 700; if it takes 2300, -1300 is raised to 700 and the
                            // skipped ticks are not replayed.
                            final long lastTickStart = SystemClock.elapsedRealtime();
                            cdt.onTick(millisLeft);

                            // take into account user's onTick taking time to execute
                            long delay = lastTickStart + cdt.mCountdownInterval - SystemClock.elapsedRealtime();

                            // special case: user's onTick took more than interval to
                            // complete, skip to next interval
                            while (delay < 0) delay += cdt.mCountdownInterval;

                            sendMessageDelayed(obtainMessage(MSG, cdt), delay);
                        }
                    }
                }
            }
        }
    }

    /**
     * countDownInterval must be above 0, otherwise the catch-up loop below can spin forever.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval, Looper looper) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mHandler = new CountDownHandler(looper);
    }

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        // Uses the calling thread's looper, or the main looper when that thread has none.
        this(millisInFuture, countDownInterval, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        // Each timer has its own handler, so this drops only this timer's pending messages.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Start the countdown.
     */
    public final synchronized CountDownTimer start() {
        mCancelled = false;
        // Drops any pending message of an earlier run, so only one chain is active.
        mHandler.removeCallbacksAndMessages(null);
        // A zero or negative duration calls onFinish at once on the calling thread, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG, this));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


}
