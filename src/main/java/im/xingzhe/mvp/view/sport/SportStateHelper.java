/*
 * Drives one TextView banner that reports GPS state: it slides the banner in and out, cycles dots
 * around a "locating" text, pulses the banner while paused and hides some states after a delay.
 * All timing goes through the single handler passed in, and each state change first removes
 * pending runnables so only the newest state's posts stay queued. mGpsState keeps the previous
 * state so a new state can wait until a banner that is about to hide itself has had its time on
 * screen. States -1, 0, 1, 2 and 3 are handled; any other value only updates mGpsState.
 */
package im.xingzhe.mvp.view.sport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.text.TextUtils;

class SportStateHelper {

    private Context context;
    private TextView gpsStateText;
    private Handler handler;
    private ViewPropertyAnimator gpsStateAnimator;
    private ObjectAnimator fadeAnimator;
    private LocatingRunnable locatingRunnable;
    /**
     * One reusable deferred show; setupParams overwrites whatever an earlier state had queued.
     */
    private ShowRunnable showRunnable = new ShowRunnable();

    // 记录更新后的GPS状态
    private int mGpsState = -1;

    SportStateHelper(TextView stateView, Handler handler) {
        this.context = stateView.getContext();
        this.gpsStateText = stateView;
        this.handler = handler;
    }

    /**
     * Slides the banner up by its bottom coordinate, so its bottom edge reaches the parent's top,
     * while fading it out over 300 ms. On end it hides the view and resets translation and alpha
     * so the next showGPSState starts from a known state.
     */
    private Runnable dismissGpsState = new Runnable() {
        @Override
        public void run() {
            // Stops the endless pause pulse first so it does not keep changing alpha during the
            // fade-out.
            cancelPauseAnim();
            gpsStateAnimator = gpsStateText.animate()
                    .translationY(-gpsStateText.getBottom())
                    .alpha(0f)
                    .setDuration(300)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            gpsStateText.setVisibility(View.GONE);
                            gpsStateText.setTranslationY(0);
                            gpsStateText.setAlpha(1f);
                            gpsStateAnimator = null;
                        }
                    });
            gpsStateAnimator.start();
        }
    };

    /**
     * Always returns true; the state is recorded after the switch so the branches can still
     * compare against the previous one.
     */
    boolean updateGPSState(int state) {
        switch (state) {
            case -1:
                handler.removeCallbacks(showRunnable);
                cancelLocatingPost();
                cancelPauseAnim();
                // Posted rather than run inline, so it runs after any work already queued on the
                // handler.
                handler.post(dismissGpsState);
                break;

            case 0:
                handler.removeCallbacks(showRunnable);
                cancelLocatingPost();
                cancelPauseAnim();
                // Created before branching because both paths later post this field: directly
                // here, or through ShowRunnable.
                locatingRunnable = new LocatingRunnable(
                        context.getString(R.string.map_gps_state_locating));
                // 上一状态会自动消失时，延后显示新状态
                if (isAutoDismiss(mGpsState) && gpsStateText.getVisibility() == View.VISIBLE) {
                    // Example: previous state 1 is still showing "located" with its 3000 ms
                    // auto-dismiss, so the "locating" banner is shown 3000 ms from now instead of
                    // replacing it at once.
                    showRunnable.setupParams(context.getString(R.string.map_gps_state_locating),
                            R.drawable.sport_gps_state_blue_bg, LocatingRunnable.TYPE_LOCATING);
                    handler.postDelayed(showRunnable, 3000);
                } else {
                    showGPSState(R.string.map_gps_state_locating, R.drawable.sport_gps_state_blue_bg, 0);
                    // Starts the dot cycle one second after the banner appears.
                    handler.postDelayed(locatingRunnable, 1000);
                }

                // 寻找GPS信息
                App.getContext().getMessageSender().sendMessage(R.id.msg_map_gps_start_searching);
                break;

            case 1:
                handler.removeCallbacks(showRunnable);
                cancelLocatingPost();
                cancelPauseAnim();
                // Coming back from pause (3) skips the "located" banner and only hides whatever is
                // still showing.
                if (mGpsState != 3) {
                    showGPSState(R.string.map_gps_state_located, R.drawable.sport_gps_state_green_bg, 3000);
                } else if (gpsStateText.getVisibility() == View.VISIBLE) {
                    handler.post(dismissGpsState);
                }
                break;

            case 2:
                // 搜索失败
                handler.removeCallbacks(showRunnable);
                cancelLocatingPost();
                cancelPauseAnim();
                // Failure shows a red banner that hides itself after 3000 ms.
                showGPSState(R.string.map_gps_state_locate_failed, R.drawable.sport_gps_state_red_bg, 3000);
                break;

            // No cancelPauseAnim here: playPauseAnim cancels any running pulse itself, and the
            // deferred path needs no pulse yet.
            case 3:
                handler.removeCallbacks(showRunnable);
                cancelLocatingPost();
                // 上一状态会自动消失时，延后显示新状态
                if (isAutoDismiss(mGpsState) && gpsStateText.getVisibility() == View.VISIBLE) {
                    showRunnable.setupParams(context.getString(R.string.map_gps_state_locate_paused),
                            R.drawable.sport_gps_state_blue_bg, LocatingRunnable.TYPE_PAUSED);
                    handler.postDelayed(showRunnable, 3000);
                } else {
                    showGPSState(R.string.map_gps_state_locate_paused, R.drawable.sport_gps_state_blue_bg, 0);
                    playPauseAnim();
                }
                break;
        }
        mGpsState = state;
        return true;
    }

    /**
     * Nulling the field also stops a LocatingRunnable that is already scheduled from posting
     * itself again, since run checks this field.
     */
    private void cancelLocatingPost() {
        if (locatingRunnable != null) {
            handler.removeCallbacks(locatingRunnable);
            locatingRunnable = null;
        }
    }

    void dismissGpsState() {
        handler.post(dismissGpsState);
    }

    /**
     * Resolves the string resource and delegates; autoDismiss is in milliseconds and 0 keeps the
     * banner up.
     */
    private void showGPSState(int msgRes, int backgroundRes, final long autoDismiss) {
        String msg = context.getString(msgRes);
        showGPSState(msg, backgroundRes, autoDismiss);
    }

    /**
     * Text and background change at once. Any pending dismiss is removed and a running slide is
     * cancelled. A hidden banner then slides in from above over 300 ms, and the auto-dismiss is
     * armed only after that slide ends. A banner that is already visible gets the auto-dismiss
     * armed right away.
     */
    private void showGPSState(String msg, int backgroundRes, final long autoDismiss) {
        gpsStateText.setText(msg);
        gpsStateText.setBackgroundResource(backgroundRes);
        handler.removeCallbacks(dismissGpsState);
        if (gpsStateAnimator != null) {
            gpsStateAnimator.cancel();
        }
        if (gpsStateText.getVisibility() != View.VISIBLE) {
            // Starting position: bottom edge at the parent's top and fully transparent, matching
            // where dismissGpsState leaves it.
            gpsStateText.setTranslationY(-gpsStateText.getBottom());
            gpsStateText.setAlpha(0f);
            gpsStateAnimator = gpsStateText.animate()
                    .translationY(0)
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Made visible only when the slide actually starts, so it stays GONE
                            // until then.
                            gpsStateText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (autoDismiss > 0) {
                                handler.postDelayed(dismissGpsState, autoDismiss);
                            }
                            gpsStateAnimator = null;
                        }
                    });
            gpsStateAnimator.start();
        } else if (autoDismiss > 0){
            handler.postDelayed(dismissGpsState, autoDismiss);
        }
    }

    /**
     * Cycles one to three dots on each side of the locating text, once per second, until
     * cancelLocatingPost clears the field.
     */
    private class LocatingRunnable implements Runnable {

        /**
         * Used by ShowRunnable to choose its follow-up: start the dot cycle, or start the pause
         * pulse.
         */
        public static final int TYPE_LOCATING = 0;
        public static final int TYPE_PAUSED = 1;

        private String locatingStr;
        private int count = 0;

        private LocatingRunnable(String locatingStr) {
            this.locatingStr = locatingStr;
        }

        @Override
        public void run() {
            // The count runs 1, 2, 3, 0, 1, and so on. Example: with count 2 the text becomes
            // "..text..".
            count = (count + 1) % 4;
            StringBuilder builder = new StringBuilder(locatingStr);
            for (int i = 0; i < count; i++) {
                builder.insert(0, ".");
                builder.append(".");
            }

            gpsStateText.setText(TextUtils.formatColor(builder.toString(), 0, 0, count));

            // Posts the field rather than this, so the loop ends as soon as cancelLocatingPost
            // sets it to null.
            if (locatingRunnable != null) {
                handler.postDelayed(locatingRunnable, 1000);
            }
        }
    }

    /**
     * Pulses alpha 1 → 0.6 → 1 every 2000 ms with no end; only cancelPauseAnim or another call
     * here stops it.
     */
    private void playPauseAnim() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Any earlier pulse is cancelled above before this replaces the reference, so only one
        // pulse runs at a time.
        fadeAnimator = ObjectAnimator.ofFloat(gpsStateText, "alpha", 1f, 0.6f, 1f);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                gpsStateText.setAlpha(1f);
            }
        });
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeAnimator.setDuration(2000);
        fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeAnimator.start();
    }

    private void cancelPauseAnim() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    /**
     * States whose banner is on its way out: 1 and 2 show with a 3000 ms auto-dismiss, and -1
     * dismisses at once.
     */
    private boolean isAutoDismiss(int gpsState) {
        return gpsState == 1 ||
                gpsState == 2 ||
                gpsState == -1;
    }

    /**
     * Deferred show used when the previous banner is still on screen; type chooses what follows
     * the show.
     */
    private class ShowRunnable implements Runnable {

        private String msg;
        private int bgRes;
        private int type;

        void setupParams(String msg, int bgRes, int type) {
            this.msg = msg;
            this.bgRes = bgRes;
            this.type = type;
        }

        @Override
        public void run() {
            showGPSState(msg, bgRes, 0);
            if (type == LocatingRunnable.TYPE_LOCATING) {
                // Posts the locatingRunnable created in case 0 of updateGPSState; any later state
                // change removes this ShowRunnable before it can run.
                handler.postDelayed(locatingRunnable, 1000);
            } else if (type == LocatingRunnable.TYPE_PAUSED) {
                playPauseAnim();
            }
        }
    }
}
