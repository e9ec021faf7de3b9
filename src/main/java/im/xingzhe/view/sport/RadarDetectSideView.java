/*
 * Shows a radar side panel with a battery indicator, and decides warning levels that drive beeps
 * and vibration. setDataBeans records the time of each update; non-empty data makes the view
 * visible and reschedules a check that calls showNone if no further update arrives within 3
 * seconds. setUpBattery picks a battery icon and panel background from the charge value and, for
 * low charge, shows a popup tip that closes after one second. The nested Inspector reads the
 * radar's thresholds and alert switches from preferences when it is built, classifies a reading by
 * speed and distance, and limits beeps and vibrations to one per 5 seconds each.
 * DetectionRenderHolder inflates one item view and maps its level to a background color.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import im.xingzhe.R;
import im.xingzhe.calc.notify.VibratorHelper;
import im.xingzhe.lib.devices.base.converter.RadarConverter;
import im.xingzhe.lib.devices.utils.DeviceManagerHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.sound.SoundPlayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 雷达实时数据
 */
public class RadarDetectSideView extends LinearLayout {


    PopupWindow popSpeed;

    /**
     * A single popup reused for every battery tip; it is created on the first one.
     */
    PopupWindow popBattery;

    private LinearLayout container;

    private LinearLayout header;

    private LinearLayout body;

    private ImageView ivBattery;

    private static final int detectableMaxNum = 9;

    /**
     * Wall-clock time of the latest setDataBeans call, which checkRefresh measures against.
     */
    private long lastFreshTimeStamp = 0;
    /**
     * Runs after the delay posted by showDetectedObjects and calls showNone only when more than
     * 3000 ms have passed since the last update. The post uses 3001 ms, so with no newer update
     * the elapsed time passes the strict 3000 ms test; a newer update makes the pending run do
     * nothing.
     */
    private Runnable checkRefresh = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - lastFreshTimeStamp > 3000) {
                showNone();
            }
        }
    };

    public RadarDetectSideView(Context context) {
        this(context, null);
    }

    /**
     * This and the four-argument constructor drop their style arguments and end in the
     * two-argument constructor, so initView runs once per instance.
     */
    public RadarDetectSideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public RadarDetectSideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public RadarDetectSideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the radar layout into this view and caches container, header, body and the battery
     * icon; setUpBattery relies on container and ivBattery found here.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_dashboard_radar, this);
        container = (LinearLayout) findViewById(R.id.container);
        header = (LinearLayout) findViewById(R.id.ll_header);
        body = (LinearLayout) findViewById(R.id.ll_body);

        ivBattery = (ImageView) findViewById(R.id.iv_battery);
        for (int i = 0; i < detectableMaxNum; i++) {
        }
    }

    /**
     * Removing the pending check first leaves at most one queued, so each update restarts the
     * 3-second window.
     */
    private void showDetectedObjects(ArrayList<RadarConverter.RadarDataBean> dataBeans) {
        removeCallbacks(checkRefresh);
        postDelayed(checkRefresh, 3 * 1000 + 1);
    }

    private void showNone() {
    }

    /**
     * The timestamp is updated even for null or empty data, and such data goes to showNone without
     * changing visibility.
     */
    public void setDataBeans(ArrayList<RadarConverter.RadarDataBean> dataBeans) {
        lastFreshTimeStamp = System.currentTimeMillis();
        if (dataBeans != null && dataBeans.size() > 0) {
            setVisibility(VISIBLE);
            showDetectedObjects(dataBeans);
        } else {
            showNone();
        }
    }

    /**
     * Every bound is exclusive: 10 gives the low icon, yellow background and tip, 30 the mid icon,
     * 60 the high icon and 80 the full icon, all three on green. A value of 0 or below, or exactly
     * 20, 50 or 75, matches no branch and leaves icon and background as they were.
     */
    public void setUpBattery(int battery) {
        if (battery > 0 && battery < 20) {
            ivBattery.setImageResource(R.drawable.ic_battery_low);
            container.setBackgroundResource(R.drawable.shape_radar_bg_yellow);
            showBatteryTip(ivBattery);
        } else {
            if (battery > 20 && battery < 50) {
                ivBattery.setImageResource(R.drawable.ic_battery_mid);
                container.setBackgroundResource(R.drawable.shape_radar_bg_green);
            } else {
                if (battery > 50 && battery < 75) {
                    ivBattery.setImageResource(R.drawable.ic_battery_high);
                    container.setBackgroundResource(R.drawable.shape_radar_bg_green);
                } else {
                    if (battery > 75) {
                        ivBattery.setImageResource(R.drawable.ic_battery_full);
                        container.setBackgroundResource(R.drawable.shape_radar_bg_green);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the target is GONE. A new TextView is built on each call, while the
     * shared popup is dismissed if showing, given the new content and shown beside the target: x
     * offset is the target's width plus 25 px, and y offset is minus half its height, lifting it
     * from the drop-down position. A runnable posted on the text view dismisses it after 1000 ms.
     */
    public void showBatteryTip(View target) {

        if (target.getVisibility() == GONE) return;

        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setBackgroundResource(R.drawable.ic_tip_bg_red);
        text.setTextSize(16);
        text.setText("电量低 20%");

        if (popBattery == null) {
            popBattery = new PopupWindow();
        } else if (popBattery.isShowing()) {
            popBattery.dismiss();
        }

        popBattery.setAnimationStyle(R.style.drop_popup_anim_style);
        popBattery.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popBattery.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popBattery.setContentView(text);

        popBattery.showAsDropDown(target, target.getWidth() + 25, -(target.getHeight() / 2));
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                popBattery.dismiss();
            }
        }, 1000);
    }


    /**
     * 级别判断
     */
    public static class Inspector {

        private int dangerSpeed;

        private int alarmDistance;

        private int attentionDistance;

        private Context mContext;

        private boolean shouldWarningSound = false;

        private boolean shouldWarningVibrator = false;

        private SoundPlayer beepPlayer;

        /**
         * Loads the radar's danger speed, alarm and attention distances, and sound and vibration
         * switches once, so later preference changes need a new Inspector.
         */
        public Inspector(Context context) {
            mContext = context;
            beepPlayer = new SoundPlayer(context, R.raw.beep);
            // device type 18: radar
            String address = DeviceManagerHelper.getDeviceAddressByType(18);
            AppPreferences preferences = AppPreferences.getInstance();
            dangerSpeed = preferences.getRadarWarningSpeed(address);
            alarmDistance = preferences.getRadarAlarmDistance(address);
            attentionDistance = preferences.getRadarWarningDistance(address);
            shouldWarningSound = preferences.getRadarWarningSound(address);
            shouldWarningVibrator = preferences.getRadarWarningVibrator(address);
        }

        private long beepTimeStamp = 0;

        private long vibratorTimeStamp = 0;

        /**
         * Stops scanning at the first holder at the danger level and posts a beep only when sound
         * warnings are enabled; an empty list never beeps.
         */
        public void beepOnceIfNecessary(List<DetectionRenderHolder> beans) {
            boolean shouldBeep = false;
            for (DetectionRenderHolder holder : beans) {
                if (shouldBeep) {
                    break;
                }
                shouldBeep = holder.getLevel() == DetectionRenderHolder.LEVEL_DANGER;
            }
            if (shouldWarningSound && shouldBeep) {
                postBeep();
            }
        }

        /**
         * Same scan as beepOnceIfNecessary, gated by the vibration switch instead of the sound
         * switch.
         */
        public void vibratorOnceIfNecessary(List<DetectionRenderHolder> beans) {
            boolean shouldBeep = false;
            for (DetectionRenderHolder holder : beans) {
                if (shouldBeep) {
                    break;
                }
                shouldBeep = holder.getLevel() == DetectionRenderHolder.LEVEL_DANGER;
            }
            if (shouldWarningVibrator && shouldBeep) {
                postVibrator();
            }
        }

        /**
         * Danger when speed exceeds dangerSpeed or distance is below alarmDistance; attention when
         * distance lies strictly between the alarm and attention distances; otherwise safe.
         * Example with alarm 20, attention 50 and danger speed 40: (10, 30) is danger, (35, 30)
         * attention, (70, 30) safe and (60, 50) danger by speed.
         */
        public int getSpeedLevel(int detectDistance, int speed) {
            if (speed > dangerSpeed || detectDistance < alarmDistance) {
                return DetectionRenderHolder.LEVEL_DANGER;
            } else {
                if (detectDistance < attentionDistance && detectDistance > alarmDistance) {
                    return DetectionRenderHolder.LEVEL_ATTENTION;
                } else {
                    return DetectionRenderHolder.LEVEL_SAFE;
                }
            }
        }

        /**
         * Plays only when more than 5000 ms have passed since the last play, and stamps the time
         * only when it plays, so steady danger readings beep at most once per 5 seconds.
         */
        public void postBeep() {
            if (System.currentTimeMillis() - beepTimeStamp > 5 * 1000) {
                beepPlayer.play();
                beepTimeStamp = System.currentTimeMillis();
            }
        }

        /**
         * Applies the same 5-second limit to the alert vibration pattern, with its own timestamp.
         */
        private void postVibrator() {
            if (System.currentTimeMillis() - vibratorTimeStamp > 5 * 1000) {
                VibratorHelper.vibrate(mContext, VibratorHelper.VIBRATE_ALERT_PATTERN, -1);
                vibratorTimeStamp = System.currentTimeMillis();
            }
        }

        /**
         * 释放播放资源
         */
        public void release() {
            this.beepPlayer.release();
            VibratorHelper.cancel(mContext);
        }

        /**
         * Only stops a beep in progress and keeps the player, whereas release frees it and also
         * cancels vibration.
         */
        public void terminate() {
            if (beepPlayer != null && beepPlayer.isPlaying()) {
                beepPlayer.stop();
            }
        }
    }


    /**
     * Holds one inflated detection item with its speed, distance and level; the level starts at
     * safe until setLevel changes it.
     */
    private static class DetectionRenderHolder {

        @IntDef({LEVEL_NONE, LEVEL_DANGER, LEVEL_ATTENTION, LEVEL_SAFE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface SpeedLevel {

        }

        /**
         * 无级别
         */
        private static final int LEVEL_NONE = 0;
        /**
         * 危险级别
         */
        private static final int LEVEL_DANGER = 1;
        /**
         * 提示级别
         */
        private static final int LEVEL_ATTENTION = 2;
        /**
         * 安全级别
         */
        private static final int LEVEL_SAFE = 3;

        @ColorInt
        private int renderColorNone = 0xFFFFFFFF;
        @ColorInt
        private int renderColorDanger = 0xFFFE4545;
        @ColorInt
        private int renderColorAttention = 0xFFFF9D00;
        @ColorInt
        private int renderColorSafe = 0xFF21D352;

        private int mLevel = LEVEL_SAFE;
        private int mSpeed = 0;
        private int mDistance = 0;

        private ImageView carImg;
        private FrameLayout rootView;

        public DetectionRenderHolder(LayoutInflater inflater, ViewGroup parent, int speed, int distance) {
            rootView = (FrameLayout) inflater.inflate(R.layout.layout_radar_detect_item, parent, false);
            carImg = (ImageView) rootView.findViewById(R.id.car_img);
            mSpeed = speed;
            mDistance = distance;
        }

        @SpeedLevel
        public int getLevel() {
            return mLevel;
        }

        /**
         * Any level outside the four constants falls through to the safe color.
         */
        @ColorInt
        public int getRenderColor() {
            switch (mLevel) {
                case LEVEL_NONE:
                    return renderColorNone;
                case LEVEL_DANGER:
                    return renderColorDanger;
                case LEVEL_ATTENTION:
                    return renderColorAttention;
                case LEVEL_SAFE:
                default:
                    return renderColorSafe;
            }
        }

        public void setLevel(@SpeedLevel int mLevel) {
            this.mLevel = mLevel;
        }

        /**
         * Paints the item background with the color of the current level, so call it after
         * setLevel for the change to show.
         */
        public void setUpBackColorByLevel() {
            if (rootView != null) {
                rootView.setBackgroundColor(getRenderColor());
            }
        }

    }

}
