/*
 * Edits the signed-in user's card (name, ID number, gender, birthday, phone, email, contacts and
 * address) and uploads it. onCreate binds the views, builds a local card from the cache or from
 * the user's profile, fills the form, then fetches the server copy, which replaces the local one
 * and refills the form when it has a positive card id. Gender and birthday live in the view tags
 * as codes and epoch milliseconds, and validateAndSave reads them back from there. The area is
 * stored straight into userCard by the area dialog. Saving validates, writes the local card, and
 * posts it, closing the screen only on a successful response.
 */
package im.xingzhe.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import app.contract.LevelDataView;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.LevelDataItem;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.UserCard;
import im.xingzhe.mvp.presetner.AreaSelectionPresenter;
import im.xingzhe.mvp.presetner.workout.LevelDataPresenter;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.IdCardUtils;
import im.xingzhe.util.JsonUtils;
import im.xingzhe.util.ValidationUtils;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.AreaSelectionDialog;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的通讯信息。
 */

public class UserCardActivity extends BaseActivity implements LevelDataView {

    private EditText nameView;
    private EditText cardView;
    /**
     * The tag holds the gender code, 1 for male and 2 for female, set by the gender dialog, by the
     * ID number and by populateFields; validateAndSave reads it as the value to store.
     */
    private TextView genderView;
    /**
     * The tag holds the birthday in epoch milliseconds; the card stores seconds, so the value is
     * multiplied or divided by 1000 at each crossing.
     */
    private TextView birthdayView;
    private EditText phoneView;
    private EditText emailView;
    private EditText addressView;
    private EditText contactNameView;
    private EditText contactPhoneView;
    private TextView cityView;

    private View genderLayout;
    private View birthdayLayout;
    private View saveButton;

    /**
     * Non-null after initData; edited in place by the area dialog and by validateAndSave, and
     * replaced by the server copy in loadUserCard.
     */
    private UserCard userCard;
    private User user;
    private View selectCityView;

    private LevelDataPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must run before initView, which attaches a listener to cardView, and initData
        // before initView, because populateFields reads userCard; loadUserCard runs last so the
        // server copy can overwrite what was filled from the cache.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        initData();
        initView();
        loadUserCard();
    }

    private void initData() {
        // Falls back to a new card for this uid, prefilled from the user's profile, when nothing
        // is cached locally, so userCard is non-null from here on.
        user = App.getContext().getSigninUser();
        userCard = UserCard.getUserCard(user.getUid());
        if (userCard == null) {
            userCard = new UserCard();
            userCard.setUserId(user.getUid());
            // Any profile gender other than 2 becomes 1, so a 0 or 3 is stored as male.
            userCard.setGender(user.getGender() == 2 ? 2 : 1);
            userCard.setPhone(user.getPhone());
            userCard.setEmail(user.getEmail());
        }
        // The presenter gets this activity as its view; onData, the LevelDataView method, is where
        // the area list arrives.
        presenter = new AreaSelectionPresenter(this);
    }

    private void initView() {
        // When the ID number field loses focus, a valid number overwrites the birthday and gender
        // taken from it.
        cardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    fillFromCardNo(cardView.getText().toString());
                }
            }
        });

        populateFields();
    }

    private void bindView(View bindSource) {
        nameView = (EditText) bindSource.findViewById(R.id.nameView);
        cardView = (EditText) bindSource.findViewById(R.id.cardView);
        genderView = (TextView) bindSource.findViewById(R.id.genderView);
        birthdayView = (TextView) bindSource.findViewById(R.id.birthdayView);
        phoneView = (EditText) bindSource.findViewById(R.id.phoneView);
        emailView = (EditText) bindSource.findViewById(R.id.emailView);
        addressView = (EditText) bindSource.findViewById(R.id.addressView);
        contactNameView = (EditText) bindSource.findViewById(R.id.contactNameView);
        contactPhoneView = (EditText) bindSource.findViewById(R.id.contactPhoneView);
        cityView = (TextView) bindSource.findViewById(R.id.cityView);

        genderLayout = bindSource.findViewById(R.id.genderLayout);
        birthdayLayout = bindSource.findViewById(R.id.birthdayLayout);
        saveButton = bindSource.findViewById(R.id.saveBtn);
        selectCityView = bindSource.findViewById(R.id.selectCity);
        genderLayout.setOnClickListener(v -> onGenderClick());
        birthdayLayout.setOnClickListener(v -> pickBirthday());
        saveButton.setOnClickListener(v -> onSaveClick());
        selectCityView.setOnClickListener(v -> onSelectCityClick());
    }

    private void pickBirthday() {
        // 日期选择器
        long birthdayMils = 0;
        if (birthdayView.getTag() != null) {
            birthdayMils = (long) birthdayView.getTag();
        }
        Calendar calendar = Calendar.getInstance();
        // 展示当前生日
        if (birthdayMils > 0) {
            calendar.setTimeInMillis(birthdayMils);
        }
        // 默认当前日期
        else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        showDatePicker(calendar);
    }

    private void onGenderClick() {
        showGenderDialog();
    }

    private void onSaveClick() {
        // 校验数据，并保存
        if (validateAndSave()) {
            // 上传服务器
            postUserCardRequest();
        }
    }

    private void onSelectCityClick() {
        presenter.requestLevelData();
    }

    private void fillFromCardNo(String cardNo) {
        if (ValidationUtils.isValidCardNo(cardNo)) {
            long timestamp = IdCardUtils.getBirthTimestampByIdCard(cardNo);
            birthdayView.setText(DateTimeUtil.format(timestamp, 1));
            birthdayView.setTag(timestamp);

            String genderStr = IdCardUtils.getGenderByIdCard(cardNo);
            // Any other result leaves the gender text and tag as they were, while the birthday is
            // still updated.
            if ("M".equals(genderStr)) {
                genderView.setText(R.string.mine_profile_male);
                genderView.setTag(1);
            } else if ("F".equals(genderStr)) {
                genderView.setText(R.string.mine_profile_female);
                genderView.setTag(2);
            }
        }
    }

    private void postUserCardRequest() {
        showMyProgressDialog();
        // Only a successful response closes the screen; on failure the dialog is dismissed and the
        // user stays on the form with the local save kept.
        BiciHttpClient.postUserCard(new BiCiCallback() {
            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                dismissLoadingDialog();
            }

            @Override
            public void onResponseString(String string) {
                dismissLoadingDialog();
                finish();
            }
        }, userCard);
    }

    private void populateFields() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (userCard != null) {
                    if (!TextFormatUtils.isEmptyOrNull(userCard.getName())) {
                        nameView.setText(userCard.getName());
                    }

                    if (!TextFormatUtils.isEmptyOrNull(userCard.getCardNo())) {
                        cardView.setText(userCard.getCardNo());
                    }

                    if (!TextFormatUtils.isEmptyOrNull(userCard.getGenderFormat())) {
                        genderView.setText(userCard.getGenderFormat());
                        genderView.setTag(userCard.getGender());
                    }

                    if (!TextFormatUtils.isEmptyOrNull(userCard.getBirthdayFormat())) {
                        birthdayView.setText(userCard.getBirthdayFormat());
                        // The card keeps seconds and the tag milliseconds, e.g. 946684800 becomes
                        // 946684800000.
                        birthdayView.setTag(userCard.getBirthday() * 1000L);
                    }

                    if (!TextFormatUtils.isEmptyOrNull(userCard.getPhone())) {
                        phoneView.setText(userCard.getPhone());
                    }

                    if (!TextFormatUtils.isEmptyOrNull(userCard.getEmail())) {
                        emailView.setText(userCard.getEmail());
                    }

                    if (!TextFormatUtils.isEmptyOrNull(userCard.getContactName())) {
                        contactNameView.setText(userCard.getContactName());
                    }

                    if (!TextFormatUtils.isEmptyOrNull(userCard.getContactPhone())) {
                        contactPhoneView.setText(userCard.getContactPhone());
                    }

                    // The three parts are joined with no separator, as onArea does, e.g. "A", "B"
                    // and "C" give "ABC"; empty parts are skipped.
                    String city = "";
                    city += TextFormatUtils.isEmptyOrNull(userCard.getProvince()) ? "" : userCard.getProvince();
                    city += TextFormatUtils.isEmptyOrNull(userCard.getCity()) ? "" : userCard.getCity();
                    city += TextFormatUtils.isEmptyOrNull(userCard.getArea()) ? "" : userCard.getArea();

                    if (!TextFormatUtils.isEmptyOrNull(city)) {
                        cityView.setText(city);
                        // With an area present the address box shows only the detail part; without
                        // one it falls back to the full address.
                        if (!TextFormatUtils.isEmptyOrNull(userCard.getAddressDetail())) {
                            addressView.setText(userCard.getAddressDetail());
                        }
                    } else {
                        cityView.setText(null);
                        if (!TextFormatUtils.isEmptyOrNull(userCard.getAddress())) {
                            addressView.setText(userCard.getAddress());
                        }
                    }
                } else if (user != null){
                    genderView.setText(user.getGender() == 2 ? getString(R.string.mine_profile_female)
                            : getString(R.string.mine_profile_male));
                    genderView.setTag(user.getGender() == 2 ? 2 : 1);
                    phoneView.setText(user.getPhone());
                    emailView.setText(user.getEmail());
                }

            }
        });
    }

    private void loadUserCard() {
        showMyProgressDialog();
        BiciHttpClient.requestUserCard(new BiCiCallback() {
            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                dismissLoadingDialog();
            }

            @Override
            public void onResponseString(String string) {
                dismissLoadingDialog();

                try {
                    // Only the first element of the "data" array is used; an empty array makes
                    // get(0) throw a JSONException, which is only logged, so the form keeps its
                    // cached values.
                    JSONObject data = (JSONObject) JsonUtils.getArrayValue("data", new JSONObject(string)).get(0);
                    UserCard card = new UserCard(data);
                    // A card id of 0 or less is taken as no card on the server, and the local card
                    // stays as it is.
                    if (card.getCardId() > 0) {
                        if (userCard != null) {
                            // The cached card's id is carried over onto the server copy before it
                            // is saved.
                            card.setId(userCard.getId());
                        }
                        userCard = card;
                        userCard.save();
                        populateFields();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 校验全部数据并保存
    private boolean validateAndSave() {
        // Every field except the address and the area is optional; a non-empty value must still
        // pass its format check, and the first failing field gets focus and stops the save.
        String name = nameView.getText().toString();
        String card = cardView.getText().toString();
        String gender = genderView.getText().toString();
        int genderCodeInDB = genderView.getTag() != null ? (int) genderView.getTag() : 0;
        long birthdayInMils = birthdayView.getTag() != null ? (long) birthdayView.getTag() : 0;
        String phone = phoneView.getText().toString();
        String email = emailView.getText().toString();
        String address = addressView.getText().toString();
        String contactName = contactNameView.getText().toString();
        String contactPhone = contactPhoneView.getText().toString();

        if (!TextFormatUtils.isEmptyOrNull(name) && !ValidationUtils.isValidUsername(name)) {
            App.getContext().showMessage(R.string.mine_profile_username_not_valid);
            nameView.requestFocus();
            return false;
        }

        if (!TextFormatUtils.isEmptyOrNull(card) && !ValidationUtils.isValidCardNo(card)) {
            App.getContext().showMessage(R.string.mine_profile_idcard_format_error);
            cardView.requestFocus();
            return false;
        }

        if (!TextFormatUtils.isEmptyOrNull(gender) && TextFormatUtils.isEmptyOrNull(gender)) {
            App.getContext().showMessage(R.string.mine_profile_gender_not_valid);
            genderView.requestFocus();
            return false;
        }

        if (!TextFormatUtils.isEmptyOrNull(phone) && !ValidationUtils.isPhoneNumber(phone)) {
            App.getContext().showMessage(R.string.mine_profile_phone_not_valid);
            phoneView.requestFocus();
            return false;
        }

        if (!TextFormatUtils.isEmptyOrNull(email) && !ValidationUtils.isValidEmail(email)) {
            App.getContext().showMessage(R.string.mine_profile_email_format_error);
            emailView.requestFocus();
            return false;
        }

        // 详细地址为空, 提示
        if (TextFormatUtils.isEmptyOrNull(address) || TextFormatUtils.isEmptyOrNull(address.trim())) {
            App.getContext().showMessage(R.string.mine_profile_address_not_valid);
            addressView.requestFocus();
            return false;
        }

        // 联系人
        if (!TextFormatUtils.isEmptyOrNull(contactName) && !ValidationUtils.isValidUsername(contactName)) {
            App.getContext().showMessage(R.string.mine_profile_username_not_valid);
            contactNameView.requestFocus();
            return false;
        }

        if (!TextFormatUtils.isEmptyOrNull(contactPhone) && !ValidationUtils.isPhoneNumber(contactPhone)) {
            App.getContext().showMessage(R.string.mine_profile_phone_not_valid);
            contactPhoneView.requestFocus();
            return false;
        }

        // The province, city and area come from userCard, not from the form, because only the area
        // dialog sets them.
        if (userCard != null && TextFormatUtils.isEmptyOrNull(userCard.getProvince())
                || TextFormatUtils.isEmptyOrNull(userCard.getCity())
                || TextFormatUtils.isEmptyOrNull(userCard.getArea())) {
            App.getContext().showMessage(R.string.mine_profile_address_no_area);
            return false;
        }

        if (userCard == null) {
            userCard = new UserCard();
            userCard.setUserId(user.getUid());
        }

        // 数据缓存到本地
        if (!TextFormatUtils.isEmptyOrNull(name)) {
            userCard.setName(name);
        }
        if (!TextFormatUtils.isEmptyOrNull(card)) {
            userCard.setCardNo(card);
        }
        if (genderCodeInDB != 0) {
            userCard.setGender(genderCodeInDB);
        }
        if (birthdayInMils > 0) {
            // Milliseconds from the tag are stored as whole seconds, e.g. 946684800123 becomes
            // 946684800.
            userCard.setBirthday(birthdayInMils / 1000);
        }
        if (!TextFormatUtils.isEmptyOrNull(phone)) {
            userCard.setPhone(phone);
        }
        if (!TextFormatUtils.isEmptyOrNull(email)) {
            userCard.setEmail(email);
        }

        if (!TextFormatUtils.isEmptyOrNull(address)) {
            // The typed text is stored both as the address and as its detail part, which
            // populateFields shows next to the area.
            userCard.setAddress(address);
            userCard.setAddressDetail(address);
        }

        if (!TextFormatUtils.isEmptyOrNull(contactName)) {
            userCard.setContactName(contactName);
        }

        if (!TextFormatUtils.isEmptyOrNull(contactPhone)) {
            userCard.setContactPhone(contactPhone);
        }

        // The local copy is written before the upload, so it remains even when the post fails.
        userCard.save();

        return true;
    }

    private void showDatePicker(final Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, as DatePickerDialog expects, so the value is passed on
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date is replaced; the calendar keeps the time of day it had, so the
                // stored milliseconds include that time.
                calendar.set(year, monthOfYear, dayOfMonth);
                long birthdayMils = calendar.getTimeInMillis();
                birthdayView.setText(DateTimeUtil.format(birthdayMils, 1));
                birthdayView.setTag(birthdayMils);

            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * 弹出性别选择框
     */
    private void showGenderDialog() {
        String[] items = new String[]{getString(R.string.mine_profile_male), getString(R.string.mine_profile_female)};
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this);
        builder.setTitle(R.string.mine_profile_dialog_title_choose_gender)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position in items maps to the stored code: 0 to 1 (male) and 1 to 2
                        // (female).
                        if (which == 0) {
                            genderView.setText(R.string.mine_profile_male);
                            genderView.setTag(1);
                        } else if (which == 1) {
                            genderView.setText(R.string.mine_profile_female);
                            genderView.setTag(2);
                        }
                    }
                }).show();
    }

    @Override
    public void onData(List<LevelDataItem> levelDataItemList) {
        // A null or empty list opens no dialog, so the area click then has no visible effect.
        if (levelDataItemList != null && !levelDataItemList.isEmpty()) {
            // The current province, city and area are passed as the starting selection.
            String preProvinceName = userCard != null ? userCard.getProvince() : null;
            String preCityName = userCard != null ? userCard.getCity() : null;
            String preDistrictName = userCard != null ? userCard.getArea() : null;
            AreaSelectionDialog dialog = AreaSelectionDialog.show(this, levelDataItemList,
                    preProvinceName, preCityName, preDistrictName);
            dialog.setOnAreaSelectionListener(new AreaSelectionDialog.OnAreaSelectionListener() {
                @Override
                public void onArea(String province, String city, String district) {
                    if (userCard != null) {
                        userCard.setProvince(province);
                        userCard.setCity(city);
                        userCard.setArea(district);
                    }

                    // The label joins the three names with no separator, the same way
                    // populateFields builds it.
                    String text = province + city + district;
                    cityView.setText(text);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter along with the activity.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
