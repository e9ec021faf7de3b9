/*
 * Stores one app server cookie as a Sugar ORM row in table bici_cookie, holding the cookie's name
 * and value.
 */
package im.xingzhe.model.database;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

/**
 * A cookie of the app server, kept by CookieJarImpl: one row a name.
 */
@Table(name = "bici_cookie")
public class BiciCookie extends SugarRecord {

    private String name;
    private String value;

    public BiciCookie() {
    }

    /**
     * The name is passed as a bound argument, not pasted into the SQL. If several rows share a
     * name, only the first is returned.
     */
    public static BiciCookie getByName(String name) {
        return Select.from(BiciCookie.class).where("name = ?", new String[]{name}).first();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
