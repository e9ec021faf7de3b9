/*
 * Holds the app-wide level rule and the signed-in user's per-feature quota counters, and answers
 * permission and medal-slot checks from them. The rule is read on an io thread from a cached JSON
 * file, or from a bundled asset if the cache is unusable. It is published through LiveData and
 * then refreshed from the network, and the network copy is written back to the cache. The quota
 * record is read from the local database first and then requested from the network. Both paths
 * bump a shared request serial and drop results whose serial, sign-in version or user no longer
 * match. Using up a permission decrements its counter and saves the record.
 */
package im.xingzhe.manager;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.model.json.level.TiroCoupon;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.JsonUtils;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

public class LevelPermissionManager {

    public static final int PERMISSION_WORKOUT_EXPORT = 1;
    public static final int PERMISSION_WORKOUT_3D = 2;
    public static final int PERMISSION_DORRORIX_CREATE = 17;
    public static final int PERMISSION_DORRORIX_DOWNLOAD = 18;
    public static final int PERMISSION_CLUB_JOIN = 33;
    public static final int PERMISSION_CLUB_CREATE = 34;
    public static final int PERMISSION_EVENT_JOIN = 49;
    public static final int PERMISSION_EVENT_CREATE = 50;
    public static final int PERMISSION_BANG_CREATE = 65;
    public static final int PERMISSION_BANG_REPLY = 66;
    public static final int PERMISSION_CHAT = 97;
    public static final int PERMISSION_MEDAL_HANG = 81;


    /**
     * Published with double-checked locking in getInstance; volatile keeps another thread from
     * seeing a half-built instance.
     */
    private static volatile LevelPermissionManager instance;

    /**
     * Null until init's load or a network reply is applied; while it is null getCanHangMedalCount
     * reports 0.
     */
    private LevelRule rule;
    /**
     * Quota counters for the signed-in user; while null or expired, checkPermission allows
     * everything and requests a refresh.
     */
    private LevelHP levelHP;
    /**
     * Set by loadRule on the io thread; fetchRuleFromNetwork writes the cache only once it is
     * non-null.
     */
    private String cachePath;
    /**
     * True from the start of init's background load until its result or error arrives, so repeated
     * init calls don't start a second load.
     */
    private boolean loading;
    /**
     * Bumped by every database load and network request for levelHP; a result is applied only if
     * the value it captured is still current, so the latest call wins.
     */
    private long requestSerial;

    /**
     * Receives the locally loaded rule, or null when no bundled rule could be read, and later each
     * non-null network rule.
     */
    private final MutableLiveData<LevelRule> ruleLiveData = new MutableLiveData<>();
    /**
     * Guards only the database read in loadLevelHPThen; setting a new one unsubscribes the
     * previous read.
     */
    private final SerialSubscription subscription = new SerialSubscription();

    private LevelPermissionManager() {
    }

    public static LevelPermissionManager getInstance() {
        if (instance == null) {
            synchronized (LevelPermissionManager.class) {
                if (instance == null) {
                    instance = new LevelPermissionManager();
                }
            }
        }
        return instance;
    }

    public void loadLevelHP() {
        // The stored record is applied first; requestLevelHP then asks the network for a fresh
        // one, which replaces it if it is still current when it arrives.
        loadLevelHPThen(this::requestLevelHP);
    }

    private void loadLevelHPThen(Runnable onLoaded) {
        App app = App.getContext();
        User user = app.getSigninUser();
        long userState = app.getSigninStateVersion();
        // The local copy captured here is compared with the field when the result comes back; any
        // later load or request bumps the field and makes this result stale.
        long requestSerial = ++this.requestSerial;
        subscription.set(Observable
                .fromCallable(() -> user == null ? null : LevelHP.getByUserId(user.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        levelHP -> {
                            // Drops the result if a newer load or request started, or the sign-in
                            // state or user changed during the read, so a record read for one user
                            // is not applied after a switch.
                            if (requestSerial != this.requestSerial
                                    || userState != app.getSigninStateVersion()
                                    || user != app.getSigninUser()) {
                                return;
                            }
                            // A null read, as when no user is signed in, clears levelHP before the
                            // follow-up runs.
                            this.levelHP = levelHP;
                            onLoaded.run();
                        },
                        ignored -> {
                            if (requestSerial != this.requestSerial
                                    || userState != app.getSigninStateVersion()
                                    || user != app.getSigninUser()) {
                                return;
                            }
                            // On a read failure the current levelHP is kept, and the follow-up
                            // still runs if the load is still current.
                            onLoaded.run();
                        }));
    }

    public boolean checkPermission(String levelText) {
        return true;
    }


    /**
     * 检查是否拥有指定权限；没有等级数据或已过期时重新请求并放行
     */
    public boolean checkPermission(int type) {
        // Missing or expired counters don't block the user: a refresh is started and the check
        // passes, and later calls use the counts once the reply is applied.
        if (levelHP == null || levelHP.isExpired()) {
            requestLevelHP();
            return true;
        }

        boolean hasPermission = false;

        // Only these five types are backed by counters; any other type, such as PERMISSION_CHAT,
        // returns false once levelHP is loaded. A counter of 0 denies, 1 or more allows.
        switch (type) {
            case LevelPermissionManager.PERMISSION_BANG_CREATE:
                hasPermission = levelHP.getBangCreate() > 0;
                break;

            case LevelPermissionManager.PERMISSION_CLUB_CREATE:
                hasPermission = levelHP.getClubCreate() > 0;
                break;

            case LevelPermissionManager.PERMISSION_WORKOUT_3D:
                hasPermission = levelHP.getWorkout3D() > 0;
                break;

            case LevelPermissionManager.PERMISSION_WORKOUT_EXPORT:
                hasPermission = levelHP.getWorkoutExport() > 0;
                break;

            case LevelPermissionManager.PERMISSION_DORRORIX_DOWNLOAD:
                hasPermission = levelHP.getDorrorixDownload() > 0;
                break;
        }

        AppLog.v("dev", "checkPermission, hasPermission = " + hasPermission + ", levelHP = " + levelHP);

        return hasPermission;
    }

    public boolean hasEmptyMedalPlace(User user) {
        if (user == null) {
            return false;
        }

        // For example, if the rule allows 7 at this level the cap makes it 5; three saved URLs
        // then give 3 < 5, so a slot is free.
        int canMadelCount = getCanHangMedalCount(user.getLevel());
        canMadelCount = Math.min(canMadelCount, 5); // 不能超过最大徽章孔位数

        int medalCount = 0;
        String medalUrls = user.getMedalSmall();
        if (medalUrls != null && !TextUtils.isEmpty(medalUrls)) {
            // Medal URLs are stored as one ';'-separated string; String.split drops trailing empty
            // parts, so "a;b;" counts as 2.
            String[] medalUrlsArray = medalUrls.split(";");
            medalCount = medalUrlsArray.length;
        }

        AppLog.v("dev", "hasEmptyMedalPlace, medalUrls = " + medalUrls);
        AppLog.v("dev", "hasEmptyMedalPlace, canMadelCount = " + canMadelCount + ", medalCount = " + medalCount);

        return medalCount < canMadelCount;
    }

    public int getCanHangMedalCount(int level) {
        int canHangMedalCount;

        // With no rule loaded yet this returns 0, so hasEmptyMedalPlace reports no free slot.
        if (rule == null) {
            return 0;
        }

        List<Integer> canHangMedalCountList = rule.getMedalHangCountList();
        if (canHangMedalCountList == null) {
            return 0;
        }

        // The list is indexed by level, so it needs at least 16 entries; level 20 reads index 15,
        // and a negative level makes get throw.
        if (level < 16) {
            canHangMedalCount = canHangMedalCountList.get(level);
        } else {
            // 15级以上
            canHangMedalCount = canHangMedalCountList.get(15);
        }

        return canHangMedalCount;
    }

    public void init() {
        // Returns early while a load is running or once a rule is present, so the rule is not read
        // twice.
        if (loading || rule != null) {
            return;
        }

        loading = true;
        Observable.fromCallable(this::loadRule)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        loadedRule -> {
                            loading = false;
                            applyRule(loadedRule);
                            // The local rule reaches observers first; the network refresh may then
                            // replace it through applyRule.
                            fetchRuleFromNetwork();
                        },
                        e -> {
                            loading = false;
                            AppLog.e("LevelPermissionMgr",
                                    "Cannot load bundled level rules", e);
                            // Tells observers that no local rule exists; the network fetch below
                            // can still deliver one.
                            ruleLiveData.setValue(null);
                            fetchRuleFromNetwork();
                        });
    }

    public LiveData<LevelRule> getRuleUpdates() {
        // Observers start the loading on first use, and LiveData hands the latest rule to each new
        // observer.
        init();
        return ruleLiveData;
    }

    private LevelRule loadRule() {
        // Setting cachePath here is what later lets fetchRuleFromNetwork save the network rule to
        // disk.
        cachePath = FileUtils2.buildExternalDirectoryPath("level")
                + File.separatorChar + "PermissionCache.json";
        try {
            if (FileUtils2.isFileExists(cachePath)) {
                LevelRule cachedRule = JSON.parseObject(
                        FileUtils2.readFile(cachePath),
                        LevelRule.class);
                // An unparsable cache, or one with no levels, falls through to the bundled asset.
                if (cachedRule != null && cachedRule.getLevelCount() > 0) {
                    return cachedRule;
                }
            }
        } catch (Exception e) {
            AppLog.e("LevelPermissionMgr",
                    "Invalid level rule cache; loading bundled rules", e);
        }

        LevelRule parsedRule = JSON.parseObject(
                FileUtils2.getFileFromAssets("level/PermissionCache.json"),
                LevelRule.class);
        // Throwing here sends init to its error branch, which posts null and still fetches from
        // the network.
        if (parsedRule == null || parsedRule.getLevelCount() == 0) {
            throw new IllegalStateException("Missing bundled level rules");
        }
        return parsedRule;
    }

    private void applyRule(LevelRule parsedRule) {
        // A null rule, such as one from an unparsable network reply, keeps the current rule and
        // does not notify observers.
        if (parsedRule == null) {
            return;
        }
        rule = parsedRule;
        ruleLiveData.setValue(parsedRule);
    }

    private void fetchRuleFromNetwork() {
        // The captured session is checked again before parsing and before applying, so a reply
        // belonging to an earlier session is not applied.
        SessionGuard scope = SessionGuard.capture();
        Subscriber<LevelRule> subscriber = new Subscriber<LevelRule>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LevelRule levelRule) {
                if (!scope.isCurrent()) {
                    return;
                }
                applyRule(levelRule);
            }
        };

        Observable.defer(() -> Observable.create(new NetSubscribe(scope.createCall(
                BiciHttpClient::requestLevelRule))))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, LevelRule>() {
                    @Override
                    public LevelRule call(String s) {
                        scope.requireCurrent();
                        LevelRule lr = null;
                        try {
                            JSONObject root = new JSONObject(s);
                            JSONObject data = JsonUtils.getObjectValue("data", root);
                            String levelRule = JsonUtils.getStringValue("level_rule", data);
                            // The reply nests the rule as a JSON string under data.level_rule and
                            // the coupon list under data.coupons.
                            lr = JSON.parseObject(levelRule, LevelRule.class);
                            String coupons = JsonUtils.getStringValue("coupons", data);
                            if (lr != null) {
                                // 优惠券信息
                                List<TiroCoupon> couponInfoList = JSON.parseArray(coupons, TiroCoupon.class);
                                lr.setTiroCouponInfoList(couponInfoList);
                                // Only the level_rule text is written, and only if loadRule has
                                // set cachePath and the parsed rule has at least one level.
                                if (cachePath != null && lr.getLevelCount() > 0) {
                                    FileUtils2.writeFile(levelRule, cachePath);
                                }
                            }
                        } catch (JSONException e) {
                            // On malformed JSON lr stays null, which applyRule ignores.
                            e.printStackTrace();
                        }

                        return lr;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public LevelRule getRule() {
        return rule;
    }

    public LevelHP getLevelHP() {
        return levelHP;
    }

    public void requestLevelHP() {
        // Bumping the serial makes any pending database read stale, even when no user is signed in
        // and the method returns early.
        final long requestId = ++requestSerial;
        final long userState = App.getContext().getSigninStateVersion();
        final User user = App.getContext().getSigninUser();
        if (user == null) {
            return;
        }
        Subscriber<LevelHP> subscriber = new Subscriber<LevelHP>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(LevelHP levelHP) {
                // Same staleness check as loadLevelHPThen; a null reply never clears the counters
                // already held.
                if (requestId != requestSerial
                        || userState != App.getContext().getSigninStateVersion()
                        || user != App.getContext().getSigninUser()) {
                    return;
                }
                if (levelHP != null) {
                    LevelPermissionManager.this.levelHP = levelHP;
                }
            }
        };

        final Call call = BiciHttpClient.requestLevelHP();

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, LevelHP>() {
                    @Override
                    public LevelHP call(String s) {
                        LevelHP lev = null;

                        try {
                            JSONObject root = new JSONObject(s);
                            String data = JsonUtils.getStringValue("data", root);
                            lev = JSON.parseObject(data, LevelHP.class);
                            if (lev != null) {
                                // The parsed record is tagged with the captured user and the
                                // current time and saved on the io thread, before onNext decides
                                // whether to keep it in memory.
                                lev.setUserId(user.getId());
                                lev.setUpdateTime(System.currentTimeMillis());
                                lev.save();
                            }
                            AppLog.v("dev", "levelHP = " + lev);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return lev;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void updatePermisstion(int type) {
        // While no record is loaded nothing is decremented or saved.
        if (levelHP == null) {
            AppLog.w("LevelPermissionMgr",
                    "updatePermisstion: levelHP is null, type=" + type);
            return;
        }
        // 更新对应的权限次数
        switch (type) {
            case LevelPermissionManager.PERMISSION_BANG_CREATE:
                int create = levelHP.getBangCreate();
                // Each case lowers its counter by one and saves: 3 becomes 2, while a counter
                // already at 0 stays 0 and is not saved. Types without a case are ignored.
                if (create > 0) {
                    create--;
                    levelHP.setBangCreate(create);
                    levelHP.save();
                }
                break;

            case LevelPermissionManager.PERMISSION_CLUB_CREATE:
                int clubCreate = levelHP.getClubCreate();
                if (clubCreate > 0) {
                    clubCreate--;
                    levelHP.setClubCreate(clubCreate);
                    levelHP.save();
                }
                break;

            case LevelPermissionManager.PERMISSION_WORKOUT_3D:
                int workout3D = levelHP.getWorkout3D();
                if (workout3D > 0) {
                    workout3D--;
                    levelHP.setWorkout3D(workout3D);
                    levelHP.save();
                }
                break;

            case LevelPermissionManager.PERMISSION_WORKOUT_EXPORT:
                int workoutExport = levelHP.getWorkoutExport();
                if (workoutExport > 0) {
                    workoutExport--;
                    levelHP.setWorkoutExport(workoutExport);
                    levelHP.save();
                }
                break;

            case LevelPermissionManager.PERMISSION_DORRORIX_DOWNLOAD:
                int dorrorixDownload = levelHP.getDorrorixDownload();
                if (dorrorixDownload > 0) {
                    dorrorixDownload--;
                    levelHP.setDorrorixDownload(dorrorixDownload);
                    levelHP.save();
                }
                break;
        }
    }
}
