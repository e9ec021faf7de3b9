/*
 * Holds province rows in the province table and offers lookups by id and by name prefix. It also
 * seeds the table from bundled SQL. importDatas runs one SQL string taken from resources. If that
 * throws, importDatas2 builds the statements one line at a time from the province.txt asset.
 */
package im.xingzhe.model.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.orm.SugarDb;
import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

@Table(name = "province")
public class Province extends SugarRecord {

    private int cityCount;
    private String name;

    public Province() {
    }

    public static List<Province> getAll() {
        return Select.from(Province.class).list();
    }

    public static Province getById(int provinceId) {
        return Select.from(Province.class)
                .where("id = ?", new String[]{String.valueOf(provinceId)})
                .first();
    }

    public static long getCount() {
        return Select.from(Province.class).count();
    }

    /**
     * Returns the first province whose name starts with the given text; an input of "Zhe" becomes
     * the pattern "Zhe%". Empty input and no match both give 0.
     */
    public static long getProvinceIdByName(String province) {
        if (TextUtils.isEmpty(province)) {
            return 0;
        }
        Province p = Select.from(Province.class).where("name like ?", new String[]{province + "%"}).first();

        return p == null ? 0 : p.getId().intValue();

    }
    /**
     * 批量导入Province数据
     *
     */
    public static void importDatas() {
        Context context = App.getContext();
        // The whole seed is one statement held in a string resource.
        String sql = context.getString(R.string.province_data_insert_sql);
        AppLog.d("bici_bike", "province sql : " + sql );
        try {
            SugarDb sugarDb = getSugarDb();
            SQLiteDatabase db = sugarDb.getDB();
            db.execSQL(sql);
        } catch (Exception e) {
            // Any failure of the single statement switches to the line-by-line asset import.
            importDatas2();
        }
    }

    public static void importDatas2() {
        try {
            AssetManager assetManager = App.getContext().getAssets();
            BufferedReader in = new BufferedReader(new InputStreamReader(assetManager.open("province.txt")));
            try {
            String line;
            String sql;
            while ((line = in.readLine()) != null) {
                // Each line must be a complete VALUES tuple. For example, (1, 'Name', 3) becomes
                // INSERT INTO province (id, name, city_count) VALUES (1, 'Name', 3).
                sql = CITY_INSERT + line;
                SugarDb sugarDb = getSugarDb();
                SQLiteDatabase db = sugarDb.getDB();
                db.execSQL(sql);
                AppLog.d("province file sql : " + line );
            }
            } finally {
                // The reader is closed even when a statement fails. The exception then reaches the
                // outer catch, so the remaining lines are not run.
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    private static final String CITY_INSERT = "INSERT INTO province (id, name, city_count) VALUES ";

    public int getCityCount() {
        return cityCount;
    }

    public String getName() {
        return name;
    }
}
