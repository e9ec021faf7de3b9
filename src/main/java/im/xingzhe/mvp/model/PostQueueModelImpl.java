/*
 * Stores queued posts in a local database through SugarRecord and sends them to the server. Each
 * PostQueue row keeps its payload as JSON in its content field. Every send method parses that JSON
 * into the matching model, builds the HTTP call right away, and runs it on the io scheduler when
 * subscribed, emitting one Boolean. Queries select rows by state, type and sub id, and images go
 * to UpYun through a separate synchronous call that returns the resulting URL.
 */
package im.xingzhe.mvp.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.orm.SugarRecord;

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
import im.xingzhe.mvp.model.i.IPostQueueModel;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.ImageUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import upyun.api.utils.UpYunException;
import upyun.api.utils.UpYunUtils;

public class PostQueueModelImpl implements IPostQueueModel {

    @Override
    public void resetState(int fromState, int toState) {
        // Changes the state of every matching row in one SQL statement. The bound array follows
        // the placeholder order, so toState comes first and fromState second.
        SugarRecord.getSugarDb().getDB().execSQL("update POST_QUEUE set state=? where state=?", new Integer[]{toState, fromState});
    }

    @Override
    public List<PostQueue> getNeedSendList() {
        // Runs synchronously on the calling thread and returns every row whose state is anything
        // other than 1.
        return SugarRecord.find(PostQueue.class, "STATE<>1");
    }

    @Override
    public Observable<List<PostQueue>> getList(final int state) {
        return Observable.just(state)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<PostQueue>>>() {
                    @Override
                    public Observable<List<PostQueue>> call(Integer integer) {
                        // Queries with the captured state rather than the emitted value. Both hold
                        // the same number, so the result is the same.
                        List<PostQueue> list = SugarRecord.find(PostQueue.class, "STATE=?", String.valueOf(state));
                        return Observable.just(list);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendTopic(PostQueue data) {
        String contentJson = data.getContent();
        // Parsing happens on the calling thread, so malformed content throws to the caller before
        // any Observable is returned.
        Topic topic = JSON.parseObject(contentJson, Topic.class);
        Call call = BiciHttpClient.createTopic( (int) topic.getChannelId(), topic.getTitle(),
                topic.getContent(), data.getImages(), new LatLng(topic.getLatitude(), topic.getLongitude()) );

        return Observable.create(new NetSubscribe( call ))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        // Any response body counts as success because it is never read. The other
                        // send methods behave the same way unless they parse the body themselves.
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendTopicComment(PostQueue data) {
        String contentJson = data.getContent();
        Comment comment = JSON.parseObject(contentJson, Comment.class);
        Call call = BiciHttpClient.createComment( comment.getTopic(), comment.getContent(), comment.getInformedUserId(), data.getImages(), new LatLng(comment.getLatitude(), comment.getLongitude()));

        return Observable.create(new NetSubscribe( call ))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendClubNotice(PostQueue data) {
        String contentJson = data.getContent();
        // The notice is parsed by ClubPresenter rather than fastjson, and its content is converted
        // to text with toString before it is posted.
        ClubNews news = ClubPresenter.getInstance().parseNews(contentJson);
        Call call = BiciHttpClient.postAnnouncement(new PostClubNews(0, news.getContent().toString(), news.getTeamId(),
                0L, null, 0L, data.getImages()));

        return Observable.create(new NetSubscribe( call ))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendClubComment(PostQueue data) {
        String contentJson = data.getContent();
        NewsComment newsComment = JSON.parseObject(contentJson, NewsComment.class);
        // A reply is posted as a PostClubNews whose first argument is 1, against 0 for a notice.
        // The informed user, informed user name and flow id come from the parsed comment.
        Call call = BiciHttpClient.postReply(new PostClubNews(1, newsComment.getContent(), newsComment.getTeamId(),
                (newsComment.getInformedUserId()), newsComment.getInformedUserName(), (newsComment.getFlowId()),
                newsComment.getUserPicUrl()));

        return Observable.create(new NetSubscribe( call ))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendWorkoutComment(PostQueue data) {
        String contentJson = data.getContent();
        WorkoutComment comment = JSON.parseObject(contentJson, WorkoutComment.class);
        Call call = BiciHttpClient.setWorkoutComment( comment.getWorkoutId(), comment.getContent(),
                comment.getImage(), comment.getInformedId() );

        return Observable.create(new NetSubscribe( call ))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return Observable.just(true);
                    }
                });
    }

    @Override
    public Observable<Boolean> sendDorrorixComment(PostQueue data) {
        String contentJson = data.getContent();
        DorrorixComment comment = JSON.parseObject(contentJson, DorrorixComment.class);
        // The target id comes from the queue row's sub id, not from the parsed comment.
        Call call = BiciHttpClient.commentDorrorix(data.getSubId(), comment.getContent(), data.getImages(), comment.getInformedUserId());

        return Observable.create(new NetSubscribe( call ))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Success only when result is 0. Otherwise a non-empty error_message
                            // is shown to the user and false is emitted. A body that is not valid
                            // JSON, or that lacks result, also gives false rather than an error.
                            int result = jsonObject.getInt("result");
                            if (result == 0) {
                                return Observable.just(true);
                            }
                            String msg = jsonObject.getString("error_message");
                            if (!TextUtils.isEmpty(msg)) {
                                App.getContext().showMessage(msg);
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
        String contentJson = data.getContent();
        PlaceComment comment = JSON.parseObject(contentJson, PlaceComment.class);
        Call addBikePlaceCommentCall = BiciHttpClient.addBikePlaceComment( comment.getId(),comment.getContent(), data.getImages(), 3, comment.getInformedUserId() );

        return Observable.create(new NetSubscribe( addBikePlaceCommentCall ))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        boolean flag=false;
                        try {
                            JSONObject resobj = new JSONObject(s);
                            // Here success is res equal to 1. Any other value, or a body that does
                            // not parse, emits false.
                            int res = resobj.getInt("res");
                            if(res==1)
                            {
                                flag=true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(flag);
                    }
                });
    }

    @Override
    public String uploadImage(String imagePath, int imageType) {
        // An imageType that getUPYunImagePath does not handle gives a null remote name.
        String imageName = getUPYunImagePath(imageType);
        try {
            // The upload call returns the remote path directly, so it runs on whichever thread
            // calls this method.
            String path = UpYunUtils.uploadToUPYun(imagePath, imageName);
            // The returned path is appended to the configured host to form the URL. An
            // UpYunException results in null instead of being thrown.
            return Constants.UPYUN_HOST + path;
        } catch (UpYunException e) {
            return null;
        }
    }

    @Override
    public Observable<List<PostQueue>> getTypedPostQueue(int type, final long subId, final boolean isAsc) {
        return Observable.just(type).subscribeOn(Schedulers.io()).flatMap(new Func1<Integer, Observable<List<PostQueue>>>() {
            @Override
            public Observable<List<PostQueue>> call(Integer integer) {
                // Uses the emitted type, while subId and isAsc are captured from the call.
                return Observable.just(getTypedPostQueueSync(integer, subId, isAsc));
            }
        });
    }

    @Override
    public List<PostQueue> getTypedPostQueueSync(int type, long subId, boolean isAsc) {
        // A subId of 0 or less drops the SUB_ID filter and returns every row of that type. For
        // example, type 2 with subId 0 matches all type 2 rows, newest first when isAsc is false.
        if (subId > 0) {
            return SugarRecord.find(PostQueue.class, "TYPE=? AND SUB_ID=?",
                    new String[]{String.valueOf(type), String.valueOf(subId)}, null, "CREATE_TIME" + (isAsc ? " ASC" : " DESC"), null);
        }
        return SugarRecord.find(PostQueue.class, "TYPE=?", new String[]{String.valueOf(type)}, null, "CREATE_TIME" + (isAsc ? " ASC" : " DESC"), null);
    }

    @Override
    public boolean isDataValid(PostQueue data) {
        // A row that was never saved has a null id and counts as valid. A saved row is valid only
        // while it still exists in the table, so a deleted item is detected.
        return data.getId() == null || SugarRecord.findById(PostQueue.class, data.getId()) != null;
    }

    private String getUPYunImagePath(int imageType) {
        // Each handled image type maps to its own path builder, and any other value yields null.
        switch (imageType) {
            case 4: return ImageUtil.buildClubcImagePath();
            case 1: return ImageUtil.buildTopicImagePath();
            case 2: return ImageUtil.buildTopicCommentImagePath();
            case 32: return ImageUtil.buildDorrorixCommentImagePath();
            case 64: return ImageUtil.buildBikePlaceCommentImagePath();
            default: return null;
        }
    }

}
