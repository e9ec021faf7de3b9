/*
 * Display data for one rule within a level, parsed from JSON by fastjson and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order, five strings followed by one int, or a read will shift values into the
 * wrong fields.
 */
package im.xingzhe.model.json.level;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class RuleDetail implements Parcelable {

    @JSONField(name = "rule_title")
    private String ruleTitle;
    @JSONField(name = "rule_desc")
    private String ruleDesc;
    @JSONField(name = "rule_pic_on")
    private String rulePicOn;
    @JSONField(name = "rule_pic_off")
    private String rulePicOff;
    @JSONField(name = "rule_popview")
    private String rulePopView;
    /**
     * Unlike the string fields, this defaults to 0 when the JSON omits it.
     */
    @JSONField(name = "redirect_type")
    private int redirectType;

    /**
     * The public no-argument constructor lets fastjson create instances before setting fields.
     */
    public RuleDetail() {
    }

    /**
     * 0 declares that no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public String getRulePicOff() {
        return rulePicOff;
    }

    public String getRulePicOn() {
        return rulePicOn;
    }

    public String getRulePopView() {
        return rulePopView;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public void setRulePicOff(String rulePicOff) {
        this.rulePicOff = rulePicOff;
    }

    public void setRulePicOn(String rulePicOn) {
        this.rulePicOn = rulePicOn;
    }

    public void setRulePopView(String rulePopView) {
        this.rulePopView = rulePopView;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }

    /**
     * The order here is the wire format; adding a field means adding it at the same position in
     * the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ruleTitle);
        dest.writeString(this.ruleDesc);
        dest.writeString(this.rulePicOn);
        dest.writeString(this.rulePicOff);
        dest.writeString(this.rulePopView);
        dest.writeInt(this.redirectType);
    }

    /**
     * Reads values back positionally, so the order must match writeToParcel exactly.
     */
    protected RuleDetail(Parcel in) {
        this.ruleTitle = in.readString();
        this.ruleDesc = in.readString();
        this.rulePicOn = in.readString();
        this.rulePicOff = in.readString();
        this.rulePopView = in.readString();
        this.redirectType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<RuleDetail> CREATOR = new Parcelable.Creator<RuleDetail>() {
        @Override
        public RuleDetail createFromParcel(Parcel source) {
            return new RuleDetail(source);
        }

        @Override
        public RuleDetail[] newArray(int size) {
            return new RuleDetail[size];
        }
    };
}
