/*
 * Lets the signed-in user choose a province and city from the local database, importing the
 * bundled lists when the province table is empty. The spinners preselect the user's saved province
 * and city, and each province selection reloads the city list. Confirming saves both names on the
 * local user, updates the app's signed-in user, sends the city id to the server as a profile
 * update whose response is ignored, then finishes.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.orm.SugarRecord;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.City;
import im.xingzhe.model.database.Province;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;

/**
 * 设置省市
 */
public class CityChooseActivity extends BaseActivity {

    private TextView provinceText;

    private Spinner provinceSpinner;

    private TextView cityText;

    private Spinner citySpinner;

    private View confirmButton;

    private List<Province> provinces;
    private List<City> cities;

    /**
     * Names read from the signed-in user in onCreate and matched against the lists to preselect
     * the spinners.
     */
    private String savedProvinceName = "", savedCityName = "";

    /**
     * Index of the saved province, or -1 when no province matches; afterwards it tracks the
     * spinner's selection.
     */
    private int selectedProvinceIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        setTitle("选择地区");


        if (Province.getCount() <= 0){
            Province.importDatas();
            City.importDatas();
        }

        User user = App.getContext().getSigninUser();
        savedProvinceName = user.getProvince();
        savedCityName = user.getCity();

        provinces = Province.getAll();

        if(provinces.size() <= 0){
            App.getContext().showMessage("导入城市信息失败。");
            finish();
        }

        // ArrayAdapter wraps this array as a list, so the names written into it by the loop below
        // still show in the spinner.
        final String[] provinceNames = new String[provinces.size()];
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, provinceNames);
        provinceSpinner.setAdapter(adapter);

        for (int i=0; i<provinces.size(); i++){
            Province province = provinces.get(i);
            if (savedProvinceName != null && savedProvinceName.equals(province.getName())) selectedProvinceIndex = i;
            provinceNames[i] = province.getName();
        }

        if (selectedProvinceIndex >= 0) provinceSpinner.setSelection(selectedProvinceIndex, true);
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedProvinceIndex = position;
                Province province = provinces.get(position);
                AppLog.debugTagged("view", "position = " + position + " , id = " + id + " , name = " + province.getName() +" , " + province.getId());
                loadCities(province);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Fills the city spinner for the saved province when the screen opens.
        if (selectedProvinceIndex >= 0){
            loadCities(provinces.get(selectedProvinceIndex));
        }

    }

    private void bindView(View container){
        provinceText = (TextView) container.findViewById(R.id.provinceText);
        provinceSpinner = (Spinner) container.findViewById(R.id.provinceSpinner);
        cityText = (TextView) container.findViewById(R.id.cityText);
        citySpinner = (Spinner) container.findViewById(R.id.citySpinner);
        confirmButton = container.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener((r)->confirmSelection());
    }

    private void confirmSelection() {
        // Requires loadCities to have filled cities; the selected spinner positions index straight
        // into the province and city lists.
        Province province = provinces.get(provinceSpinner.getSelectedItemPosition());
        City city = cities.get(citySpinner.getSelectedItemPosition());
        User user = App.getContext().getSigninUser();
        user.setProvince(province.getName());
        user.setCity(city.getName());
        // The local save and the signed-in user update happen before, and apart from, the network
        // request.
        user.save();
        App.getContext().setSigninUser(user);
        BiciHttpClient.updateUserProfile(new BiCiCallback() {
            @Override
            public void onResponseString(String content) throws JSONException {

            }
        }, new FormBody.Builder().add("city", String.valueOf(city.getId())).build());
        finish();
    }

    private void loadCities(final Province province) {
        if (SugarRecord.count(City.class) <= 0){
            City.importDatas();
        }
        cities = City.getByProvinceId(province.getId());
        String [] cityNames = new String[cities.size()];
        // Defaults to the first city, so a saved city missing from this province selects index 0.
        // The index is never negative.
        int selectedCityIndex = 0;
        for (int i=0; i<cities.size(); i++){
            if (savedCityName != null && savedCityName.equals(cities.get(i).getName())) {
                selectedCityIndex = i;
            }
            City city = cities.get(i);
            cityNames[i] = city.getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, cityNames);
        citySpinner.setAdapter(adapter);
        if (selectedCityIndex >= 0) citySpinner.setSelection(selectedCityIndex, true);
    }
}
