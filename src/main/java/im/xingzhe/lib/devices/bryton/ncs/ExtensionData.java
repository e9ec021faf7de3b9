/*
 * Mutable builder for one notification: setters store a field and return this so calls can be
 * chained, and getters return the stored values, with the attribute list returned as the live
 * list. Attributes are appended in call order and duplicates are kept. Equality looks only at the
 * event id value, title, subtitle and message, and truncate shortens those three strings in place
 * to fixed limits.
 */
package im.xingzhe.lib.devices.bryton.ncs;

import android.text.TextUtils;
import android.util.Pair;

import im.xingzhe.lib.devices.bryton.ncs.constant.CategoryID;
import im.xingzhe.lib.devices.bryton.ncs.constant.EventFlags;
import im.xingzhe.lib.devices.bryton.ncs.constant.EventID;

import java.util.ArrayList;
import java.util.List;

public class ExtensionData {
    /**
     * Character limits used by truncate: 100 for the title, 1000 for the subtitle through the body
     * limit, and 1164 for the message.
     */
    public static final int MAX_EXPANDED_TITLE_LENGTH = 100;
    public static final int MAX_EXPANDED_BODY_LENGTH = 1000;
    public static final int MAX_STATUS_LENGTH = 32;
    public static final int MAX_CONTENT_DESCRIPTION_LENGTH = 1164;

    /**
     * Defaults for data built without setters: an added event, the silent flag, the OTHER
     * category, icon 0 and null strings.
     */
    private EventID mEventId = EventID.NOTIFICATION_ADDED;
    private EventFlags mEventFlag = EventFlags.SILENT;
    private CategoryID mCategoryId = CategoryID.OTHER;
    private int mIcon;
    private String mTitle = null;
    private String mSubtitle = null;
    private String mMessage = null;
    private String mAppIdentifier = null;
    private List<Pair<String, String>> mAttributes = new ArrayList<Pair<String, String>>();

    /**
     * Null-aware comparison: two nulls are equal, a single null is not, and otherwise equals()
     * decides.
     */
    private static boolean objectEquals(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            if (o1 == o2) {
                return true;
            }
            return false;
        }
        return o1.equals(o2);
    }

    public ExtensionData setEventId(EventID id) {
        mEventId = id;
        return this;
    }

    public ExtensionData setEventFlag(EventFlags flag) {
        mEventFlag = flag;
        return this;
    }

    public ExtensionData setCategoryID(CategoryID id) {
        mCategoryId = id;
        return this;
    }

    public ExtensionData setIcon(int icon) {
        mIcon = icon;
        return this;
    }

    public ExtensionData setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ExtensionData setSubtitle(String subtitle) {
        mSubtitle = subtitle;
        return this;
    }

    public ExtensionData setMessage(String message) {
        mMessage = message;
        return this;
    }

    public ExtensionData setAppIdentifier(String appIdentifier) {
        mAppIdentifier = appIdentifier;
        return this;
    }

    /**
     * Appends instead of replacing, so setting the same key twice keeps two entries, and
     * BncsManager writes both in order.
     */
    public ExtensionData setAttribute(String key, String value) {
        mAttributes.add(new Pair<String, String>(key, value));
        return this;
    }

    public EventID eventId() {
        return mEventId;
    }

    public EventFlags eventFlag() {
        return mEventFlag;
    }

    public CategoryID categoryID() {
        return mCategoryId;
    }

    public int icon() {
        return mIcon;
    }

    public String title() {
        return mTitle;
    }

    public String subtitle() {
        return mSubtitle;
    }

    public String message() {
        return mMessage;
    }

    public String appIdentifier() {
        return mAppIdentifier;
    }

    public List<Pair<String, String>> attributes() {
        return mAttributes;
    }

    /**
     * TextUtils.equals treats two null strings as equal; an argument that is not an ExtensionData
     * hits the ClassCastException catch and returns false; category, flag, icon, app identifier
     * and attributes play no part.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        try {
            ExtensionData ex = (ExtensionData) o;

            if (mEventId.value() == ex.mEventId.value()
                    && TextUtils.equals(ex.mTitle, mTitle)
                    && TextUtils.equals(ex.mSubtitle, mSubtitle)
                    && TextUtils.equals(ex.mMessage, mMessage)) {
                return true;
            }
        } catch (ClassCastException e) {
            return false;
        }
        return false;
    }

    /**
     * True for two nulls, false when exactly one is null, and otherwise the instance equals
     * decides.
     */
    public static boolean equals(ExtensionData e1, ExtensionData e2) {
        if (e1 == null || e2 == null) {
            if (e1 == e2) {
                return true;
            }
            return false;
        }

        return e1.equals(e2);
    }

    /**
     * Cuts each string that is too long to its limit with substring, so a 150-character title
     * keeps its first 100 characters; null or empty strings are left alone.
     */
    public void truncate(){
        if(!TextUtils.isEmpty(mTitle) && mTitle.length() > MAX_EXPANDED_TITLE_LENGTH){
            mTitle = mTitle.substring(0, MAX_EXPANDED_TITLE_LENGTH);
        }
        if(!TextUtils.isEmpty(mSubtitle) && mSubtitle.length() > MAX_EXPANDED_BODY_LENGTH){
            mSubtitle = mSubtitle.substring(0, MAX_EXPANDED_BODY_LENGTH);
        }
        if(!TextUtils.isEmpty(mMessage) && mMessage.length() > MAX_CONTENT_DESCRIPTION_LENGTH){
            mMessage = mMessage.substring(0, MAX_CONTENT_DESCRIPTION_LENGTH);
        }
    }
}
