/*
 * Uploads a queue of workouts one at a time and reports each result. run checks external storage,
 * then uploadWorkout takes the head of the list, writes its not-yet-uploaded segments, trackpoints
 * and pace points as gzipped JSON to a timestamp-named file, and enqueues the HTTP upload. The
 * response callback marks the workout and its segments as uploaded and calls finishOne. finishOne
 * deletes the file, starts the next workout and notifies onGetResultListener, so the queue
 * advances through callbacks rather than through a loop. index and info are shared by every step
 * of that chain.
 */
package im.xingzhe.thread;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Segment;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutUploadInfo;
import im.xingzhe.model.jsonlocal.JPoint;
import im.xingzhe.model.jsonlocal.JPointPackage;
import im.xingzhe.model.jsonlocal.JSegment;
import im.xingzhe.model.jsonlocal.JSegmentKm;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.TencentClient;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.Enums;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SportUploadTask extends BaseTaskWithCallBack {

    /**
     * Written into every package as its format version.
     */
    public static final int VERSION = 1;
    /**
     * Work queue consumed from the front; the list constructor keeps the caller's list itself, so
     * each upload removes an entry from that list.
     */
    private List<Workout> workouts = new ArrayList<Workout>();
    /**
     * One-based position reported for the next finished workout; finishOne increments it after
     * every result, success or not.
     */
    private int index = 1;
    private long max = 0;
    private long progress = 0;
    /**
     * One result object reused for every report, so a listener that keeps it sees later calls
     * overwrite its index, workout id and credits.
     */
    WorkoutUploadInfo info = new WorkoutUploadInfo();
    private int currentLenght = 0;

    public SportUploadTask(Workout workout) {
        workouts.add(workout);
    }

    public SportUploadTask(List<Workout> workouts) {
        this.workouts = workouts;
    }

    @Override
    public void run() {
        // Without external storage only a message is shown: no upload runs and no result is
        // reported.
        if (!FileUtils.isSdCardAvailable()) {
            App.getContext().showMessage(R.string.sdcard_null);
        } else {
            uploadWorkout();
            // Runs right after the first upload is enqueued, without waiting for any response, and
            // only when the setting is on and a user is signed in.
            if (SharedManager.getInstance().isSyncQQHealth() && App.getContext().isUserSignin()) {
                syncDataToQQHealth();
            }
        }
    }

    private void uploadWorkout() {
        // Requires a non-empty queue; remove(0) on an empty list throws IndexOutOfBoundsException.
        final Workout workout = workouts.remove(0);
        try {
            // Runs before the package is built from database queries; an exception here is only
            // printed and the upload still goes ahead.
            Workout.saveSegmentAndPoints(workout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A millisecond timestamp such as 1234 gives the name 1234.xz.
        String fileName = System.currentTimeMillis() + ".xz";
        String path = FileUtils.buildExternalDirectoryPath("workout/");
        // If no directory path is available the chain ends here: finishOne is not called, so no
        // result is reported and the remaining workouts stay queued.
        if (TextUtils.isEmpty(path)) {
            App.getContext().showMessage(R.string.sdcard_null);
        } else {
            path = path + fileName;
            // md5 is null when the workout has no unuploaded segments or no unuploaded points, and
            // in that case no file is written.
            String md5 = createUploadPackage(workout, path);
            Log.d("bici_bike", "upload workout path = " + path + " md5 = " + md5);
            // path is reassigned above, so it is not effectively final; this copy is what the
            // anonymous callback captures.
            final String finalpath = path;
            BiCiCallback callback = new BiCiCallback() {
                @Override
                public void onResponseString(String string) throws JSONException {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String uuid = JsonUtil.getStringValue("uuid", jsonObject);
                        long serverId = JsonUtil.getLongValue("serverId", jsonObject);
                        long lastUpload = JsonUtil.getLongValue("lastUpload", jsonObject);
                        JsonUtil.getIntegerValue("uploadCount", jsonObject);
                        int credits = JsonUtil.getIntegerValue("credits", jsonObject);
                        String thumbnail = JsonUtil.getStringValue("thumbnail", jsonObject);

                        // Looks the workout up by the uuid the server returns rather than using
                        // the captured instance; any exception in this block, including an unknown
                        // uuid, becomes a failed result.
                        Workout workout = Workout.getByUuid(uuid);
                        if (workout == null) throw new Exception("uuid not found ");
                        workout.setServerId(serverId);
                        workout.setLastUpload(lastUpload);
                        workout.setUploadStatus(Enums.UploadStatus.Uploaded);
                        workout.setUserId(App.getContext().getUserId_2());
                        workout.setCredits(credits);
                        workout.setThumbnail(thumbnail);
                        workout.setUploadTime(System.currentTimeMillis());
                        workout.save();
                        List<Segment> segments = Segment.getByWorkoutId(workout.getId());
                        // Flags every segment of the workout as uploaded, not only the ones that
                        // went into the package.
                        for (Segment segment : segments) {
                            segment.setUpload(true);
                            segment.save();
                        }

                        // On success reports the server id and credits; the failure paths report 0
                        // for both.
                        finishOne(true, finalpath, serverId, credits);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finishOne(false, finalpath, 0, 0);
                    }
                }

                @Override
                public void onResponseFail(String errMsg) {
                    super.onResponseFail(errMsg);
                    // A failed response still advances the queue, so later workouts are attempted.
                    finishOne(false, finalpath, 0, 0);
                }
            };

            // Asynchronous: the analytics below and, from run, the daily sync execute before the
            // response arrives.
            BiciHttpClient.uploadJsonSport(workout, path, md5, null).enqueue(callback);

            // 运动记录上传统计
            if (workout != null) {
                // Counts one analytics event per upload, keyed by sport type, with unlisted types
                // counted under the other event.
                switch (workout.getSport()) {
                    case Workout.TYPE_WALKING:
                        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_walking", null, 1);
                        break;
                    case Workout.TYPE_RUNNING:
                        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_running", null, 1);
                        break;
                    case Workout.TYPE_CYCLING:
                        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_cycling", null, 1);
                        break;
                    case Workout.TYPE_SWIMMING:
                        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_swimming", null, 1);
                        break;
                    case Workout.TYPE_SKIING:
                        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_skiing", null, 1);
                        break;
                    case Workout.TYPE_TRAINING:
                        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_training", null, 1);
                        break;
                    default:
                        MobclickAgent.onEventValue(App.getContext(), "v20_workout_upload_other", null, 1);
                }
            }
        }

    }


    /**
     * Returns the MD5 that FileUtils.buildGZIPFile reports for the file written at path, or null
     * without writing anything when the unuploaded segments or the unuploaded trackpoints are
     * empty. The count of already uploaded segments and the workout's location source are passed
     * along to select the trackpoints.
     */
    private String createUploadPackage(Workout forUploadWorkout, String path) {
        String md5 = null;
        List<Segment> unUploadSegments = Segment.getUnupload(forUploadWorkout.getId());
        long lastUpload = Segment.getUploadedCount(forUploadWorkout.getId());
        List<Trackpoint> unUploadPoints = Trackpoint.getUnUploadPoint(forUploadWorkout.getId(), lastUpload, forUploadWorkout.getLocSource());
        List<PacePoint> pacePoints = WorkoutDatabaseHelper.queryPacePoint(forUploadWorkout.getUuid());
        Log.d("bici_bike", "unUpload points size = " + unUploadPoints.size() + " segment size = " + unUploadSegments.size() + " , lastUpload = " + lastUpload);

        // Pace points may be empty; only segments and trackpoints decide whether a package is
        // built.
        if (unUploadSegments.size() != 0 && unUploadPoints.size() != 0) {
            JPointPackage jPointPackage = new JPointPackage();
            jPointPackage.setVersion(VERSION);
            jPointPackage.setDevice_info(App.getContext().getDeviceInfo());
            List<JSegment> uploadSegments = new ArrayList<JSegment>();
            for (Segment dbSegment :
                    unUploadSegments) {
                JSegment segment = JSegment.create(dbSegment);
                uploadSegments.add(segment);
            }
            jPointPackage.setSegments(uploadSegments);

            List<JPoint> uploadPoints = new ArrayList<JPoint>();
            for (Trackpoint dbTrackpoint :
                    unUploadPoints) {
                JPoint point = JPoint.create(dbTrackpoint);
                uploadPoints.add(point);
            }
            jPointPackage.setPoints(uploadPoints);
            List<JSegmentKm> uploadPacePoints = new ArrayList<JSegmentKm>();
            for (PacePoint pacePoint :
                    pacePoints) {
                JSegmentKm segmentKm = JSegmentKm.create(pacePoint);
                uploadPacePoints.add(segmentKm);
            }
            jPointPackage.setSegments_km(uploadPacePoints);

            // The whole package is serialized with fastjson into one string before it is gzipped,
            // so memory use grows with the number of points.
            String json = JSON.toJSONString(jPointPackage);

            md5 = FileUtils.buildGZIPFile(json, path);
        }

        return md5;
    }

    /**
     * Fills the shared info, deletes the package file whether or not the upload succeeded, then
     * moves on. With three queued workouts the reports carry index 1, 2 and 3, and only the third
     * has finish set. The next upload is enqueued before this result reaches the listener.
     */
    private void finishOne(boolean success, String path, long serverId, int credits) {
        info.setIndex(index);
        info.setWorkoutId(serverId);
        info.setCredits(credits);
        Log.d("bici_bike", "onGetResultListener send flag = " + success + " , index = " + index);
        index++;
        File file = new File(path);
        // The existence check covers a null md5, when no package file was written.
        if (file.exists()) {
            file.delete();
        }
        if (workouts.size() > 0) {
            uploadWorkout();
        } else {
            info.setFinish(true);
        }
        onGetResultListener.getResult(success, info);
    }

    // 同步今天的步行、跑步、骑行记录到QQ运动
    private void syncDataToQQHealth() {
        // Totals today's workouts of the signed-in user per sport; types other than walking,
        // running and cycling are ignored.
        List<Workout> workouts = Workout.getTodaysWorkouts(App.getContext().getUserId_2());
        Log.d("getTodaysWorkouts workouts size = " + workouts.size());
        double walkDistance = 0d;
        double runDistance = 0d;
        double bikeDistance = 0d;
        int walkDuration = 0;
        int runDuration = 0;
        int bikeDuration = 0;
        double walkAvgSpeed = 0d;
        double runAvgSpeed = 0d;
        double bikeAvgSpeed = 0d;
        int walkCalories = 0;
        int runCalories = 0;
        int bikeCalories = 0;
        for (Workout workout : workouts) {
            switch (workout.getSport()) {
                case Workout.TYPE_WALKING://步行
                    walkDistance += workout.getDistance();
                    walkDuration += workout.getDuration();
                    // Each workout's calorie value is divided by 1000 before it is added.
                    walkCalories += workout.getCalorie() / 1000;
                    break;
                case Workout.TYPE_RUNNING://跑步
                    runDistance += workout.getDistance();
                    runDuration += workout.getDuration();
                    runCalories += workout.getCalorie() / 1000;
                    break;
                case Workout.TYPE_CYCLING://骑行
                    bikeDistance += workout.getDistance();
                    bikeDuration += workout.getDuration();
                    bikeCalories += workout.getCalorie() / 1000;
                    break;
                default:
                    break;
            }
        }

        // run calls this only when a user is signed in; the access token and the open id are both
        // decoded from the user's QQ field.
        final User user = App.getContext().getSigninUser();
        final String accessToken = CommonUtil.decodeThirtPartyAccessToken(user.getQq());
        final String openId = CommonUtil.decodeThirtPartyOpenId(user.getQq());

        // Responses are only logged; failures are printed and nothing is retried.
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                Log.d("response", " response : " + response + " body : " + responseString);
            }
        };


        // 需要上传 健走，跑步，骑行
        if (walkDistance > 0 && walkDuration > 0) {
            // 1千米/时 = 0.2777米/秒 , 1米/秒 = 3.6千米/时
            walkAvgSpeed = walkDistance / walkDuration * 3.6;
            // Each sport is sent as its own request with code 1, 2 or 3, and only when both its
            // distance and duration are positive, which also keeps the speed division from
            // dividing by zero.
            TencentClient.syncQQHealth(callback, accessToken, openId, 1, walkDistance, walkDuration, walkAvgSpeed, walkCalories);
        }
        if (runDistance > 0 && runDuration > 0) {
            // For example a distance of 5000 over a duration of 1500 gives 5000 / 1500 * 3.6 =
            // 12.0.
            runAvgSpeed = runDistance / runDuration * 3.6;
            TencentClient.syncQQHealth(callback, accessToken, openId, 2, runDistance, runDuration, runAvgSpeed, runCalories);
        }
        if (bikeDistance > 0 && bikeDuration > 0) {
            bikeAvgSpeed = bikeDistance / bikeDuration * 3.6;
            TencentClient.syncQQHealth(callback, accessToken, openId, 3, bikeDistance, bikeDuration, bikeAvgSpeed, bikeCalories);
        }
    }
}
