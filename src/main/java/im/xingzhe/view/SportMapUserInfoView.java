/*
 * Shows a card with another user's latest location: name, avatar with frame and medals, update
 * time, straight-line distance from the stored current position, and speed. For status 1 it adds
 * an emergency label and, if a mobile number exists, a tap-to-call row. The child views are looked
 * up in onFinishInflate, which runs only when this view is itself inflated from XML; update
 * depends on those lookups. show and hide slide the card along translationY over 200 ms.
 * mIsShowing records the requested state so repeated calls return early.
 */
package im.xingzhe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.amap.api.maps.model.LatLng;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.LatestLocation;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.GeoDistance;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.text.TextFormatUtils;

import java.text.MessageFormat;

public class SportMapUserInfoView extends FrameLayout {

    private ViewGroup cellPhoneView;
    private TextView userNameView;
    private UserAvatarView avatarView;
    private LinearLayout medalContainer;
    private TextView emergencyView;
    private TextView updateTimeView;
    private TextView lineDistanceView;
    private TextView speedView;
    /**
     * Set by show and cleared by hide as soon as their animations start, so isShown reflects the
     * request while a slide is still running.
     */
    private boolean mIsShowing;

    public SportMapUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_sport_map_user_info, this, true);
    }

    /**
     * Slides the card down by its own height, then sets it GONE when the animation ends.
     */
    public void hide() {
        if (!isShown()) {
            return;
        }
        // Animates from the current translationY to getHeight(), which places the card one full
        // height below its resting position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        objectAnimator.setDuration(200);
        objectAnimator.start();
        mIsShowing = false;
    }

    @Override
    public boolean isShown() {
        // Returns true if the view is visible up through its parents or if a show has been
        // requested. A show is therefore not started twice during its own animation.
        return super.isShown() || mIsShowing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cellPhoneView = (ViewGroup) findViewById(R.id.ct_sport_map_cell_phone);
        userNameView = (TextView) findViewById(R.id.tv_sport_map_user_name);
        avatarView = (UserAvatarView) findViewById(R.id.user_avatar_sport_map_uer_info);
        medalContainer = (LinearLayout) findViewById(R.id.medal_container_layout);
        emergencyView = (TextView) findViewById(R.id.tv_sport_map_user_info_emergency_help);
        updateTimeView = (TextView) findViewById(R.id.tv_sport_map_user_info_last_update_time);
        lineDistanceView = (TextView) findViewById(R.id.tv_sport_map_user_info_distance);
        speedView = (TextView) findViewById(R.id.tv_sport_map_user_info_speed);
    }

    public void show() {
        if (isShown()) {
            return;
        }
        // Starts one height below and slides to 0. The view becomes VISIBLE when the animation
        // starts, so a card that was GONE appears only as it slides.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        objectAnimator.setDuration(200L);
        objectAnimator.start();
        mIsShowing = true;
    }

    /**
     * A null location leaves the card as it was. Every field and click listener is rewritten on
     * each call, so the same card can be reused for another user.
     */
    public void update(LatestLocation location) {

        if (location == null) {
            return;
        }

        Context context = getContext();

        ServerUser serverUser = location.getServerUser();
        userNameView.setText(serverUser.getName());

        //--- 设置用户头像 ---//
        avatarView.setAvatarMode(2);
        avatarView.setAvatarForUrl(serverUser.getPhotoUrl());
        avatarView.setUserLevelText(serverUser.getLevel());
        // 设置用户头像边框
        boolean isSetAvatarFrame = false;
        // A non-empty pro name turns on the avatar frame and title. The flag is then passed on to
        // the medal and plate drawing.
        if (serverUser.getProName() != null && !serverUser.getProName().isEmpty()) {
            avatarView.isShowAvatarFrame(true);
            avatarView.setProTitle(serverUser.getProName());
            isSetAvatarFrame = true;
        } else {
            avatarView.isShowAvatarFrame(false);
            avatarView.setProTitle(null);
            isSetAvatarFrame = false;
        }
        // 设置车牌和背景和边框
        AvatarMedals.showAvatarMedal(serverUser.getMedalSmall(), medalContainer, serverUser.getPlateNum(), isSetAvatarFrame, context, serverUser.getUserAvatarMedals(),
                serverUser.getLicenseNumberSkin(), serverUser.getLicenseNumberColor());
        updateTimeView.setText(DateTimeUtil.format0.format(location.getDateTime()));
        // Divides the GeoDistance result by 1000 and labels it km, so the result is treated as
        // meters. The number is formatted with at most two decimals, so 12345.6 becomes 12.35km.
        lineDistanceView.setText(context.getString(R.string.sport_map_line_distance,
                MessageFormat.format("{0,number,#.##}km", new Object[] {GeoDistance.get(AppPreferences.getInstance().getCurLatLngWithMP().latitude, AppPreferences.getInstance().getCurLatLngWithMP().longitude, location.getLatitude(), location.getLongitude()) / 1000D})));
        // Multiplying by 3.6 turns m/s into km/h, and negative speeds are clamped to 0. For
        // example, 5 becomes 18km/h.
        speedView.setText(context.getString(R.string.sport_map_current_speed, MessageFormat.format("{0,number,#.##}km/h", new Object[] {Math.max(0D, location.getSpeed() * 3.6)})));
        
        if (location.getStatus() == 1) {
            emergencyView.setVisibility(VISIBLE);
            String phone = serverUser.getMobile();


            // With status 1 but no mobile number, the emergency label is shown without a call row.
            if (!TextFormatUtils.isEmptyOrNull(phone)) {
                cellPhoneView.setVisibility(VISIBLE);
                cellPhoneView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in;
                        // it does not place the call.
                        intent.setData(Uri.parse("tel:" + phone));
                        v.getContext().startActivity(intent);
                    }
                });
            } else {
                cellPhoneView.setVisibility(GONE);
            }
        } else {
            cellPhoneView.setVisibility(GONE);
            emergencyView.setVisibility(GONE);
        }

        // Captured by the listener below. Because update replaces both listeners on each call,
        // taps open the most recently shown user.
        final long userId = serverUser.getUserId();
        OnClickListener goToUser = new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDisplayHelper.getInstance().goToUserInfo(v.getContext(), userId);
            }
        };
        userNameView.setOnClickListener(goToUser);
        avatarView.setOnClickListener(goToUser);
    }


    public SportMapUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SportMapUserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public SportMapUserInfoView(Context context) {
        super(context);
        init();
    }
}
