/*
 * Unbinds the bike device in two steps: the user requests an auth code for a phone number, then
 * submits that code. onCreate closes at once when no controller is available; otherwise it
 * inflates the layout, injects views and prefills the signed-in user's phone. A successful code
 * request starts a 60-second countdown that keeps the request button disabled. A successful unbind
 * request unbinds the controller, deletes type-1 device rows, disconnects device type 1 and
 * finishes. The countdown timer is cancelled on back press and in onDestroy.
 */
package im.xingzhe.activity.bluetooth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.Validator;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;

/**
 * 解绑车机
 *
 */
public class BiciUnbindActivity extends BaseActivity {

    @InjectView(R.id.phoneSetView)
    View phoneSetView;
    @InjectView(R.id.phoneEdit)
    EditText phoneEdit;
    @InjectView(R.id.getAuthcodeBtn)
    Button getAuthcodeBtn;
    @InjectView(R.id.authcodeEdit)
    EditText authcodeEdit;
    @InjectView(R.id.unbindBtn)
    Button unbindBtn;
    @InjectView(R.id.titleView)
    TextView titleView;

    /**
     * Obtained once in onCreate; a null value finishes the activity before any view is bound, so
     * the click handlers never see it null.
     */
    private BiciController controller;

    /**
     * Running countdown, or null when none is running; it is cancelled and cleared on back press
     * and in onDestroy.
     */
    private CountDownTimer mTimer;
    /**
     * Set to the entered phone only after the server accepts the auth-code request.
     */
    private String inputPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = XZDeviceHelper.getBiciController();
        // With no controller there is nothing to unbind, so the activity closes before
        // setContentView and its views are never injected.
        if (controller == null) {
            finish();
        } else {
            setContentView(R.layout.activity_bici_unbind);
            // Must come after setContentView so the injector can find the ids in the inflated
            // layout.
            ButterKnife.inject(this);
            titleView.setText(R.string.device_bici_unbind_title);
            User user = App.getContext().getSigninUser();
            String phoneNumber = user.getPhone();
            phoneEdit.setText(phoneNumber);
            unbindBtn.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
        }

    }

    @OnClick(R.id.getAuthcodeBtn)
    void getAuthcodeBtnClick() {
        final String phone = phoneEdit.getText().toString();
        // An invalid number only shows a toast; no request is sent and the button stays enabled.
        if (Validator.isPhoneNumber(phone)) {
            // The button stays disabled from here until the countdown's onFinish, or until the
            // request fails.
            getAuthcodeBtn.setEnabled(false);
            showMyProgressDialog();
            // View changes inside these callbacks are posted with runOnUiThread because OkHttp
            // callbacks can run on a background thread.
            BiciHttpClient.requestAuthCode(new BiCiCallback(this) {
                @Override
                public void onResponseString(String response) throws JSONException {
                    App.getContext().showMessage(R.string.device_bici_unbind_toast_get_authcode_successful);
                    inputPhoneNumber = phone;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startCountDown();
                        }
                    });
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    // Both failure paths re-enable the button so the user can retry; no countdown
                    // is started.
                    super.onFailure(request, e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAuthcodeBtn.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onResponseFail(String errMsg) {
                    super.onResponseFail(errMsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAuthcodeBtn.setEnabled(true);
                        }
                    });
                }
            }, phone, 2);


        } else {
            App.getContext().showMessage(R.string.device_bici_unbind_toast_input_phone);
        }
    }

    private void startCountDown() {
        // Runs for 60000 ms with a tick every 1000 ms; for example, at 42500 ms left, integer
        // division shows 42 on the button.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secend = millisUntilFinished / 1000;
                getAuthcodeBtn.setText(getString(R.string.device_bici_unbind_btn_sent, secend));
            }

            @Override
            public void onFinish() {
                // Restores the normal label and re-enables the button, ending the disabled state
                // that began in getAuthcodeBtnClick.
                getAuthcodeBtn.setText(R.string.device_bici_unbind_btn_authcode);
                getAuthcodeBtn.setEnabled(true);
            }
        }.start();

    }

    @OnClick(R.id.unbindBtn)
    void unbindBtn() {
        String authcode = authcodeEdit.getText().toString();
        // Only emptiness is checked here; whether the code is correct is decided by the server's
        // response.
        if (TextUtils.isEmpty(authcode)) {
            App.getContext().showMessage(R.string.device_bici_unbind_toast_input_authcode);
        } else {
            showMyProgressDialog();
            okhttp3.Callback callback = new BiCiCallback(this) {
                @Override
                public void onResponseString(String response) throws JSONException {
                    // Runs only after the server confirms the unbind: the controller unbinds,
                    // type-1 Device rows are deleted, device type 1 is disconnected, then the
                    // screen closes.
                    controller.unbind();
                    App.getContext().showMessage(R.string.device_bici_unbind_toast_unbind_successful);
                    // 删除本地所有的自行车码表数据
                    Device.deleteAll(Device.class, "type=?", String.valueOf(1));
                    App.getContext().disconnectDevice(1);
                    finish();
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    super.onFailure(request, e);
                }
            };
            BiciHttpClient.unbindBiciBike(callback, authcode);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives 37.
        setResult(37);
        super.onBackPressed();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
