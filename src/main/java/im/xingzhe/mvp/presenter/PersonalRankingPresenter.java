package im.xingzhe.mvp.presenter;

import androidx.fragment.app.Fragment;

import im.xingzhe.fragment.PersonalRankingListFragment;
import im.xingzhe.model.json.RankType;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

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

/**
 * Presenter of the ranking screen's personal part: the ranking boards of the chosen sport type
 * (BiciHttpClient.requestPersonRank) with the user's place on each. It creates its fragment.
 */
public class PersonalRankingPresenter {

    private final PersonalRankingListFragment fragment;
    private int sportType;

    public PersonalRankingPresenter() {
        fragment = new PersonalRankingListFragment();
        fragment.setPresenter(this);
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * A new sport type reloads the boards, once the list is shown.
     */
    public void setSportType(int sportType) {
        this.sportType = sportType;
        if (fragment.getView() != null) {
            fragment.startRefresh();
        }
    }

    /**
     * Called by the list's pull-to-refresh.
     */
    public void refresh() {
        loadRankTypes(BiciHttpClient.requestPersonRank(sportType)).subscribe(new Subscriber<List<RankType>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                fragment.stopRefresh();
            }

            @Override
            public void onNext(List<RankType> rankTypes) {
                fragment.showRankTypes(rankTypes);
            }
        });
    }

    /**
     * The boards of a rank list reply ({"data": [...]}), on the main thread. Its rows name a board
     * under "title", which RankType reads as "name".
     */
    static Observable<List<RankType>> loadRankTypes(Call call) {
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, List<RankType>>() {
                    @Override
                    public List<RankType> call(String s) {
                        try {
                            JSONArray array = new JSONObject(s).getJSONArray("data");
                            List<RankType> rankTypes = new ArrayList<>(array.length());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                if (!object.has("name")) {
                                    object.put("name", object.optString("title"));
                                }
                                rankTypes.add(new RankType(object));
                            }
                            return rankTypes;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
