/*
 * A compound avatar widget inflates a layout that holds an avatar image, a level badge, a title
 * label and a frame image inside an inner container, and exposes setters that resize, fill and
 * toggle those children. The image comes either from a Drawable or from a URL handed to
 * UserDisplayHelper. Sizes are taken in px by setLevelAvatar and in dp by setAvatarMode,
 * setAvatarSize and setIdentityAvatarSize. The badge's visibility is written by setUserLevelText,
 * isShowAvatarFrame, setNormalAvatar, resetAvatar and setAvatar, so whichever of these runs last
 * decides whether it shows.
 */
package im.xingzhe.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.UserDisplayHelper;

/**
 * 用户头像View，包括会员标识
 */

public class UserAvatarView extends RelativeLayout{

    private static final String TAG = "UserAvatarView";
    private ImageView avatar;
    // 会员标识
    private TextView avatarLevel;
    /**
     * Inner container; setAvatar sets its height from its first argument and its width from the
     * frame size.
     */
    private RelativeLayout mRlAvatar;
    // 头衔标签
    private TextView mTvProTitle;
    // 头像框
    private ImageView mIvFrame;


    /**
     * Kept from initView so the click listeners set by goToUserInfo can pass it when navigating.
     */
    private Context context;

    /**
     * 头像大小指定的常量
     */
    public static final int AVATAR_SIZE_60 = 1;
    /**
     * These values are only keys for setAvatarMode, not sizes. For example, AVATAR_SIZE_48 (2)
     * gives a 56dp avatar in a container 60dp high and 58dp wide.
     */
    public static final int AVATAR_SIZE_48 = 2;
    public static final int AVATAR_SIZE_36 = 3;
    public static final int AVATAR_SIZE_24 = 4;

    /**
     * Chains down to the three-argument constructor, so initView runs exactly once per instance.
     */
    public UserAvatarView(Context context) {
        this(context, null);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every setter dereferences the child fields, so the layout has to be inflated here before
        // any setter is called.
        initView(context);
    }
    /**
     * This constructor does not chain to the others, so it calls initView itself.
     */
    @TargetApi(21)
    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void enableAvatarBorder() {
        // Sets the ring as the avatar ImageView's background; the drawable set as its image is
        // left unchanged.
        avatar.setBackgroundResource(R.drawable.ring_32dip_white_1side);
    }

    /**
     * 设置头衔标签，为 null 时隐藏
     * @param position
     */
    public void setProTitle(String position) {
        // Only null hides the label; an empty string still leaves an empty, visible label.
        if (position == null) {
            mTvProTitle.setVisibility(GONE);
        } else {
            mTvProTitle.setVisibility(VISIBLE);
            mTvProTitle.setText(position);
        }
    }
    /**
     * 是否展示头像框
     * @param show
     */
    public void isShowAvatarFrame(boolean show) {
        // The frame and the level badge are mutually exclusive. Passing false shows the badge
        // again even if setUserLevelText(0) had hidden it.
        mIvFrame.setVisibility(show ? VISIBLE : GONE);
        avatarLevel.setVisibility(show ? GONE : VISIBLE);
    }
    
    /**
     * 设置处理后的会员头像
     * @param avatarDrawable
     * @param size 头像的尺寸，单位为px
     */
    public void setLevelAvatar(Drawable avatarDrawable, int size) {
        // When the image has no params yet, the method falls back to WRAP_CONTENT params, then
        // overwrites both sides with the same px size so the avatar stays square.
        ViewGroup.LayoutParams para = avatar.getLayoutParams();
        if (para == null) {
            para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        para.width = size;
        para.height = size;
        avatar.setLayoutParams(para);
        avatar.setImageDrawable(avatarDrawable);
    }
    /**
     * 设置会员头像
     * @param levelAvatarURL 会员头像url
     * @param avatarSize 头像的尺寸，单位为px
     */
    public void setLevelAvatar(String levelAvatarURL, int avatarSize) {
        // Uses the same square px sizing as the Drawable overload, then passes the URL to
        // UserDisplayHelper to fill the image.
        ViewGroup.LayoutParams para = avatar.getLayoutParams();
        if (para == null) {
            para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        para.width = avatarSize;
        para.height = avatarSize;
        avatar.setLayoutParams(para);
        UserDisplayHelper.getInstance().setUserAvatarUrl(avatar, levelAvatarURL);

    }

    /**
     * 设置默认头像，清空所有数据
     */
    public void resetAvatar() {
        // Restores the placeholder image. Level 0 hides the badge, a null title hides the label,
        // and the frame is hidden. Sizes and any background border set earlier stay as they were.
        avatar.setImageResource(R.drawable.v1_profile_photo_2x);
        setUserLevelText(0);
        setProTitle(null);
        mIvFrame.setVisibility(View.GONE);
    }

    /**
     * 设置普通头像
     * @param avatarURL
     */
    public void setNormalAvatar(String avatarURL){
        // Hides only the badge; the title and frame keep their current visibility.
        avatarLevel.setVisibility(View.GONE);
        UserDisplayHelper.getInstance().setUserAvatarUrl(avatar, avatarURL);
    }


    public void setUserLevelText(int level ){
        // Level 0 hides the badge and returns without touching its text. A negative level makes
        // the badge visible but matches no case, so it keeps its previous text and background.
        if (level == 0) {
            avatarLevel.setVisibility(View.GONE);
            return;
        } else {
            avatarLevel.setVisibility(View.VISIBLE);
        }

        // The padding is saved because setBackgroundResource can replace a view's padding with the
        // drawable's own padding. It is restored at the end so the badge keeps its spacing.
        int paddingBottom = avatarLevel.getPaddingBottom();
        int paddingTop = avatarLevel.getPaddingTop();
        int paddingRight = avatarLevel.getPaddingRight();
        int paddingLeft = avatarLevel.getPaddingLeft();

        // Levels 1 to 15 share five backgrounds in groups of three. For example, level 8 gets
        // level_7_9 and the text "Lv.8".
        switch (level){
            case 1:
                avatarLevel.setText("Lv.1");
                avatarLevel.setBackgroundResource(R.drawable.level_1_3);
                break;
            case 2:
                avatarLevel.setBackgroundResource(R.drawable.level_1_3);
                avatarLevel.setText("Lv.2");
                break;
            case 3:
                avatarLevel.setBackgroundResource(R.drawable.level_1_3);
                avatarLevel.setText("Lv.3");
                break;
            case 4:
                avatarLevel.setBackgroundResource(R.drawable.level_4_6);
                avatarLevel.setText("Lv.4");
                break;
            case 5:
                avatarLevel.setBackgroundResource(R.drawable.level_4_6);
                avatarLevel.setText("Lv.5");
                break;
            case 6:
                avatarLevel.setBackgroundResource(R.drawable.level_4_6);
                avatarLevel.setText("Lv.6");
                break;
            case 7:
                avatarLevel.setBackgroundResource(R.drawable.level_7_9);
                avatarLevel.setText("Lv.7");
                break;
            case 8:
                avatarLevel.setBackgroundResource(R.drawable.level_7_9);
                avatarLevel.setText("Lv.8");
                break;
            case 9:
                avatarLevel.setBackgroundResource(R.drawable.level_7_9);
                avatarLevel.setText("Lv.9");
                break;
            case 10:
                avatarLevel.setBackgroundResource(R.drawable.level_10_12);
                avatarLevel.setText("Lv.10");
                break;
            case 11:
                avatarLevel.setBackgroundResource(R.drawable.level_10_12);
                avatarLevel.setText("Lv.11");
                break;
            case 12:
                avatarLevel.setBackgroundResource(R.drawable.level_10_12);
                avatarLevel.setText("Lv.12");
                break;
            case 13:
                avatarLevel.setBackgroundResource(R.drawable.level_13_15);
                avatarLevel.setText("Lv.13");
                break;
            case 14:
                avatarLevel.setBackgroundResource(R.drawable.level_13_15);
                avatarLevel.setText("Lv.14");
                break;
            case 15:
                avatarLevel.setBackgroundResource(R.drawable.level_13_15);
                avatarLevel.setText("Lv.15");
                break;
        }
        // Levels above 15 reuse the last background and build the text from the number, so level
        // 23 shows "Lv.23".
        if (level > 15) {
            avatarLevel.setBackgroundResource(R.drawable.level_13_15);
            avatarLevel.setText("Lv." + level);
        }

        avatarLevel.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
    
    /**
     * 设置头像url
     * @param avatarURL 头像地址
     */
    public void setAvatarForUrl(String avatarURL) {
        UserDisplayHelper.getInstance().setUserAvatarUrl(avatar, avatarURL);
    }

    /**
     * 设置头像大小，未知的 mode 不做处理
     * @param mode
     */
    public void setAvatarMode(int mode) {
        // An unknown mode changes nothing. AVATAR_SIZE_24 passes a title size of 0, which hides
        // both the title and the badge.
        switch (mode) {
            case AVATAR_SIZE_24:
                setAvatar(28, 26, 7, 28, 0,0);
                break;
            case AVATAR_SIZE_36:
                setAvatar(45, 42, 7, 44, 6, 3);
                break;
            case AVATAR_SIZE_48:
                setAvatar(60, 56, 8, 58, 9, 5);
                break;
            case AVATAR_SIZE_60:
                setAvatar(72, 68, 8, 70, 11, 6);
                break;
            default:
                break;
        }
    }

    /**
     * 设置头像各部分的大小，单位为dp
     * @param RelativeLayout 头像容器的高
     * @param avatarSize 头像的高,宽
     * @param levelSize 会员标识的字体大小
     * @param avatarFrameSize 头像框的高,宽，同时为头像容器的宽
     * @param proTitleSize 头衔标签的字体大小，为 0 时隐藏头衔标签和会员标识
     * @param proTitlePadding 头衔标签的padding
     */
    private void setAvatar(int RelativeLayout, int avatarSize, int levelSize, int avatarFrameSize, int proTitleSize, int proTitlePadding) {

        // The container must already have params from the inflated layout, since they are not
        // null-checked here. Its width comes from the frame size, so the frame, not the avatar,
        // sets the widget's width.
        ViewGroup.LayoutParams RelativeLayoutLa = mRlAvatar.getLayoutParams();
        RelativeLayoutLa.height = DensityUtils.dp2px(RelativeLayout);
        RelativeLayoutLa.width = DensityUtils.dp2px(avatarFrameSize);
        mRlAvatar.setLayoutParams(RelativeLayoutLa);

        ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The avatar is kept square and is a few dp smaller than the frame, for example 68dp
        // inside 70dp for AVATAR_SIZE_60.
        layoutParams.height = DensityUtils.dp2px(avatarSize);
        layoutParams.width = DensityUtils.dp2px(avatarSize);
        avatar.setLayoutParams(layoutParams);

        // 头像框
        ViewGroup.LayoutParams mIvFrameLayoutParams = mIvFrame.getLayoutParams();
        if (mIvFrameLayoutParams == null) {
            mIvFrameLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mIvFrameLayoutParams.height = DensityUtils.dp2px(avatarFrameSize);
        mIvFrameLayoutParams.width = DensityUtils.dp2px(avatarFrameSize);
        mIvFrame.setLayoutParams(mIvFrameLayoutParams);

        // This value is not converted by dp2px; TextView.setTextSize(float) reads it in sp.
        avatarLevel.setTextSize(levelSize);

        // A size of 0 hides the title and badge, but a non-zero size does not show them again, so
        // visibility from earlier calls carries over.
        if (proTitleSize == 0) {
            mTvProTitle.setVisibility(GONE);
            avatarLevel.setVisibility(GONE);
        } else {
            mTvProTitle.setTextSize(proTitleSize);
            // Vertical padding is half the horizontal padding using integer division. A padding of
            // 5 gives 5dp on the sides and 2dp at top and bottom; a padding of 1 gives 0dp
            // vertically.
            mTvProTitle.setPadding(DensityUtils.dp2px(proTitlePadding), DensityUtils.dp2px(proTitlePadding / 2), DensityUtils.dp2px(proTitlePadding), DensityUtils.dp2px(proTitlePadding / 2));
        }
    }

    /**
     * Resizes only the avatar image, using the context-taking dp2px overload; the container and
     * frame keep their sizes.
     */
    public void setAvatarSize(int dp){
        ViewGroup.LayoutParams para = avatar.getLayoutParams();
        if (para == null) {
            para = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        para.height = DensityUtils.dp2px(getContext(), dp);
        para.width = DensityUtils.dp2px(getContext(), dp);
        avatar.setLayoutParams(para);
    }


    public void setAvatarUrl(String avatarUrl) {
        UserDisplayHelper.getInstance().setUserAvatarUrl(avatar, avatarUrl);
    }

    public void initView(Context context){
        this.context = context;
        // The inflated children attach directly to this RelativeLayout, and their references are
        // cached for all the setters.
        LayoutInflater.from(context).inflate(R.layout.user_avatar, this, true);
        avatar = findViewById(R.id.ivAvatar);
        mIvFrame = findViewById(R.id.iv_frame);
        avatarLevel = findViewById(R.id.tvLevel);
        mTvProTitle = findViewById(R.id.tv_pro_title);
        mRlAvatar = findViewById(R.id.rl_avatar);
    }

    public void goToUserInfo(final long userId) {
        // Replaces any earlier click listener on the widget; the id is captured when this method
        // is called.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDisplayHelper.getInstance().goToUserInfo(context, userId);
            }
        });
    }

    public void goToUserInfo(final long userId, final ServerUser serverUser) {
        // Works like the one-argument version but also forwards the given ServerUser to
        // UserDisplayHelper.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDisplayHelper.getInstance().goToUserInfo(context, userId, serverUser);
            }
        });
    }

    //************ identity avatar start ************
    /**
     * 直接设置大小
     *
     * @param avatarSize
     */
    public void setIdentityAvatarSize(int avatarSize) {
        // Makes the container, avatar and frame one square size in dp. The title size of 0 hides
        // the badge, so setUserLevelText has to be called afterwards for the badge to show.
        setAvatar(avatarSize, avatarSize, 8, avatarSize, 0, 0);

        // 1、头像需要超出父窗口
        setClipChildren(false);
        // Clipping is turned off at both levels so the badge, moved down below, can draw outside
        // the container.
        mRlAvatar.setClipChildren(false);
        // 2、文字不能有额外的边距
        avatarLevel.setIncludeFontPadding(false);
        // The badge must already have params from the inflated layout, since they are not
        // null-checked here.
        ViewGroup.LayoutParams lp = avatarLevel.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        avatarLevel.setLayoutParams(lp);
        // 3、等级标签的最小宽高
        avatarLevel.setMinimumWidth(DensityUtils.dp2px(24));
        avatarLevel.setMinimumHeight(DensityUtils.dp2px(12));
        // setUserLevelText restores the padding it saved before changing the background, so this
        // 2dp horizontal padding survives later level changes.
        avatarLevel.setPadding(DensityUtils.dp2px(2), 0, DensityUtils.dp2px(2), 0);
        // 4、文字和背景图片的不对齐，这里修正一下
        avatarLevel.setTranslationY(DensityUtils.dp2px(5));
    }
    //************ identity avatar end ************


}
