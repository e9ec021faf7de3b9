/*
 * Backs the offline post queue. PostQueue rows stored through SugarRecord are listed, filtered and
 * reset here, and each kind of queued post is sent by turning its stored content into a request.
 * Queries either run on the caller's thread or are wrapped in observables subscribed on the io
 * scheduler. Every send method parses data.getContent() into its own model, builds an OkHttp Call
 * through BiciHttpClient and runs it through NetSubscribe on the io scheduler. It then maps the
 * response text to a Boolean success flag, with a different rule for each post kind. uploadImage
 * stores an attached image on UpYun under a folder chosen by the queue type.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;

import app.service.api.PostQueueService2;

import im.xingzhe.App;
import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.Comment;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.model.json.Topic;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.model.json.club.PostClubNews;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.BitmapUtil2;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import upyun.api.utils.UpYunException;
import upyun.api.utils.UpYunUtils;

public class PostQueueRepository implements PostQueueService2 {

    @Override
    public Observable<List<PostQueue>> getList(int state) {
        // The state is only the seed value; the database query runs inside flatMap, so it executes
        // on the io scheduler when subscribed.
        return Observable.just(state)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<PostQueue>>>() {
                    @Override
                    public Observable<List<PostQueue>> call(Integer state) {
                        String[] args = {String.valueOf(state)};
                        return Observable.just(SugarRecord.find(PostQueue.class, "STATE=?", args));
                    }
                });
    }

    @Override
    public List<PostQueue> getNeedSendList() {
        // Runs synchronously on the calling thread and returns every row whose state is not 1.
        return SugarRecord.find(PostQueue.class, "STATE<>1");
    }

    @Override
    public Observable<List<PostQueue>> getTypedPostQueue(int type, final long subId, final boolean asc) {
        return Observable.just(type)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<PostQueue>>>() {
                    @Override
                    public Observable<List<PostQueue>> call(Integer type) {
                        return Observable.just(getTypedPostQueueSync(type, subId, asc));
                    }
                });
    }

    @Override
    public List<PostQueue> getTypedPostQueueSync(int type, long subId, boolean asc) {
        List<PostQueue> postQueueList = null;
        if (subId > 0) {
            String[] ids = {String.valueOf(type), String.valueOf(subId)};
            postQueueList = SugarRecord.find(PostQueue.class, "TYPE=? AND SUB_ID=?", ids, null, "CREATE_TIME" + (asc ? " ASC" : " DESC"), null);
        } else {
            String[] condition = {String.valueOf(type)};
            postQueueList = SugarRecord.find(PostQueue.class, "TYPE=?", condition, null, "CREATE_TIME" + (asc ? " ASC" : " DESC"), null);
        }

        return postQueueList;
    }

    @Override
    public boolean isDataValid(PostQueue data) {
        // A row that was never saved (null id) counts as valid; a saved row is valid only while it
        // still exists in the table.
        return data.getId() == null || SugarRecord.findById(PostQueue.class, data.getId()) != null;
    }

    @Override
    public void resetState(int state, int newState) {
        // Moves every row with the old state to newState in one SQL update on the calling thread.
        SugarRecord.getSugarDb().getDB().execSQL("update POST_QUEUE set state=? where state=?", new Integer[]{newState, state});
    }

    @Override
    public Observable<Boolean> sendClubComment(PostQueue data) {
        NewsComment newsComment = JSON.parseObject(data.getContent(), NewsComment.class);

        // Club comments are posted with kind 1 and carry the informed user, flow id and picture
        // URL from the parsed NewsComment.
        PostClubNews postClubNews = new PostClubNews(1,
                newsComment.getContent(), newsComment.getTeamId(),
                newsComment.getInformedUserId(), newsComment.getInformedUserName(), newsComment.getFlowId(),
                newsComment.getUserPicUrl());
        Call call = BiciHttpClient.postReply(postClubNews);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendClubNotice(PostQueue data) {
        ClubNews news = ClubPresenter.getInstance().parseNews(data.getContent());

        // Club notices use kind 0 with no informed user or flow id, and take their images from the
        // queue row rather than the parsed news.
        PostClubNews postClubNews = new PostClubNews(0,
                news.getContent().toString(), news.getTeamId(),
                0L, null, 0L, data.getImages());

        Call call = BiciHttpClient.postAnnouncement(postClubNews);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendDorrorixComment(PostQueue data) {
        DorrorixComment comment = JSON.parseObject(data.getContent(), DorrorixComment.class);
        // The dorrorix id comes from the row's subId, not from the parsed comment.
        Call call = BiciHttpClient.commentDorrorix(
                data.getSubId(),
                comment.getContent(),
                data.getImages(),
                comment.getInformedUserId());

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success only when "result" is 0. Otherwise a non-empty error_message
                            // is shown through the app context and false is emitted, and a body
                            // that cannot be read also yields false.
                            int result = jsonObject.getInt("result");
                            if (result == 0) {
                                return Observable.just(true);
                            } else {
                                String errorMsg = jsonObject.getString("error_message");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    App.getContext().showMessage(errorMsg);
                                }
                                return Observable.just(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(false);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendShopComment(PostQueue data) {
        PlaceComment placeComment = JSON.parseObject(data.getContent(), PlaceComment.class);
        // Uses the place id from the parsed PlaceComment and a fixed value of 3 for the comment.
        Call call = BiciHttpClient.addBikePlaceComment(placeComment.getId(), placeComment.getContent(),
                data.getImages(), 3, placeComment.getInformedUserId());
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        boolean isSuccess = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Unlike the other senders, success here means "res" equal to 1; a
                            // missing or non-integer "res" gives false.
                            int res = jsonObject.getInt("res");
                            if (res == 1) {
                                isSuccess = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(isSuccess);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendTopic(PostQueue data) {
        Topic topic = JSON.parseObject(data.getContent(), Topic.class);
        // The channel id is narrowed to int, and the topic's own latitude and longitude are sent
        // as a LatLng.
        Call call = BiciHttpClient.createTopic((int) topic.getChannelId(), topic.getTitle(), topic.getContent(),
                data.getImages(), new LatLng(topic.getLatitude(), topic.getLongitude())
        );
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendTopicComment(PostQueue data) {
        Comment comment = JSON.parseObject(data.getContent(), Comment.class);
        Call call = BiciHttpClient.createComment(comment.getTopic(), comment.getContent(),
                comment.getInformedUserId(), data.getImages(),
                new LatLng(comment.getLatitude(), comment.getLongitude()));
        // Topic comments, like topics, count any emitted response as success.
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public String uploadImage(String path, int type) {
        String imagePath = buildImagePath(type);
        String result = null;
        try {
            String remotePath = UpYunUtils.uploadToUPYun(path, imagePath);
            result = Constants.UPYUN_HOST + remotePath;
        } catch (UpYunException e) {
        }
        return result;
    }

    /**
     * Maps queue types 1, 2, 4, 32 and 64 to their image folders; any other type returns null.
     */
    private String buildImagePath(int type){
        String path = null;
        switch (type) {
            case 1:
                path = BitmapUtil2.buildTopicImagePath();
                break;
            case 2:
                path = BitmapUtil2.buildTopicCommentImagePath();
                break;
            case 4:
                path = BitmapUtil2.buildClubcImagePath();
                break;
            case 32:
                path = BitmapUtil2.buildDorrorixCommentImagePath();
                break;
            case 64:
                path = BitmapUtil2.buildBikePlaceCommentImagePath();
                break;
            default:
                break;
        }

        return path;
    }

    @Override
    public Observable<Boolean> sendWorkoutComment(PostQueue data) {
        WorkoutComment comment = JSON.parseObject(data.getContent(), WorkoutComment.class);
        // Unlike the other senders, the image comes from the parsed WorkoutComment instead of the
        // queue row's images.
        Call call = BiciHttpClient.setWorkoutComment(
                comment.getWorkoutId(),
                comment.getContent(),
                comment.getImage(),
                comment.getInformedId());

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String response) {
                        boolean isSuccess = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An empty JSON object counts as success.
                            if (jsonObject.length() == 0) {
                                // 空的json视为成功
                                return Observable.just(true);
                            }

                            // A body without "result" keeps res at 0 and so succeeds, while a
                            // "result" that is not an integer becomes -1 and fails.
                            int res = 0;
                            if (jsonObject.has("result")) {
                                res = jsonObject.optInt("result", -1);
                            }

                            if (res == 0) {
                                isSuccess = true;
                            } else {
                                String errorMessage = jsonObject.optString("error_message");
                                if (!TextUtils.isEmpty(errorMessage)) {
                                    // Only when the server sends a message is it stored on the
                                    // passed row, with the retry count set to 2; the row is not
                                    // saved here.
                                    data.setErrorMessage(errorMessage);
                                    data.setRetryTimes(2);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(isSuccess);
                    }
                });
    }
}
