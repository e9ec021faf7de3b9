/*
 * Fetches one club's statistics, parses the "data" object of the JSON reply into a ClubStatistic,
 * caches it in the presenter, and tells the view to refresh. requestStatisticInfo subscribes and
 * handles results on the main thread, while requestStatisticInfoOnce builds the Observable whose
 * network call and parsing run on the IO scheduler. The parsed result is stored in mData before it
 * is emitted, so the view reads it back through getData or getOverview once notified. unbind
 * clears the view so later callbacks skip all view updates.
 */
package im.xingzhe.mvp.presetner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.ClubNewsDeserializer;
import im.xingzhe.model.json.club.ClubStatistic;
import im.xingzhe.mvp.view.i.IClubViews;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.text.TextUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClubDataStatisticPresenter {

    private IClubViews.IClubDataStatisticView mView;
    /**
     * Null until a request parses successfully; it is written inside the flatMap on the IO thread
     * and read by the getters.
     */
    private ClubStatistic mData;
    /**
     * Built lazily with a fixed date pattern and a custom ClubNews deserializer, then reused for
     * every later request.
     */
    private Gson mGson;

    public ClubDataStatisticPresenter(IClubViews.IClubDataStatisticView view) {
        mView = view;
    }

    /**
     * Returns null when no statistics have been loaded yet.
     */
    public ClubStatistic.DataOverview getOverview(){
        if (mData != null)
            return mData.getOverview();

        return null;
    }

    public ClubStatistic getData() {
        return mData;
    }

    public void requestStatisticInfo(long mClubId){
        if (mGson == null) {
            mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(ClubNews.class, new ClubNewsDeserializer())
                    .create();
        }
        // observeOn moves the callbacks below to the main thread so they can touch the view; the
        // request itself already runs on the IO scheduler.
        requestStatisticInfoOnce(mClubId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClubStatistic>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view may have been cleared by unbind while the request was in
                        // flight.
                        if (mView == null) {
                            return;
                        }

                        String clubMsg = e.getMessage();
                        // Only API errors with a non-empty message are shown to the user; any
                        // other failure just ends the refresh silently.
                        if (e instanceof NetSubscribe.ApiException) {
                            if (!TextUtils.isEmptyOrNull(clubMsg)) {
                                mView.toast(clubMsg);
                            }
                        }
                        mView.refreshComplete();
                    }

                    @Override
                    public void onNext(ClubStatistic clubStatistic) {
                        // The statistics are not passed on here; the view reads the cached mData
                        // through getData or getOverview.
                        if (mView != null) {
                            mView.refreshComplete();
                            mView.notifyDataChanged();
                        }
                    }
                });
    }

    private Observable<ClubStatistic> requestStatisticInfoOnce(long mClubId){
        if (mGson == null) {
            mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(ClubNews.class, new ClubNewsDeserializer())
                    .create();
        }
        Call call = BiciHttpClient.requestClubDataStatisticInfo(mClubId);
        // NetSubscribe turns the HTTP call into an Observable emitting the response body as a
        // string.
        Observable<ClubStatistic> observable = Observable.create(new NetSubscribe<String>(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ClubStatistic>>() {
                    @Override
                    public Observable<ClubStatistic> call(String jsonStr) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            // getJSONObject throws JSONException when "data" is absent or not an
                            // object, and that reaches onError as a failed Observable.
                            JSONObject jdata = json.getJSONObject("data");
                            String jotherInfo = jdata.toString();
                            mData = mGson.fromJson(jotherInfo, ClubStatistic.class);
                            return Observable.just(mData);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                });

        return observable;
    }

    public int getChartCount(){

        return 0;
    }

    /**
     * Requests already running still complete and update mData, but their view callbacks then do
     * nothing.
     */
    public void unbind(){
        this.mView = null;
    }
}
