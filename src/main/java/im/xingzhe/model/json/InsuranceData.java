package im.xingzhe.model.json;

import org.json.JSONObject;

/**
 * One insurance order as the insurance callback answers it (an element of its "data"), under the
 * names the exchange request sends them by: name, cardNo, phone, email, begindate, enddate, and
 * policyNo, empty until the insurer has made the policy.
 */
public class InsuranceData {

    private String name;
    private String cardNo;
    private String phone;
    private String email;
    private String beginDate;
    private String endDate;
    private String policyNo;

    public InsuranceData() {
    }

    public InsuranceData(JSONObject json) {
        name = json.optString("name", "");
        cardNo = json.optString("cardNo", "");
        phone = json.optString("phone", "");
        email = json.optString("email", "");
        beginDate = json.optString("begindate", "");
        endDate = json.optString("enddate", "");
        policyNo = json.optString("policyNo", "");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }
}
