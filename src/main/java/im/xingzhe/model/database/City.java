/*
 * Sugar ORM record for the city table with a name, city index and province id, plus static lookups
 * and a bulk import. importDatas runs a single SQL string resource, and if that throws it falls
 * back to importDatas2, which inserts rows from an asset file one line at a time.
 */
package im.xingzhe.model.database;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Table;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.util.AppLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

@Table(name = "city")
public class City extends SugarRecord {

    private String name;
    private int cityIndex;
    private int provinceId;

    private static final String CITY_INSERT = "INSERT INTO city (id, city_index, province_id, name) VALUES ";

    public static City getById(int id) {
        return Select.from(City.class).where("id = ?",
            new String[]{String.valueOf(id)}).first();
    }

    public static List<City> getByProvinceId(long provinceId) {
        // Rows with city_index 0 are excluded; provinceId is a long, so it is concatenated as a
        // plain number.
        return Select.from(City.class).where(" province_id = " + provinceId + " and city_index <> 0").list();
    }

    public static int getCityIdByName(String cityName) {
        if(TextUtils.isEmpty(cityName))
            return 0;
        // Prefix match: the name Foo matches any stored name starting with Foo, and the first row
        // wins. Empty input and no match both give 0.
        City city =  Select.from(City.class).where("name like ?", new String[]{cityName + "%"}).first();
        if (city == null) {
            return 0;
        }
        return city.getId().intValue();

    }

    public static void importDatas() {
        String cityInit = App.getContext().getString(R.string.city_data_insert_sql);
        AppLog.debugTagged("bici_bike", "city sql : " + cityInit);
        try {
            // Any exception here switches to the line-by-line asset import.
            SugarRecord.getSugarDb().getDB().execSQL(cityInit);
        } catch (Exception e) {
            importDatas2();
        }
    }

    public static void importDatas2() {
        BufferedReader bufferedReader = null;
        try {
            InputStream  inputStream = null;
            inputStream = App.getContext().getAssets().open("city.txt");
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            String cityInit = null;
            while((line = bufferedReader.readLine()) != null) {
                // Each line of city.txt must be a VALUES tuple for (id, city_index, province_id,
                // name), which the prefix turns into a complete INSERT.
                cityInit = CITY_INSERT + line;
                SugarRecord.getSugarDb().getDB().execSQL(cityInit);
                AppLog.debugMessage("city file sql : " + line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped asset stream.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public int getProvinceId() {
        return provinceId;
    }

}
