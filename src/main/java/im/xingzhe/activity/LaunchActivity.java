/*
 * Runs the launch screen: it shows an optional ad banner, then opens the main tab activity.
 * onCreate either forwards a deep link at once, when the main activity is already in the stack and
 * a signed-in user has agreed, or schedules initLaunch, which checks the privacy agreement and
 * asks the presenter for a banner. The presenter answers through onDataReady, which shows a local
 * image via Glide or a muted video, each with a handler-driven skip countdown. Every path ends in
 * a launchApp overload gated on the ready flags and the agreement flag; onDestroy releases the
 * timer, Glide target, handler, presenter and video.
 */
package im.xingzhe.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.deeplink.DeepLinkManager;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.ad.CsjSdkInitListener;
import im.xingzhe.model.database.LaunchBanner;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.presetner.LaunchPresenterImpl;
import im.xingzhe.mvp.presetner.workout.HomeBannerPresenter;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.view.CustomerVideoView;

import io.reactivex.disposables.Disposable;

import java.io.File;

import app.contract.LaunchBannerView;

public class LaunchActivity extends FragmentActivity implements LaunchBannerView, View.OnClickListener {

    /**
     * Receives every touch from dispatchTouchEvent; a single tap toggles the system bars between
     * hidden and shown.
     */
    private GestureDetector _tapDetector;

    /**
     * Created in onCreate as a LaunchPresenterImpl with this activity as its view; prepareBanner
     * leads back to onDataReady, and onDestroy destroys and nulls it.
     */
    private HomeBannerPresenter launchPresenter;

    private FrameLayout mSplashContainer;
    private ImageView mLaunchView = null;
    private LaunchBanner launchBanner;
    private TextView countView;
    private VideoView videoView;

    /**
     * Cached decor view whose system UI visibility flags are written by hideSystemUI and
     * showSystemUI and read by the tap detector.
     */
    private View _decorView;
    /**
     * Main-thread handler for the delayed init task and countRun; onDestroy removes everything
     * queued on it and then sets it to null.
     */
    private Handler mHandler = new Handler();

    /**
     * Gate flags for launchApp: isDBReady is set once the presenter answers, and isImageReady once
     * a banner has finished, failed or been skipped. While the agreement flag is true, the boolean
     * launchApp waits for both.
     */
    private boolean isDBReady = false;
    private boolean isImageReady = false;

    /**
     * Seconds left on the skip label; set to 3 for an image banner and 5 for a video, then lowered
     * once a second by countRun.
     */
    private int count;

    private int adWidth;
    private int adHeight;

    private boolean isCjsAdShowing = false;
    /**
     * Kept in a field so onDestroy can clear the Glide request; its callbacks are what move the
     * image path on to launchApp.
     */
    private CustomTarget<Drawable> target;

    Disposable disposable;
    /**
     * Written only by checkUserAgreement. It changes what the gates mean: when false, the boolean
     * launchApp ignores the ready flags, while the Uri overload refuses to launch at all.
     */
    private boolean isUserAgreementGranted;

    /**
     * Set by cancelTimer so that the CountDownTimer's onFinish does not open the main activity
     * after a cancel.
     */
    private boolean isTimerCancelled = false;

    private CountDownTimer countDownTimer;

    /**
     * Each run lowers count and either reposts itself one second later or, at zero, marks the
     * image ready and launches. With count 3 and the first post one second after the banner
     * appears, the runs leave 2, 1 and then 0, so the main activity opens about three seconds
     * after display.
     */
    private Runnable countRun = new Runnable() {
        @Override
        public void run() {

            // The handler may still hold this runnable while the activity is closing, so nothing
            // is updated or launched then.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            count--;
            if (count <= 0) {
                isImageReady = true;
                launchApp(false);
            } else {
                try {
                    if (countView != null) {
                        countView.setText(getString(R.string.launch_jump_second, count));
                    }
                    mHandler.postDelayed(this, 1000);
                } catch (Exception e) {
                    Log.e("launch", "Error updating count text", e);
                    // 如果UI更新失败，直接跳转
                    isImageReady = true;
                    launchApp(false);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除状态栏
        _decorView = getWindow().getDecorView();

        // Hides the status and navigation bars before the layout is set; onResume hides them again
        // on each return to the foreground.
        hideSystemUI();

        setContentView(R.layout.activity_launch);
        _tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // If the hide-navigation bit is clear the bars are showing, so the tap hides them;
                // otherwise the bars come back while the layout stays full screen.
                if ((_decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    hideSystemUI();
                } else {
                    showSystemUI();
                }
                return true;
            }

        });
        mSplashContainer = findViewById(R.id.fl_ad_container);
        mLaunchView = findViewById(R.id.iv_launch);
        countView = findViewById(R.id.count_text);
        countView.setOnClickListener(this);
        launchPresenter = new LaunchPresenterImpl(this);


        // Skips the splash when the main activity is already in the back stack, the agreement
        // check passes and a user is signed in: the incoming intent goes to DeepLinkManager and
        // this activity finishes, so no banner or countdown runs.
        if (ActivityUtils.isActivityExistsInStack(MainTabActivity.class) && PermissionHelper.checkUserAgreement() && App.getContext().getSigninUser() != null) {
            Log.d("isNeedLink","user is login and need link");
            DeepLinkManager.Companion.dispatch(this, getIntent());
            finish();
        } else {
            Log.d("isNeedLink","no need -initLaunch()");
            initLaunch();
        }

    }

    private void showSystemUI() {
        // Keeps content laid out full screen behind the bars but drops the hide flags, so both
        // bars reappear.
        _decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void hideSystemUI() {
        _decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch passes through the detector first and then on to normal dispatch, so
        // toggling the bars does not block clicks on the banner or the skip text.
        _tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Waits one second, then, if the activity is still alive, checks the agreement and asks the
     * presenter for a banner. A missing image view or presenter, or any exception in the task,
     * falls through to launchApp(false) instead of leaving the splash up.
     */
    private void initLaunch() {
        // 延迟初始化
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    Log.w("launch", "Activity is destroyed, skipping init launch");
                    return;
                }
                
                try {
                    // When the check fails the task returns without preparing a banner or
                    // launching, and the false flag it leaves makes later boolean launchApp calls
                    // skip the ready gate.
                    if (!checkUserAgreement()) {
                        Log.w("launch", "User agreement is not granted, skipping launch ad");
                        return;
                    }
                    
                    if (mLaunchView == null) {
                        Log.w("launch", "mLaunchView is null, launching app directly");
                        launchApp(false);
                        return;
                    }
                    
                    if (launchPresenter != null) {
                        launchPresenter.prepareBanner();
                    } else {
                        Log.w("launch", "launchPresenter is null, launching app directly");
                        launchApp(false);
                    }
                } catch (Exception e) {
                    Log.e("launch", "Error in initLaunch delayed task", e);
                    launchApp(false);
                }
            }
        }, 1000);
    }

    /**
     * A signed-in user counts as agreed; otherwise the stored privacy consent is read with
     * argument 1. The result is cached in the field because both launchApp overloads and onDestroy
     * read it later.
     */
    private boolean checkUserAgreement() {
        User user = App.getContext().getSigninUser();
        boolean isUserAgreementGranted;
        if (user == null) {
            isUserAgreementGranted = AppPreferences.getInstance().isPrivacyAgree(1);
        } else {
            isUserAgreementGranted = true;
        }
        this.isUserAgreementGranted = isUserAgreementGranted;
        return isUserAgreementGranted;
    }

    private void initListeners() {
    }

    /**
     * Ten-second fallback that opens the main activity on finish unless cancelTimer ran first; the
     * ticks only log the whole seconds left.
     */
    private void startCountDown() {
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("startCountDown", (millisUntilFinished / 1000) + "");
            }

            public void onFinish() {
                if (!isTimerCancelled) {
                    Log.d("startCountDown", "onFinish goToMainActivity");
                    goToMainActivity();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * The flag is set before the timer is cancelled so onFinish sees it, and the timer is nulled
     * so a second call does nothing.
     */
    public void cancelTimer() {
        isTimerCancelled = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void loadAndShowSplashAd() {
    }


    /**
     * A null banner returns with no effect. Every other failure here, whether the activity is
     * closing, the image file is missing, the load fails or Glide rejects the activity, marks the
     * image ready and launches at once.
     */
    private void showBanner(final ImageView imageView, LaunchBanner banner) {
        if (banner == null) {
            return;
        }
        
        if (isFinishing() || isDestroyed()) {
            Log.w("launch", "Activity is destroyed, skipping banner load");
            isImageReady = true;
            launchApp(false);
            return;
        }
        
        Log.i("launch", "show banner= " + banner.getServerId());
        File banFile = banner.getBannerImageFile();
        // The banner image must already be a local file; with no file the main activity opens
        // straight away.
        if (banFile == null || !banFile.exists()) {
            isImageReady = true;
            launchApp(false);
            return;
        }

        // Glide calls onResourceReady with the decoded drawable, onLoadFailed on error and
        // onLoadCleared when the request is cleared; the last two both launch while the activity
        // is alive.
        target = new CustomTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                //  加载失败
                if (!isFinishing() && !isDestroyed()) {
                    isImageReady = true;
                    launchApp(false);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Returning leaves the flags as they are, since the activity is already on its way
                // out.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                try {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageDrawable(resource);
                    imageView.setOnClickListener(LaunchActivity.this);
                    
                    // 安全地隐藏视图元素
                    View ivTitle = findViewById(R.id.iv_title);
                    if (ivTitle != null) {
                        ivTitle.setVisibility(View.GONE);
                    }
                    
                    View ivTitleBottom = findViewById(R.id.iv_title_bottom);
                    if (ivTitleBottom != null) {
                        ivTitleBottom.setVisibility(View.GONE);
                    }
                    
                    // The label first shows 3, and countRun, posted one second later, counts it
                    // down to zero and launches.
                    count = 3;
                    if (countView != null) {
                        countView.setText(getString(R.string.launch_jump_second, count));
                        countView.setVisibility(View.VISIBLE);
                    }
                    
                    mHandler.postDelayed(countRun, 1000);
                } catch (Exception e) {
                    Log.e("launch", "Error setting up banner display", e);
                    isImageReady = true;
                    launchApp(false);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

                if (!isFinishing() && !isDestroyed()) {
                    isImageReady = true;
                    launchApp(false);
                }
            }

        };
        try {
            // Glide.with throws IllegalArgumentException for a destroyed activity, which is the
            // case caught here.
            Glide.with(this).load("file://" + banFile.getAbsolutePath()).into(target);
        } catch (IllegalArgumentException e) {
            // Activity已被销毁或正在销毁中
            Log.e("launch", "Failed to load banner with Glide, Activity might be destroyed", e);
            isImageReady = true;
            launchApp(false);
        }
    }


    @Override 
    public void onDataReady(LaunchBanner banner) {
        // Marked ready even for a null banner, since the presenter has answered either way;
        // isImageReady then decides whether a launch goes through.
        isDBReady = true;

        if (banner == null) {
            isImageReady = true;
            launchApp(false);
            return;
        }

        // 2300: 视频广告
        if (banner.getType() == 2300) {
            // The banner URL becomes the click target and the banner's image URL is passed as the
            // video path.
            String url = banner.getBannerUrl();
            initVideoAd(url, banner.getImageUrl());
        } else {
            launchBanner = banner;
            showBanner(mLaunchView, banner);
        }
    }

    /**
     * Plays videoUrl muted in rl_video beneath its other children and runs a five-second skip
     * countdown; a tap on the container opens the main activity with bannerUrl wrapped by
     * buildLaunchWebUri. A missing container or any setup exception launches directly.
     */
    private void initVideoAd(String bannerUrl, String videoUrl) {
        if (isFinishing() || isDestroyed()) {
            isImageReady = true;
            launchApp(false);
            return;
        }
        
        try {
            videoView = new CustomerVideoView(getApplicationContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(layoutParams);
            
            // 安全地获取容器
            RelativeLayout container = findViewById(R.id.rl_video);
            if (container == null) {
                // 如果容器不存在，直接进入主界面
                Log.e("launch", "rl_video not found, fallback to main activity");
                isImageReady = true;
                launchApp(false);
                return;
            }
            
            // Index 0 places the video beneath the container's other children.
            container.addView(videoView, 0);
            // A video that fails to play leaves the countdown running; the view's own error dialog
            // can't show from the application context that the view is made with.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer player, int what, int extra) {
                    return true;
                }
            });
            // start is called before the player is prepared; VideoView begins playback once
            // preparation finishes, and onPrepared then mutes it with volume 0 on both channels.
            videoView.setVideoPath(videoUrl);
            videoView.start();
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    if (player != null) {
                        player.setVolume(0, 0);
                    }
                }
            });
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    
                    try {
                        // A null banner URL becomes an empty string, so the web URI still carries
                        // a url parameter with nothing after it.
                        String url = bannerUrl;
                        if (url == null) {
                            url = "";
                        }
                        Uri uri = buildLaunchWebUri(url);
                        
                        // 清理跳过计时器
                        mHandler.removeCallbacks(countRun);
                        
                        // isImageReady is forced true so the Uri launch passes its gate
                        // mid-countdown; that overload still needs the agreement flag and
                        // isDBReady.
                        isImageReady = true;
                        launchApp(uri);
                    } catch (Exception e) {
                        Log.e("launch", "Error handling video ad click", e);
                        mHandler.removeCallbacks(countRun);
                        isImageReady = true;
                        launchApp(false);
                    }
                }
            });

            // For video the label shows 5, then countRun steps through 4, 3, 2 and 1 and launches
            // at 0, about five seconds after setup.
            count = 5;
            if (countView != null) {
                countView.setText(getString(R.string.launch_jump_second, count));
                countView.setVisibility(View.VISIBLE);
            }
            mHandler.postDelayed(countRun, 1000);
        } catch (Exception e) {
            Log.e("launch", "Error initializing video ad", e);
            isImageReady = true;
            launchApp(false);
        }

    }


    /**
     * Gives the presenter the hosting activity through the LaunchBannerView contract.
     */
    @Override
    public Activity getActivity() {
        return this;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("bici_bike","[LaunchActivity] onLowMemory");
    }

    /**
     * Tears down the timer, image, Glide target, queued handler work, presenter, Rx subscription
     * and video in that order, most in their own try blocks so one failure does not skip the rest;
     * each field is nulled so no views or listeners stay referenced.
     */
    @Override
    protected void onDestroy() {
        // 首先调用父类方法
        super.onDestroy();
        
        // 取消计时器
        cancelTimer();
        
        // 清理ImageView资源
        if (mLaunchView != null) {
            try {
                // The drawable is cleared only when checkUserAgreement returned true during this
                // activity's life.
                if (isUserAgreementGranted) {
                    mLaunchView.setImageDrawable(null);
                }
            } catch (Exception e) {
                Log.e("launch", "Error clearing launch view", e);
            } finally {
                mLaunchView = null;
            }
        }
        
        // 清理Glide资源
        if (target != null) {
            try {
                Glide.with(this).clear(target);
            } catch (Exception e) {
                Log.e("launch", "Error clearing Glide target", e);
            } finally {
                target = null;
            }
        }
        
        // 清理Handler和Runnable
        if (mHandler != null) {
            // A null token removes every pending runnable and message, so neither the init task
            // nor countRun can run after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        
        // 清理Presenter
        if (launchPresenter != null) {
            try {
                launchPresenter.destroy();
            } catch (Exception e) {
                Log.e("launch", "Error destroying presenter", e);
            } finally {
                launchPresenter = null;
            }
        }
        
        // 清理RxJava
        if (disposable != null) {
            try {
                disposable.dispose();
            } catch (Exception e) {
                Log.e("launch", "Error disposing RxJava", e);
            } finally {
                disposable = null;
            }
        }
        
        // 清理VideoView
        if (videoView != null) {
            try {
                // Playback is stopped before the view is detached from whichever parent holds it.
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                if (videoView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
            } catch (Exception e) {
                Log.e("launch", "Error cleaning up video view", e);
            } finally {
                videoView = null;
            }
        }
        
        // 清理其他视图引用
        countView = null;
        launchBanner = null;
        _decorView = null;
        _tapDetector = null;
        mSplashContainer = null;
        
        // 请求垃圾回收
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // 确保Activity没有被销毁
        if (isFinishing() || isDestroyed()) {
            return;
        }
        
        try {
            // Only the banner image and the skip label register this listener; any other id falls
            // through the switch doing nothing.
            switch (v.getId()) {
                case R.id.iv_launch:
                    if (launchBanner != null) {
                        int bannerType = launchBanner.getBannerType();
                        // 1800: URL类型banner
                        if (bannerType == 1800) {
                            // URL类型banner，构建web intent
                            String url = launchBanner.getBannerUrl();
                            if (url != null && !url.isEmpty()) {
                                Uri uri = buildLaunchWebUri(url);
                                
                                // 清理跳过计时器
                                mHandler.removeCallbacks(countRun);
                                
                                isImageReady = true;
                                launchApp(uri);
                            } else {
                                // URL为空，启动主界面
                                mHandler.removeCallbacks(countRun);
                                isImageReady = true;
                                launchApp(false);
                            }
                        } else {
                            // 使用IntentUtils构建intent，不在此处解析bannerUrl
                            Intent bannerIntent = IntentUtils.buildBannerIntent(this, launchBanner);
                            // Other banner types go through IntentUtils; a non-null intent is
                            // started on top of the main activity by the varargs launchApp.
                            if (bannerIntent != null) {
                                // 清理跳过计时器
                                mHandler.removeCallbacks(countRun);
                                
                                isImageReady = true;
                                launchApp(false, bannerIntent);
                            } else {
                                // 构建intent失败，启动主界面
                                mHandler.removeCallbacks(countRun);
                                isImageReady = true;
                                launchApp(false);
                            }
                        }
                    } else {
                        // launchBanner为空，启动主界面
                        mHandler.removeCallbacks(countRun);
                        isImageReady = true;
                        launchApp(false);
                    }
                    
                    // 记录点击事件
                    try {
                        // Recorded after the launch call whichever branch ran, including fallbacks
                        // to the plain main activity.
                        MobclickAgent.onEventValue(getApplicationContext(), "v20_start_ad_click", null, 1);
                    } catch (Exception e) {
                        Log.e("launch", "Error recording click event", e);
                    }
                    break;
                    
                case R.id.count_text:
                    // 跳过按钮点击，直接启动主界面
                    mHandler.removeCallbacks(countRun);
                    isImageReady = true;
                    launchApp(false);
                    
                    // 记录点击事件
                    try {
                        MobclickAgent.onEventValue(getApplicationContext(), "v20_start_ad_close", null, 1);
                    } catch (Exception e) {
                        Log.e("launch", "Error recording close event", e);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("launch", "Error in onClick handler", e);
            // 任何错误都导致直接启动主界面
            mHandler.removeCallbacks(countRun);
            isImageReady = true;
            launchApp(false);
        }
    }

    /**
     * Wraps a target URL as the url query parameter of a fixed app-scheme web route and adds
     * share=true. appendQueryParameter percent-encodes the value, so "a b&c" becomes
     * url=a%20b%26c&share=true.
     */
    private static Uri buildLaunchWebUri(String url) {
        return Uri.parse("appscheme://app.launch.example/web/fromlaunch").buildUpon()
                .appendQueryParameter("url", url)
                .appendQueryParameter("share", true+"")
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // 恢复时重新隐藏系统UI
            hideSystemUI();
            
            // Resumes a video that stopped while the activity was in the background; an image
            // banner has nothing to resume.
            if (videoView != null && !videoView.isPlaying()) {
                videoView.resume();
            }
        } catch (Exception e) {
            Log.e("launch", "Error in onResume", e);
        }
    }

    // CSJ SDK初始化完成回调
    private CsjSdkInitListener listener = new CsjSdkInitListener() {
        @Override
        public void initFinish(boolean isCsjSdkInit) {
            // A successful init flags the ad as showing and hands over to loadAndShowSplashAd; a
            // failed one goes straight to the main activity.
            if (isCsjSdkInit) {
                // 初始化成功
                isCjsAdShowing = true;
                Log.d("MediationSplash","CsjSdkInitListener callback  isCsjSdkInit Finish && isCsjSdkInit Success" );
                loadAndShowSplashAd();
            } else {
                // 初始化失败
                isCjsAdShowing = false;
                Log.d("MediationSplash","CsjSdkInitListener callback  isCsjSdkInit Finish && isCsjSdkInit Failed" );
                goToMainActivity();

            }

        }
    };


    /**
     * Unlike launchApp, opens the main activity with a fresh intent, ignoring the ready flags and
     * the launching intent's action, extras and data.
     */
    private void goToMainActivity() {
        startActivity(new Intent(this, MainTabActivity.class));
        this.finish();
    }

    /**
     * Passing null selects the varargs overload with eventIntents itself null, which that method
     * treats as no extra activities.
     */
    private synchronized void launchApp(boolean logo) {
        launchApp(logo, null);
    }

        /**
         * 启动应用
         *
         * @param logo          是否显示Logo动画
         * @param eventIntents  除主页以外的activity列表，会随主页一起启动。
         */
    private synchronized void launchApp(boolean logo, Intent... eventIntents) {
        // With the agreement flag true, both isDBReady and isImageReady must be set, otherwise the
        // call is dropped and a later call must retry; with it false the check is skipped. For
        // example, a skip tap before onDataReady has run still returns here, even though it forces
        // isImageReady.
        if (isUserAgreementGranted && (!isDBReady || !isImageReady)) {
            return;
        }
        
        // Starts from a copy of the launching intent so a deep link or share keeps its flags,
        // categories and clip data; a launcher start with ACTION_MAIN is replaced by an empty
        // intent instead.
        Intent intent = new Intent(getIntent());
        // 如果是以MAIN方式启动，则使用新的Intent
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            intent = new Intent();
        }
        
        // Whatever the source, the intent is redirected to MainTabActivity with NEW_TASK and the
        // show_intro extra.
        intent.setClass(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("show_intro", logo);
        
        // 保持原有Intent的设置
        if (getIntent().getAction() != null) {
            // Action, extras and data are copied back, so even the empty intent for a launcher
            // start ends up with ACTION_MAIN; source extras are put after show_intro and overwrite
            // it if they carry that key.
            intent.setAction(getIntent().getAction());
        }
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }

        // 启动应用
        // Intent 启动容错处理 - 处理外部文件URI权限过期问题
        // 如果外部应用的 content:// URI 权限过期，启动 App 主页而不是闪崩
        try {
            if (eventIntents != null && eventIntents.length > 0) {
                // The main intent goes first so startActivities places the event activities above
                // it; with one banner intent the array is main then banner, and back from the
                // banner returns to the main tabs.
                Intent[] intents = new Intent[1 + eventIntents.length];
                intents[0] = intent; // 主应用Intent放在第一个位置
                System.arraycopy(eventIntents, 0, intents, 1, eventIntents.length);
                startActivities(intents);
                ActivityCompat.finishAfterTransition(this);
            } else {
                // 直接启动主界面
                startActivity(intent);
                this.finish();
            }
        } catch (SecurityException e) {
            // 外部文件 URI 权限过期，处理容错
            if (intent.getData() != null && "content".equals(intent.getData().getScheme()) ||
                    intent.getClipData() != null) {
                // Since && binds tighter than ||, this matches content-scheme data, or any clip
                // data whatever the data is. The fallback intent carries none of the launching
                // intent's action, extras or data.
                Log.e("launch", "External file permission expired during startup", e);
                // 启动 App 主页，不带分享 Intent
                App.getContext().showMessage("无法读取分享的文件，请从原应用重新分享");
                Intent mainIntent = new Intent(this, MainTabActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra("show_intro", logo);
                startActivity(mainIntent);
                this.finish();
            } else {
                // 其他 SecurityException，重新抛出
                throw e;
            }
        }
    }

    /**
     * Stricter than the boolean overload: the agreement flag and both ready flags must all be
     * true. It starts MainTabActivity with the launching intent's action and extras but not its
     * data, which is replaced by the given web URI.
     */
    private synchronized void launchApp(Uri uri) {
        if (!isUserAgreementGranted || !isDBReady || !isImageReady) {
            return;
        }
        
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // 保持原有Intent的设置
        if (getIntent().getAction() != null) {
            intent.setAction(getIntent().getAction());
        }
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        // The worker thread only posts to the UI thread, where the data is set, the activity is
        // started and this one finishes after its transition.
        new Thread(() -> {
            try {
                runOnUiThread(() -> {
                    intent.setData(uri);
                    startActivity(intent);
                    ActivityCompat.finishAfterTransition(this);
                });
            } catch (Exception e) {
                // If posting throws, the thread marks itself interrupted and posts a plain finish
                // without starting anything.
                Thread.currentThread().interrupt();
                runOnUiThread(this::finish);
            }
        }).start();
    }

}
