/*
 * Loads a club's statistics from the server and keeps the parsed result for the view to read.
 * requestStatisticInfo subscribes to fetchStatistic, which runs the HTTP call on the io scheduler.
 * It takes the "data" object from the JSON reply, parses it with Gson into a ClubStatistic and
 * stores it in the statistic field. The view is only told to finish refreshing and redraw, then
 * pulls values through getData and getOverview. unbind clears the view so that late callbacks do
 * nothing.
 */
package im.xingzhe.mvp.presetner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.ClubNewsDeserializer;
import im.xingzhe.model.json.club.ClubStatistic;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.text.TextFormatUtils;

import app.contract.AdapterCallbacks;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClubStatisticPresenter {

    /**
     * Built lazily, with the date format yyyy-MM-dd'T'HH:mm:ss and a custom deserializer for
     * ClubNews.
     */
    private Gson gson;
    private AdapterCallbacks.SimpleAdapterView view;
    /**
     * The last successfully parsed result. It is null until the first reply arrives and is left
     * unchanged when a later request fails.
     */
    private ClubStatistic statistic;

    public ClubStatisticPresenter(AdapterCallbacks.SimpleAdapterView view) {
        this.view = view;
    }

    /**
     * Because of subscribeOn(io), both the network call and the parsing in flatMap run off the
     * main thread, and the statistic field is written there.
     */
    private Observable<ClubStatistic> fetchStatistic(long clubId){
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(ClubNews.class, new ClubNewsDeserializer())
                    .create();
        }
        Call call = BiciHttpClient.requestClubDataStatisticInfo(clubId);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ClubStatistic>>() {
                    @Override
                    public Observable<ClubStatistic> call(String response) {
                        try{
                            JSONObject json = new JSONObject(response);
                            // Only the "data" object is parsed. A reply without it throws
                            // JSONException, which is turned into an error that reaches onError.
                            String data = json.getJSONObject("data").toString();
                            statistic = gson.fromJson(data, ClubStatistic.class);
                            return Observable.just(statistic);
                        }catch (JSONException e){
                            return Observable.error(e);
                        }
                    }
                });


    }

    public ClubStatistic getData(){
        return statistic;
    }

    public int getChartCount(){
        return 0;
    }


    /**
     * Returns null while nothing has loaded yet.
     */
    public ClubStatistic.DataOverview getOverview(){
        ClubStatistic.DataOverview overview = null;
        if (statistic != null){
            overview = statistic.getOverview();
        }
        return overview;
    }

    public void unbind(){
        view = null;
    }

    public void requestStatisticInfo(long clubId){
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(ClubNews.class, new ClubNewsDeserializer())
                    .create();
        }
        fetchStatistic(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClubStatistic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // After unbind, errors are dropped without touching the view.
                        if (view == null){
                            return;
                        }
                        String message = e.getMessage();
                        // A toast appears only for an ApiException with a non-empty message. Other
                        // errors are silent, but refreshComplete is still called on every error
                        // path that has a view.
                        if (e instanceof NetSubscribe.ApiException && !TextFormatUtils.isEmptyOrNull(message)){
                            view.toast(message);
                        }
                        view.refreshComplete();
                    }

                    @Override
                    public void onNext(ClubStatistic statistic) {
                        if (view != null) {
                            view.refreshComplete();
                            view.notifyDataChanged();
                        }
                    }
                });
    }
}
