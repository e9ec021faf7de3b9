/*
 * Stores one insurance identity card per user in the user_card table and fills it from the
 * server's JSON reply. getUserCard reads the stored card back by userId. The two format methods
 * turn the numeric gender and the birthday in seconds into text, or null when the value is unset
 * or unknown. The JSON constructor sets neither userId nor cardType, so a caller must set userId
 * before saving or getUserCard will not find the card.
 */
package im.xingzhe.model.database;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.JsonValueUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The user's identity card for insurance: name, id card (type and number), gender (1 male,
 * 2 female), birthday (seconds), phone, e-mail, an emergency contact and the address. The
 * server's copy has a card id (above 0 once the server holds it).
 */
@Table(name = "user_card")
public class UserCard extends SugarRecord {

    private long userId;
    private long cardId;
    private String name;
    /**
     * Not filled by the JSON constructor, so it stays 0 unless set.
     */
    private int cardType;
    private String cardNo;
    private int gender;
    /**
     * Seconds since the epoch; getBirthdayFormat multiplies by 1000 to build a Date.
     */
    private long birthday;
    private String phone;
    private String email;
    private String contactName;
    private String contactPhone;
    private String province;
    private String city;
    private String area;
    private String address;
    private String addressDetail;

    public UserCard() {
    }

    /**
     * The card as the server gives it, under the keys that BiciHttpClient.postUserCard sends.
     */
    public UserCard(JSONObject data) {
        // The JSON keys differ from the field names (sex for gender, id_card for cardNo, mobile
        // for phone, urgency_contact for contactName), so this mapping must change together with
        // what the server sends.
        this.cardId = JsonValueUtils.getLongValue("card_id", data);
        this.name = JsonValueUtils.getStringValue("username", data);
        this.cardNo = JsonValueUtils.getStringValue("id_card", data);
        this.gender = JsonValueUtils.getIntegerValue("sex", data);
        this.birthday = JsonValueUtils.getLongValue("birthday", data);
        this.phone = JsonValueUtils.getStringValue("mobile", data);
        this.email = JsonValueUtils.getStringValue("email", data);
        this.address = JsonValueUtils.getStringValue("address", data);
        this.contactName = JsonValueUtils.getStringValue("urgency_contact", data);
        this.contactPhone = JsonValueUtils.getStringValue("urgency_mobile", data);
        this.province = JsonValueUtils.getStringValue("province", data);
        this.city = JsonValueUtils.getStringValue("city", data);
        this.area = JsonValueUtils.getStringValue("area", data);
        this.addressDetail = JsonValueUtils.getStringValue("address_detail", data);
    }

    /**
     * The stored card of the user, or null.
     */
    public static UserCard getUserCard(long userId) {
        // Sugar names the userId field's column user_id. first() gives the first matching row when
        // several exist and null when none does.
        return Select.from(UserCard.class).where("user_id = ?", new String[]{String.valueOf(userId)}).first();
    }

    /**
     * The gender in words, or null when it isn't set.
     */
    public String getGenderFormat() {
        // Any value other than 1 or 2, including the default 0, falls through to null.
        if (gender == 1) {
            return App.getContext().getString(R.string.mine_profile_male);
        } else if (gender == 2) {
            return App.getContext().getString(R.string.mine_profile_female);
        }
        return null;
    }

    /**
     * The birthday as yyyy-MM-dd, or null when it isn't set.
     */
    public String getBirthdayFormat() {
        // 0 and negative values count as unset, so a date before 1970 never formats.
        if (birthday <= 0) {
            return null;
        }
        // A new SimpleDateFormat on each call means no formatter is shared between threads. The
        // date uses the default time zone; for example 86400 seconds becomes 86,400,000 ms, which
        // is 1970-01-02 in a UTC zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(birthday * 1000L));
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

}
