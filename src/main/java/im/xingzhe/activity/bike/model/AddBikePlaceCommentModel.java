package im.xingzhe.activity.bike.model;

import im.xingzhe.activity.bike.imodel.IAddBikePlaceCommentMode;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Posts a new comment on a place (no user is replied to). The server's comment call has no score,
 * so point is not sent.
 */
public class AddBikePlaceCommentModel implements IAddBikePlaceCommentMode {

    @Override
    public void submitComment(int bid, float point, String content, String imgUrl, int action, Subscriber<Boolean> resultSubscriber) {
        Call call = BiciHttpClient.addBikePlaceComment(bid, content, imgUrl, action, 0);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        // true only for a body whose res is 1
                        boolean isSuccess = false;
                        try {
                            isSuccess = new JSONObject(s).getInt("res") == 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(isSuccess);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultSubscriber);
    }
}
