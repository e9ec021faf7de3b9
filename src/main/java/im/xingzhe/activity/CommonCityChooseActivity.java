/*
 * Lets the user pick a province and then a city from two spinners backed by Province and City
 * records, and returns the chosen city's id. onCreate imports the region data on first use,
 * preselects the province and city named by an incoming city_id extra, and fills the province
 * spinner. Each province selection reloads the city list through loadCities, which reselects the
 * remembered city name if it is there. confirmClick maps the city spinner position into the cities
 * list and finishes with result code 37.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Province;
import im.xingzhe.util.LogUtil;

import java.util.List;

/**
 * 通用的点击选取市.
 */
public class CommonCityChooseActivity extends BaseActivity{

    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.provinceText)
    TextView provinceText;
    @InjectView(R.id.provinceSpinner)
    Spinner provinceSpinner;
    @InjectView(R.id.cityText)
    TextView cityText;
    @InjectView(R.id.citySpinner)
    Spinner citySpinner;

    private int pendingIndex;
    private List<Province> provinces;
    private List<City> cities;

    private String provinceName = "";
    private String cityName = "";
    /**
     * Index into provinces of the current province, or -1 until a name match or a user selection
     * sets it.
     */
    private int provinceIndex = -1;

    /**
     * Read from the city_id extra; 0 means none was passed, and nothing is preselected.
     */
    private int cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        ButterKnife.inject(this);
        titleView.setText("选择地区");

        // Import runs only when the province table is empty, so later launches reuse the stored
        // data.
        if (Province.getCount() <= 0) {
            // 导入省市信息。
            Province.importDatas();
            City.importDatas();
        }

        provinces = Province.getAll();
        // An empty list even after import means the import failed, so the activity closes instead
        // of showing empty spinners.
        if (provinces.size() <= 0) {
            // 导入失败
            App.getContext().showMessage("导入城市信息失败。");
            finish();
            return;
        }

        cityId = getIntent().getIntExtra("city_id", 0);
        if (cityId != 0) {
            City city = City.getById(cityId);
            cityName = city.getName();
            Province province = Province.getById(city.getProvinceId());
            provinceName = province.getName();
        }

        // The adapter gets the array before it is filled; ArrayAdapter wraps the array through
        // Arrays.asList, so the names written in the loop below still appear.
        String[] elements = new String[provinces.size()];
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, elements);
        provinceSpinner.setAdapter(adapter);
        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            if (provinceName != null && provinceName.equals(province.getName())) {
                provinceIndex = i;
            }
            elements[i] = province.getName();
        }

        if (provinceIndex >= 0) {
            provinceSpinner.setSelection(provinceIndex, true);
        }
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the choice; loadCities then looks for cityName among the new
                // province's cities, so a province without that name leaves the city spinner on
                // its first entry.
                provinceIndex = position;
                Province province = provinces.get(position);
                LogUtil.debug("view", "position = "+ position + " , id = " + id +
                        " , name = " + province.getName() + " , " + province.getId());

                loadCities(province);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Fills the city spinner at once for a preselected province; otherwise the city list waits
        // for the province listener.
        if (provinceIndex >= 0) {
            loadCities(provinces.get(provinceIndex));
        }
    }

    /**
     * Replaces cities and the city spinner's adapter with this province's cities, keeping the list
     * index-aligned with the spinner rows so confirmClick can map a position back to a City.
     * Example: if cityName equals the third city's name, index becomes 2 and that row is selected.
     */
    private void loadCities(Province province) {
        cities = City.getByProvinceId(province.getId());
        String[] elements = new String[cities.size()];
        int index = -1;
        for (int i = 0; i < cities.size(); i++) {
            // If several cities share the name, the last match wins, because index keeps being
            // overwritten.
            if (cityName != null && cityName.equals(cities.get(i).getName())) {
                index = i;
            }
            elements[i] = cities.get(i).getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                CommonCityChooseActivity.this,
                android.R.layout.simple_spinner_dropdown_item, elements);
        citySpinner.setAdapter(adapter);
        if (index >= 0 ) {
            citySpinner.setSelection(index, true);
        }
    }

    @OnClick(R.id.confirmBtn)
    void confirmClick() {
        // Uses the spinner position directly as an index into cities, relying on loadCities having
        // built both in the same order.
        City city = cities.get(citySpinner.getSelectedItemPosition());

        Intent res = new Intent();
        res.putExtra("city_id", city.getId());
        // Callers check for result code 37; the id goes back under the same city_id key this
        // activity reads on input.
        setResult(37, res);
        finish();
    }

}
