/*
 * Holds two pieces of level data for the signed-in user: a LevelRule, which carries per-level
 * medal allowances and coupon info, and a LevelHP, which holds the remaining counts for limited
 * actions. Each is first filled from a local copy (a cached JSON file or a bundled asset for the
 * rule, the database for LevelHP). A network request then refreshes it, writes the result back to
 * storage on an io thread and assigns the field on the main thread. checkPermission reads the
 * counts and updatePermisstion decrements and saves them after an action. The medal helpers
 * compare how many medals a user has hung with what the rule allows for their level.
 */
package im.xingzhe.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import im.xingzhe.App;
import im.xingzhe.model.database.LevelHP;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.level.LevelRule;
import im.xingzhe.model.json.level.TiroCoupon;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;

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

public class LevelPermissionMgr {
    /**
     * Of these codes, only 1, 2, 18, 34 and 65 have a case in checkPermission and
     * updatePermisstion. With fresh data, any other code is refused by the check and ignored by
     * the update.
     */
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
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LevelPermissionMgr instance;

    private LevelHP levelHP;
    private LevelRule levelRule;

    private String levelCachePath;

    public static LevelPermissionMgr getInstance() {
        if (instance == null) {
            synchronized(LevelPermissionMgr.class) {
                if (instance == null) {
                    instance = new LevelPermissionMgr();
                }
            }
        }
        return instance;
    }

    private LevelPermissionMgr(){

    }

    /**
     * Loads only the rule; the user's counts come from loadLevelHP.
     */
    public void init() {
        loadRule();
    }

    private void loadRule() {
        // Reading the cache first gives getRule a value synchronously while the request is still
        // in flight.
        loadCacheRule();
        requestRule();
    }

    private void loadCacheRule() {
        StringBuilder path = new StringBuilder();
        path.append(FileUtils.buildExternalDirectoryPath("level"));
        path.append(File.separatorChar);
        path.append("PermissionCache.json");
        levelCachePath = path.toString();

        String json = null;
        // A file written by an earlier successful request takes precedence over the bundled asset.
        if (FileUtils.isFileExists(levelCachePath)) {
            json = FileUtils.readFile(levelCachePath);
        } else {
            json = FileUtils.getFileFromAssets("level/PermissionCache.json");
        }

        try {
            // Empty or unparseable JSON leaves levelRule as it was; parse errors are only logged.
            if (!TextUtils.isEmpty(json)) {
                levelRule = JSON.parseObject(json, LevelRule.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestRule() {
        Subscriber<LevelRule> subscriber = new Subscriber<LevelRule>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(LevelRule rule) {
                // A null result from a failed parse keeps the cached rule, and onError ignores
                // failures for the same reason.
                if (rule != null) {
                    levelRule = rule;
                }
            }
        };

        Call call = BiciHttpClient.requestLevelRule();
        // The request, parsing and cache write all run on io threads; only the field assignment
        // happens on the main thread.
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, LevelRule>() {
                    @Override
                    public LevelRule call(String body) {
                        LevelRule levelRule = null;
                        try {
                            JSONObject root = new JSONObject(body);
                            JSONObject data = JsonUtil.getObjectValue("data", root);
                            String jsonStr = JsonUtil.getStringValue("level_rule", data);
                            levelRule = JSON.parseObject(jsonStr, LevelRule.class);
                            String couponInfoString = JsonUtil.getStringValue("coupons", data);
                            if (levelRule != null) {
                                // Only the level_rule text is cached; the coupon list is attached
                                // afterwards and is not part of the cached file.
                                FileUtils.writeFile(jsonStr, levelCachePath);
                                levelRule.setTiroCouponInfoList(JSON.parseArray(couponInfoString, TiroCoupon.class));
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here; other parse failures reach
                            // onError, which does nothing and leaves levelRule unchanged.
                            e.printStackTrace();
                        }
                        return levelRule;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public LevelRule getRule() {
        return levelRule;
    }

    public LevelHP getLevelHP() {
        return levelHP;
    }

    public void loadLevelHP() {
        loadCacheLevelHP();
        requestLevelHP();
    }

    private void loadCacheLevelHP() {
        User user = App.getContext().getSigninUser();
        if (user != null) {
            // Without a signed-in user, levelHP is left as it was.
            levelHP = LevelHP.getByUserId(user.getId());
        }
    }

    public void requestLevelHP() {
        // Captured as final so its ID can stamp the parsed data on the io thread.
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
            public void onNext(LevelHP data) {
                if (data != null) {
                    levelHP = data;
                }
            }
        };

        Call call = BiciHttpClient.requestLevelHP();
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<String, LevelHP>() {
                    @Override
                    public LevelHP call(String body) {
                        LevelHP data = null;
                        try {
                            JSONObject root = new JSONObject(body);
                            String datastr = JsonUtil.getStringValue("data", root);
                            data = JSON.parseObject(datastr, LevelHP.class);
                            if (data != null) {
                                // The record is stamped with the user ID and the fetch time before
                                // saving, so loadCacheLevelHP can find it by user later.
                                data.setUserId(user.getId());
                                data.setUpdateTime(System.currentTimeMillis());
                                data.save();
                            }

                            Log.v("zdf", "levelHP = " + data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public boolean checkPermission(int permission) {
        // Missing or expired data starts a refresh and allows the action instead of blocking it.
        if (levelHP == null || levelHP.isExpired()) {
            requestLevelHP();
            return true;
        }

        boolean hasPermission = false;
        // A count above zero grants the permission, so a workoutExport of 0 gives false.
        switch (permission) {
            case PERMISSION_WORKOUT_EXPORT:
                hasPermission = levelHP.getWorkoutExport() > 0;
                break;
            case PERMISSION_WORKOUT_3D:
                hasPermission = levelHP.getWorkout3D() > 0;
                break;
            case PERMISSION_DORRORIX_DOWNLOAD:
                hasPermission = levelHP.getDorrorixDownload() > 0;
                break;
            case PERMISSION_CLUB_CREATE:
                hasPermission = levelHP.getClubCreate() > 0;
                break;

            case PERMISSION_BANG_CREATE:
                hasPermission = levelHP.getBangCreate() > 0;
                break;
        }

        Log.v("zdf", "checkPermission, hasPermission = " + hasPermission + ", levelHP = " + levelHP);

        return hasPermission;
    }

    public boolean checkPermission(String featureCode) {
        // Accepts any feature code.
        return true;
    }

    /**
     * Takes one use off the matching count and saves it, never going below zero (3 becomes 2, 0
     * stays 0); it does nothing when levelHP is null.
     */
    public void updatePermisstion(int permission) {
        if (levelHP == null) {
            return;
        }
        switch (permission) {
            case PERMISSION_WORKOUT_EXPORT:
                int count1 = levelHP.getWorkoutExport();
                if (count1 > 0) {
                    levelHP.setWorkoutExport(count1 -1);
                    levelHP.save();
                }
                break;

            case PERMISSION_WORKOUT_3D:
                int count2 = levelHP.getWorkout3D();
                if (count2 > 0) {
                    levelHP.setWorkout3D(count2 -1);
                    levelHP.save();
                }
                break;

            case PERMISSION_DORRORIX_DOWNLOAD:
                int count3 = levelHP.getDorrorixDownload();
                if (count3 > 0) {
                    levelHP.setDorrorixDownload(count3 -1);
                    levelHP.save();
                }
                break;

            case PERMISSION_CLUB_CREATE:
                int count4 = levelHP.getClubCreate();
                if (count4 > 0) {
                    levelHP.setClubCreate(count4 -1);
                    levelHP.save();
                }
                break;

            case PERMISSION_BANG_CREATE:
                int count5 = levelHP.getBangCreate();
                if (count5 > 0) {
                    levelHP.setBangCreate(count5 - 1);
                    levelHP.save();
                }
                break;
        }
    }

    public int getCanHangMedalCount(int level) {
        if (levelRule == null) {
            return 0;
        }

        List<Integer> data = levelRule.getMedalHangCountList();
        if (data == null) {
            return 0;
        }

        // The list is indexed by level, and levels of 16 and above share index 15, so level 20
        // reads data.get(15). The list must hold an entry for each index used.
        if (level < 16) {
            return data.get(level);
        } else {
            return data.get(15);
        }
    }

    public boolean hasEmptyMedalPlace(User user) {
        if (user == null) {
            return false;
        }
        int count = getCanHangMedalCount(user.getLevel());
        String medalUrlStr = user.getMedalSmall();
        int medalCount = 0;
        // Counts semicolon-separated entries: "a;b;c" gives 3, a single entry gives 1, and null or
        // empty gives 0. split drops trailing empty parts, so "a;b;" gives 2.
        if (medalUrlStr == null || TextUtils.isEmpty(medalUrlStr)) {
            medalCount = 0;
        } else if (medalUrlStr.contains(";")) {
            String[] array = medalUrlStr.split(";");
            medalCount = array.length;
        } else {
            medalCount = 1;
        }
        Log.v("zdf", "hasEmptyMedalPlace, medalUrls = " + medalUrlStr);
        Log.v("zdf", "hasEmptyMedalPlace, canMadelCount = " + count + ", medalCount = " + medalCount);
        // True only while fewer medals are hung than allowed; an allowance of 3 with 2 hung gives
        // true.
        return medalCount < count ? true : false;
    }

}
