/*
 * Loads friend-related user lists from the server (follows or fans, local and possible friends,
 * search results, imports) and reads phone contacts, handing each result to a caller-supplied
 * Subscriber. Every method follows one pipeline: build an OkHttp call, wrap it in NetSubscribe,
 * parse the JSON body on the IO scheduler, then deliver on the Android main thread. The local and
 * possible friend lists are paged by server cursors kept in two fields. Pages for one of those
 * lists must therefore be requested in order, starting from page 0, on the same instance.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.App;
import im.xingzhe.model.data.Contact;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.i.IFriendModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FriendModelImpl implements IFriendModel {

    /**
     * Server cursor for the next page of possible friends; 0 means either nothing has been fetched
     * yet or the server reported no more pages.
     */
    private int possibleNextCursor = 0;
    /**
     * Same cursor rule as above, for the local friend list.
     */
    private int localNextCursor = 0;

    private ContactsModel contactModel;

    public FriendModelImpl() {
        contactModel = new ContactsModel(App.getContext());
    }

    @Override
    public void getFanFollows(long userId, int type, int pageIndex, int pageSize, Subscriber<List<ServerUser>> subscriber) {
        // type, pageIndex and pageSize go straight to the server; unlike the cursor-paged lists,
        // no state is kept between pages here.
        Call call = BiciHttpClient.getFollowsFans(userId, type, pageIndex, pageSize);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String s) {
                        // The data field holds a JSON array that is parsed into ServerUser
                        // objects; the other fields of the body are ignored.
                        JSONObject obj = JSON.parseObject(s);
                        String data = obj.getString("data");
                        List<ServerUser> list = JSON.parseArray(data, ServerUser.class);
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getLocalFriend(long userId, int pageIndex, int pageSize, Subscriber<List<ServerUser>> subscriber) {
        // Page 0 restarts the listing from cursor 0. Any later page relies on the cursor stored by
        // the previous response, so pageIndex itself is never sent to the server.
        if (pageIndex == 0) {
            localNextCursor = 0;
        } else {
            // A cursor of 0 after the first page means the server has nothing more, so the
            // subscriber gets one empty list and completion without a request. Example: page 0
            // returns next_cursor 20, and page 1 requests from 20 and gets 0, so page 2 ends here.
            if (localNextCursor == 0) {
                subscriber.onNext(new ArrayList<ServerUser>());
                subscriber.onCompleted();
                return;
            }
        }

        Call call = BiciHttpClient.getLocalFriend(userId, localNextCursor, pageSize);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String s) {
                        JSONObject obj = JSON.parseObject(s);
                        // The cursor is updated on the IO thread before the list is delivered. A
                        // body without next_cursor yields a null Integer whose unboxing throws,
                        // and that reaches the subscriber as onError.
                        localNextCursor = obj.getInteger("next_cursor");
                        String data = obj.getString("data");
                        List<ServerUser> list = JSON.parseArray(data, ServerUser.class);
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getPossibleFriend(long userId, int pageIndex, int pageSize, Subscriber<List<ServerUser>> subscriber) {

        // Same cursor rule as getLocalFriend, kept in its own field so the two lists page
        // independently.
        if (pageIndex == 0) {
            possibleNextCursor = 0;
        } else {
            if (possibleNextCursor == 0) {
                subscriber.onNext(new ArrayList<>());
                subscriber.onCompleted();
                return;
            }
        }

        Call call = BiciHttpClient.getPossibleFriend(userId, possibleNextCursor, pageSize);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String s) {
                        JSONObject obj = JSON.parseObject(s);
                        // A 0 stored here makes the next non-first page return an empty list
                        // without a request.
                        possibleNextCursor = obj.getInteger("next_cursor");
                        String data = obj.getString("data");
                        List<ServerUser> list = JSON.parseArray(data, ServerUser.class);
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void userSearch(String key, int pageIndex, int pageSize, Subscriber<List<ServerUser>> subscriber) {
        Call call = BiciHttpClient.searchFriend(key, pageIndex, pageSize);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String s) {
                        JSONObject obj = JSON.parseObject(s);
                        String data = obj.getString("data");
                        List<ServerUser> list = JSON.parseArray(data, ServerUser.class);
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void followFriend(long friendUserId, boolean isFollow, Subscriber<Integer> subscriber) {

        Call call = BiciHttpClient.followFriend(friendUserId, isFollow);

        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        // The body is parsed twice: first into ServerJson, then its data string
                        // into an object whose relation code is emitted as the single value.
                        ServerJson serverJson = JSON.parseObject(s, ServerJson.class);
                        JSONObject dataJson = JSON.parseObject(serverJson.getData());
                        int relation = dataJson.getInteger("relation");
                        return Observable.just(relation);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void queryContacts(Subscriber<List<Contact>> subscriber) {
        // Observable.just(1) only acts as a trigger so the contact lookup runs on the IO scheduler
        // instead of the caller's thread; the emitted 1 is ignored.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<Contact>>>() {
                    @Override
                    public Observable<List<Contact>> call(Integer integer) {
                        return Observable.just(contactModel.getAllContactsNumber());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void importFromSina(Subscriber<List<ServerUser>> subscriber) {
        Call call = BiciHttpClient.importSina();
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String s) {
                        JSONObject obj = JSON.parseObject(s);
                        String data = obj.getString("data");
                        List<ServerUser> list = JSON.parseArray(data, ServerUser.class);
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void importFromContact(List<String> contacts, Subscriber<List<ServerUser>> subscriber) {
        Call call = BiciHttpClient.importContacts(contacts);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String s) {
                        JSONObject obj = JSON.parseObject(s);
                        String data = obj.getString("data");
                        List<ServerUser> list = JSON.parseArray(data, ServerUser.class);
                        return Observable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
