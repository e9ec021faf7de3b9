/*
 * Collects an insured person's details and a start date for an insurance purchase, prefilling them
 * from the signed-in user's stored card or, failing that, from the profile. On submit the fields
 * are validated in a fixed order and merged into the stored card, and a separate card is built for
 * the request. Two network calls then run in a chain: an access token is fetched, and that token
 * is passed to the exchange call with the purchase id and start date. A successful exchange opens
 * the order detail screen with the returned trade number and the web URL, then closes this screen
 * with RESULT_OK.
 */
package im.xingzhe.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.UserCard;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.ThirdPartyClient;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Validator;
import im.xingzhe.util.text.TextUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceFormActivity extends BaseActivity {

    @InjectView(R.id.titleView)             TextView titleView;
    @InjectView(R.id.nameView)              EditText nameView;
    @InjectView(R.id.genderView)            TextView genderView;
    @InjectView(R.id.cardView)              EditText cardView;
    @InjectView(R.id.phoneView)             EditText phoneView;
    @InjectView(R.id.emailView)             EditText emailView;
    @InjectView(R.id.beginDateView)         TextView beginDateView;
    @InjectView(R.id.keycodeView)           TextView keycodeView;

    /**
     * purchaseId, keycode and webUrl all come from the launching intent; purchaseId is 0 when the
     * extra is absent.
     */
    private long purchaseId;
    private String keycode;
    private String webUrl;
    /**
     * curUser is dereferenced in initData, so a signed-in user must exist when the screen opens.
     * userCard is that user's stored card and stays null until the first valid submit creates it.
     */
    private User curUser;
    private UserCard userCard;
    /**
     * Holds the values actually sent to the server; it is rebuilt on each successful validation
     * and read by exchangeInsurance.
     */
    private UserCard tempUserCard;
    /**
     * Start date in epoch milliseconds; it is set to the current time on open and replaced by the
     * date picker.
     */
    private long beginDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_form);
        ButterKnife.inject(this);
        // initData must run before initView, which reads keycode, beginDate and both user records.
        initData();
        initView();
    }

    private void initData() {
        purchaseId = getIntent().getLongExtra("purchaseId", 0);
        keycode = getIntent().getStringExtra("keycode");
        webUrl = getIntent().getStringExtra("webUrl");
        curUser = App.getContext().getSigninUser();
        userCard = UserCard.getUserCard(curUser.getUid());
        beginDate = System.currentTimeMillis();
    }

    private void initView() {
        titleView.setText("保险订单提交");
        beginDateView.setText(DateUtil.format(beginDate, 1));
        keycodeView.setText(keycode);
        // A stored card takes priority and sets no gender tag. So a submit that never opens the
        // gender dialog falls back to the card's stored gender code.
        if (userCard != null) {
            nameView.setText(userCard.getName());
            cardView.setText(userCard.getCardNo());
            genderView.setText(userCard.getGenderFormat());
            phoneView.setText(userCard.getPhone());
            emailView.setText(userCard.getEmail());
        } else if (curUser != null) {
            // Profile gender 0 shows 女 with code 2; any other value shows 男 with code 1, matching
            // the codes the gender dialog stores.
            genderView.setText(curUser.getGender() == 0 ? "女" : "男");
            genderView.setTag(curUser.getGender() == 0 ? 2 : 1);
            phoneView.setText(curUser.getPhone());
            emailView.setText(curUser.getEmail());
        }
    }

    @OnClick(R.id.genderLayout)
    void onGenderClick() {
        showGenderDialog();
    }

    @OnClick(R.id.beginDateLayout)
    void onBeginDateClick() {
        // Both the picker's initial date and its earliest selectable date are the current time,
        // not the previously chosen beginDate, so reopening the picker starts on today.
        long startTime = new Date().getTime();
        long minDate = new Date().getTime();

        Calendar calendar = Calendar.getInstance();
        if (startTime > 0) {
            calendar.setTimeInMillis(startTime);
        }

        showDatePickerDialog(calendar, minDate);
    }

    @OnClick(R.id.submitBtn)
    void onSubmitClick() {
        // Network requests start only when every field passes validation. checkDataVaild also
        // saves the card and prepares tempUserCard as side effects.
        if (checkDataVaild()) {
            requestAccessToken();
        }
    }

    private void showGenderDialog() {
        final String[] strings = {"男", "女"};
        new BiciAlertDialogBuilder(this).setTitle("请选择性别").setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tag carries the numeric gender code (1 for 男, 2 for 女) that checkDataVaild
                // reads; the text itself is only checked for emptiness.
                if (which == 0) {
                    genderView.setText("男");
                    genderView.setTag(1);
                } else if (which == 1) {
                    genderView.setText("女");
                    genderView.setTag(2);
                }
            }
        }).show();
    }

    private void showDatePickerDialog(final Calendar calendar, long minDate) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The callback writes into the same Calendar that seeded the picker, which keeps
                // its time of day. beginDate therefore becomes the chosen day at the clock time of
                // when the picker opened.
                calendar.set(year, monthOfYear, dayOfMonth);
                beginDate = calendar.getTimeInMillis();
                beginDateView.setText(DateUtil.format(beginDate, 1));
            }
        }, year, month, day);
        // Setting the minimum one second before minDate keeps the current day selectable while
        // blocking earlier days.
        dialog.getDatePicker().setMinDate(minDate - 1000);
        dialog.show();
    }

    /**
     * Checks name, ID card, gender text, phone and email in that order and stops at the first
     * failure, showing its message and focusing that field. Returns true only after all five pass.
     */
    private boolean checkDataVaild() {
        boolean ret = false;
        String name = nameView.getText().toString();
        String cardNo = cardView.getText().toString();
        String strGender = genderView.getText().toString();
        // A missing tag yields 0, meaning no gender was picked this session. The cast unboxes the
        // Integer that both gender setters store.
        int gender = genderView.getTag() != null ? (int) genderView.getTag() : 0;
        String phone = phoneView.getText().toString();
        String email = emailView.getText().toString();

        if (!Validator.isValidUsername(name)) {
            App.getContext().showMessage(R.string.mine_profile_username_not_valid);
            nameView.requestFocus();
        } else if (!Validator.isValidCardNo(cardNo)) {
            App.getContext().showMessage(R.string.mine_profile_idcard_format_error);
            cardView.requestFocus();
        } else if (TextUtils.isEmptyOrNull(strGender)) {
            App.getContext().showMessage(R.string.mine_profile_gender_not_valid);
            genderView.requestFocus();
        } else if (!Validator.isPhoneNumber(phone)) {
            App.getContext().showMessage(R.string.mine_profile_phone_not_valid);
            phoneView.requestFocus();
        } else if (!Validator.isValidEmail(email)) {
            App.getContext().showMessage(R.string.mine_profile_email_format_error);
            emailView.requestFocus();
        } else {
            // A new card is created for the user on the first valid submit. After that, typed
            // values fill only empty stored fields, so an existing name, ID number, phone or email
            // is not overwritten here.
            if (userCard == null) {
                userCard = new UserCard();
                userCard.setUserId(curUser.getUid());
            }
            if (TextUtils.isEmptyOrNull(userCard.getName())) {
                userCard.setName(name);
            }
            if (TextUtils.isEmptyOrNull(userCard.getCardNo())) {
                userCard.setCardNo(cardNo);
            }
            // Gender is the exception: any code picked this session replaces the stored one.
            if (gender != 0) {
                userCard.setGender(gender);
            }
            if (TextUtils.isEmptyOrNull(userCard.getPhone())) {
                userCard.setPhone(phone);
            }
            if (TextUtils.isEmptyOrNull(userCard.getEmail())) {
                userCard.setEmail(email);
            }
            // The merged card is saved before any network call, so it stays stored even if the
            // token or exchange request later fails.
            userCard.save();

            // The submission uses what was typed, not the merged stored card, except that gender
            // falls back to the stored code when none was set. Card type is
            // fixed at 0, and the birthday comes from the stored card.
            tempUserCard = new UserCard();
            tempUserCard.setName(name);
            tempUserCard.setCardNo(cardNo);
            tempUserCard.setGender(gender != 0 ? gender : userCard.getGender());
            tempUserCard.setPhone(phone);
            tempUserCard.setEmail(email);
            tempUserCard.setCardType(0);
            tempUserCard.setBirthday(userCard.getBirthday());
            ret = true;
        }
        return ret;
    }

    private void requestAccessToken() {
        // The dialog opened here stays up across both requests. The token callback closes it only
        // on failure; otherwise the exchange callback closes it.
        showMyProgressDialog();
        BiCiCallback responseCallback = new BiCiCallback() {
            @Override
            public void onResponseString(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String token = JsonUtil.getStringValue("access_token", jsonObject);
                    // On success this callback chains straight into the exchange request.
                    exchangeInsurance(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeWaitingDialog();
                }
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                closeWaitingDialog();
            }
        };
        ThirdPartyClient.requestInsuranceAccessToken(responseCallback);
    }

    private void exchangeInsurance(String token) {
        BiCiCallback responseCallback = new BiCiCallback() {
            @Override
            public void onResponseString(String response) {
                // The dialog is closed first, so it is dismissed whether or not the body parses.
                closeWaitingDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // The response's data field is taken as the order's trade number and handed to
                    // the detail screen.
                    String outTradeNo = JsonUtil.getStringValue("data", json);
                    showInsuranceDetail(outTradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                closeWaitingDialog();
            }
        };
        // The same formatted start date fills both date arguments, and the card built during
        // validation supplies the person's details.
        BiciHttpClient.exchangeInsurance(responseCallback, token, purchaseId, DateUtil.format(beginDate, 1), DateUtil.format(beginDate, 1), tempUserCard);
    }

    private void showInsuranceDetail(String outTradeNo) {
        Intent intent = new Intent(this, InsuranceOrderDetailActivity.class);
        intent.putExtra("outTradeNo", outTradeNo);
        intent.putExtra("webUrl", webUrl);
        startActivity(intent);
        // RESULT_OK tells the caller the exchange went through. Finishing removes the form, so
        // back navigation from the detail screen skips it.
        setResult(RESULT_OK);
        finish();
    }

}
