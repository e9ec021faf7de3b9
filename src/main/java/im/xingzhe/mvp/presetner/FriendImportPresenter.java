/*
 * Finds app users among the phone's contacts or the user's Sina contacts and hands them to a
 * friend list view. importContact reads every contact number on an IO thread into a map from phone
 * number to name. It sends the numbers to FriendModel and copies each contact's local name onto
 * the matching user it gets back. importSina asks the model directly. Both show a request dialog
 * first and close it on success and on error.
 */
package im.xingzhe.mvp.presetner;

import app.contract.FriendListView;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.data.Contact;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.ContactsModel;
import im.xingzhe.mvp.model.FriendModel;
import im.xingzhe.mvp.presetner.workout.IFriendImportPresenter;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FriendImportPresenter extends FriendPresenter implements IFriendImportPresenter {
    private FriendListView friendView;
    /**
     * Reads the device address book, built with the application context.
     */
    private ContactsModel contactModel;

    public FriendImportPresenter(FriendListView friendView) {
        super(friendView);
        this.friendView = friendView;
        contactModel = new ContactsModel(App.getContext());
        // Replaces the inherited model field with a fresh FriendModel.
        model = new FriendModel();
    }

    @Override
    public void importContact() {
        friendView.showRequestDialog();
        // just(0) only starts the chain, so reading contacts runs on the io scheduler and not on
        // the main thread.
        Observable.just(0)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<HashMap<String, String>>>() {
                    @Override
                    public Observable<HashMap<String, String>> call(Integer integer) {
                        List<Contact> contacts = contactModel.getAllContactsNumber();
                        if(contacts != null && !contacts.isEmpty()) {
                            HashMap<String, String> phoneNames = new HashMap<>();
                            for(Contact contact : contacts) {
                                // Keyed by phone number so the server reply can be matched back to
                                // a contact name. If two contacts share a number, the name read
                                // later wins.
                                phoneNames.put(contact.getPhone().getContent(), contact.getName());
                            }
                            return Observable.just(phoneNames);
                        }
                        // Null means there are no contacts. onNext then shows an empty list
                        // without calling the server.
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.e("relation", "query user contact error", e);
                        friendView.closeRequestDialog();
                    }

                    @Override
                    public void onNext(final HashMap<String, String> phoneNames) {
                        if(phoneNames == null) {
                            friendView.closeRequestDialog();
                            friendView.loadFriend(new ArrayList<>());
                            return;
                        }
                        // Only the phone numbers are sent to the server, while the names stay in
                        // phoneNames.
                        ArrayList<String> contacts = new ArrayList<>(phoneNames.keySet());
                        model.importFromContact(contacts, new Subscriber<List<ServerUser>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                AppLog.e("relation", "request user contact error", e);
                                friendView.closeRequestDialog();
                            }

                            @Override
                            public void onNext(List<ServerUser> serverUsers) {
                                for(ServerUser serverUser : serverUsers) {
                                    // The contact's local name is stored in the sinaName field,
                                    // looked up by the phone number the server returned. A number
                                    // with no match sets null.
                                    serverUser.setSinaName(phoneNames.get(serverUser.getPhone()));
                                }
                                friendView.closeRequestDialog();
                                friendView.loadFriend(serverUsers);
                            }
                        });
                    }
                });
    }

    @Override
    public void importSina() {
        friendView.showRequestDialog();
        model.importFromSina(new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                AppLog.e("relation", "request import sina error", e);
                friendView.closeRequestDialog();

                // An API error with code 400 shows the Sina-not-bound message, and other API
                // errors show the server's message. Any other error only logs and closes the
                // dialog.
                if (e instanceof NetSubscribe.ApiException) {
                    NetSubscribe.ApiException ae = (NetSubscribe.ApiException) e;
                    if (ae.getCode() == 400){
                        friendView.toast(R.string.relation_sina_not_bind);
                    } else {
                        friendView.toast(ae.getMessage());
                    }
                }
            }

            @Override
            public void onNext(List<ServerUser> serverUsers) {
                friendView.closeRequestDialog();
                friendView.loadFriend(serverUsers);
            }
        });
    }
}
