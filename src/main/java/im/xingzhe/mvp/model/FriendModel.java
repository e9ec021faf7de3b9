/*
 * Loads friend, follower, search and import results from the server and hands each result to the
 * caller's Subscriber. Each server method builds an OkHttp Call through BiciHttpClient and wraps
 * it in NetSubscribe. It runs the request on the io scheduler, parses the response with fastjson
 * inside flatMap, and delivers the result on the Android main thread. Most responses are read as a
 * "data" array of ServerUser; followFriend instead reads an integer "relation" inside the data.
 * getLocalFriend and getPossibleFriend page by server cursors kept in two fields, so consecutive
 * page calls on one instance depend on each other. queryContacts reads contacts from a
 * ContactsModel off the main thread.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.App;
import im.xingzhe.model.data.Contact;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;

import java.util.ArrayList;
import java.util.List;

import app.service.api.FriendService;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FriendModel implements FriendService{

    /**
     * Cursor sent by getPossibleFriend. The value 0 is set on page 0 to start from the beginning.
     * When the server returns 0 as next_cursor, later pages return an empty list without a
     * request.
     */
    private int possibleFriendCursor = 0;

    /**
     * Cursor for getLocalFriend, with the same meaning of 0 as possibleFriendCursor.
     */
    private int localFriendCursor = 0;

    /**
     * Source of contacts for queryContacts; built once with the application context.
     */
    private ContactsModel contactStore;


    public FriendModel(){
        contactStore = new ContactsModel(App.getContext());
    }

    @Override
    public void followFriend(long userId, boolean follow, Subscriber<Integer> subscriber) {
        // The follow flag is passed to the server as given. The emitted Integer is the relation
        // the server reports after the change.
        Call call = BiciHttpClient.followFriend(userId, follow);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String t) {
                        // The body is parsed twice: first as a ServerJson envelope, then its data
                        // string as a JSON object. getInteger returns an Integer that is unboxed
                        // into int, so a response without "relation" throws inside flatMap and
                        // reaches subscriber.onError.
                        ServerJson serverJson = JSON.parseObject(t, ServerJson.class);
                        JSONObject dataObject = JSON.parseObject(serverJson.getData());
                        int relation = dataObject.getInteger("relation");
                        return Observable.just(relation);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getFanFollows(long userId, int type, int pageNo, int pageSize, Subscriber<List<ServerUser>> subscriber) {
        // Uses page-number paging, unlike the cursor-based methods below. type and the page values
        // go to the server unchanged.
        Call call = BiciHttpClient.getFollowsFans(userId, type, pageNo, pageSize);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        String userArray = jsonObject.getString("data");
                        List<ServerUser> userList = JSON.parseArray(userArray, ServerUser.class);
                        return Observable.just(userList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getLocalFriend(long userId, int page, int pageSize,
                               final Subscriber<List<ServerUser>> subscriber) {
        // Page 0 always restarts from cursor 0. For example, page 0 is sent with cursor 0 and the
        // server returns next_cursor 40. Page 1 is then sent with cursor 40, and if that response
        // has next_cursor 0, a request for page 2 is not made.
        if(page == 0){
            localFriendCursor = 0;
        }else{
            if(localFriendCursor == 0) {
                // The end of paging is signalled with an empty list and onCompleted. Both are
                // called directly on the caller's thread, not through the main-thread scheduler.
                subscriber.onNext(new ArrayList<ServerUser>());
                subscriber.onCompleted();
                return;
            }
        }
        Call call = BiciHttpClient.getLocalFriend(userId, localFriendCursor, pageSize);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        // The cursor is stored before the list is emitted, so the next page call
                        // already sees the new value. A response without next_cursor throws when
                        // unboxing, and the subscriber gets onError.
                        localFriendCursor = jsonObject.getInteger("next_cursor");
                        String userArray = jsonObject.getString("data");
                        List<ServerUser> userList = JSON.parseArray(userArray, ServerUser.class);
                        return Observable.just(userList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getPossibleFriend(long userId, int page, int pageSize,
                                  final Subscriber<List<ServerUser>> subscriber) {
        // Same paging rule as getLocalFriend, using possibleFriendCursor. Calls for local and
        // possible friends do not affect each other's cursor.
        if(page == 0){
            possibleFriendCursor = 0;
        }else{
            if(possibleFriendCursor == 0) {
                subscriber.onNext(new ArrayList<ServerUser>());
                subscriber.onCompleted();
                return;
            }
        }
        Call call = BiciHttpClient.getPossibleFriend(userId, possibleFriendCursor, pageSize);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        // Stores the next cursor before the list is delivered, as in
                        // getLocalFriend.
                        possibleFriendCursor = jsonObject.getInteger("next_cursor");
                        String userArray = jsonObject.getString("data");
                        List<ServerUser> userList = JSON.parseArray(userArray, ServerUser.class);
                        return Observable.just(userList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void importFromContact(List<String> contacts, Subscriber<List<ServerUser>> subscriber) {
        // The contact strings are sent as given; the response's "data" array is parsed into the
        // users the server matched.
        Call call = BiciHttpClient.importContacts(contacts);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        String userArray = jsonObject.getString("data");
                        List<ServerUser> userList = JSON.parseArray(userArray, ServerUser.class);
                        return Observable.just(userList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    @Override
    public void importFromSina(Subscriber<List<ServerUser>> subscriber) {
        // Takes no input from the caller; the request is built entirely by
        // BiciHttpClient.importSina.
        Call call = BiciHttpClient.importSina();
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<ServerUser>>>() {
                    @Override
                    public Observable<List<ServerUser>> call(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        String userArray = jsonObject.getString("data");
                        List<ServerUser> userList = JSON.parseArray(userArray, ServerUser.class);
                        return Observable.just(userList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void queryContacts(Subscriber<List<Contact>> subscriber) {
        // The value 1 only starts the chain, so the contact read runs on the io scheduler rather
        // than on the caller's thread.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<List<Contact>>>() {
                    @Override
                    public Observable<List<Contact>> call(Integer integer) {
                        List<Contact> contactList = contactStore.getAllContactsNumber();
                        return Observable.just(contactList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void userSearch(String keyword, int pageNo, int pageSize,
                           Subscriber<List<ServerUser>> subscriber) {
        // Search uses page-number paging and keeps no state between calls.
        Call call = BiciHttpClient.searchFriend(keyword, pageNo, pageSize);
        Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String,  Observable<List<ServerUser>>>() {
                    @Override
                    public  Observable<List<ServerUser>> call(String data) {
                        JSONObject jsonObject = JSON.parseObject(data);
                        String userArray = jsonObject.getString("data");
                        List<ServerUser> userList = JSON.parseArray(userArray, ServerUser.class);
                        return Observable.just(userList);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
