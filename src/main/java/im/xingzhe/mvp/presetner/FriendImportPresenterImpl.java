/*
 * Finds friends from the phone's contacts or from Sina and hands the resulting user lists to the
 * import view. importContact reads contacts on the io thread and builds a phone-to-name map. It
 * sends only the phone numbers to the friend model, then writes each returned user's contact name
 * into that user's sinaName field. importSina passes the call to the model and turns a 400 API
 * error into a "not bound" toast. Each import shows the request dialog first, and every onNext and
 * onError path closes it.
 */
package im.xingzhe.mvp.presetner;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.data.Contact;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.model.ContactsModel;
import im.xingzhe.mvp.model.FriendModelImpl;
import im.xingzhe.mvp.presetner.i.IFriendImportPresenter;
import im.xingzhe.mvp.view.i.IFriendImportView;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FriendImportPresenterImpl extends BaseFriendPresenter implements IFriendImportPresenter {

    /**
     * Holds the same object passed to the base constructor, typed as IFriendImportView so the
     * import callbacks can be called directly.
     */
    private IFriendImportView friendImportView;
    private ContactsModel contactModel;

    public FriendImportPresenterImpl(IFriendImportView friendView) {
        super(friendView);
        this.friendImportView = friendView;
        this.contactModel = new ContactsModel(App.getContext());
        // friendModel is a field inherited from BaseFriendPresenter and is set here for both
        // imports.
        this.friendModel = new FriendModelImpl();
    }

    @Override
    public void importContact() {
        friendImportView.showRequestDialog();
        // just(0) only triggers the chain so that reading contacts runs on the io scheduler.
        Observable.just(0).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Integer, Observable<HashMap<String, String>>>() {
                    @Override
                    public Observable<HashMap<String, String>> call(Integer integer) {
                        List<Contact> contactList = contactModel.getAllContactsNumber();
                        if (contactList == null || contactList.isEmpty()) {
                            // No contacts sends null, which onNext turns into an empty list
                            // instead of a server request.
                            return Observable.just(null);
                        } else {
                            HashMap<String, String> numberMap = new HashMap<>();
                            for (Contact contact : contactList) {
                                // Keyed by phone number; when two contacts share a number, the
                                // later contact's name wins.
                                numberMap.put(contact.getPhone().getContent(), contact.getName());
                            }
                            return Observable.just(numberMap);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<String, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failure while reading contacts closes the dialog without loading any list.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("relation", "query user contact error", e);
                        friendImportView.closeRequestDialog();
                    }

                    @Override
                    public void onNext(final HashMap<String, String> numberMap) {
                        if (numberMap == null) {
                            friendImportView.closeRequestDialog();
                            friendImportView.loadFriend(new ArrayList<ServerUser>());
                        } else {
                            // Only the numbers go to the server; the names stay in numberMap for
                            // the lookup below.
                            List<String> phoneList = new ArrayList<>(numberMap.keySet());
                            friendModel.importFromContact(phoneList, new Subscriber<List<ServerUser>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e("relation", "request user contact error", e);
                                    friendImportView.closeRequestDialog();
                                }

                                @Override
                                public void onNext(List<ServerUser> serverUserList) {
                                    for (ServerUser user : serverUserList) {
                                        // Looks up the contact name by the user's phone; a phone
                                        // that is not in the map gives null.
                                        user.setSinaName(numberMap.get(user.getPhone()));
                                    }
                                    friendImportView.closeRequestDialog();
                                    friendImportView.loadFriend(serverUserList);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void importSina() {
        friendImportView.showRequestDialog();
        friendModel.importFromSina(new Subscriber<List<ServerUser>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("relation", "request import sina error", e);
                friendImportView.closeRequestDialog();
                // Only ApiException is turned into a toast; any other error is logged and the
                // dialog is closed with no message.
                if (e instanceof NetSubscribe.ApiException) {
                    NetSubscribe.ApiException apiException = (NetSubscribe.ApiException) e;
                    // Code 400 is shown as the Sina-not-bound string; any other code shows the
                    // server's message.
                    if (apiException.getCode() == 400) {
                        friendImportView.toast(R.string.relation_sina_not_bind);
                    } else {
                        friendImportView.toast(apiException.getMessage());
                    }
                }
            }

            @Override
            public void onNext(List<ServerUser> serverUserList) {
                friendImportView.closeRequestDialog();
                friendImportView.loadFriend(serverUserList);
            }
        });
    }
}
