/*
 * Searches bike places by typed text around the device's stored location and lists them with
 * distances, opening a detail screen when a row is tapped. onCreate binds views, then initView
 * builds the presenter and adapter only when a location exists, and initInputTextView wires the
 * text field and the Search/Cancel button. A submitted search resets PAGE and NEED_CLEAN. The
 * presenter is given this activity as its BikePlaceListView, and loadDate then replaces or appends
 * rows. PAGE, NEED_CLEAN and SEARCH_CONTENT are shared between the submit path and the load-more
 * path.
 */
package im.xingzhe.activity.bike;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.adapter.NewBikePlaceListAdapter;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.activity.bike.presenter.BikePlaceListPresenter;
import im.xingzhe.activity.bike.view.BikePlaceListView;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.DistanceUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.text.TextUtils;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.view.DividerItemDecoration;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BikePlaceSearchActivity extends BaseViewActivity implements BikePlaceListView {

    RecyclerView mRecyclerView;
    TextView mSearchAct;
    EditText editText;

    private NewBikePlaceListAdapter adapter;
    private BikePlaceListPresenter carsListPresenter;
    private List<Place> bikePlaceList;

    private String CANCEL;
    private String SEARCH;
    /**
     * Read once in initView; every request and every distance on this screen uses it.
     */
    private LatLng LATLNG;
    /**
     * Next page to request; it starts at 0 and only loadDate advances it, after a full result.
     */
    private int PAGE = 0;
    /**
     * Last submitted query; load-more reuses it, so editing the field without submitting does not
     * change later pages.
     */
    private String SEARCH_CONTENT = "";
    /**
     * True for a fresh search so loadDate replaces the list, false for load-more so it appends.
     */
    private boolean NEED_CLEAN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_place_search);
        bindView(getWindow().getDecorView());
        autoFitStatusBarIconColor();

        initView();
        initInputTextView();
    }


    public void initView(){
        LATLNG = SharedManager.getInstance().getCurLatLngWithMP();

        // Without a location nothing below runs, so the presenter, the adapter and the button
        // labels stay null; requestSearchPlace checks the presenter for this case.
        if (LATLNG == null) {
            App.getContext().showMessage(R.string.bike_shop_toast_no_location);
            return;
        }

        CANCEL = getString(R.string.club_search_btn_cancel);
        SEARCH = getString(R.string.club_search_btn_search);

        carsListPresenter = new BikePlaceListPresenter(this);
        bikePlaceList = new ArrayList<>();
        adapter = new NewBikePlaceListAdapter(this, bikePlaceList,
                false);
        adapter.setOnItemClickListener(new NewBikePlaceListAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                MobclickAgent.onEventValue(BikePlaceSearchActivity.this, "v20_shop_information", null, 1);

                // position indexes bikePlaceList, the list the adapter was built with and is
                // updated with.
                Place place = bikePlaceList.get(position);
                Intent intent = new Intent(BikePlaceSearchActivity.this, BikePlaceDetailActivity.class);
                intent.putExtra("place", (Parcelable) place);
                startActivity(intent);
            }
        });

        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                Log.d("hh", "加载更多");
                // Appends rather than replaces, and asks for the page that loadDate last advanced
                // to.
                NEED_CLEAN = false;
            if (SEARCH_CONTENT.length() > 0) {
                carsListPresenter.loadSearchData(SEARCH_CONTENT, LATLNG, PAGE);
            } else {
                App.getContext().showMessage(getString(R.string.bike_place_search_content_empty));
            }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mRecyclerView.setAdapter(adapter);

    }

    public void initInputTextView(){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The button label doubles as the mode: Cancel while the field is empty, Search
                // once it has text.
                if (TextUtils.isEmptyOrNull(charSequence)) {
                    mSearchAct.setText(CANCEL);
                } else {
                    mSearchAct.setText(SEARCH);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSearchAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Compared with the label the watcher set, so an empty field closes the screen and
                // any text starts a search.
                if (((TextView) view).getText().toString().equals(CANCEL)) {
                    closeSearch();
                    finish();
                } else {
                    requestSearchPlace();
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString();
                // Only the keyboard's search or go action with non-empty text is consumed;
                // otherwise returning false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {

                    if (!TextUtils.isEmptyOrNull(text)) {
                        requestSearchPlace();
                        return true;
                    }
                }
                return false;
            }
        });
        InputHelper.showSoftInput(editText);
    }

    public void closeSearch() {
        InputHelper.hideSoftInput(editText);
        editText.setText("");
        editText.clearFocus();
    }

    /**
     * Copies the field into SEARCH_CONTENT, using "" when it is empty or null so the later length
     * checks never meet null.
     */
    public void getContent() {
        CharSequence content = editText.getText();

        if (!TextUtils.isEmptyOrNull(content)) {
            SEARCH_CONTENT = content.toString();
        } else {
            SEARCH_CONTENT = "";
        }
    }

    public void requestSearchPlace() {
        // Reset before the checks so a new query always starts at page 0 and replaces the old
        // rows.
        NEED_CLEAN = true;
        PAGE = 0;
        getContent();
        // Null only when initView found no location.
        if (carsListPresenter == null) {
            App.getContext().showMessage(R.string.bike_shop_toast_no_location);
            return;
        }
        if (SEARCH_CONTENT.toString().length() > 0) {
            InputHelper.hideSoftInput(editText);
            startRefresh();
            carsListPresenter.loadSearchData(SEARCH_CONTENT,LATLNG, PAGE);
        } else {
            App.getContext().showMessage(getString(R.string.bike_place_search_content_empty));
        }
    }

    @Override
    public void startRefresh() {
        showMyProgressDialog();
    }

    @Override
    public void stopRefresh() {
        dismissLoadingDialog();
        adapter.setLoadingMoreFinished();
    }

    @Override
    public void loadDate(List<Place> placeList) {

        // A null result shows a no-result message and keeps the current rows.
        if (placeList == null) {
            App.getContext().showMessage(R.string.bike_place_search_toast_no_result);
            return;
        }

        if (adapter != null) {


            // A result of 20 or more counts as a full page, so PAGE advances and load-more is
            // enabled. Example: a first search returns 20 rows and PAGE becomes 1. Load-more then
            // asks for page 1 and gets 7, so PAGE stays 1, load-more is disabled and the list
            // holds 27 rows.
            if (placeList.size() >= 20){
                PAGE++;
                Log.d("hh", "加载更多，page = " + PAGE);
                adapter.setLoadMoreEnabled(true);
            } else {
                adapter.setLoadMoreEnabled(false);
            }

            if (NEED_CLEAN) {
                bikePlaceList.clear();
            }

            bikePlaceList.addAll(getAdapterData(placeList));

            adapter.updateBikePlaceList(bikePlaceList);

        }
    }

    /**
     * Sets each place's distance from LATLNG by dividing DistanceUtil.get's result by 1000,
     * formatting it to at most two decimals and parsing it back. Example: 1234.567 gives 1.234567,
     * formatted as "1.23", stored as 1.23. Locale.US keeps the separator a dot so Double.valueOf
     * can parse it. The Place objects are changed in place, and the returned list is new.
     */
    private List<Place> getAdapterData(List<Place> placeList){

        List<Place> adapterDataList = new ArrayList<>();

        for (Place place : placeList) {
            place.setDistance(Double.valueOf(new MessageFormat(
                    "{0,number,#.##}", Locale.US).format(new Object[]{
                    DistanceUtil.get(LATLNG.latitude, LATLNG.longitude,
                            place.getLatitude(), place.getLongitude()) / 1000.0
            })));
            adapterDataList.add(place);
        }

        return adapterDataList;
    }

    /**
     * Looks up the three views by id; it must run before initView and initInputTextView, which use
     * them.
     */
    private void bindView(View caller) {

        mRecyclerView = (RecyclerView) caller.findViewById(R.id.listView);
        mSearchAct = (TextView) caller.findViewById(R.id.search_act);
        editText = (EditText) caller.findViewById(R.id.editText);

    }
}
