/*
 * Supplies the text, images, colours and visibility flags of a route's title and detail section.
 * Each is computed on demand from one Dorrorix object plus the context. Ownership checks compare
 * the record's user id with the UserManager singleton. As a result, the creator name, its colour
 * and its clickability all switch together when the current user made the record.
 */
package im.xingzhe.databinding.sprint.route;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.UserManager;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.User;
import im.xingzhe.util.SportTypeUtil;
import im.xingzhe.util.FormatUtil;
import im.xingzhe.util.text.TextUtil;
import im.xingzhe.util.TimeFormatUtil;

public class RouteInfoTitleModel extends BaseObservable{
    private Dorrorix dorrorix;
    private Context context;

    public RouteInfoTitleModel(Dorrorix dorrorix, Context context) {
        this.dorrorix = dorrorix;
        this.context = context;
    }

    @Bindable
    public String getDorrorixDistance() {
        // FormatUtil formats the distance, which is then placed into the kilometre-unit format
        // string.
        return context.getString(R.string.str_fm_unit_km_with_space, FormatUtil.getFormatDistance(dorrorix.getDistance()));
    }

    @Bindable
    public Drawable getSportStyleImage() {
        return context.getResources().getDrawable(SportTypeUtil.getHistoryTypeIcon(dorrorix.getSport()));
    }

    @Bindable
    public String getRouteTitle() {
        // A null title becomes empty, so the bound text never receives null.
        if (dorrorix.getTitle() == null) {
            return "";
        } else {
            return dorrorix.getTitle();
        }
    }

    @Bindable
    public String getElevationGain() {
        // The value is truncated toward zero and then made positive: -12.7 gives 12.
        String elevationGainStr = context.getString(R.string.str_fm_unit_m_with_space, String.valueOf(Math.abs((int) dorrorix.getElevationGain())));
        return elevationGainStr;
    }

    @Bindable
    public String getAltitudeValue() {
        // Shows the span between maximum and minimum altitude, rounded: 850.4 minus 120.9 is
        // 729.5, shown as 730.
        String altitude = context.getString(R.string.str_fm_unit_m_with_space, String.valueOf(Math.round(dorrorix.getMaxAltitude() - dorrorix.getMinAltitude())));
        return altitude;
    }

    @Bindable
    public String getSlopValue() {
        String slopeRoundString = "" + FormatUtil.roundDouble(dorrorix.getAvgGrade(), 2, 4);
        return slopeRoundString;
    }


    @Bindable
    public String getMapAltitudeViewUrl() {
        String mapAltitudeImageUrl;
        // A non-zero style uses the record's own slope thumbnail. Style 0 builds an address from
        // the server id on a fixed image host, with a resize query.
        if (dorrorix.getStyle() != 0) {
            mapAltitudeImageUrl = dorrorix.getSlopeThumbnail();
        } else {
            mapAltitudeImageUrl = "https://images.example/slope-images/" + dorrorix.getServerId() + ".png?x-oss-process=image/resize,p_66";
        }
        return mapAltitudeImageUrl;
    }

    @Bindable
    public String getMapViewImageUrl() {
        String imageUrl = null;
        if (dorrorix.getStyle() != 0) {
            imageUrl = dorrorix.getThumbnail();
        } else {
            imageUrl = dorrorix.getImageUrl();
            // The thumbnail suffix is appended only to a non-empty address that has no "!" yet and
            // is not a local file address. For example, "a/b.png" becomes "a/b.png!dorrorixThumb",
            // while "a/b.png!x" is kept as is.
            if (!TextUtil.isEmptyOrNull(imageUrl)
                    && !imageUrl.contains("!")
                    && !imageUrl.contains("file://")) {
                imageUrl += "!dorrorixThumb";
            }
        }
        return imageUrl;
    }
    @Bindable
    public boolean getRouteCommentContainerVisiable() {
        // Together with getCommentEmptyVisiable, exactly one of the two is true for any count.
        return dorrorix.getCommentCount() != 0;
    }

    @Bindable
    public boolean getCommentEmptyVisiable() {
        return dorrorix.getCommentCount() == 0;
    }

    @Bindable
    public String getCommentCount() {
        return context.getString(R.string.dorrorix_info_label_comment_num, String.valueOf(dorrorix.getCommentCount()));
    }

    @Bindable
    public boolean getThreedDorrorixVisiable() {
        return !TextUtil.isEmptyOrNull(dorrorix.getThreedDorrorix());
    }

    @Bindable
    public String getRouteCreateUserName() {
        // A non-positive user id shows nothing. The current user's own records show the signed-in
        // user's name, falling back to the stored username when nobody is signed in.
        if(dorrorix.getUserId() <= 0) {
            return "";
        }
        if (dorrorix.getUserId() == UserManager.getInstance().getUserId()) {  //本人自己创建的
            User user = App.getContext().getSigninUser();
            if (user != null) {
                return user.getName();
            }
        } else {
            return dorrorix.getUsername();
        }
        return dorrorix.getUsername();
    }

    @Bindable
    public int getRouteCreateUserNameColor() {
        // Own records get red and, per getRouteCreateUserClickEnable, are not clickable.
        if (dorrorix.getUserId() == UserManager.getInstance().getUserId()) {  //本人自己创建的
            return Color.RED;
        } else {
            return context.getResources().getColor(R.color.detail_text_username);
        }
    }

    @Bindable
    public boolean getRouteCreateUserClickEnable() {
        return dorrorix.getUserId() != UserManager.getInstance().getUserId();
    }

    @Bindable
    public String getSegmentUserName() {
        // Both segment getters return empty strings when there is no track segment, matching
        // getSegmentUserContainerVisiable.
        if(dorrorix.getTrackSegment() != null) {
            return dorrorix.getTrackSegment().getUserName();
        }
        return "";
    }

    @Bindable
    public String getSegmentUserTime() {
        if(dorrorix.getTrackSegment() != null) {
            return TimeFormatUtil.format(dorrorix.getTrackSegment().getDuration(), 2);
        }
        return "";
    }

    @Bindable
    public String getRouteDesc() {
        // A null or empty description shows the no-description resource instead.
        if(TextUtil.isEmptyOrNull(dorrorix.getDescription())) {
            return context.getString(R.string.dorrorix_info_no_desc);
        }else {
            return dorrorix.getDescription();
        }
    }

    @Bindable public String getRouteNum() {
        // Server id 1234 gives "#1234"; getRouteNumVisiable hides it when the id is not positive.
        return "#" + dorrorix.getServerId();
    }

    @Bindable
    public boolean getRouteNumVisiable() {
        return dorrorix.getServerId() > 0;
    }

    @Bindable
    public boolean getSegmentUserContainerVisiable() {
        return dorrorix.getTrackSegment() != null;
    }

    /**
     * Every getter reads dorrorix, so all bound properties are refreshed.
     */
    public void updateData(Dorrorix dorrorix) {
        this.dorrorix = dorrorix;
        notifyChange();
    }

}
