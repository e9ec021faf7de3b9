/*
 * Wraps an event, a club, a tab header or a fixed "hide all" entry as one row with a type, id and
 * title. The constructors that take a type or a data object call init, which derives the title
 * from those inputs and, for data, also the type and id. The JSON constructor sets id, title and
 * type directly and skips init. Equality and hashing use only type, id and isTab.
 */
package im.xingzhe.model.json;

import im.xingzhe.model.database.Event;
import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

public class EventAndClubData {

    private static final String TAB_TITLE_EVENT = "活动";

    private static final String TAB_TITLE_CLUB = "俱乐部";

    private static final String ITEM_TITLE_HIDE_ALL = "不显示队友位置";

    public static final int TYPE_NONE  = 0;

    public static final int TYPE_CLUB = 1;

    public static final int TYPE_EVENT = 2;

    public static final int TYPE_HIDE_ALL = 3;

    public static final int TYPE_CLUB_FUNCTION = 4;

    private boolean isClubFunction = false;

    private boolean isTab = false;

    private int type = TYPE_NONE;

    private long id;

    private String title;

    private Object data;

    public EventAndClubData(Object data) {
        this.data = data;
        init();
    }

    public EventAndClubData(int type, boolean isTab) {
        this.isTab = isTab;
        this.type = type;
        init();
    }

    public EventAndClubData(int type, boolean isTab, boolean isClubFunction) {
        this.isTab = isTab;
        this.type = type;
        this.isClubFunction = isClubFunction;
        init();
    }

    public EventAndClubData(JSONObject node,int type) {
        this.id= JsonValueUtils.getLongValue("taid", node);
        this.title=JsonValueUtils.getStringValue("title", node);
        this.type=type;
    }

    /**
     * For tabs, only TYPE_EVENT and TYPE_CLUB get a title, and other tab types keep a null title.
     * For non-tabs, data that is neither an Event nor a Club leaves the type as given and the
     * title null; for example, new EventAndClubData(someString) stays TYPE_NONE.
     */
    private void init(){
        if (isTab) {
            if(this.type == TYPE_EVENT) {
                this.title = TAB_TITLE_EVENT;
            }else if(this.type == TYPE_CLUB) {
                this.title = TAB_TITLE_CLUB;
            }
        }
        else {
            if (this.type == TYPE_HIDE_ALL) {
                this.title = ITEM_TITLE_HIDE_ALL;
            }
            else {
                if (data instanceof Event) {
                    Event event = (Event) data;
                    this.type = TYPE_EVENT;
                    this.title = event.getTitle();
                    this.id = event.getId();
                }
                else if (data instanceof Club) {
                    Club club = (Club) data;
                    this.type = TYPE_CLUB;
                    this.title = club.getTitle();
                    this.id = club.getId();
                }
            }
        }
    }

    public Object getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isClubFunction() {
        return isClubFunction;
    }

    public boolean isTab() {
        return isTab;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Folds the long id into an int by xoring its two halves, then mixes in type and isTab. For
     * type 2, id 5 and no tab, the result is (31*2+5)*31+0 = 2077.
     */
    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (isTab ? 1 : 0);
        return result;
    }

    /**
     * title and data are ignored, so a wrapper around an event and one built from JSON with the
     * same type and id, neither a tab, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventAndClubData that = (EventAndClubData) o;

        if (type != that.type) return false;
        if (id != that.id) return false;
        return isTab == that.isTab;

    }
}
