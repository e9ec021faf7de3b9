/*
 * Draws radar-detected objects as a column of markers and raises alerts for them. setDataBeans is
 * the entry point: a non-empty list goes through addDetectedObjects, which reuses up to nine
 * TextViews, places each in the body by scaled distance, folds close harmless objects into a count
 * on the previous marker, and colors each by speed and distance thresholds. On danger it may beep
 * or vibrate. A null or empty list goes to showNone, which clears the markers. Beeps, vibrations,
 * speed tips and body hiding each keep their own timestamp to limit how often they fire.
 */
package im.xingzhe.view.sport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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

public class RadarSideView extends LinearLayout {

    /**
     * Both alert switches and the three thresholds below are read once in initView for the radar
     * device's address, so later preference changes reach this view only when it is created again.
     */
    private boolean shouldWarningSound = false;// 是否应该声音提醒
    private boolean shouldWarningVibrator = false;// 是否应该震动提醒

    private int warningSpeed;// 速度危险值
    private int warningDistance;// 距离警告值
    private int alarmDistance;// 距离危险值

    private SoundPlayer beepPlayer;

    /**
     * Shared scratch field rewritten on every addDetectedObject call; it either aliases the
     * marker's existing params, which are then changed in place, or holds fresh WRAP_CONTENT
     * params.
     */
    private LinearLayout.LayoutParams paramsDetectedObject;

    /**
     * 电量相关的弹出窗口
     */
    PopupWindow popBateery;
    /**
     * Created eagerly in initView, while popBateery is only created on the first low-battery tip,
     * which is why clearBatteryPopWindow checks for null.
     */
    PopupWindow popSpeed;

    private TextView textViewTip;

    private LinearLayout container;
    private LinearLayout header;
    private LinearLayout body;
    private ImageView ivBattery;

    /**
     * Objects farther than this are hidden, and body height divided by it (integer division) gives
     * pixels per distance unit; for example a 450 px body gives 5, and a body under 90 px gives 0,
     * so every margin collapses to 0.
     */
    private int detectDistance = 90;
    /**
     * Markers are cached by their index in the incoming list and reused across frames, so a list
     * may hold at most nine entries before textViews[i] goes out of bounds.
     */
    private TextView[] textViews = new TextView[9];

    /**
     * True when the last drawn marker was red; while set, the next object is never merged into it.
     */
    boolean isLastWarning = false;
    /**
     * Running sum of distance gaps folded into the previous marker; addDetectedObjects resets it
     * to 0 for each frame.
     */
    public int peerPolyDis = 0;

    /**
     * All start at 0, so the first tip, body show, beep and vibration always pass their interval
     * checks.
     */
    private long lastShowTip = 0;
    private long lastShowBody = 0;

    private long beepTimeStamp = 0;
    private long vibratorTimeStamp = 0;

    /**
     * Holder pairing a TextView with a DetectedState value and an optional OnAlarmListener; the
     * state changes only through setState.
     */
    public static class DetectedItemView {

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({STATE_NORMAL, STATE_WARNING, STATE_ALARM})
        public @interface DetectedState {}

        private static final int STATE_NORMAL = 1;
        private static final int STATE_WARNING = 2;
        private static final int STATE_ALARM = 3;

        private LinearLayout container;
        private TextView textView;
        private Context context;

        @DetectedState
        private int mState;

        /**
         * Creates its own TextView and keeps the given container; setTextView can later swap the
         * TextView.
         */
        public DetectedItemView(Context context, LinearLayout container, int warningDistance, int alarmDistance, int alarmSpeed) {
            this.context = context;
            this.textView = new TextView(context);
            this.container = container;
        }

        private void notify(int distance, int speed) {
        }

        public @DetectedState int getState() {
            return mState;
        }

        public TextView getTextView() {
            return textView;
        }

        private OnAlarmListener onAlarmListener;
        public void setOnAlarmListener(OnAlarmListener onAlarmListener) {
            this.onAlarmListener = onAlarmListener;
        }

        public void setState(int mState) {
            this.mState = mState;
        }

        public void setText(String text) {
            textView.setText(text);
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public interface OnAlarmListener {
            void onAlarm(int distance, int speed);
        }
    }

    public RadarSideView(Context context) {
        super(context, null);
        initView();
    }

    public RadarSideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RadarSideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_dashboard_radar, this);

        container = (LinearLayout) findViewById(R.id.container);
        header = (LinearLayout) findViewById(R.id.ll_header);
        body = (LinearLayout) findViewById(R.id.ll_body);
        ivBattery = (ImageView) findViewById(R.id.iv_battery);

        // Thresholds and switches are looked up per device address, so different radars can carry
        // different settings.
        String address = DeviceManagerHelper.getDeviceAddressByType(18);
        warningSpeed = AppPreferences.getInstance().getRadarWarningSpeed(address);
        warningDistance = AppPreferences.getInstance().getRadarWarningDistance(address);
        alarmDistance = AppPreferences.getInstance().getRadarAlarmDistance(address);
        shouldWarningSound = AppPreferences.getInstance().getRadarWarningSound(address);
        shouldWarningVibrator = AppPreferences.getInstance().getRadarWarningVibrator(address);

        popSpeed = new PopupWindow();

        beepPlayer = new SoundPlayer(getContext(), R.raw.beep);
    }

    /**
     * The timestamp moves only when a vibration actually fires, so a steady stream of danger
     * frames vibrates at most once every five seconds.
     */
    private void postVibrator() {
        long current = System.currentTimeMillis();
        // 间隔5秒时间过滤一次
        if (current - vibratorTimeStamp > 5000) {
            VibratorHelper.vibrate(getContext(), VibratorHelper.VIBRATE_ALERT_PATTERN, -1);
            vibratorTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Returns true only when this object is drawn red. An object with both distance and speed at
     * 0, or beyond detectDistance, is hidden and returns false.
     */
    public boolean addDetectedObject(int i, int distance, int distanceDiff, int speed) {
        boolean isDanger = false;

        TextView textView = textViews[i];
        if (null == textView) {
            textView = new TextView(getContext());
            textViews[i] = textView;
        }

        // 无效或超出探测距离的目标不展示
        if ((distance == 0 && speed == 0) || distance > detectDistance) {
            textView.setVisibility(View.GONE);
            return false;
        }

        // 与前一个目标距离很近且无危险时，合并到前一个目标上计数
        if (peerPolyDis + distanceDiff < 6 && speed < warningSpeed && distance > warningDistance && !isLastWarning) {
            if (i != 0 && textViews[i - 1] != null) {
                // An empty label counts as the first merged object; a non-empty label is parsed
                // and incremented, so the label must hold only digits here.
                textViews[i - 1].setText(textViews[i - 1].getText().toString().isEmpty() ?
                        "1" : String.valueOf(Integer.valueOf(textViews[i - 1].getText().toString()) + 1));
                peerPolyDis += distanceDiff;
                textView.setVisibility(View.GONE);
                return false;
            }
        } else {
            // If this object is not merged, the previous marker's count is wiped and the gap sum
            // restarts.
            if (i != 0 && textViews[i - 1] != null) {
                textViews[i - 1].setText("");
                peerPolyDis = 0;
            }
        }

        textView.setVisibility(VISIBLE);
        if (textView.getLayoutParams() != null) {
            paramsDetectedObject = (LayoutParams) textView.getLayoutParams();
        } else {
            paramsDetectedObject = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        paramsDetectedObject.gravity = Gravity.CENTER_HORIZONTAL;

        // Body height is read at call time, so the markers land only after the body has been laid
        // out.
        int h = body.getHeight();
        if (i > 0) {
            if (textViews[i - 1] != null && textViews[i - 1].getLayoutParams() != null) {
                // Bottom edge of the previous marker: its own top margin plus its height.
                int topMargin = ((LayoutParams)textViews[i - 1].getLayoutParams()).topMargin + textViews[i - 1].getHeight();
                // When the scaled distance would put this marker above that edge, a fixed 5 px gap
                // is used; otherwise the margin is the scaled gap to the previous object. For
                // example, with 5 px per unit, a previous edge of 230 and distance 44, 220 < 230
                // gives 5 px.
                if ((h / detectDistance) * distance < topMargin) {
                    paramsDetectedObject.setMargins(0, 5, 0, 0);
                } else {
                    paramsDetectedObject.setMargins(0, (h / detectDistance) * distanceDiff, 0, 0);
                }
            } else {
                paramsDetectedObject.setMargins(0, (h / detectDistance) * distance, 0, 0);
            }
        } else {
            paramsDetectedObject.setMargins(0, (h / detectDistance) * distance, 0, 0);
        }

        textView.setLayoutParams(paramsDetectedObject);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // Clears any count left from the last frame; a merge on a later index may set it again.
        textView.setText("");

        // Overspeed is checked first, so a fast object is red and shows its speed tip whatever its
        // distance; a close slow object turns only the marker red, not the container.
        if (speed > warningSpeed) {
            textView.setBackgroundResource(R.drawable.shape_radar_item_red);
            container.setBackgroundResource(R.drawable.shape_radar_bg_red);
            // 弹出速度提示
            showSpeedTip(textView, speed);

            isDanger = true;
            isLastWarning = true;
        } else if (distance < alarmDistance) {
            textView.setBackgroundResource(R.drawable.shape_radar_item_red);
            isDanger = true;
            isLastWarning = true;
        } else if (distance > alarmDistance && distance < warningDistance) {
            textView.setBackgroundResource(R.drawable.shape_radar_item_yellow);
            isDanger = false;
            isLastWarning = false;
        } else {
            textView.setBackgroundResource(R.drawable.shape_radar_item_green);
            container.setBackgroundResource(R.drawable.shape_radar_bg_green);
            isDanger = false;
            isLastWarning = false;
        }

        // showNone removes every marker from body while textViews keeps them, so a marker whose
        // parent is gone is added again here; one still attached is not added twice.
        if (textView.getParent() == null) {
            body.addView(textView);
        }

        return isDanger;
    }

    /**
     * Marks the body as just shown before drawing, which holds off postDimissBody for the next
     * three seconds.
     */
    public void addDetectedObjects(ArrayList<RadarConverter.RadarDataBean> radarDataBeans) {
        header.setBackgroundResource(R.drawable.shape_radar_header);
        showBody();

        boolean isDanger = false;
        peerPolyDis = 0;
        for (int i = 0; i < radarDataBeans.size(); i++) {
            int distanceDiff = 0;
            if (i > 0) {
                // The gap to the previous entry in list order; it is negative if distances are not
                // ascending.
                distanceDiff = radarDataBeans.get(i).getDistance() - radarDataBeans.get(i - 1).getDistance();
            }
            boolean isDangerTemp = addDetectedObject(i, radarDataBeans.get(i).getDistance(), distanceDiff, radarDataBeans.get(i).getSpeed());
            if (isDangerTemp) {
                isDanger = true;
            }
        }

        // Hides cached markers left over from a longer earlier frame.
        for (int i = radarDataBeans.size(); i < textViews.length; i++) {
            if (textViews[i] != null) {
                textViews[i].setVisibility(View.GONE);
            }
        }

        // One danger anywhere in the frame is enough; postBeep and postVibrator then apply their
        // own five-second limits.
        if (shouldWarningSound && isDanger) {
            postBeep();
        }

        if (shouldWarningVibrator && isDanger) {
            postVibrator();
        }
    }

    public void clearBatteryPopWindow() {
        if (popBateery != null && popBateery.isShowing()) {
            popBateery.dismiss();
        }
    }

    public void clearSpeedPopWindow() {
        if (popSpeed != null && popSpeed.isShowing()) {
            popSpeed.dismiss();
        }
    }

    /**
     * Frees the beep player and stops any vibration when the view leaves the window; the player is
     * built only in initView.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        beepPlayer.release();
        VibratorHelper.cancel(getContext());
    }

    public void postBeep() {
        long current = System.currentTimeMillis();
        // 间隔5秒时间过滤一次
        if (current - beepTimeStamp > 5000) {
            beepPlayer.play();
            beepTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Hides the body only if no data arrived in the last three seconds; there is no timer, so an
     * empty frame that comes sooner leaves the body visible until a later empty frame.
     */
    public void postDimissBody() {
        long current = System.currentTimeMillis();
        // 连续三秒没有雷达数据，隐藏雷达图
        if (current - lastShowBody > 3 * 1000) {
            body.setVisibility(GONE);
        }
    }

    /**
     * Any non-empty list first dismisses the speed tip; addDetectedObjects shows it again if an
     * object is still over the speed limit.
     */
    public void setDataBeans(ArrayList<RadarConverter.RadarDataBean> radarDataBeans) {
        if (radarDataBeans != null && radarDataBeans.size() > 0) {
            setVisibility(VISIBLE);
            clearSpeedPopWindow();
            addDetectedObjects(radarDataBeans);
        } else {
            showNone();
        }
    }

    /**
     * Values at or below 0 change nothing. For example, 60 picks the high icon with a green
     * container, and only the low band turns the container yellow and pops the tip.
     */
    public void setUpBattery(int battery) {
        if (battery > 0 && battery < 20) {
            ivBattery.setImageResource(R.drawable.ic_battery_low);
            container.setBackgroundResource(R.drawable.shape_radar_bg_yellow);
            showBatteryTip(ivBattery);
        } else if (battery > 20 && battery < 50) {
            ivBattery.setImageResource(R.drawable.ic_battery_mid);
            container.setBackgroundResource(R.drawable.shape_radar_bg_green);
        } else if (battery > 50 && battery < 75) {
            ivBattery.setImageResource(R.drawable.ic_battery_high);
            container.setBackgroundResource(R.drawable.shape_radar_bg_green);
        } else if (battery > 75) {
            ivBattery.setImageResource(R.drawable.ic_battery_full);
            container.setBackgroundResource(R.drawable.shape_radar_bg_green);
        }
    }

    /**
     * Builds a new label each time but reuses one PopupWindow, dismissing a tip that is still
     * showing before showing the new one; it sits right of the anchor, 25 px past its width and
     * raised by half its height, and closes after one second.
     */
    public void showBatteryTip(final View anchor) {
        if (anchor.getVisibility() == GONE) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.ic_tip_bg_red);
        textView.setTextSize(16);
        textView.setText("电量低 20%");
        // 如果PopWindow不存在则创建
        if (popBateery == null) {
            popBateery = new PopupWindow();
        } else {
            // 如果现在PopWindow正在显示，先取消显示
            if (popBateery.isShowing()) {
                popBateery.dismiss();
            }
        }
        popBateery.setAnimationStyle(R.style.drop_popup_anim_style);
        popBateery.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popBateery.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popBateery.setContentView(textView);
        popBateery.showAsDropDown(anchor, anchor.getWidth() + 25, -anchor.getHeight() / 2);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popBateery.dismiss();
            }
        }, 1000);
    }

    public void showBody() {
        lastShowBody = System.currentTimeMillis();
        body.setVisibility(VISIBLE);
    }

    /**
     * Resets this view's own background and rounds the header's bottom, since the body is about to
     * be emptied; the cached markers in textViews survive for reuse.
     */
    public void showNone() {
        this.setBackgroundResource(R.drawable.shape_radar_bg_green);
        header.setBackgroundResource(R.drawable.shape_radar_header_bottom_radius);
        clearBatteryPopWindow();
        clearSpeedPopWindow();
        body.removeAllViews();
        postDimissBody();
        beepPlayer.stop();
    }

    /**
     * The timestamp is updated before the visibility check, so a call with a hidden anchor still
     * blocks tips for the next 500 ms.
     */
    public void showSpeedTip(final View anchor, int speed) {
        long current = System.currentTimeMillis();
        // 0.5秒内仅处理1次
        if (current - lastShowTip < 500) {
            return;
        }
        lastShowTip = System.currentTimeMillis();

        if (anchor.getVisibility() == GONE) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.ic_tip_bg_red);
        textView.setTextSize(16);
        textView.setText(speed + "km/h");
        // 如果PopWindow不存在则创建
        if (popSpeed == null) {
            popSpeed = new PopupWindow();
        } else {
            // 如果现在PopWindow正在显示，先取消显示
            if (popSpeed.isShowing()) {
                popSpeed.dismiss();
            }
        }
        popSpeed.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popSpeed.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popSpeed.setContentView(textView);
        // Placed 20 px past the anchor's width and raised by half its height, so it sits beside
        // the marker; it closes after one second.
        popSpeed.showAsDropDown(anchor, anchor.getWidth() + 20, -anchor.getHeight() / 2);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                popSpeed.dismiss();
            }
        }, 1000);
    }

}
