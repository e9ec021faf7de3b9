/*
 * Builds share images and icon strips as bitmaps by inflating layouts, filling them with user,
 * workout, segment or event data, and drawing the views onto a canvas. The two watermark
 * generators do their view setup at once on the calling thread. They then return an RxJava chain
 * that moves between schedulers: medal bitmaps load on io, views update on main, feature icons are
 * spliced on computation, and the filled layout is rendered on io and scaled to at most 720 pixels
 * wide. The chain does nothing until the caller subscribes. The feature and route-book helpers
 * gather drawables in a fixed order and pass them to spliceIcons, which lays them out left to
 * right in one bitmap.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.CircleCountingProAdapter;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.pro.CadenceChartProView;
import im.xingzhe.chart.pro.DistanceTimeChartProView;
import im.xingzhe.chart.pro.HeartRateChartProView;
import im.xingzhe.chart.pro.PaceChatProView;
import im.xingzhe.chart.pro.PowerChartProView;
import im.xingzhe.chart.pro.RoadTypeSectionProView;
import im.xingzhe.chart.pro.SegmentInfoProView;
import im.xingzhe.chart.pro.SpeedAltitudeChartProView;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.lib.widget.utils.Density;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.model.TrackPointChartModelImpl;
import im.xingzhe.mvp.view.adapter.SegmentMatchAdapter;
import im.xingzhe.util.shape.ShapeUtils;
import im.xingzhe.util.ui.UserLevelUIHelper;
import im.xingzhe.view.UserAvatarView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * Holds only static helpers and two share-type constants and keeps no state between calls, so each
 * generated image inflates its own fresh views.
 */
public class SpliceBitmapUtil {
    /**
     * Both generators here test only for SHARE_TYPE_SEGMENT, so any other value, including this
     * one, takes the workout branch.
     */
    public static final int SHARE_TYPE_OTHER_WORKOUT = 1;
    public static final int SHARE_TYPE_SEGMENT = 2;

    /**
     * 生成一张加水印的图片
     *
     * @param activity activity
     * @param userDorrorixImg  图片
     * @param shareType 分享类型 区分分享的是轨迹还是赛段
     * @param user 用户
     * @param workout 用于显示加水印的信息
     * @param drawViews 依次向下绘制到信息区的 view, null 表示一段间隔
     * @return 分享图片
     */
    public static Observable<Bitmap> generateWatermarkShareBitmap(
            final Activity activity, Bitmap userDorrorixImg, int shareType,  final User user, final IWorkout workout, final View... drawViews)
    {
        // The layout is inflated with no parent, so the root's layout_* attributes are ignored and
        // the view is not attached to any window here. It is rendered straight to a bitmap in the
        // last step of the chain.
        final ViewGroup layout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_xingzhe_share_template, null);
        final View titleContainer = layout.findViewById(R.id.share_layout_title_container);
        final UserAvatarView ivUserAvatar = layout.findViewById(R.id.userAvatar);

        TextView mTvWorkoutId = (TextView) layout.findViewById(R.id.share_workout_id);
        final ImageView ivMedal = (ImageView) layout.findViewById(R.id.share_user_medal);
        final ImageView ivFeatures = (ImageView) layout.findViewById(R.id.iv_source_types);
        TextView mTvWorkoutTitle = (TextView) layout.findViewById(R.id.share_workout_title);
        TextView mTvUserName = (TextView) layout.findViewById(R.id.share_user_name);
        TextView mTvUserDate = (TextView) layout.findViewById(R.id.share_user_date);
        ImageView mIvSportType = (ImageView) layout.findViewById(R.id.share_sport_type_icon);
        ImageView mIvMap = (ImageView) layout.findViewById(R.id.share_map);
        ImageView mIvInfo = (ImageView) layout.findViewById(R.id.share_info);
        TextView mTvVersion = (TextView) layout.findViewById(R.id.versionView);

        mTvVersion.setText("v" + App.getContext().getVersionName());
        // A segment share shows the segment name stored on the user, with the smaller non-bold
        // title style. Every other share shows the workout distance in kilometres, with the larger
        // bold style.
        if (shareType == SHARE_TYPE_SEGMENT) {
            mIvSportType.setImageResource(R.drawable.ic_share_segment);
            mTvWorkoutTitle.setText(user.getShareSegmentName());
            // setTextAppearance(int) exists only from API 23 (M), so older devices get the size,
            // colour and bold flag set by hand instead of from the style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTvWorkoutTitle.setTextAppearance(R.style.share_segment_title_text_style);
            } else {
                mTvWorkoutTitle.setTextSize(16);
                mTvWorkoutTitle.setTextColor(activity.getResources().getColor(R.color.white));
                mTvWorkoutTitle.getPaint().setFakeBoldText(false);
            }
        } else {
            // Sport codes not listed in getSportTypeRes fall back to the cycling icon.
            mIvSportType.setImageResource(getSportTypeRes(workout.getSport()));
            mTvWorkoutTitle.setText(activity.getString(R.string.str_fm_unit_km_with_space, CommonUtil.getFormatDistance(workout.getDistance())));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTvWorkoutTitle.setTextAppearance(R.style.share_title_text_style);
            } else {
                mTvWorkoutTitle.setTextSize(30);
                mTvWorkoutTitle.setTextColor(activity.getResources().getColor(R.color.white));
                mTvWorkoutTitle.getPaint().setFakeBoldText(true);
            }
        }
        // A null map bitmap leaves the map ImageView showing whatever the template declares.
        if (userDorrorixImg != null){
            mIvMap.setImageBitmap(userDorrorixImg);
        }

        // Level text, avatar mode and photo are set now. The pro title and avatar frame are
        // decided later, on the main thread, after the medal step has run.
        ivUserAvatar.setUserLevelText(user.getLevel());
        ivUserAvatar.setAvatarMode(2);
        ivUserAvatar.setAvatarForUrl(user.getPhotoUrl());
        mTvUserName.setText(user.getName());

        // An exception from building the default title is printed and swallowed, so the date view
        // keeps its template text and the share image is still produced.
        try {
            mTvUserDate.setText(WorkoutTitleUtil.buildWorkoutDefaultTitle(activity, workout));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final alias, so that the anonymous function further down can capture the info
        // ImageView.
        final ImageView imageView = mIvInfo;
        // subscribeOn(io) makes the first step run on an io thread, and each observeOn moves the
        // steps after it to another scheduler. Every step emits exactly one item, so a subscriber
        // receives a single bitmap or an error.
        return Observable.just(user)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<User, Observable<Bitmap[]>>() {
                    @Override
                    public Observable<Bitmap[]> call(User user) {
                        // 用户勋章
                        List<UserAvatarMedal> medalList = user.getUserAvatarMedals();
                        // 没有勋章列表时从 medalSmall 中解析
                        if (medalList == null && !TextUtils.isEmpty(user.getMedalSmall())) {
                            // If no medal list is present, the semicolon-separated medalSmall
                            // string becomes one medal per piece, keeping the piece as its URL.
                            // For example, "m1;m2" gives two medals with URLs "m1" and "m2". A
                            // null list with an empty medalSmall passes null on to the medal
                            // loader.
                            String[] medals = user.getMedalSmall().split(";");
                            if (medals.length > 0) {
                                medalList = new ArrayList<>(medals.length);
                                for(String medal : medals) {
                                    UserAvatarMedal userAvatarMedal = new UserAvatarMedal();
                                    userAvatarMedal.setUrl(medal);
                                    medalList.add(userAvatarMedal);
                                }
                            }
                        }
                        // Medal icons are fetched at 20dp, on the io thread chosen above. The
                        // result is wrapped in a one-element array, and the next step checks that
                        // element for null before using it.
                        Bitmap userMetalsSync = UserLevelUIHelper.getUserMetalsSync(activity, medalList, Density.dp2px(activity, 20));
                        return Observable.just(new Bitmap[]{userMetalsSync});
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Bitmap[], Observable<IWorkout>>() {
                    @Override
                    public Observable<IWorkout> call(Bitmap[] bitmaps) {
                        Bitmap userMedal = bitmaps[0];
                        // A non-empty pro name shows the pro title and the avatar frame. Otherwise
                        // both are cleared explicitly, so the template's default state never leaks
                        // into the image.
                        if (user.getProName() != null && !user.getProName().isEmpty()) {
                            ivUserAvatar.setProTitle(user.getProName());
                            ivUserAvatar.isShowAvatarFrame(true);
                        }else {
                            ivUserAvatar.setProTitle(null);
                            ivUserAvatar.isShowAvatarFrame(false);
                        }
                        if (userMedal != null) {
                            ivMedal.setImageBitmap(userMedal);
                        }
                        if (workout != null) {
                            // A positive server id is shown with a hash, for example 1024 becomes
                            // "#1024". Zero or a negative id gives an empty label.
                            mTvWorkoutId.setText(workout.getServerId() > 0 ? "#" + workout.getServerId() : "");
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<IWorkout, Observable<Drawable>>() {
                    @Override
                    public Observable<Drawable> call(IWorkout workout) {
                        // Runs on the computation scheduler. A null workout leaves the drawable
                        // null, which hides the feature strip in the next step.
                        Drawable drawable = null;
                        if (workout != null) {
                            int cadenceSrc = workout.getCadenceSource();
                            int heartSrc = workout.getHeartSource();
                            int locSrc = workout.getLocSource();
                            // This seven-argument overload takes slopeGradeMax before
                            // isThreedWorkout and forwards at 16dp.
                            drawable = generateWorkoutFeatures(activity.getApplicationContext(), cadenceSrc, heartSrc, locSrc, workout.hasMatchedSegment() , workout.getSlopeGradeMax(), workout.isThreedWorkout());
                        }
                        return Observable.just(drawable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Drawable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Drawable drawable) {
                        // With no feature icons the ImageView is set to GONE instead of staying
                        // visible but empty, so it takes no space in the layout.
                        ivFeatures.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
                        ivFeatures.setImageDrawable(drawable);

                        // The drawViews are stacked vertically into a single info bitmap. A null
                        // entry adds a 5dp gap, and views that are not VISIBLE add nothing.
                        if (drawViews != null && drawViews.length > 0) {
                            // The bitmap width is the widest visible view, seeded from the first
                            // entry's width.
                            int maxWidth = drawViews[0].getWidth();
                            int minuteGap = Density.dp2px(activity, 5); // view 之间的间隔

                            // 计算高度
                            int height = 0;
                            for (View view: drawViews) {
                                if (view == null) {
                                    height += minuteGap;
                                    continue;
                                }
                                if (view.getVisibility() == View.VISIBLE) {
                                    height += view.getHeight();
                                    // 获取最大宽度
                                    if (view.getWidth() > maxWidth) {
                                        maxWidth = view.getWidth();
                                    }
                                }
                            }

                            Bitmap bitmap = Bitmap.createBitmap(maxWidth,height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);

                            int topHeight = 0;
                            // Second pass, in the same order as the first, so each view's top
                            // matches the space reserved for it. In the example above the tops are
                            // 0 and 115.
                            for (View view: drawViews) {
                                if (view == null) {
                                    topHeight += minuteGap;
                                    continue;
                                }
                                if (view.getVisibility() == View.VISIBLE) {
                                    Bitmap viewDrawable = BitmapHelper.getViewBitmap(view);
                                    // 依次向下绘制每个view
                                    if (viewDrawable != null) {
                                        // Every view is drawn at left 0, so views narrower than
                                        // maxWidth are left-aligned.
                                        canvas.drawBitmap(viewDrawable, 0, topHeight, null);
                                        topHeight += view.getHeight();
                                    }
                                }
                            }
                            // The stacked bitmap goes into the template's info ImageView, so it
                            // becomes part of the layout rendered in the last step.
                            imageView.setImageBitmap(bitmap);
                        }

                        // Emits null only to trigger the next step, which ignores its input.
                        return Observable.just(null);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Object o) {
                        // Renders the whole template, with everything set in the earlier steps, on
                        // the io scheduler.
                        Bitmap bitmap = Bitmap.createBitmap(BitmapHelper.getViewBitmap(layout));
                        int width = bitmap.getWidth();
                        // Scaling is capped at 1, so images are only ever shrunk. For example, a
                        // width of 1440 gives 0.5 and a 720px result, while 600 gives 1.2, which
                        // is capped to 1 and leaves the image unchanged.
                        float scale = 720.0f / width;
                        bitmap = BitmapHelper.resampleBitmap(bitmap,scale > 1 ? 1 : scale);// 缩放到宽度不超过720
                        return Observable.just(bitmap);
                    }
                });
    }

    /**
     * 生成事件缩略图
     * @return 缩略图文件路径
     */
    public static String generateEventThumbnail(Context context,Event event){
        Log.d("generateEventThumbnail <<<<");
        // save bitmap to cache directory
        String eventThumbnailPath = FileUtils.buildExternalDirectoryPath("chat/cache/") + "img_event_" + event.getEventId();
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup sharedView = (ViewGroup) inflater.inflate(R.layout.chat_share_event_item, null);
        ImageView cover = (ImageView) sharedView.findViewById(R.id.event_cover);
        TextView title = (TextView) sharedView.findViewById(R.id.event_title);
        TextView id = (TextView) sharedView.findViewById(R.id.event_id);
        String coverUrl = event.getCoverUrl();
        Bitmap coverBmp = null;
        // Without a cover URL the cover ImageView keeps its template image.
        if (coverUrl != null) {
            // 阻塞加载
            FutureTarget<Bitmap> coverTarget = Glide.with(context)
                    .asBitmap()
                    .load(coverUrl)
                    .submit(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
            try {
                // get() blocks the calling thread until Glide finishes or fails, so this method
                // belongs off the main thread. The result is copied into an ARGB_8888 bitmap so it
                // stays usable after the target is cleared below.
                coverBmp = coverTarget.get().copy(Bitmap.Config.ARGB_8888, false);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag that get() cleared, so code higher up the call chain
                // can still see the interruption.
                Thread.currentThread().interrupt();
            }

            // Clearing the target hands Glide's own bitmap back to Glide on every path. The copy
            // made above is the only bitmap used from here on.
            Glide.with(context).clear(coverTarget);

            if (coverBmp != null) {
                cover.setImageBitmap(coverBmp);
            }
        }
        // Title and a hash-prefixed event id, for example "#57", are drawn over the cover.
        title.setText(event.getTitle());

        id.setText("#" + event.getEventId());
        // The view is rendered and saved to the path built above. Both bitmaps are then recycled,
        // because neither is used after saving, and the path is returned to the caller.
        Bitmap viewBitmap = BitmapHelper.getViewBitmap(sharedView);
        BitmapHelper.saveBitmap(viewBitmap,eventThumbnailPath);
        BitmapHelper.recycleBitmap(coverBmp);
        BitmapHelper.recycleBitmap(viewBitmap);
        Log.d("generateEventThumbnail >>>>");
        return eventThumbnailPath;
    }

    /**
     * Builds the themed pro share image. It follows the same staged chain as the plain generator,
     * and adds a chart step that zips three data loads and then sets the visibility and data of
     * each chart view.
     */
    public static Observable<Bitmap> generateWatermarkShareProBitmap(
            final Activity activity, Bitmap userWorkoutMap, final int shareType,  final User user, final IWorkout workout,
            final TrackSegment targetTrackSegment,
            final TrackSegment circleTrackSegment,
            final boolean hasCircle,
            int className)
    {
        // Returns null instead of an Observable when workout or user is missing, so callers must
        // check the result before subscribing.
        if (workout == null || user == null){
            return null;
        }

        // Element 0 is the themed layout and element 1 is the light-theme flag, hence the two
        // casts.
        Object[] objects = switchShareProTheme(activity,className);
        final ViewGroup layout = (ViewGroup) objects[0];
        boolean isLightTheme = (boolean)objects[1];
        RelativeLayout rlMaxview = (RelativeLayout) layout.findViewById(R.id.rl_maxview);
        ImageView ivSportTypeIcon = (ImageView)layout.findViewById(R.id.share_sport_type_icon);
        TextView tvSegmengTitle = (TextView)layout.findViewById(R.id.segment_dorrorix_title);


        final UserAvatarView ivUserAvatar = (UserAvatarView)layout.findViewById(R.id.userAvatar);

        TextView mTvUserName = (TextView)layout.findViewById(R.id.share_user_name);
        TextView mTvUserDate = (TextView)layout.findViewById(R.id.share_user_date);
        ImageView ivWorkoutSportType = (ImageView)layout.findViewById(R.id.workout_sport_type);
        TextView mTvMove = (TextView)layout.findViewById(R.id.share_user_movement_summary);
        final ImageView ivMedal = (ImageView)layout.findViewById(R.id.share_user_medal);
        final ImageView ivFeatures = (ImageView)layout.findViewById(R.id.iv_source_types);
        DistanceTimeChartProView distanceTimeChartProView = (DistanceTimeChartProView)layout.findViewById(R.id.distanceTimeChartProView);
        SegmentInfoProView segmentInfoProView = (SegmentInfoProView) layout.findViewById(R.id.segmentInfoProView);
        SpeedAltitudeChartProView speedAltitudeProView = (SpeedAltitudeChartProView) layout.findViewById(R.id.speedAltitudeView);
        RoadTypeSectionProView roadTypeSectionProView = (RoadTypeSectionProView) layout.findViewById(R.id.roadTypeSectionProView);
        PaceChatProView paceChatProView = (PaceChatProView)layout.findViewById(R.id.paceChartView);
        HeartRateChartProView heartRateChartProView = (HeartRateChartProView) layout.findViewById(R.id.heartrateChartView);
        CadenceChartProView cadenceChartProView = (CadenceChartProView)layout.findViewById(R.id.cadenceChartView);
        PowerChartProView powerChartProView = (PowerChartProView)layout.findViewById(R.id.powerChartView);
        LinearLayout ll_circle_counting_title = (LinearLayout)layout.findViewById(R.id.ll_circle_counting_title);
        TextView tv_share_title = (TextView)layout.findViewById(R.id.tv_share_title);
        PinnedHeaderRecyclerView circle_counting_list = (PinnedHeaderRecyclerView)layout.findViewById(R.id.circle_counting_list);

        ImageView mIvMap = (ImageView) layout.findViewById(R.id.share_map);
        TextView mTvWorkoutId = (TextView) layout.findViewById(R.id.share_workout_id);
        TextView mTvVersion = (TextView) layout.findViewById(R.id.versionView);
        RecyclerView rv_segment = (RecyclerView) layout.findViewById(R.id.rv_segment);

        // A segment share shows the segment info view, the segment icon and the segment title. A
        // workout share shows the distance and time chart and the feature strip instead.
        if (shareType == SHARE_TYPE_SEGMENT) {
            segmentInfoProView.setVisibility(View.VISIBLE);
            ivSportTypeIcon.setVisibility(View.VISIBLE);
            tvSegmengTitle.setVisibility(View.VISIBLE);
            mTvMove.setText(activity.getResources().getString(R.string.share_pro_segment_analysis));

            // A null target segment leaves the segment title and info view visible but unfilled.
            if (targetTrackSegment != null) {
                tvSegmengTitle.setText(targetTrackSegment.getDorrorixTitle());
                segmentInfoProView.loadTrackSegment(targetTrackSegment);
            }

        } else {
            distanceTimeChartProView.setVisibility(View.VISIBLE);
            ivFeatures.setVisibility(View.VISIBLE);
            mTvMove.setText(activity.getResources().getString(R.string.workout_share_pro_movement_summary));
            distanceTimeChartProView.initData(workout,false);
        }

        // The sport icon is picked to contrast with the theme chosen in switchShareProTheme.
        ivWorkoutSportType.setImageResource(getSportTypeResPro(workout.getSport(),isLightTheme));

        mTvVersion.setText("v" + App.getContext().getVersionName());


        // Maps of 260dp height or more get a fixed 260dp-tall ImageView. For example, at density 3
        // a 900px map is capped to 780px, while a 600px map keeps the template's layout params.
        if (userWorkoutMap != null){
            if(userWorkoutMap.getHeight() >= DensityUtil.dp2px(260)){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = DensityUtil.dp2px(260);
                mIvMap.setLayoutParams(params);
            }
            mIvMap.setImageBitmap(userWorkoutMap);
        }

        // Avatar and user name are filled in now, just as in the plain generator.
        int userLevel = user.getLevel();
        ivUserAvatar.setUserLevelText(userLevel);
        ivUserAvatar.setAvatarMode(2);
        ivUserAvatar.setAvatarForUrl(user.getPhotoUrl());
        mTvUserName.setText(user.getName());

        try {
            mTvUserDate.setText(WorkoutTitleUtil.buildWorkoutDefaultTitle(activity, workout));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Func1<Drawable, Observable<Bitmap>> myProWorkoutExtraInfoObservable;
        return Observable.just(user)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<User, Observable<Bitmap[]>>() {
                    @Override
                    public Observable<Bitmap[]> call(User user) {
                        // 用户勋章
                        List<UserAvatarMedal> medalList = user.getUserAvatarMedals();
                        // 没有勋章列表时从 medalSmall 中解析
                        if (medalList == null && !TextUtils.isEmpty(user.getMedalSmall())) {
                            String[] medals = user.getMedalSmall().split(";");
                            if (medals.length > 0) {
                                medalList = new ArrayList<>(medals.length);
                                for(String medal : medals) {
                                    UserAvatarMedal userAvatarMedal = new UserAvatarMedal();
                                    userAvatarMedal.setUrl(medal);
                                    medalList.add(userAvatarMedal);
                                }
                            }
                        }
                        // Same medal parsing as the plain generator, but the medals are fetched at
                        // 28dp.
                        Bitmap userMetalsSync = UserLevelUIHelper.getUserMetalsSync(activity, medalList, Density.dp2px(activity, 28));
                        return Observable.just(new Bitmap[]{userMetalsSync});
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Bitmap[], Observable<IWorkout>>() {
                    @Override
                    public Observable<IWorkout> call(Bitmap[] bitmaps) {
                        Bitmap userMedal = bitmaps[0];
                        if (user.getProName() != null && !user.getProName().isEmpty()) {
                            ivUserAvatar.setProTitle(user.getProName());
                            ivUserAvatar.isShowAvatarFrame(true);
                        }else {
                            ivUserAvatar.setProTitle(null);
                            ivUserAvatar.isShowAvatarFrame(false);
                        }
                        if (userMedal != null) {
                            ivMedal.setImageBitmap(userMedal);
                        }
                        if (workout != null) {
                            mTvWorkoutId.setText(workout.getServerId() > 0 ? "#" + workout.getServerId() : "");
                        }
                        return Observable.just(workout);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<IWorkout, Observable<Drawable>>() {
                    @Override
                    public Observable<Drawable> call(IWorkout workout) {
                        Drawable drawable = null;
                        // Segment shares skip the feature icons entirely, so drawable stays null
                        // and ivFeatures is left alone in the next step.
                        if (workout != null && shareType != SHARE_TYPE_SEGMENT) {
                            int cadenceSrc = workout.getCadenceSource();
                            int heartSrc = workout.getHeartSource();
                            int locSrc = workout.getLocSource();
                            drawable = generateWorkoutFeaturesPro(activity.getApplicationContext(), cadenceSrc, heartSrc, locSrc, workout.hasMatchedSegment() , workout.getSlopeGradeMax(), workout.isThreedWorkout());
                        }
                        return Observable.just(drawable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(myProWorkoutExtraInfoObservable = new Func1<Drawable, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Drawable drawable) {
                        // For a workout share the strip was made visible earlier. It is only
                        // filled here when there are icons.
                        if (shareType != SHARE_TYPE_SEGMENT) {
                            if (drawable != null) {
                                ivFeatures.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
                                ivFeatures.setImageDrawable(drawable);
                            }
                        }
                        // x 轴按距离,没有距离时按时间
                        boolean isHasDistance = workout.getDistance() != 0;
                        double maxAxisX = isHasDistance ? workout.getDistance() : workout.getDuration();

                        TrackPointChartModelImpl trackPointChartModel = new TrackPointChartModelImpl();
                        // The extra info supplies max speed, the altitude range and power, which
                        // decide below which charts are shown. For a segment share it is computed
                        // with the target segment.
                        Observable<WorkoutExtraInfo> workoutExtraInfoObservable = trackPointChartModel.getWorkoutExtraInfo(workout,
                                targetTrackSegment);

                        List<ITrackPoint> pointList = null;
                        if (targetTrackSegment != null) {
                            // A segment share passes the segment's own points to sampling. A
                            // workout share passes null.
                            pointList = targetTrackSegment.getPointList();
                        }
                        Observable<ISampleResult<ITrackPoint>> samplePointsObservable = trackPointChartModel.getSamplePoints(workout, maxAxisX, pointList);
                        Observable<PaceHelper> paceHelperObservable = trackPointChartModel.getPaceViewData(workout);

                        // zip waits for one item from each of the three loads, so the chart step
                        // runs once all three are ready. An error from any one of them fails the
                        // whole share.
                        return Observable.zip(workoutExtraInfoObservable, samplePointsObservable, paceHelperObservable,
                                new Func3<WorkoutExtraInfo, ISampleResult<ITrackPoint>, PaceHelper, Object[]>() {
                                    @Override
                                    public Object[] call(WorkoutExtraInfo workoutExtraInfo,
                                                         ISampleResult<ITrackPoint> iTrackPointISampleResult,
                                                         PaceHelper paceHelper) {
                                        // The slot order here, extra info then samples then pace,
                                        // must match the casts in the next step.
                                        Object[] objects = new Object[3];
                                        objects[0] = workoutExtraInfo;
                                        objects[1] = iTrackPointISampleResult;
                                        objects[2] = paceHelper;
                                        return objects;
                                    }
                        })
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(new Func1<Object[], Observable<Bitmap>>() {
                                    @Override
                                    public Observable<Bitmap> call(Object[] objects) {
                                        WorkoutExtraInfo workoutExtraInfo = (WorkoutExtraInfo)objects[0];
                                        ISampleResult<ITrackPoint> iTrackPointISampleResult = (ISampleResult<ITrackPoint>) objects[1];
                                        PaceHelper paceHelper = (PaceHelper) objects[2];
                                        // The sampled values and their distances feed the speed,
                                        // heart-rate, cadence and power charts alike.
                                        List data = iTrackPointISampleResult.getSampleDataSource();
                                        List distances = iTrackPointISampleResult.getSampledDistance();
                                        List<ITrackPoint> pointList = null;
                                        if (targetTrackSegment != null) {
                                            pointList = targetTrackSegment.getPointList();
                                        }

                                        if (shareType != SHARE_TYPE_SEGMENT) {
                                            //海拔和速度
                                            if (workout.getMaxSpeed() <= 0) {
                                                workout.setMaxSpeed(workoutExtraInfo.getMaxSpeed());
                                            }

                                            // The chart needs track points and either some speed
                                            // or some change in altitude. For example, a min and
                                            // max altitude of 50 with a computed max speed of 0
                                            // hides it.
                                            if (workout.getPointCounts() > 0
                                                    && (workoutExtraInfo.getMaxSpeed() > 0 || workoutExtraInfo.getMinAltitude() != workoutExtraInfo.getMaxAltitude())
                                                    ) {
                                                speedAltitudeProView.setVisibility(View.VISIBLE); // 有速度或海拔有变化时才显示
                                            } else {
                                                speedAltitudeProView.setVisibility(View.GONE);
                                            }
                                        } else {
                                            //海拔和速度
                                            ((WorkoutOther)workout).setMaxSpeed(workoutExtraInfo.getMaxSpeed());
                                            ((WorkoutOther)workout).setMaxAltitude(workoutExtraInfo.getMaxAltitude());
                                            if (pointList != null && pointList.size() > 0) {
                                                speedAltitudeProView.setVisibility(View.VISIBLE); // 有轨迹点时才显示
                                            } else {
                                                speedAltitudeProView.setVisibility(View.GONE);
                                            }
                                        }

                                        boolean isHasDistance = workout.getDistance() != 0;
                                        // 1: 按距离, 2: 按时间
                                        int disTimeUnit = isHasDistance ? 1 : 2;
                                        double disTimeNum = isHasDistance ? workout.getDistance() : workout.getDuration();

                                        if (speedAltitudeProView.getVisibility() == View.VISIBLE) {

                                            if (shareType != SHARE_TYPE_SEGMENT) {
                                                // Uses the larger of the stored and computed max
                                                // speed. The average is distance divided by
                                                // duration, so 30000 and 3600 give about 8.33.
                                                double mMaxSpeedValue = workout.getMaxSpeed() > workoutExtraInfo.getMaxSpeed() ? workout.getMaxSpeed() : workoutExtraInfo.getMaxSpeed();
                                                double mAvgSpeedValue = workout.getDistance()/workout.getDuration();
                                                speedAltitudeProView.setPointData(workoutExtraInfo.getMaxAltitude(),
                                                        workoutExtraInfo.getMinAltitude(),
                                                        mMaxSpeedValue,
                                                        mAvgSpeedValue,
                                                        disTimeNum,
                                                        disTimeUnit,
                                                        data,
                                                        distances);
                                            } else {
                                                double dbAvgSpeed = workout.getAvgSpeed();
                                                // For example, a segment of distance 2000 over
                                                // duration 400 gives an average of 5.0. This path
                                                // needs targetTrackSegment to be non-null.
                                                if (dbAvgSpeed <= 0) { //没有平均速度时用赛段数据计算
                                                    dbAvgSpeed = targetTrackSegment.getDistance() / targetTrackSegment.getDuration();
                                                }
                                                speedAltitudeProView.setPointData(workoutExtraInfo.getMaxAltitude(),
                                                        workoutExtraInfo == null ? 0 : workoutExtraInfo.getMinAltitude(),
                                                        workout.getMaxSpeed(),
                                                        dbAvgSpeed,
                                                        disTimeNum,
                                                        disTimeUnit,
                                                        data,
                                                        distances);
                                            }
                                        }

                                        //心率
                                        if (workout.getMaxHeartrate() > 0) { // 没有就隐藏
                                            // The chart is shown whenever a max heart rate exists,
                                            // but it only gets data when both sample lists are
                                            // non-null.
                                            heartRateChartProView.setVisibility(View.VISIBLE);
                                            if(data != null && distances != null) {
                                                heartRateChartProView.setPointData(workout, disTimeNum, disTimeUnit, data, distances);
                                            }
                                        }else {
                                            heartRateChartProView.setVisibility(View.GONE);
                                        }

                                        //踏频
                                        if (workout.getMaxCadence() > 0) { // 没有就隐藏
                                            // Same rule as heart rate, keyed on max cadence.
                                            cadenceChartProView.setVisibility(View.VISIBLE);
                                            if(data != null && distances != null) {
                                                cadenceChartProView.setPointData(workout, disTimeNum, disTimeUnit, data, distances);
                                            }
                                        }else {
                                            cadenceChartProView.setVisibility(View.GONE);
                                        }

                                        //功率
                                        isHasDistance = workout.getDistance() != 0;
                                        int disTimeUnit2 = isHasDistance ? 1 : 2;
                                        double disTimeNum2 = isHasDistance ? workout.getDistance() : workout.getDuration();
                                        // Power visibility comes from the computed average power,
                                        // not from a field on the workout.
                                        if (workoutExtraInfo != null && workoutExtraInfo.getAvgPower() > 0) { // 没有就隐藏
                                            powerChartProView.setVisibility(View.VISIBLE);
                                            if(data != null && distances != null) {
                                                powerChartProView.setPointData(workout, workoutExtraInfo.getMaxPower() ,workoutExtraInfo.getAvgPower(), disTimeNum2, disTimeUnit2, data, distances);
                                            }
                                        }else {
                                            powerChartProView.setVisibility(View.GONE);
                                        }

                                        //平路、上坡
                                        if (workout.getSport() == Workout.TYPE_RUNNING || workout.getSport() == Workout.TYPE_TRAINING) {
                                            roadTypeSectionProView.setVisibility(View.GONE);
                                        } else {
                                            if (workout.getUpDistance() > 0 || workout.getFlatDistance() > 0 || workout.getDownDistance() > 0) {
                                                roadTypeSectionProView.setVisibility(View.VISIBLE);
                                                roadTypeSectionProView.initData(workout);
                                            }else {
                                                roadTypeSectionProView.setVisibility(View.GONE);
                                            }
                                        }

                                        // 配速
                                        if (workout.getSport() == Workout.TYPE_RUNNING || workout.getSport() == Workout.TYPE_WALKING) {
                                            if (paceHelper != null &&
                                                    paceHelper.isPaceValid()) {
                                                if (shareType != SHARE_TYPE_SEGMENT) {
                                                    paceChatProView.init(paceHelper);
                                                    paceChatProView.setVisibility(View.VISIBLE);
                                                } else {
                                                    if (workout.getUuid() != null) {
                                                        paceChatProView.init(paceHelper);
                                                        paceChatProView.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            } else {
                                                paceChatProView.setVisibility(View.GONE);
                                            }
                                        }
                                        if (shareType != SHARE_TYPE_SEGMENT) {
                                            // A workout share lists its matched segments whenever
                                            // the list is non-null, even if it is empty.
                                            List<TrackSegment> trackSegments = workout.getTrackSegments();
                                            if (trackSegments != null) {
                                                ll_circle_counting_title.setVisibility(View.VISIBLE);
                                                SegmentMatchAdapter segmentMatchAdapter = new SegmentMatchAdapter();
                                                rv_segment.setLayoutManager(new LinearLayoutManager(activity));
                                                rv_segment.setNestedScrollingEnabled(false);

                                                segmentMatchAdapter.setSegments(trackSegments);
                                                // The adapter takes 0 for the light theme and 1 for
                                                // the dark ones.
                                                if (isLightTheme) {
                                                    segmentMatchAdapter.setThemeLight(0);
                                                } else {
                                                    segmentMatchAdapter.setThemeLight(1);
                                                }
                                                rv_segment.setAdapter(segmentMatchAdapter);
                                                rv_segment.setVisibility(View.VISIBLE);
                                            }

                                        }else{//segment 当成圈速展示
                                            // A segment share reuses the lap list. The single row
                                            // it shows is targetTrackSegment, with an adapter
                                            // theme that matches the layout.
                                            if (circleTrackSegment != null) {
                                                List<TrackSegment> data2 = new ArrayList<>();
                                                data2.add(targetTrackSegment);
                                                circle_counting_list.setVisibility(View.VISIBLE);
                                                ll_circle_counting_title.setVisibility(View.VISIBLE);
                                                circle_counting_list.setPinnable(false);
                                                circle_counting_list.setHasFixedSize(true);
                                                circle_counting_list.setNestedScrollingEnabled(false);
                                                circle_counting_list.setLayoutManager(new LinearLayoutManager(activity));
                                                CircleCountingProAdapter adapter;
                                                if (isLightTheme) {
                                                    adapter = new CircleCountingProAdapter(CircleCountingProAdapter.THEME_LIGHT);
                                                }else {
                                                    adapter = new CircleCountingProAdapter(CircleCountingProAdapter.THEME_DARK);
                                                }
                                                circle_counting_list.setAdapter(adapter);
                                                adapter.updateData(data2);
                                            }
                                        }
                                        // Emits null. The final step ignores it and renders the
                                        // layout.
                                        return Observable.just(null);
                                    }
                                });
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Bitmap, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Bitmap o) {
                        // Same rendering and 720px width cap as the plain generator.
                        Bitmap bitmap = Bitmap.createBitmap(BitmapHelper.getViewBitmap(layout));
                        int width = bitmap.getWidth();
                        float scale = 720.0f / width;
                        bitmap = BitmapHelper.resampleBitmap(bitmap,scale > 1 ? 1 : scale);// 缩放到宽度不超过720
                        return Observable.just(bitmap);
                    }
                });
    }

    /**
     * Picks the template and colours for a theme code. It returns the inflated layout together
     * with whether the theme is light, packed into an Object array.
     */
    private static Object[] switchShareProTheme(Context context,int className) {
        // The light template is inflated first. Each dark case inflates the dark template and
        // drops this one.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_template, null);

        // Defaults used for any theme code not listed below: white background, a white-to-light
        // head gradient, a light-to-white tail gradient and a grey tail block.
        boolean isLightTheme =true;//浅色模式
        int maxViewBg = context.getResources().getColor(R.color.white); // 背景
        int mapGradientColorUp = context.getResources().getColor(R.color.white); // 头部渐变
        int mapGradientColorDown = context.getResources().getColor(R.color.bg_share_pro_map_head_bg_end_color_light); // 头部渐变
        int tailGradientColorUp = context.getResources().getColor(R.color.bg_share_pro_map_head_bg_end_color_light); // 尾部渐变
        int tailGradientColorDown = context.getResources().getColor(R.color.white); // 尾部渐变
        int commonTailColor = R.color.grey_f7f7f7;


        // Codes 1006, 1009, 1002 and 1013 switch to the dark template, replace every colour and
        // clear isLightTheme. The other listed codes keep the light template and change only the
        // head gradient's two colours.
        switch (className){
            case 1004: //灰色
                mapGradientColorUp = context.getResources().getColor(R.color.color_fff2f3f0);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00f2f3f0);
                break;
            case 1006: //黑色
                maxViewBg = context.getResources().getColor(R.color.color_ff000000);
                mapGradientColorUp = context.getResources().getColor(R.color.color_ff060000);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00000000);
                tailGradientColorUp = context.getResources().getColor(R.color.color_00000000);
                tailGradientColorDown = context.getResources().getColor(R.color.color_ff000000);
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
                commonTailColor = R.color.color_07ffffff;
                isLightTheme = false;
                break;
            case 1009: //深色
                maxViewBg = context.getResources().getColor(R.color.color_ff043748);
                mapGradientColorUp = context.getResources().getColor(R.color.color_ff02374f);
                mapGradientColorDown = context.getResources().getColor(R.color.color_0000384e);
                tailGradientColorUp = context.getResources().getColor(R.color.color_00043748);
                tailGradientColorDown = context.getResources().getColor(R.color.color_ff043748);
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
                commonTailColor = R.color.color_07ffffff;
                isLightTheme = false;
                break;
            case 1002: //深色
                maxViewBg = context.getResources().getColor(R.color.color_ff343332);
                mapGradientColorUp = context.getResources().getColor(R.color.color_ff323230);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00343332);
                tailGradientColorUp = context.getResources().getColor(R.color.color_00343332);
                tailGradientColorDown = context.getResources().getColor(R.color.color_ff343332);
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
                commonTailColor = R.color.color_07ffffff;
                isLightTheme = false;
                break;
            case 1013: //深色
                maxViewBg = context.getResources().getColor(R.color.color_ff38435c);
                mapGradientColorUp = context.getResources().getColor(R.color.color_ff38435c);
                mapGradientColorDown = context.getResources().getColor(R.color.color_0038435c);
                tailGradientColorUp = context.getResources().getColor(R.color.color_0038435c);
                tailGradientColorDown = context.getResources().getColor(R.color.color_ff38435c);
                layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_xingzhe_share_pro_dark_template, null);
                commonTailColor = R.color.color_07ffffff;
                isLightTheme = false;
                break;
            case 1003:
                mapGradientColorUp = context.getResources().getColor(R.color.color_ffe1dec8);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00e1dec8);
                break;
            case 1010:
                mapGradientColorUp = context.getResources().getColor(R.color.color_fff0e9d8);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00f0e9d8);
                break;
            case 1008:
                mapGradientColorUp = context.getResources().getColor(R.color.color_ffdddbd8);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00dddbd8);
                break;
            case 1012:
                mapGradientColorUp = context.getResources().getColor(R.color.color_ffd3bd94);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00d0bb8e);
                break;
            case 1005:
                mapGradientColorUp = context.getResources().getColor(R.color.color_fffef0f5);
                mapGradientColorDown = context.getResources().getColor(R.color.color_00fef2f6);
                break;

        }
        // Colours are applied to whichever layout survived the switch, so the dark cases must
        // reassign layout before this point.
        layout.setBackgroundColor(maxViewBg);
        LinearLayout ll_share_pro_map_head_gradient = (LinearLayout) layout.findViewById(R.id.ll_share_pro_map_head_gradient);
        LinearLayout ll_share_pro_map_tail_gradient = (LinearLayout) layout.findViewById(R.id.ll_share_pro_map_tail_gradient);
        LinearLayout ll_share_pro_common_tail = (LinearLayout)layout.findViewById(R.id.ll_share_pro_common_tail);
        // Both gradients run from top to bottom, the head one from its up colour to its down
        // colour and the tail one likewise.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                mapGradientColorUp, mapGradientColorDown
        });
        GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                tailGradientColorUp, tailGradientColorDown
        });

        ll_share_pro_map_head_gradient.setBackground(drawable);
        ll_share_pro_map_tail_gradient.setBackground(drawable1);
        // commonTailColor holds a colour resource id, not a resolved colour. It fills the tail
        // block with 4dp rounded corners.
        ShapeUtils.shape(context).solid(commonTailColor).radius(DensityUtil.dp2px(4)).into(ll_share_pro_common_tail);

        Object[] objects = new Object[2];
        objects[0] = layout;
        objects[1] = isLightTheme;
        return objects;
    }

    /**
     * 拼接图标
     *
     * @param iconSizeDip icon大小 dp值
     * @param sources 要拼接的图标
     */
    public static Drawable spliceIcons(Context context, int iconSizeDip, Drawable... sources) {
        if (sources == null || sources.length == 0) {
            return null;
        }
        int iconSize = DensityUtil.dp2px(iconSizeDip);
        int gap = DensityUtil.dp2px(context, 5);
        int bitmapWidth = 0;
        // Width is n icons plus n-1 gaps. For example, three icons at 32px with a 10px gap give 3
        // × 42 − 10 = 116px.
        for(Drawable icon : sources) {
            bitmapWidth += iconSize + gap;
        }
        bitmapWidth -= gap;
        Bitmap featureBitmap = Bitmap.createBitmap(bitmapWidth, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(featureBitmap);
        int l = 0;  // left
        int t = 0;
        // Each icon is scaled by its bounds to fill iconSize square, and left moves by one icon
        // plus one gap. In the example above the lefts are 0, 42 and 84.
        for(Drawable icon : sources) {
            t = (iconSize - iconSize) / 2;
            icon.setBounds(l, t, l + iconSize, t + iconSize);
            icon.draw(canvas);
            l += iconSize+ gap;
        }
        return new BitmapDrawable(context.getResources(), featureBitmap);
    }


    /**
     * 根据类型列表拼接icon
     * @param res        icon资源
     * @param iconSizeDip icon的尺寸
     */
    public static Drawable spliceIcons(Context ctx, List<Integer> res, int iconSizeDip) {
        if (res == null ||res.isEmpty()) {
            return null;
        }

        // A single icon is resized to iconSize square rather than drawn onto a strip bitmap.
        if (res.size() == 1) {
            int iconSize = DensityUtil.dp2px(iconSizeDip);
            return BitmapHelper.zoomDrawable(ContextCompat.getDrawable(ctx, res.get(0)), iconSize, iconSize);
        } else {
            Drawable[] drawables = new Drawable[res.size()];
            for(int i = 0; i < res.size(); i++) {
                drawables[i] = ContextCompat.getDrawable(ctx, res.get(i));
            }
            // Several icons are loaded in list order and delegated to the varargs version, which
            // keeps that order left to right.
            return spliceIcons(ctx, iconSizeDip, drawables);
        }

    }

    /**
     * Workout-list size, 16dp. This overload takes slopeGradeMax before isThreedWorkout, while the
     * eight-argument version takes them the other way round.
     */
    public static Drawable generateWorkoutFeatures(Context context, int cadenceSrc, int heartSrc, int locSrc, boolean isSegment, String slopeGradeMax, boolean isThreedWorkout) {
        return generateWorkoutFeatures(context, cadenceSrc, heartSrc, locSrc, isSegment, isThreedWorkout, slopeGradeMax, 16);
    }

    /**
     * Same features at 20dp, for the pro share image.
     */
    public static Drawable generateWorkoutFeaturesPro(Context context, int cadenceSrc, int heartSrc, int locSrc, boolean isSegment, String slopeGradeMax, boolean isThreedWorkout) {
        return generateWorkoutFeatures(context, cadenceSrc, heartSrc, locSrc, isSegment, isThreedWorkout, slopeGradeMax, 20);
    }

    /**
     * 根据功能开启情况来显示特征
     * @param slopeGradeMax 最大爬坡等级 "1"~"4" 或 "HC"
     * @param iconSizeDip  icon尺寸,单位dp
     * @return 拼接后的图标,没有任何特征时为 null
     */
    public static Drawable generateWorkoutFeatures(Context context, int cadenceSrc, int heartSrc, int locSrc, boolean isSegment, boolean isThreedWorkout, String slopeGradeMax, int iconSizeDip) {
        // Icons are collected in a fixed left-to-right order: cadence source, heart-rate source,
        // location source, matched segment, 3D, then climb grade.
        List<Integer> res = new ArrayList<>();
        // A cadence source of 0 adds nothing, 1 and 4 each get their own icon, and any other
        // non-zero value gets the generic cadence icon.
        if (cadenceSrc == 1) {
            res.add(R.drawable.ic_workout_list_bici);
        } else if (cadenceSrc == 4) {
            res.add(R.drawable.ic_workout_list_qi);
        } else if ( cadenceSrc != 0) {
            res.add(R.drawable.ic_workout_list_cadence);
        }

        // Any non-zero heart-rate source adds the same heart-rate icon.
        if (heartSrc == 2 || heartSrc == 1) {
            res.add(R.drawable.ic_workout_list_hr);
        } else if(heartSrc != 0){
            res.add(R.drawable.ic_workout_list_hr);
        }

        // Only the location sources listed here add an icon. 8 and 9 share one icon, 20 and 21
        // share another, and unlisted values add none.
        if (locSrc == 3) {
            res.add(R.drawable.ic_workout_list_igps);
        } else if (locSrc == 4) {
            res.add(R.drawable.ic_workout_list_bryton);
        } else if (locSrc == 5) {
            res.add(R.drawable.ic_workout_list_magene);
        } else if (locSrc == 6) {
            res.add(R.drawable.ic_workout_list_garmin);
        } else if (locSrc == 7){
            res.add(R.drawable.source_thinkrider);
        } else if (locSrc == 8 || locSrc == 9) {
            res.add(R.drawable.ic_workout_list_watch);
        } else if (locSrc == 10) {
            res.add(R.drawable.ic_workout_list_sprint);
        } else if (locSrc == 20 || locSrc == 21) {
            res.add(R.drawable.ic_sport_type_nav);
        } else if (locSrc == 11) {
            res.add(R.drawable.source_discovery);
        } else if (locSrc == 12) {
            res.add(R.drawable.source_xplova);
        } else if (locSrc == 13) {
            res.add(R.drawable.source_suunto);
        } else if (locSrc == 14) {
            res.add(R.drawable.source_xoss_g);
        }

        if (isSegment) {
            res.add(R.drawable.ic_workout_list_segment);
        }

        if (isThreedWorkout) {
            res.add(R.drawable.ic_workout_list_3d);
        }

        // Grade strings are matched exactly and case-sensitively, so "hc" or "5" add no icon.
        if (slopeGradeMax != null && !slopeGradeMax.isEmpty()) {
            int icCaTdf = 0;
            switch (slopeGradeMax) {
                case "1":
                    icCaTdf = R.drawable.ic_ca_ctf_1;
                    break;

                case "2":
                    icCaTdf = R.drawable.ic_ca_ctf_2;
                    break;

                case "3":
                    icCaTdf = R.drawable.ic_ca_ctf_3;
                    break;

                case "4":
                    icCaTdf = R.drawable.ic_ca_ctf_4;
                    break;

                case "HC":
                    icCaTdf = R.drawable.ic_ca_ctf_hc;
                    break;
            }
            if (icCaTdf != 0) {
                res.add(icCaTdf);
            }
        }

        // No features at all gives null, which the callers use to hide the feature view.
        if (res.isEmpty()) {
            return null;
        }


        return spliceIcons(context, res, iconSizeDip);
    }

    /**
     * 生成路书特征
     * @param caTDF 攀爬级别 0 不显示,1 为 HC,2~5 对应 1~4 级
     */
    public static Drawable generateDorrorixFeature(Context context, boolean threedDorrorix, boolean segment, boolean collectDorrorix, boolean workoutLooks, boolean tempDorrorix, int caTDF) {
        List<Drawable> drawables = new ArrayList<>();

        // caTDF 1 maps to the HC icon and 2 to 5 map to grade icons 1 to 4. Any other non-zero
        // value adds nothing.
        if (caTDF != 0) {
            Drawable drawable = null;
            switch (caTDF) {
                case 1:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_ca_ctf_hc);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_ca_ctf_1);
                    break;
                case 3:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_ca_ctf_2);
                    break;
                case 4:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_ca_ctf_3);
                    break;
                case 5:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_ca_ctf_4);
                    break;
            }
            if (drawable != null) {
                drawables.add(drawable);
            }
        }

        if (tempDorrorix) {
            drawables.add(ContextCompat.getDrawable(context, R.drawable.temp_road_book));
        }

        if (collectDorrorix) {
            drawables.add(ContextCompat.getDrawable(context, R.drawable.ic_collected_dorrorix));
        }

        if (workoutLooks) {
            drawables.add(ContextCompat.getDrawable(context, R.drawable.ic_workout_dorrorix));
        }

        if (segment) {
            drawables.add(ContextCompat.getDrawable(context, R.drawable.ic_workout_segment));
        }

        if (threedDorrorix) {
            drawables.add(ContextCompat.getDrawable(context, R.drawable.ic_threed_dorrorix));
        }
        // With every flag false and caTDF 0 the array is empty, so spliceIcons returns null.
        return spliceIcons(context, 16, drawables.toArray(new Drawable[drawables.size()]));
    }

    /**
     * 绘制view, 以保存为bitmap
     * 注意: view的大小必须固定
     */
    public static Bitmap createView2Bitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children at their current layout positions into the new mutable
        // bitmap.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Maps a sport code to the plain share icon. Unlisted codes get the cycling icon, which is
     * also the initial value.
     */
    private static int getSportTypeRes(int sportType) {
        int res = R.drawable.share_cycling_icon;
        switch (sportType) {
            case 0://其他
                res = R.drawable.share_other_icon;
                break;
            case 1://步行
                res = R.drawable.share_walking_icon;
                break;
            case 2://跑步
                res = R.drawable.share_running_icon;
                break;
            case 5://游泳
                res = R.drawable.share_swimming_icon;
                break;
            case 6://滑雪
                res = R.drawable.share_skiing_icon;
                break;
            case 8://训练
                res = R.drawable.share_training_icon;
                break;
            default://骑行
                res = R.drawable.share_cycling_icon;
                break;

        }
        return res;
    }

    /**
     * A dark theme gets the _light icon set, so the icon contrasts with the background. Unlisted
     * sport codes get the cycling icon in both themes.
     */
    private static int getSportTypeResPro(int sportType,boolean isLightTheme) {
        int res = R.drawable.share_cycling_icon_dark;
        if (isLightTheme) {//浅色主题使用深色图标
            switch (sportType) {
                case 0://其他
                    res = R.drawable.share_other_icon_dark;
                    break;
                case 1://步行
                    res = R.drawable.share_walking_icon_dark;
                    break;
                case 2://跑步
                    res = R.drawable.share_running_icon_dark;
                    break;
                case 5://游泳
                    res = R.drawable.share_swimming_icon_dark;
                    break;
                case 6://滑雪
                    res = R.drawable.share_skiing_icon_dark;
                    break;
                case 8://训练
                    res = R.drawable.share_training_icon_dark;
                    break;
                default://骑行
                    res = R.drawable.share_cycling_icon_dark;
                    break;

            }
        }else {
            switch (sportType) {
                case 0://其他
                    res = R.drawable.share_other_icon_light;
                    break;
                case 1://步行
                    res = R.drawable.share_walking_icon_light;
                    break;
                case 2://跑步
                    res = R.drawable.share_running_icon_light;
                    break;
                case 5://游泳
                    res = R.drawable.share_swimming_icon_light;
                    break;
                case 6://滑雪
                    res = R.drawable.share_skiing_icon_light;
                    break;
                case 8://训练
                    res = R.drawable.share_training_icon_light;
                    break;
                default://骑行
                    res = R.drawable.share_cycling_icon_light;
                    break;

            }
        }
        return res;
    }
}
