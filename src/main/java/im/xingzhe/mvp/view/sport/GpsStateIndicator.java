/*
 * Shows GPS status in one banner TextView, sliding it in and out and changing its text,
 * background, dots or blinking to match the current state. onGpsStateChanged is the entry point:
 * it clears pending work, then either shows a message at once through showMessage or, when
 * replacing a visible banner left by a final state, queues it through messageRunnable three
 * seconds later. Banner hides, deferred messages and the repeating dots all run as callbacks on
 * the shared handler, so cancelling them means removing those callbacks. lastGpsState keeps the
 * previous state, and the next change uses it to choose its path.
 */
package im.xingzhe.mvp.view.sport;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.text.TextFormatUtils;

class GpsStateIndicator {
    private Context context;
    private TextView stateView;

    /**
     * One instance is reused, so removeCallbacks can cancel a deferred message; setMessage
     * overwrites its content each time it is queued.
     */
    private MessageRunnable messageRunnable = new MessageRunnable();

    private ViewPropertyAnimator stateAnimator;
    private ObjectAnimator alphaAnimator;

    /**
     * Non-null only while the dots cycle should go on; the runnable checks this field before
     * reposting itself, so setting it to null ends the loop.
     */
    private LocatingDotsRunnable locatingDots;

    private Handler handler;

    /**
     * Starts at -1 (hidden), which isFinalState counts as final.
     */
    @LordevioSportView.GpsState
    private int lastGpsState = -1;

    GpsStateIndicator(TextView stateView, Handler handler) {
        this.context = stateView.getContext();
        this.stateView = stateView;
        this.handler = handler;
    }

    /**
     * Cancels any blink, then slides the banner up by its bottom edge while fading out; on end it
     * goes GONE and translation and alpha are reset, so the next showMessage starts from a plain
     * view.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            cancelBlink();
            stateAnimator = stateView.animate()
                    .translationY(-stateView.getBottom())
                    .alpha(0f)
                    .setDuration(300)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                                     @Override
                                     public void onAnimationEnd(Animator animation) {
                                         super.onAnimationEnd(animation);
                                         stateView.setVisibility(View.GONE);
                                         stateView.setTranslationY(0);
                                         stateView.setAlpha(1f);

                                         stateAnimator = null;
                                     }
                                 }
                    );
            stateAnimator.start();
        }
    };

    /**
     * Both steps are needed: removeCallbacks drops a queued run, and nulling the field stops a run
     * already in progress from reposting.
     */
    private void cancelLocatingDots() {
        if (locatingDots != null) {
            handler.removeCallbacks(locatingDots);
            locatingDots = null;
        }
    }

    private void cancelBlink() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
    }

    // located, failed or hidden
    private boolean isFinalState(@LordevioSportView.GpsState int gpsState) {
        return gpsState == 1 ||
                gpsState == 2 ||
                gpsState == -1;
    }

    private void startBlink() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        // Replaces any running blink with an endless 2-second pulse from full alpha down to 0.6
        // and back; onAnimationStart forces alpha to 1 so each start is opaque.
        alphaAnimator = ObjectAnimator.ofFloat(stateView, "alpha", 1f, 0.6f, 1f);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                stateView.setAlpha(1f);
            }
        });
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setDuration(2000);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.start();
    }

    private class MessageRunnable implements Runnable {
        private String message;

        @DrawableRes
        private int backgroundRes;

        private int displayType;
        /**
         * @param displayType 0: show message then locating dots; 1: show message then blink
         */
        void setMessage(String msg, @DrawableRes int bgRes, int displayType) {
            this.message = msg;
            this.backgroundRes = bgRes;
            this.displayType = displayType;
        }

        @Override
        public void run() {
            // The message is shown with no auto-hide, then either the dots cycle starts one second
            // later or the banner starts blinking.
            showMessage(message, backgroundRes, 0);
            if (displayType == 0) {
                // Posts whatever locatingDots holds at this moment; the locating path assigns it
                // before queueing this runnable.
                handler.postDelayed(locatingDots, 1000);
            } else if (displayType == 1) {
                startBlink();
            }
        }
    }

    private class LocatingDotsRunnable implements Runnable {

        private int dotCount = 0;

        private String locatingText;

        @Override
        public void run() {
            // dotCount cycles 1, 2, 3, 0: with text X the third tick shows ...X... and the fourth
            // shows plain X again.
            dotCount = (dotCount + 1) % 4;
            StringBuilder displayText = new StringBuilder(locatingText);
            // Each pass adds one dot at both ends, keeping the text centred.
            for (int i = 0; i < dotCount; i++) {
                displayText.insert(0, ".");
                displayText.append(".");
            }
            stateView.setText(TextFormatUtils.formatColor(displayText.toString(), 0, 0, dotCount));

            // Stops rescheduling once cancelLocatingDots has cleared the field.
            if (locatingDots != null) {
                handler.postDelayed(locatingDots, 1000);
            }
        }

        private LocatingDotsRunnable(String locatingStr) {
            this.locatingText = locatingStr;
        }
    }

    private void showMessageRes(int msgRes, int bgRes, final long delay) {
        showMessage(
                context.getString(msgRes),
                bgRes,
                delay
        );
    }

    /**
     * delay is the auto-hide time in milliseconds; 0 leaves the banner shown until something else
     * hides it.
     */
    private void showMessage(String msg, int bgRes, final long delay) {
        stateView.setText(msg);
        stateView.setBackgroundResource(bgRes);

        // Drops a pending hide so an earlier auto-hide cannot remove this new message.
        handler.removeCallbacks(hideRunnable);

        if (stateAnimator != null) {
            stateAnimator.cancel();
        }

        // A hidden banner slides down from above while fading in, and its auto-hide is posted only
        // when that entrance ends, so delay counts from full display; a visible banner only swaps
        // text and background.
        if (stateView.getVisibility() != View.VISIBLE) {
            stateView.setTranslationY(-stateView.getBottom());
            stateView.setAlpha(0);
            stateAnimator = stateView.animate()
                    .translationY(0)
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            stateView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (delay > 0) {
                                handler.postDelayed(hideRunnable, delay);
                            }
                            stateAnimator = null;
                        }
                    });
            stateAnimator.start();
        } else if (delay > 0) {
            handler.postDelayed(hideRunnable, delay);
        }
    }

    void hide() {
        // Posted rather than run directly, so it runs on the handler's thread in order with other
        // queued callbacks.
        handler.post(hideRunnable);
    }

    boolean onGpsStateChanged(@LordevioSportView.GpsState int gpsState) {
        switch (gpsState) {
            case 0: // locating
                handler.removeCallbacks(messageRunnable);
                cancelLocatingDots();
                cancelBlink();
                locatingDots = new LocatingDotsRunnable(context.getString(R.string.map_gps_state_locating));
                // Coming from a final state with the banner still up, the locating message waits
                // three seconds so the previous message stays on screen; otherwise it shows at
                // once.
                if (isFinalState(lastGpsState) && stateView.getVisibility() == View.VISIBLE) {
                    messageRunnable.setMessage(
                            context.getString(R.string.map_gps_state_locating),
                            R.drawable.sport_gps_state_blue_bg,
                            0
                    );
                    handler.postDelayed(messageRunnable, 3000);
                } else {
                    showMessageRes(
                            R.string.map_gps_state_locating,
                            R.drawable.sport_gps_state_blue_bg,
                            0
                    );
                    // Dots start one second after the message appears and then repost every
                    // second.
                    handler.postDelayed(locatingDots, 1000);
                }

                // Tells other parts of the app, through the app-wide message sender, that a GPS
                // search has started.
                App.getContext().getMessageSender().sendMessage(R.id.msg_map_gps_start_searching);
                break;

            case 1: // located
                handler.removeCallbacks(messageRunnable);
                cancelLocatingDots();
                cancelBlink();
                // Coming from paused, no located message is shown and a visible banner is just
                // hidden; otherwise the located message hides itself after three seconds.
                if (lastGpsState != 3) {
                    showMessageRes(
                            R.string.map_gps_state_located,
                            R.drawable.sport_gps_state_green_bg,
                            3000
                    );
                } else if (stateView.getVisibility() == View.VISIBLE) {
                    handler.post(hideRunnable);
                }
                break;

            case 2: // failed
                handler.removeCallbacks(messageRunnable);
                cancelLocatingDots();
                cancelBlink();
                showMessageRes(
                        R.string.map_gps_state_locate_failed,
                        R.drawable.sport_gps_state_red_bg,
                        3000
                );
                break;

            case 3: // paused
                handler.removeCallbacks(messageRunnable);
                cancelLocatingDots();
                // Paused ends in a blinking banner with no auto-hide, deferred by three seconds
                // when it replaces a visible final-state message.
                if (isFinalState(lastGpsState) && stateView.getVisibility() == View.VISIBLE) {
                    messageRunnable.setMessage(
                            context.getString(R.string.map_gps_state_locate_paused),
                            R.drawable.sport_gps_state_blue_bg,
                            1
                    );
                    handler.postDelayed(messageRunnable, 3000);
                } else {
                    showMessageRes(
                            R.string.map_gps_state_locate_paused,
                            R.drawable.sport_gps_state_blue_bg,
                            0
                    );
                    startBlink();
                }
                break;

            case -1: // hidden
                handler.removeCallbacks(messageRunnable);
                cancelLocatingDots();
                cancelBlink();
                // The hide is posted after every pending message, dots and blink are cancelled, so
                // nothing reshows the banner.
                handler.post(hideRunnable);
                break;
        }

        // Stored after handling so the branches above compare against the previous state; true is
        // returned for every value, including ones that match no case.
        this.lastGpsState = gpsState;
        return true;
    }
}
