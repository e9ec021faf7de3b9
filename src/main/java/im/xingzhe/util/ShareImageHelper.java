/*
 * Builds share images for a workout or a matched segment by filling an inflated layout template
 * with map, user, workout and chart data, then rendering it into a Bitmap. Both public generators
 * run the same Rx chain. Header text is set on the calling thread and the user's medal bitmap
 * loads on an io thread. User and workout fields are then set on the main thread and the
 * source-icon strip is built on a computation thread before rendering. The plain variant stitches
 * caller-supplied views into one info image; the pro variant picks a colour template, binds charts
 * through ShareChartsBinder and downscales the result. Helpers map sport codes to icons and splice
 * icon drawables into one horizontal strip.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.util.DensityUtil;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chart.pro.CadenceChartProView;
import im.xingzhe.chart.pro.DistanceTimeChartProView;
import im.xingzhe.chart.pro.HeartRateChartProView;
import im.xingzhe.chart.pro.PaceChatProView;
import im.xingzhe.chart.pro.PowerChartProView;
import im.xingzhe.chart.pro.RoadTypeSectionProView;
import im.xingzhe.chart.pro.SegmentInfoProView;
import im.xingzhe.chart.pro.SpeedAltitudeChartProView;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.map.util.MapIconHelper;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.util.shape.ShapeFactory;
import im.xingzhe.util.ui.UserLevelUIHelper;
import im.xingzhe.view.UserAvatarView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 分享图片帮助类
 * <p/>
 */
public class ShareImageHelper {


    /**
     * Share type values passed to the generators; any value other than SHARE_TYPE_SEGMENT takes
     * the workout path.
     */
    public static final int SHARE_TYPE_OTHER_WORKOUT = 1;//非匹配
    public static final int SHARE_TYPE_SEGMENT = 2;//匹配的轨迹

    /**
     * Draws the view at its current size, so it must already be measured and laid out;
     * Bitmap.createBitmap throws for a zero width or height.
     */
    public static Bitmap createView2Bitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns an Observable that emits one bitmap: the map image on top, then the user and workout
     * header, then the shareImageView entries stacked into one info image scaled to the map's
     * width. Null entries in shareImageView become 5dp gaps. Only the header text is set before
     * subscription; everything else runs when the Observable is subscribed.
     */
    public static Observable<Bitmap> generateWatermarkShareBitmap(final Activity activity, Bitmap bitmap, int shareType, final User user, final IWorkout workout, final View... shareImageView) {
        // 将水印绘制在地图图片上
        final LayoutInflater mInflater = LayoutInflater.from(activity);
        // Inflated with no parent, so it gets its size only from the explicit measure and layout
        // in the last step.
        final ViewGroup view = (ViewGroup) mInflater.inflate(R.layout.layout_xingzhe_share_template, null);
        ImageView shareMap = view.findViewById(R.id.share_map);
        view.findViewById(R.id.share_layout_title_container);
        final UserAvatarView userAvatarView = view.findViewById(R.id.userAvatar);
        TextView shareName = view.findViewById(R.id.share_user_name);
        TextView shareDate = view.findViewById(R.id.share_user_date);
        TextView shareWorkoutTitle = view.findViewById(R.id.share_workout_title);
        final ImageView shareMedalLevel = view.findViewById(R.id.share_user_medal);
        TextView shareWorkoutId = view.findViewById(R.id.share_workout_id);
        ImageView shareSportTypeIcon = view.findViewById(R.id.share_sport_type_icon);
        final ImageView shareSourcesTypeIcons = view.findViewById(R.id.iv_source_types);
        ImageView shareInfoView = view.findViewById(R.id.share_info);
        TextView shareVersionCode = view.findViewById(R.id.versionView);
        shareVersionCode.setText("v" + App.getContext().getVersionName());
        // Segment shares use the user's share segment name as the title; other shares show the
        // workout distance in km.
        if (shareType == SHARE_TYPE_SEGMENT) {
            shareSportTypeIcon.setImageResource(R.drawable.ic_share_segment);
            shareWorkoutTitle.setText(user.getShareSegmentName());
            shareWorkoutTitle.setTextAppearance(R.style.share_segment_title_text_style);
        } else {
            shareSportTypeIcon.setImageResource(getSportShareIcon(workout.getSport()));
            shareWorkoutTitle.setText(activity.getString(R.string.str_fm_unit_km_with_space, CommonUtils.getFormatDistance(workout.getDistance())));
            shareWorkoutTitle.setTextAppearance(R.style.share_title_text_style);
        }
        // The output width is the map bitmap's width, or the screen width when no map is given;
        // the info image scaling and the final measure both use it.
        int watermarkBitmapWidth = bitmap != null ? bitmap.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        if (bitmap != null) {
            // The map keeps its own pixel height and is stretched across the full width with
            // FIT_XY.
            shareMap.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bitmap.getHeight()));
            shareMap.setScaleType(ImageView.ScaleType.FIT_XY);
            shareMap.setImageBitmap(bitmap);
        }
        userAvatarView.setUserLevelText(user.getLevel());
        userAvatarView.setAvatarMode(2);
        userAvatarView.setAvatarForUrl(user.getPhotoUrl());
        shareName.setText(user.getName());
        // If building the date text fails, the error is logged and the date view keeps its layout
        // text.
        try {
            shareDate.setText(WorkoutTitleBuilder.buildWorkoutDefaultTitle(activity, workout));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        final int finalWatermarkBitmapWidth = watermarkBitmapWidth;
        // The chain starts from the user on an io thread because the medal images are loaded
        // synchronously.
        return Observable.just(user)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<User, Observable<Bitmap[]>>() {
                    @Override
                    public Observable<Bitmap[]> call(User user) {
                        List<UserAvatarMedal> medals = user.getUserAvatarMedals();
                        // Falls back to the semicolon-separated medalSmall string when no medal
                        // list is set; e.g. "a;b" gives two medals with urls "a" and "b". With
                        // neither source present, medals stays null.
                        if (medals == null && !TextUtils.isEmpty(user.getMedalSmall())) {
                            String[] medalSmalls = user.getMedalSmall().split(";");
                            if (medalSmalls.length > 0) {
                                medals = new ArrayList<UserAvatarMedal>(medalSmalls.length);
                                for (String medalUrl : medalSmalls) {
                                    UserAvatarMedal avm = new UserAvatarMedal();
                                    avm.setUrl(medalUrl);
                                    medals.add(avm);
                                }
                            }
                        }
                        // The medal strip is requested at 20dp. It travels in a one-element array
                        // and may be null, which leaves the medal view unchanged.
                        return Observable.just(new Bitmap[]{UserLevelUIHelper.getUserMetalsSync(activity, medals, DensityUtil.dp2px(activity, 20))});

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Bitmap[], Observable<IWorkout>>() {//设置绘制徽章
                    @Override
                    public Observable<IWorkout> call(Bitmap[] bitmaps) {
                        Bitmap bitmap = bitmaps[0];
                        // A non-empty pro name shows the pro title and avatar frame; a null or
                        // empty one clears both.
                        if (user.getProName() != null && !user.getProName().isEmpty()) {
                            userAvatarView.setProTitle(user.getProName());
                            userAvatarView.isShowAvatarFrame(true);
                        } else {
                            userAvatarView.setProTitle(null);
                            userAvatarView.isShowAvatarFrame(false);
                        }
                        if (bitmap != null) {
                            shareMedalLevel.setImageBitmap(bitmap);
                        }
                        if (workout != null) {
                            // Only a positive server id is shown; e.g. 1234 becomes "#1234", while
                            // 0 or less clears the text.
                            shareWorkoutId.setText(workout.getServerId() > 0 ? "#" + workout.getServerId() : "");
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(Schedulers.computation())//放到线程里做
                .flatMap(new Func1<IWorkout, Observable<Drawable>>() {//生成绘制图标
                    @Override
                    public Observable<Drawable> call(IWorkout workout) {
                        if (workout != null) {
                            return Observable.just(generateWorkoutFeatures(activity.getApplicationContext(), workout));
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Drawable, Observable<?>>() {//设置绘制图标
                    @Override
                    public Observable<?> call(Drawable drawable) {
                        shareSourcesTypeIcons.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
                        shareSourcesTypeIcons.setImageDrawable(drawable);
                        // Stitching needs at least one entry; with none, the info image is left
                        // unset.
                        if (shareImageView != null && shareImageView.length > 0) {
                            // The width starts from the first entry's width and grows to the
                            // widest visible view.
                            int width = shareImageView[0].getWidth();  //获取到列表第一项的宽度
                            int height = 0;
                            int px5 = DensityUtil.dp2px(activity, 5);
                            // First pass sizes the bitmap: visible views add their height, null
                            // entries add a 5dp gap, and hidden views add nothing.
                            for (View childView : shareImageView) {
                                if (childView == null) {
                                    height += px5;
                                    continue;
                                }
                                if (childView.getVisibility() == View.VISIBLE) {
                                    height += childView.getHeight();
                                    if (childView.getWidth() > width){  //获取信息图的最大宽度,用以和地图等宽放大
                                        width = childView.getWidth();
                                    }
                                }

                            }
                            // The stitched bitmap is as wide as the widest view and as tall as the
                            // summed heights; narrower views leave transparent space on their
                            // right.
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            int childTop = 0;
                            // Second pass draws each visible view of non-zero size at a running
                            // top offset. It translates and clips to that view's own bounds so it
                            // cannot paint over the next one. save and restoreToCount undo the
                            // translate and clip after each view.
                            for (View childView : shareImageView) {
                                if (childView == null) {
                                    childTop += px5;
                                    continue;
                                }
                                if (childView.getVisibility() == View.VISIBLE
                                        && childView.getWidth() > 0
                                        && childView.getHeight() > 0) {
                                    int restoreCount = canvas.save();
                                    canvas.translate(0, childTop);
                                    canvas.clipRect(0, 0, childView.getWidth(), childView.getHeight());
                                    childView.draw(canvas);
                                    canvas.restoreToCount(restoreCount);
                                    childTop += childView.getHeight();
                                }
                            }
                            // The height keeps the aspect ratio when FIT_XY stretches the image to
                            // the output width, with a floor of 1px. E.g. a stitch 540px wide and
                            // 900px tall at output width 1080 gives round(900 × 1080 / 540) =
                            // 1800.
                            shareInfoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    Math.max(1,Math.round((float) height * (finalWatermarkBitmapWidth / (float)width)))));
                            shareInfoView.setScaleType(ImageView.ScaleType.FIT_XY); //等宽放大信息图位图
                            shareInfoView.setImageBitmap(bitmap);
                        }
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//测量布局
                .flatMap(new Func1<Object, Observable<Bitmap>>() {//测量布局
                    @Override
                    public Observable<Bitmap> call(Object o) {
                        // An exact width with an unspecified height lets the template grow to fit
                        // all its content.
                        view.measure(View.MeasureSpec.makeMeasureSpec(finalWatermarkBitmapWidth,
                                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        // Layout uses the measured height, so the rendered bitmap is
                        // finalWatermarkBitmapWidth wide and as tall as the content.
                        view.layout(0, 0, finalWatermarkBitmapWidth, view.getMeasuredHeight());
                        final Bitmap viewBitmap = BitmapUtil.getViewBitmap(view);
                        // 生成分享图片

                        return Observable.just(viewBitmap);
                    }
                });
    }

    /**
     * Pro variant: inflates a colour template chosen by shareTemplateColor and fills the header,
     * the map and either the segment info or the distance/time chart. It then binds the charts via
     * ShareChartsBinder and emits one bitmap at most 720px wide. When workout or user is null it
     * returns null, not an empty Observable, so callers must check.
     */
    public static Observable<Bitmap> generateWatermarkShareProBitmap(final Activity activity,
                                                                     Bitmap bitmap, final int shareType,
                                                                     final User user, final IWorkout workout,
                                                                     final TrackSegment trackSegment,
                                                                     final TrackSegment circleTrackSegment,
                                                                     final boolean hasCircle,
                                                                     int shareTemplateColor) {
        if (workout == null || user == null) {
            return null;
        }
        // The helper returns the root view and its icon flag in an Object array; the flag becomes
        // isLightTheme for the sport icon and the list adapters.
        final Object[] objects = inflateShareProTemplate(activity, shareTemplateColor);
        final ViewGroup view =  (ViewGroup) objects[0];
        final boolean isLightTheme = (boolean) objects[1];


        RelativeLayout rl_maxview = view.findViewById(R.id.rl_maxview);

        ImageView share_sport_type_icon = view.findViewById(R.id.share_sport_type_icon);
        TextView segment_dorrorix_title = view.findViewById(R.id.segment_dorrorix_title);
        UserAvatarView userAvatarView = view.findViewById(R.id.userAvatar);
        TextView share_user_name = view.findViewById(R.id.share_user_name);
        TextView share_user_date = view.findViewById(R.id.share_user_date);
        TextView share_user_detail = view.findViewById(R.id.share_user_movement_summary);
        ImageView share_user_medal = view.findViewById(R.id.share_user_medal);
        final ImageView sport_type_icon = view.findViewById(R.id.workout_sport_type);

        final ImageView share_sources = view.findViewById(R.id.iv_source_types);
        final DistanceTimeChartProView distanceTimeChartProView = view.findViewById(R.id.distanceTimeChartProView);
        final SegmentInfoProView segmentInfoProView = view.findViewById(R.id.segmentInfoProView);
        final SpeedAltitudeChartProView sat_pro_view = view.findViewById(R.id.speedAltitudeView);
        final RoadTypeSectionProView road_section = view.findViewById(R.id.roadTypeSectionProView);
        final PaceChatProView pace_pro_view = view.findViewById(R.id.paceChartView);
        final HeartRateChartProView hr_pro_view = view.findViewById(R.id.heartrateChartView);
        final CadenceChartProView cr_pro_view = view.findViewById(R.id.cadenceChartView);
        final PowerChartProView pr_pro_view = view.findViewById(R.id.powerChartView);
        final LinearLayout ll_circle_counting_title = view.findViewById(R.id.ll_circle_counting_title);
        TextView tv_share_title = view.findViewById(R.id.tv_share_title);
        final PinnedHeaderRecyclerView circle_counting_list = view.findViewById(R.id.circle_counting_list);
        ImageView shareMap = view.findViewById(R.id.share_map);
        TextView share_workout_id = view.findViewById(R.id.share_workout_id);
        TextView shareVersionCode = view.findViewById(R.id.versionView);
        RecyclerView segment_recyclerView = view.findViewById(R.id.rv_segment);

        // Segment shares show the segment info view, the segment title and the segment summary,
        // and fill the segment fields only when trackSegment is non-null. Other shares show the
        // distance/time chart and the source icon view.
        if(shareType == SHARE_TYPE_SEGMENT){
            segmentInfoProView.setVisibility(View.VISIBLE);
            share_sport_type_icon.setVisibility(View.VISIBLE);
            segment_dorrorix_title.setVisibility(View.VISIBLE);
            share_user_detail.setText(activity.getResources().getString(R.string.share_pro_segment_analysis));
            if(trackSegment != null){
                segment_dorrorix_title.setText(trackSegment.getDorrorixTitle());
                segmentInfoProView.loadTrackSegment(trackSegment);
            }
        }else{
            distanceTimeChartProView.setVisibility(View.VISIBLE);
            share_sources.setVisibility(View.VISIBLE);
            share_user_detail.setText(activity.getResources().getString(R.string.workout_share_pro_movement_summary));
            //数据作为参数传入绘制图表的方法
            distanceTimeChartProView.initData(workout, false);
        }
        // The sport icon's colour follows the template flag, not the share type.
        int sportshareicon = getSportShareIconForTheme(workout.getSport(), isLightTheme);
        sport_type_icon.setImageResource(sportshareicon);

        shareVersionCode.setText("v" + App.getContext().getVersionName());
        if(bitmap != null){
            // Maps at least 260dp tall are capped at 260dp; shorter ones keep the layout's own
            // height.
            if(bitmap.getHeight() >= DensityUtils.dp2px(260)){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = DensityUtils.dp2px(260);

                shareMap.setLayoutParams(params);
            }
            shareMap.setImageBitmap(bitmap);

        }
        userAvatarView.setUserLevelText(user.getLevel());
        userAvatarView.setAvatarMode(2);
        userAvatarView.setAvatarForUrl(user.getPhotoUrl());
        share_user_name.setText(user.getName());
        try {
            share_user_date.setText(WorkoutTitleBuilder.buildWorkoutDefaultTitle(activity, workout));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same user, medal and workout steps as the plain variant, except the workout step feeds
        // ShareChartsBinder instead of the stitching step.
        return Observable.just(user)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<User, Observable<Bitmap[]>>() {
                    @Override
                    public Observable<Bitmap[]> call(User user) {
                        List<UserAvatarMedal> medals = user.getUserAvatarMedals();
                        if (medals == null && !TextUtils.isEmpty(user.getMedalSmall())) {
                            String[] medalSmalls = user.getMedalSmall().split(";");
                            if (medalSmalls.length > 0) {
                                medals = new ArrayList<UserAvatarMedal>(medalSmalls.length);
                                for (String medalUrl : medalSmalls) {
                                    UserAvatarMedal avm = new UserAvatarMedal();
                                    avm.setUrl(medalUrl);
                                    medals.add(avm);
                                }
                            }
                        }
                        // The medal strip here is requested at 28dp.
                        return Observable.just(new Bitmap[]{UserLevelUIHelper.getUserMetalsSync(activity, medals, DensityUtil.dp2px(activity, 28))});

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Bitmap[], Observable<IWorkout>>() {
                    @Override
                    public Observable<IWorkout> call(Bitmap[] bitmaps) {
                        Bitmap bitmap = bitmaps[0];
                        if (user.getProName() != null && !user.getProName().isEmpty()) {
                            userAvatarView.setProTitle(user.getProName());
                            userAvatarView.isShowAvatarFrame(true);
                        } else {
                            userAvatarView.setProTitle(null);
                            userAvatarView.isShowAvatarFrame(false);
                        }
                        if (bitmap != null) {
                            share_user_medal.setImageBitmap(bitmap);
                        }
                        if (workout != null) {
                            share_workout_id.setText(workout.getServerId() > 0 ? "#" + workout.getServerId() : "");
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(Schedulers.computation())//放到线程里做
                .flatMap(new Func1<IWorkout, Observable<Drawable>>() {
                    @Override
                    public Observable<Drawable> call(IWorkout workout) {
                        // Segment shares skip the source-icon strip, so ShareChartsBinder receives
                        // null and does not touch the icon view.
                        if (workout != null && shareType != SHARE_TYPE_SEGMENT) {
                            return Observable.just(generateWorkoutFeaturesPro(activity.getApplicationContext(), workout));
                        } else {
                            return Observable.just(null);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ShareChartsBinder(shareType, share_sources, workout, trackSegment, sat_pro_view,
                        hr_pro_view, cr_pro_view, pr_pro_view, road_section, pace_pro_view, ll_circle_counting_title, segment_recyclerView, activity, isLightTheme, circleTrackSegment, circle_counting_list))
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {//测量图像
                    @Override
                    public Observable<Bitmap> call(Bitmap o) {

                        // Copies the rendered template and scales it to a width of at most 720px.
                        // A 1080px render gets factor 720/1080 ≈ 0.667; a 600px render gets 1.2,
                        // which is capped to 1 so the image is never enlarged.
                        final Bitmap viewBitmap = Bitmap.createBitmap(BitmapUtil.getViewBitmap(view));
                        final float factor = 720f / viewBitmap.getWidth();
                        return Observable.just(BitmapUtil.resampleBitmap(viewBitmap, factor > 1f ? 1f : factor));
                    }
                });
    }

    /**
     * Maps a sport code to a share icon; the listed codes are grouped onto shared icons, and every
     * other code, including unknown ones, gets the cycling icon.
     */
    private static int getSportShareIcon(int sport) {
        switch (sport) {
            case 0:
            case 7:
                return R.drawable.share_other_icon;
            case 1:
            case 4:
                return R.drawable.share_walking_icon;
            case 2:
                return R.drawable.share_running_icon;
            case 5:
                return R.drawable.share_swimming_icon;
            case 6:
                return R.drawable.share_skiing_icon;
            case 8:
            case 11:
            case 12:
                return R.drawable.share_training_icon;
            default:
                return R.drawable.share_cycling_icon;
        }
    }
    /**
     * Same code grouping as getSportShareIcon; the light template gets the _dark drawables and the
     * dark template the _light ones.
     */
    private static int getSportShareIconForTheme(int sport, boolean isLightTheme) {
        if (isLightTheme) {
            //黑色图标
            switch (sport) {
                case 0:
                case 7:
                    return R.drawable.share_other_icon_dark;
                case 1:
                case 4:
                    return R.drawable.share_walking_icon_dark;
                case 2:
                    return R.drawable.share_running_icon_dark;
                case 5:
                    return R.drawable.share_swimming_icon_dark;
                case 6:
                    return R.drawable.share_skiing_icon_dark;
                case 8:
                case 11:
                case 12:
                    return R.drawable.share_training_icon_dark;
                default:
                    return R.drawable.share_cycling_icon_dark;
            }
        } else  {
            //白色图标
            switch (sport) {
                case 0:
                case 7:
                    return R.drawable.share_other_icon_light;
                case 1:
                case 4:
                    return R.drawable.share_walking_icon_light;
                case 2:
                    return R.drawable.share_running_icon_light;
                case 5:
                    return R.drawable.share_swimming_icon_light;
                case 6:
                    return R.drawable.share_skiing_icon_light;
                case 8:
                case 11:
                case 12:
                    return R.drawable.share_training_icon_light;
                default:
                    return R.drawable.share_cycling_icon_light;
            }
        }

    }
    /**
     * Inflates the pro share layout and colours it for a theme code, returning {root view,
     * isIconLight}. Unknown codes keep the defaults set below. Codes 1002, 1006, 1009 and 1013
     * switch to the dark layout with their own background, gradients and common tail colour, and
     * set the flag false. The other listed codes change only the head gradient. Every code except
     * those four returns true.
     */
    private static Object[] inflateShareProTemplate(Context context, int themeColor) {
        // Inflated for the default case first; the four dark codes replace it with the dark layout
        // before any colour is applied.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_template, null);
        boolean isIconLight = false;
        int backgroundColor = context.getResources().getColor(R.color.white);
        int headTopColor = context.getResources().getColor(R.color.white);
        int headBottomColor = context.getResources().getColor(R.color.bg_share_pro_map_head_bg_end_color_light);
        int tailTopColor = context.getResources().getColor(R.color.bg_share_pro_map_head_bg_end_color_light);
        int tailBottomColor = context.getResources().getColor(R.color.white);
        // color resource id, not a resolved color
        int commomTailColor = R.color.grey_f7f7f7;

        // Each case overrides only the values it sets; the rest keep the defaults above.
        switch (themeColor) {
            case 1002: {
                //黑色
                backgroundColor = context.getResources().getColor(R.color.color_ff343332);
                isIconLight = false;
                headTopColor = context.getResources().getColor(R.color.color_ff323230);
                headBottomColor = context.getResources().getColor(R.color.color_00343332);
                tailTopColor = context.getResources().getColor(R.color.color_00343332);
                tailBottomColor = context.getResources().getColor(R.color.color_ff343332);
                commomTailColor = R.color.color_07ffffff;
                view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
            }
            break;
            case 1003: {
                //卡其色
                isIconLight = true;
                headTopColor = context.getResources().getColor(R.color.color_ffe1dec8);
                headBottomColor = context.getResources().getColor(R.color.color_00e1dec8);
            }
            break;
            case 1004: {
                //浅灰色
                isIconLight = true;
                headTopColor = context.getResources().getColor(R.color.color_fff2f3f0);
                headBottomColor = context.getResources().getColor(R.color.color_00f2f3f0);

            }
            break;
            case 1005: {
                isIconLight = true;
                headTopColor = context.getResources().getColor(R.color.color_fffef0f5);
                headBottomColor = context.getResources().getColor(R.color.color_00fef2f6);

            }
            break;
            case 1006: {
                //黑色
                isIconLight = false;
                backgroundColor = context.getResources().getColor(R.color.color_ff000000);
                headTopColor = context.getResources().getColor(R.color.color_ff060000);
                headBottomColor = context.getResources().getColor(R.color.color_00000000);
                tailTopColor = context.getResources().getColor(R.color.color_00000000);
                tailBottomColor = context.getResources().getColor(R.color.color_ff000000);
                commomTailColor = R.color.color_07ffffff;
                view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
            }
            break;
            case 1008: {
                //浅灰色
                isIconLight = true;
                headTopColor = context.getResources().getColor(R.color.color_ffdddbd8);
                headBottomColor = context.getResources().getColor(R.color.color_00dddbd8);
            }
            break;
            case 1009: {
                //蓝色
                backgroundColor = context.getResources().getColor(R.color.color_ff043748);
                isIconLight = false;
                headTopColor = context.getResources().getColor(R.color.color_ff02374f);
                headBottomColor = context.getResources().getColor(R.color.color_0000384e);
                tailTopColor = context.getResources().getColor(R.color.color_00043748);
                tailBottomColor = context.getResources().getColor(R.color.color_ff043748);
                commomTailColor = R.color.color_07ffffff;
                view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
            }
            break;
            case 1010: {
                isIconLight = true;
                headTopColor = context.getResources().getColor(R.color.color_fff0e9d8);
                headBottomColor = context.getResources().getColor(R.color.color_00f0e9d8);
            }
            break;
            case 1012: {
                //黄色
                isIconLight = true;
                headTopColor = context.getResources().getColor(R.color.color_ffd3bd94);
                headBottomColor = context.getResources().getColor(R.color.color_00d0bb8e);

            }
            break;
            case 1013: {
                backgroundColor = context.getResources().getColor(R.color.color_ff38435c);
                isIconLight = false;
                headTopColor = context.getResources().getColor(R.color.color_ff38435c);
                headBottomColor = context.getResources().getColor(R.color.color_0038435c);
                tailTopColor = context.getResources().getColor(R.color.color_0038435c);
                tailBottomColor = context.getResources().getColor(R.color.color_ff38435c);
                commomTailColor = R.color.color_07ffffff;
                view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
            }
            break;
            default: {
                isIconLight = true;
            }
            break;
        }
        // Background, gradients and tail shape are applied after the switch, so they land on
        // whichever layout was inflated last.
        view.setBackgroundColor(backgroundColor);

        LinearLayout ll_up_gradient = (LinearLayout) view.findViewById(R.id.ll_share_pro_map_head_gradient);
        LinearLayout ll_dw_gradient = (LinearLayout) view.findViewById(R.id.ll_share_pro_map_tail_gradient);
        LinearLayout LL_Common_tail = view.findViewById(R.id.ll_share_pro_common_tail);

        // The head and tail strips each get a two-stop top-to-bottom gradient from the colours
        // chosen above.
        GradientDrawable gradientDrawableUp = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{headTopColor, headBottomColor});
        ll_up_gradient.setBackground(gradientDrawableUp);
        GradientDrawable gradientDrawableDw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{tailTopColor, tailBottomColor});
        ll_dw_gradient.setBackground(gradientDrawableDw);

        // The common tail gets a solid fill from the chosen colour resource with 4dp rounded
        // corners.
        ShapeFactory.shape(context)
                .solid(commomTailColor)
                .radius(DensityUtils.dp2px(4))
                .into(LL_Common_tail);


        return new Object[]{view, isIconLight};

    }

    /**
     * Builds a 16dp icon strip for a dorrorix in fixed order: grade, isTempDorrorix, isCollected,
     * isWorkoutDorrorix, hasSegment, hasRaceAll. responseGrade 1 to 5 maps to the grade keys "HC" and
     * "1" to "4"; 0 or any other value adds no grade icon. Returns null when nothing is added.
     */
    public static Drawable generateDorrorixFeature(Context context, boolean hasRaceAll, boolean hasSegment, boolean isCollected, boolean isWorkoutDorrorix, boolean isTempDorrorix, int responseGrade) {
        List<Drawable> list = new ArrayList<>();

        Drawable gradeDw = null;
        switch (responseGrade) {
            case 0:
                break;
            case 1:
                gradeDw = ContextCompat.getDrawable(context, MapIconHelper.getIconRes("HC"));
                break;
            case 2:
                gradeDw = ContextCompat.getDrawable(context, MapIconHelper.getIconRes("1"));
                break;
            case 3:
                gradeDw = ContextCompat.getDrawable(context, MapIconHelper.getIconRes("2"));
                break;
            case 4:
                gradeDw = ContextCompat.getDrawable(context, MapIconHelper.getIconRes("3"));
                break;
            case 5:
                gradeDw = ContextCompat.getDrawable(context, MapIconHelper.getIconRes("4"));
                break;
            default:
                break;
        }
        if (gradeDw != null) {
            list.add(gradeDw);
        }

        if (isTempDorrorix) {
            list.add(ContextCompat.getDrawable(context, R.drawable.temp_road_book));
        }
        if (isCollected) {
            list.add(ContextCompat.getDrawable(context, R.drawable.ic_collected_dorrorix));
        }
        if (isWorkoutDorrorix) {
            list.add(ContextCompat.getDrawable(context, R.drawable.ic_workout_dorrorix));
        }
        if (hasSegment) {
            list.add(ContextCompat.getDrawable(context, R.drawable.ic_workout_segment));
        }
        if (hasRaceAll) {
            list.add(ContextCompat.getDrawable(context, R.drawable.ic_threed_dorrorix));
        }

        // Icons are spliced in list order, each 16dp square.
        return ShareImageHelper.spliceIcons(context, 16, list.toArray(new Drawable[list.size()]));
    }

    /**
     * Collects icon resource ids in a fixed order: cadence source, heart source, device or
     * location source, matched segment, 3D edit, slope grade. It then splices them at
     * spliceIconSizeDip, or returns null when none apply.
     */
    private static Drawable buildWorkoutIcons(
        Context context,
        int maxCadenceSource,
        int maxHeartSource,
        int locSource,
        boolean hasSegment,
        boolean is3DEditWorkout,
        String grade,
        int spliceIconSizeDip,
        Integer productIconRes) {
    List<Integer> list = new ArrayList<>();
    // Cadence sources 1 and 4 get their own icons, any other non-zero source gets the generic
    // cadence icon, and 0 gets none.
    if (maxCadenceSource == 1) {
                    list.add(R.drawable.ic_workout_list_bici);
                } else if (maxCadenceSource == 4) {
                    list.add(R.drawable.ic_workout_list_qi);
                } else if (maxCadenceSource != 0) {
                    list.add(R.drawable.ic_workout_list_cadence);
                }
    
                // Every non-zero heart source adds the same heart-rate icon; 0 adds none.
                if (maxHeartSource == 1) {
                    list.add(R.drawable.ic_workout_list_hr);
                } else if (maxHeartSource == 2) {
                    list.add(R.drawable.ic_workout_list_hr);
                } else if (maxHeartSource != 0) {
                    list.add(R.drawable.ic_workout_list_hr);
                }
    
                // A non-null productIconRes takes precedence over locSource: a non-zero id is
                // added and 0 adds nothing, even when locSource has an icon. Only null falls
                // through to the locSource mapping, where values without a branch add no icon.
                if (productIconRes != null) {
                    if (productIconRes != 0) {
                        list.add(productIconRes);
                    }
                } else if (locSource == 3) {
                    list.add(R.drawable.ic_workout_list_igps);
                } else if (locSource == 4) {
                    list.add(R.drawable.ic_workout_list_bryton);
                } else if (locSource == 5) {
                    list.add(R.drawable.ic_workout_list_magene);
                } else if (locSource == 6) {
                    list.add(R.drawable.ic_workout_list_garmin);
                } else if (locSource == 7) {
                    list.add(R.drawable.source_thinkrider);
                } else if (locSource == 8 || locSource == 9) {
                    list.add(R.drawable.ic_workout_list_watch);
                } else if (locSource == 10) {
                    list.add(R.drawable.ic_workout_list_sprint);
                } else if (locSource == 20 || locSource == 21 || locSource == 22) {
                    list.add(R.drawable.ic_sport_type_nav);
                } else if (locSource == 31) {
                    list.add(R.drawable.ic_nav_pro_icon);
                } else if (locSource == 11) {
                    list.add(R.drawable.source_discovery);
                } else if (locSource == 12) {
                    list.add(R.drawable.source_xplova);
                } else if (locSource == 13) {
                    list.add(R.drawable.source_suunto);
                } else if (locSource == 14) {
                    list.add(R.drawable.source_xoss_g);
                } else if (locSource == 27) {
                    list.add(R.drawable.source_xoss_g);
                } else if (locSource == 28) {
                    list.add(R.drawable.source_xoss_g);
                } else if (locSource == 29) {
                    list.add(R.drawable.source_xoss_g);
                } else if (locSource == 30) {
                    list.add(R.drawable.source_xoss_g);
                }
                if (hasSegment) {
                    list.add(R.drawable.ic_workout_list_segment);
                }
                if (is3DEditWorkout) {
                    list.add(R.drawable.ic_workout_list_3d);
                }
                // A null or empty grade adds nothing, and so does a grade that MapIconHelper maps
                // to 0.
                if (grade != null && !grade.isEmpty()) {
                    int iconRes = MapIconHelper.getIconRes(grade);
                    if (iconRes != 0) {
                        list.add(iconRes);
                    }
                }
        
        
                if (!list.isEmpty()) {
                    return spliceIcons(context, list, spliceIconSizeDip);
                }
        return null;
    }

    /**
     * 16dp strip for a workout. The cadence source comes from WorkoutDataUtils.selectCadence using
     * the source and the max cadence. The device icon from DeviceIconResolver replaces the
     * location-source icon whenever the resolver returns non-null.
     */
    public static Drawable generateWorkoutFeatures(Context context, IWorkout workout) {
        return buildWorkoutIcons(
                context,
                WorkoutDataUtils.selectCadence(workout.getCadenceSource(), workout.getMaxCadence()),
                workout.getHeartSource(),
                workout.getLocSource(),
                workout.hasMatchedSegment(),
                workout.isThreedWorkout(),
                workout.getSlopeGradeMax(),
                16,
                DeviceIconResolver.resolve(workout.getManufacturer(), workout.getProductId())
        );
    }

    /**
     * Same as the workout-based 16dp variant, but at 20dp; the pro share uses it for the source
     * icon view.
     */
    public static Drawable generateWorkoutFeaturesPro(Context context, IWorkout workout) {
        return buildWorkoutIcons(
                context,
                WorkoutDataUtils.selectCadence(workout.getCadenceSource(), workout.getMaxCadence()),
                workout.getHeartSource(),
                workout.getLocSource(),
                workout.hasMatchedSegment(),
                workout.isThreedWorkout(),
                workout.getSlopeGradeMax(),
                20,
                DeviceIconResolver.resolve(workout.getManufacturer(), workout.getProductId())
        );
    }

    /**
     * Takes grade before the 3D flag, reorders both for the eight-parameter overload and passes
     * 16dp; with no device icon, locSource picks the source icon.
     */
    public static Drawable generateWorkoutFeatures(Context context, int maxCadenceSource, int maxHeartSource, int locSource, boolean hasSegment, String grade, boolean is3DEditWorkout) {
        return generateWorkoutFeatures(context, maxCadenceSource, maxHeartSource, locSource, hasSegment, is3DEditWorkout, grade, 16);
    }

    /**
     * Same reordering as the overload above, at 20dp.
     */
    public static Drawable generateWorkoutFeaturesPro(Context context, int maxCadenceSource, int maxHeartSource, int locSource, boolean hasSegment, String grade, boolean is3DEditWorkout) {
        return generateWorkoutFeatures(context, maxCadenceSource, maxHeartSource, locSource, hasSegment, is3DEditWorkout, grade, 20);
    }

    /**
     * Explicit-size variant that passes no product icon, so the location-source mapping always
     * applies.
     */
    public static Drawable generateWorkoutFeatures(
            Context context,
            int maxCadenceSource,
            int maxHeartSource,
            int locSource,
            boolean hasSegment,
            boolean is3DEditWorkout,
            String grade,
            int spliceIconSizeDip) {
        return buildWorkoutIcons(
                context,
                maxCadenceSource,
                maxHeartSource,
                locSource,
                hasSegment,
                is3DEditWorkout,
                grade,
                spliceIconSizeDip,
                null
        );
    }

    /**
     * Draws the drawables side by side into one bitmap, each size dp square with a 5dp gap between
     * them. E.g. if size converts to 32px and the gap to 10px, three icons need 3 × (32 + 10) − 10
     * = 116px of width and 32px of height. A null or empty array gives null, and every element
     * must be non-null.
     */
    public static Drawable spliceIcons(Context context, int size, Drawable... drawables) {
        if (drawables == null || drawables.length == 0) {
            return null;
        }
        //边长
        final int imageSize = DensityUtils.dp2px(size);
        //间距
        final int padding = DensityUtils.dp2px(context, 5);
        //拼接宽度
        int totalWidth = 0;
        for (Drawable drawable : drawables) {
            totalWidth += imageSize + padding;
        }
        // The loop adds a gap after every icon, so the trailing one is removed.
        totalWidth -= padding;
        //拼接高度
        int totalHeight = imageSize;
        //创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        //画布
        Canvas canvas = new Canvas(bitmap);
        //左边边距
        int left = 0;
        //顶部边标
        int top = 0;

        // Always 0, since the strip height equals the icon size and icons sit on the top edge.
        top = (totalHeight - imageSize) / 2;
        for (Drawable drawable : drawables) {
            drawable.setBounds(left, top, left + imageSize, top + imageSize);
            drawable.draw(canvas);
            left += padding + imageSize;
        }
        // Created with the context's resources so the BitmapDrawable uses the display density.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Loads drawables by resource id. A single id is scaled to a spliceIconSizeDip square by
     * BitmapUtil.zoomDrawable without splicing; two or more go through the array version.
     */
    public static Drawable spliceIcons(Context context, List<Integer> dwIds, int spliceIconSizeDip) {
        if (dwIds == null || dwIds.isEmpty()) {
            return null;
        }
        if (dwIds.size() == 1) {
            int size = DensityUtils.dp2px(spliceIconSizeDip);
            return BitmapUtil.zoomDrawable(ContextCompat.getDrawable(context, dwIds.get(0)), size, size);
        }
        Drawable[] drawables = new Drawable[dwIds.size()];
        for (int i = 0; i < dwIds.size(); i++) {
            drawables[i] = ContextCompat.getDrawable(context, dwIds.get(i));
        }
        return spliceIcons(context, spliceIconSizeDip, drawables);
    }

}
