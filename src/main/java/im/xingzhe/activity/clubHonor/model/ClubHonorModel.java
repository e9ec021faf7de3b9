/*
 * Fetches a club's honor history, honor wall and monthly honor data and turns each JSON reply into
 * beans. Every request builds an OkHttp Call through BiciHttpClient and wraps it in NetSubscribe
 * as an Observable of the response string. The network call and the parsing run on the io
 * scheduler, and the result reaches the caller's Subscriber on the Android main thread. One shared
 * instance, handed out by getInstance, holds no request state.
 */
package im.xingzhe.activity.clubHonor.model;

import im.xingzhe.activity.clubHonor.bean.ClubHonorHistoryBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorMonthBean;
import im.xingzhe.activity.clubHonor.bean.ClubHonorWallBean;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClubHonorModel {

    private static ClubHonorModel instance;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check under the class lock stops two racing threads from both constructing one.
     */
    public static ClubHonorModel getInstance() {
        if (instance == null) {
            synchronized (ClubHonorModel.class) {
                if (instance == null) {
                    instance = new ClubHonorModel();
                }
            }
        }
        return instance;
    }

    /**
     * Emits one list per successful response, with beans in array order; a reply whose "data"
     * array holds three objects yields three beans.
     */
    public void requestClubHonorHistory(long clubId, Subscriber<List<ClubHonorHistoryBean>> subscriber) {
        Call call = BiciHttpClient.requestClubHonorHistory(clubId);
        // subscribeOn moves the HTTP call and parsing off the calling thread, and the later
        // observeOn switches back so the subscriber may touch views.
        Observable.create(new NetSubscribe(call))
                  .subscribeOn(Schedulers.io())
                  .flatMap(new Func1<String, Observable<List<ClubHonorHistoryBean>>>() {
                      @Override
                      public Observable<List<ClubHonorHistoryBean>> call(String s) {
                          AppLog.debugTagged("hh", "俱乐部荣誉历史记录：" + s);
                          List<ClubHonorHistoryBean> beans = new ArrayList<>();
                          try {
                              JSONObject jsonObject = new JSONObject(s);
                              JSONArray array = jsonObject.getJSONArray("data");
                              for (int i = 0; i < array.length(); i++) {
                                  // Each element is turned back into a JSON string for Gson. A
                                  // Gson parse failure is not a JSONException, so it reaches the
                                  // subscriber's onError.
                                  ClubHonorHistoryBean bean = ClubPresenter.GSON.fromJson(array.get(i)
                                                                                               .toString(), ClubHonorHistoryBean.class);
                                  beans.add(bean);
                              }

                          } catch (JSONException e) {
                              // A body that is not JSON, or a missing or non-array "data" field,
                              // ends up here, and the subscriber then receives an empty list
                              // rather than onError.
                              e.printStackTrace();
                          }
                          return Observable.just(beans);
                      }
                  })
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(subscriber);
    }

    /**
     * The Subscriber is raw-typed; it receives one ClubHonorWallBean mapped from the "data"
     * object.
     */
    public void requestClubHonorWall(long clubId, Subscriber subscriber){
        Call call = BiciHttpClient.requestClubHonorWall(clubId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ClubHonorWallBean>>() {
                    @Override
                    public Observable<ClubHonorWallBean> call(String s) {
                        AppLog.debugTagged("hh", "俱乐部荣誉墙：" + s);
                        ClubHonorWallBean bean = null;
                        try {
                            JSONObject object = new JSONObject(s);
                            bean = ClubPresenter.GSON.fromJson(object.getJSONObject("data").toString(), ClubHonorWallBean.class);
                        }catch (JSONException e){
                            // After a JSON failure the bean stays null and null is still emitted,
                            // so onNext must tolerate a null wall.
                            e.printStackTrace();
                        }
                        return Observable.just(bean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Follows the same flow as the wall request, against the monthly endpoint and into
     * ClubHonorMonthBean.
     */
    public void requestMonthHonorData(long clubId, Subscriber<ClubHonorMonthBean> subscriber){
        Call call = BiciHttpClient.requestClubHonorMonth(clubId);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ClubHonorMonthBean>>() {
                    @Override
                    public Observable<ClubHonorMonthBean> call(String s) {
                        AppLog.debugTagged("hh", "俱乐部月度荣誉记录：" + s);
                        ClubHonorMonthBean bean = null;
                        try {
                            JSONObject object = new JSONObject(s);
                            bean = ClubPresenter.GSON.fromJson(object.getJSONObject("data").toString(), ClubHonorMonthBean.class);
                        }catch (JSONException e){
                            // As with the wall, a null bean is emitted on failure.
                            e.printStackTrace();
                        }
                        return Observable.just(bean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
