/*
 * A search panel for points of interest: it reads a keyword from the input box, hands it to an
 * attached container, and lists the `Site` results the container sends back through
 * `onSearchResult`. Tapping a result asks the container to navigate to it. The confirm button is
 * either cancel or search, depending on whether the trimmed text is empty. `attach` must be called
 * for any search, close or navigation to reach the outside, and every container call is guarded
 * against a null container.
 */
package im.xingzhe.mvp.view.sport;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hms.site.api.model.Site;

import im.xingzhe.R;
import im.xingzhe.adapter.HuaweiPOISearchResultAdapter;
import im.xingzhe.fragment.BaseFragment;
import im.xingzhe.util.ui.InputHelper;

import java.util.List;

public class HuaweiMapPOISearchFragment extends BaseFragment {

    private EditText searchText;
    private TextView confirmView;
    private ListView resultList;
    private HuaweiPOISearchResultAdapter resultAdapter;
    private View noneView;
    /**
     * Set by attach and cleared in onDestroy; each use is null-checked, so actions taken with no
     * container attached do nothing.
     */
    private IPOISearchContainer searchContainer;

    private void bindView(View bindSource) {
        searchText = bindSource.findViewById(R.id.poi_search_input);
        confirmView = bindSource.findViewById(R.id.poi_search_confirm);
        resultList = bindSource.findViewById(R.id.poi_result_list);
        noneView = bindSource.findViewById(R.id.poi_search_none);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poi_search, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes every touch on the panel's root, so taps do not fall through to
        // views lying under this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // do nothing fragment 遮挡.
                return true;
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    POISearch();
                }
                // Returning false leaves the editor's default handling of the action in place
                // after the search has been started.
                return false;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // The label follows the same trimmed-empty test as the click handler: "  " shows
                // cancel and closes on click, while "cafe" shows search and runs a search.
                confirmView.setText(TextUtils.isEmpty(keyword) ? R.string.cancel : R.string.search);
            }
        });
        InputHelper.showSoftInput(searchText);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchText.getText().toString().trim();
                // Blank text closes the panel, hiding the keyboard first so it does not stay open
                // after the search view goes away.
                if (TextUtils.isEmpty(keyword)) {
                    InputHelper.hideSoftInput(searchText);
                    if (searchContainer != null) {
                        searchContainer.closePOISearchView();
                    }
                } else {
                    POISearch();
                }
            }
        });

        resultAdapter = new HuaweiPOISearchResultAdapter(getActivity());
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes straight into the adapter, and the chosen Site is
                // passed to the container unchanged.
                Site poi = resultAdapter.getItem(position);
                if (searchContainer != null) {
                    searchContainer.navToPoi(poi);
                }
            }
        });
    }

    /**
     * Called by the container with search results. A null or empty list shows a toast and swaps
     * the list for the empty-state view. A non-empty list is shown only while the fragment is
     * added and not detached, replacing the adapter's contents.
     */
    void onSearchResult(List<Site> SiteList) {
        if (SiteList == null || SiteList.isEmpty()) {
            toast(R.string.map_search_none_result);
            resultList.setVisibility(View.GONE);
            noneView.setVisibility(View.VISIBLE);
            return;
        }
        if (!isAdded() || isDetached()) {
            return;
        }
        resultList.setVisibility(View.VISIBLE);
        noneView.setVisibility(View.GONE);
        resultAdapter.update(SiteList, true);

    }

    private void POISearch() {
        // The keyboard is hidden before the blank check, so it closes even when the toast only
        // asks for a destination.
        InputHelper.hideSoftInput(searchText);
        // The keyword is checked after trimming and forwarded as typed.
        String searchString = searchText.getText().toString();
        if (TextUtils.isEmpty(searchString.trim())) {
            toast(R.string.map_search_navi_destination_require);
        } else {
            if (searchContainer != null) {
                searchContainer.PoiSearch(searchString);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the container here means later clicks or results can no longer call back into
        // it.
        searchContainer = null;
    }

    /**
     * Must be called before the user can search, close or navigate; a later call replaces the
     * earlier container.
     */
    void attach(IPOISearchContainer searchContainer) {
        this.searchContainer = searchContainer;
    }

    /**
     * Callbacks this panel uses to close itself, start a keyword search and navigate to a chosen
     * Site.
     */
    public interface IPOISearchContainer {
        void closePOISearchView();
        void PoiSearch(String keyword);
        void navToPoi(Site poi);
    }
}
