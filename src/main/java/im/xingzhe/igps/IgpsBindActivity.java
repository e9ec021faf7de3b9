/*
 * Links an external account, given by username and password, to the signed-in user. Each bind tap
 * sends a login request through IgpsHttpClient. The first object of the JSON array it returns
 * supplies MemberID. That id, the password and the whole object then go to the app server through
 * BiciHttpClient.bindIgps. On success the id is stored on the local User and the screen closes.
 * Login or parse failures dismiss the progress dialog and show a message.
 */
package im.xingzhe.igps;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IgpsBindActivity extends BaseActivity{

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.topView)
    RelativeLayout topView;
    @InjectView(R.id.usernameView)
    EditText usernameView;
    @InjectView(R.id.passwordView)
    EditText passwordView;
    @InjectView(R.id.bindBtn)
    Button bindBtn;
    @InjectView(R.id.registerIgps)
    TextView registerIgps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igps_bind);
        // This must follow setContentView, because the fields are looked up in the inflated
        // layout. Until it runs, every field is null.
        ButterKnife.inject(this);

        titleView.setText("iGPS账号绑定");
        registerIgps.setText(Html.fromHtml("<a href='http://www.igpsport.com/Account/Register.aspx'>注册IGPS账号</a>"));
        // Without LinkMovementMethod the anchor built by Html.fromHtml would show as link text but
        // ignore taps.
        registerIgps.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.bindBtn)
    void bindBtnClick() {
        final String username = usernameView.getText().toString();
        final String password = passwordView.getText().toString();

        // Both fields must be non-empty, or only a message is shown and no request is sent. A
        // value made only of spaces is not empty and passes.
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            showMyProgressDialog("正在绑定...");
            Callback loginCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException t) {
                    // No response arrived, so only the generic network error is shown and the
                    // dialog is closed.
                    App.getContext().showMessage(R.string.network_err);
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept for the log and for the error
                    // message below.
                    String body = response.body().string();
                    Log.d("response", "response : " + response + " body : " + body);
                    try {
                        // A body that is not a JSON array, an empty array, or a missing MemberID
                        // all throw JSONException. Each case ends in the catch, which shows the
                        // raw body as the message.
                        JSONObject jsonObject = new JSONArray(body).getJSONObject(0);

                        String igpsId = jsonObject.getString("MemberID");
                        String igpsInfo = jsonObject.toString();

                        bindIgpsAccount(username, password, igpsId, igpsInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        App.getContext().showMessage(body);
                        dismissLoadingDialog();
                    }
                }
            };

            IgpsHttpClient.login(loginCallback, username, password);
        } else {
            App.getContext().showMessage("用户名或密码不能为空。");
        }
    }

    /**
     * igpsAccount, igpsPass and igpsInfo go only to the server. Only igpsId is kept on the device.
     */
    private void bindIgpsAccount(String igpsAccount, final String igpsPass, final String igpsId, final String igpsInfo) {

        Callback bindCallback = new BiCiCallback(this) {
            @Override
            public void onResponseString(String string) throws JSONException {
                App.getContext().showMessage("绑定IGPS账户成功。");

                User user = App.getContext().getSigninUser();
                user.setIgpsId(igpsId);
                // Saving the User record keeps the binding after the app restarts.
                user.save();

                finish();
            }
        };

        BiciHttpClient.bindIgps(bindCallback, igpsAccount, igpsPass, igpsId, igpsInfo);
    }
}
