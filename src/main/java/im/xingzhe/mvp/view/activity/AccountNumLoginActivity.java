/*
 * Opens the account login screen and runs the work that follows a successful login. `loginSuccess`
 * first starts `loadPopwindows` in the background. It then records the signout flag and user ID,
 * sets the user as the signed-in user of `App`, and stores the privacy agreement. After that it
 * shows a toast, uploads the device token, posts club and profile events, and re-initialises the
 * device facade. `loadPopwindows` fetches popup data over HTTP on an io thread, saves each
 * returned `PopwindowBean` and preloads its picture with Glide.
 */
package im.xingzhe.mvp.view.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.auth.LoginActivity;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.PopwindowBean;
import im.xingzhe.model.database.User;
import im.xingzhe.model.event.MyProfileEvent;
import im.xingzhe.model.event.UserSignoutEvent;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.JsonValueUtils;

import java.util.List;

import okhttp3.Call;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class AccountNumLoginActivity extends LoginActivity {

    /**
     * A flag of 0 keeps the intent's default flags. Any other value replaces them through
     * `setFlags`, not `addFlags`. When the context is not an Activity, the caller must include
     * `FLAG_ACTIVITY_NEW_TASK` for `startActivity` to succeed.
     */
    public static void launchLoginActivity(Context context,int flag){
        Intent i = new Intent(context, AccountNumLoginActivity.class);
        if(flag != 0)
            i.setFlags(flag);
        context.startActivity(i);
    }


    /**
     * 用户登录成功后，保存用户信息，发送登录成功消息等操作
     */
    public static void loginSuccess(User user) {
        // The popup fetch is subscribed on an io scheduler, so it does not hold up the remaining
        // login steps below.
        loadPopwindows();
        AppPreferences.getInstance().setSignoutFlag(true);
        BusProvider.getInstance().post(new UserSignoutEvent(user.getUid()));
        App.getContext().setSigninUser(user);
        AppPreferences.getInstance().setUserId(user.getUid());
        // The stored privacy version is read with a default of 1. Only when it equals 3 is the
        // agreement saved through the three-argument overload with version 3; otherwise the
        // two-argument overload is used.
        if (AppPreferences.getInstance().getPrivacyVersion(1) == 3)
            AppPreferences.getInstance().setPrivacyAgreement(user.getUid(), true, 3);
        else
            AppPreferences.getInstance().setPrivacyAgreement(user.getUid(), true);
        App.getContext().showMessage(R.string.mine_login_toast_login_successful);
        App.getContext().uploadDeviceToken();
        // These event codes are passed as fixed values to listeners elsewhere; they are kept
        // exactly as written.
        ClubPresenter.postClubEvent(15, 0L, null);
        BusProvider.getInstance().post(new MyProfileEvent(1));
        BusProvider.getInstance().post(new MyProfileEvent(4));
        //重新初始化设备管理器
        DeviceFacade.init(App.getContext().getApplicationContext());
    }

    private static void loadPopwindows(){
        Call call = BiciHttpClient.getPopwindowInfo();
        // Both `subscribeOn` and `observeOn` use io, so the database saves and Glide calls in
        // `onNext` run off the main thread.
        Observable
                .create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onNext(String json) {
                        ServerCodeJson result = JSON.parseObject(json, ServerCodeJson.class);
                        // Only a parsed result with code 0 is handled. A null parse result or any
                        // other code makes the response be ignored.
                        if(result!=null && result.getCode() == 0) {
                            List<PopwindowBean> list = result.getData(PopwindowBean.class);
                            for(PopwindowBean bean:list) {
                                // Each bean is saved before its picture is handled. A failure
                                // while reading or preloading the picture is caught per bean, so
                                // it neither undoes the save nor stops the remaining beans.
                                bean.save();
                                try {
                                    // The picture address is read from the "pic" field of the
                                    // bean's pop message detail JSON and trimmed of surrounding
                                    // whitespace. A null value is passed to Glide unchanged.
                                    String pic = JsonValueUtils.getStringValue("pic",bean.getPop_msg_detail());
                                    if(pic!=null) {
                                        pic = pic.trim();
                                    }
                                    Glide.with(App.getContext().getApplicationContext()).load(pic).preload();
                                }catch (Exception e){

                                }
                            }
                        }
                    }
                });
    }
}
