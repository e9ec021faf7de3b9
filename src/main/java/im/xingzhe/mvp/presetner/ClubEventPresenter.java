/*
 * Keeps the club news list behind a list view, loading it from the server in pages of 20 and
 * telling the view how the list changed. requestClubEvents parses the response's "data" array with
 * a lazily created Gson that uses ClubNewsDeserializer. On the main thread, it either shows the
 * empty layout or passes the items to updateClubNews. updateClubNews replaces the list for page 0,
 * appends for later pages, and records the page. nextPage asks for the page after the last one
 * stored. After unbind clears the view, new requests and late responses do nothing.
 */
package im.xingzhe.mvp.presetner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.ClubNewsDeserializer;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.LinkedList;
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
 * 俱乐部动态
 */
public class ClubEventPresenter {

    private app.contract.AdapterCallbacks.ListAdapterView view;

    /**
     * Gson for ClubNews deserialize json from server
     */
    private Gson gson;

    /**
     * Last page whose items were stored. An empty later page does not advance it, so nextPage asks
     * for the same page number again.
     */
    private int currentPage;

    /**
     * Created on the first non-empty page; null until then.
     */
    private List<ClubNews> clubNewsList;

    public ClubEventPresenter(app.contract.AdapterCallbacks.ListAdapterView view) {
        this.view = view;
    }

    /**
     * Empty or null pages change nothing, including currentPage.
     */
    private void updateClubNews(List<ClubNews> list, int page) {
        if(list == null || list.isEmpty()){
            return;
        }

        if(clubNewsList == null){
            clubNewsList = new LinkedList<>();
        }

        // Page 0 replaces everything and redraws the whole list. For later pages, for example 20
        // stored items and 20 new ones, the view gets notifyItemRangeInserted(20, 20).
        if(page == 0) {
            clubNewsList.clear();
            clubNewsList.addAll(list);
            view.notifyDataChanged();
        }else{
            int start = clubNewsList.size();
            clubNewsList.addAll(list);
            view.notifyItemRangeInserted(start, list.size());
        }
        currentPage = page;
    }

    /**
     * Returns the live list, or null before any data has arrived.
     */
    public List<ClubNews> getCLubNewsList(){
        if(clubNewsList != null){
            return clubNewsList;
        }
        return null;
    }

    /**
     * Returns null only when nothing has loaded yet; List.get still throws for an index outside
     * the list.
     */
    public ClubNews getItem(int position) {
        if(clubNewsList != null) {
            return clubNewsList.get(position);
        }
        return null;
    }

    public int getItemCount(){
        int itemCount = 0;

        if(clubNewsList != null){
            itemCount = clubNewsList.size();
        }
        return itemCount;
    }

    public void nextPage(long teamId){
        requestClubEvents(teamId, currentPage + 1);
    }

    public void remove(int position) {
        // Positions at or beyond the list size are ignored. Removing the last item switches the
        // view to its empty layout.
        if(clubNewsList == null || position >= clubNewsList.size()){
            return;
        }
        clubNewsList.remove(position);
        view.notifyItemRemoved(position);
        if(clubNewsList.isEmpty()){
            view.showEmptyLayout();
        }
    }

    public void requestClubEvents(long clubId, final int page){
        if(view == null){
            return;
        }
        // Created on first use and cleared by unbind, so a request after rebinding would build it
        // again. Dates in the server format are parsed without a zone suffix.
        if(gson == null){
            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .registerTypeAdapter(ClubNews.class, new ClubNewsDeserializer())
                    .create();
        }
        // Page size is fixed at 20 items.
        Call call = BiciHttpClient.requestClubEvents(clubId, page, 20);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ClubNews>>>() {
                    @Override
                    public Observable<List<ClubNews>> call(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<ClubNews> list = gson.fromJson(data.toString(),
                                    new TypeToken<List<ClubNews>>(){}.getType());
                            return Observable.just(list);
                        } catch (JSONException e) {
                            return Observable.error(e);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClubNews>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view is null after unbind; a response arriving later is dropped.
                        if(view == null){
                            return;
                        }
                        view.refreshComplete();
                        view.loadComplete();

                        // A server ApiException with a non-empty message is shown as is. Any other
                        // failure shows the generic request-failed string.
                        String msg = e.getMessage();
                        if (e instanceof NetSubscribe.ApiException && !TextFormatUtils.isEmptyOrNull(msg)) {
                            view.toast(msg);
                        } else {
                            view.toast(R.string.club_toast_request_data_failed);
                        }
                    }

                    @Override
                    public void onNext(List<ClubNews> list) {
                        if(view == null){
                            return;
                        }
                        view.refreshComplete();
                        view.loadComplete();
                        // A null list, or an empty first page, clears any stored items, resets the
                        // page to 0 and shows the empty layout. An empty later page goes to
                        // updateClubNews, which leaves the list unchanged.
                        if(list == null || (list.isEmpty() && page == 0)){
                            if(page == 0 && clubNewsList != null){
                                clubNewsList.clear();
                                currentPage = 0;
                                view.notifyDataChanged();
                            }
                            view.showEmptyLayout();
                        } else{
                            updateClubNews(list, page);
                        }

                    }
                });
    }

    public void unbind() {
        // Dismisses any loading dialog while the view is still set, then drops references so
        // pending callbacks and new requests return early.
        view.dismissLoadingDialog();
        gson = null;
        view = null;
    }
}
