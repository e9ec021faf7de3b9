/*
 * Searches clubs by keyword and pages through the results in a RecyclerView. The button next to
 * the search box acts as cancel while the box is empty and as search otherwise, and it tells the
 * two apart by its current label. A search button tap or a keyboard search action calls
 * requestClubs(0). The loading helper's end-of-list signal reaches onLoading, which requests the
 * next page with the keyword that was captured on page 0. Results arrive from ClubPresenter on the
 * main thread in showResult. An empty first page or a failure shows the recommended-club shortcuts
 * in place of the list.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.ClubSearchAdapter;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.InputHelper;
import im.xingzhe.util.ui.LinearItemDecoration;
import im.xingzhe.util.ui.RecyclerViewLoadingHelper;
import im.xingzhe.view.NewSearchView;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @className: im.xingzhe.activity.ClubSearchActivity
 */

public class ClubSearchActivity extends BaseActivity implements ILoadableView {

    private NewSearchView searchView;
    private RecyclerView recyclerView;
    private TextView searchButton;
    private ViewGroup recommendedContainer;
    private View localHotView;
    private View nearbyView;
    private View nationwideView;

    /**
     * The button's label doubles as its mode: the click handler compares the label with cancelText
     * to decide between closing the screen and searching.
     */
    private String cancelText;
    private String searchText;

    private ClubSearchAdapter adapter;
    private ClubPresenter presenter;
    private RecyclerViewLoadingHelper loadingHelper;

    /**
     * The last page shown successfully; onLoading asks for currentPage + 1, and only showResult
     * with a non-null list moves it forward.
     */
    private int currentPage = 0;
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_search);
        bindView(getWindow().getDecorView());
        autoFitStatusBarIconColor();

        cancelText = getString(R.string.club_search_btn_cancel);
        searchText = getString(R.string.club_search_btn_search);

        presenter = ClubPresenter.getInstance();
        // The helper receives this activity as its ILoadableView and is attached to the list
        // below, after the wrapped adapter and layout manager are set.
        loadingHelper = new RecyclerViewLoadingHelper(this);

        adapter = new ClubSearchAdapter();
        recyclerView.setAdapter(RecyclerViewLoadingHelper.wrap(adapter));
        recyclerView.addItemDecoration(
                new LinearItemDecoration(
                        ContextCompat.getColor(this, R.color.club_divider),
                        DensityUtils.dp2px(this, 1.0f)
                )
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadingHelper.attachToRecyclerView(recyclerView);

        // Typing drives the button label: an empty box shows the cancel text, and any other text
        // shows the search text.
        final TextView searchBox = searchView.getSearchBox();
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextFormatUtils.isEmptyOrNull(s)) {
                    searchButton.setText(cancelText);
                } else {
                    searchButton.setText(searchText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The clicked view is the search button itself, so its label shows which mode it is in
        // when tapped.
        searchButton.setOnClickListener(v -> {
            TextView searchButton = (TextView) v;
            if (searchButton.getText().toString().equals(cancelText)) {
                searchView.closeSearch();
                ClubSearchActivity.this.finish();
            } else {
                requestClubs(0);
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString();
                // Only the search or go action with a non-empty box starts a search and consumes
                // the event; anything else returns false so the default editor handling runs.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) &&
                        !TextFormatUtils.isEmptyOrNull(text)) {
                    requestClubs(0);
                    return true;
                }
                return false;
            }
        });

        // The keyboard opens as soon as the screen is created, so the user can type right away.
        InputHelper.showSoftInput(searchBox);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called for the next page; it reuses the stored keyword instead of the current box text.
     */
    @Override
    public void onLoading() {
        requestClubs(currentPage + 1);
    }

    public void requestClubs(final int page) {
        // Only a fresh search shows the blocking dialog. Later pages rely on the loading row.
        // Only a fresh search reads the box, so later pages keep the keyword of the results shown.
        if (page == 0) {
            showMyProgressDialog();
            keyword = searchView.getText();
        }
        // The result is observed on the main thread because showResult touches views. onCompleted
        // and showResult both dismiss the progress dialog.
        presenter.clubSearch(keyword, page, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ClubV4>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is passed to ClubPresenter.handleException and then shown as a
                        // null result.
                        ClubPresenter.handleException(e);
                        showResult(null, page);
                    }

                    @Override
                    public void onNext(List<ClubV4> clubs) {
                        showResult(clubs, page);
                    }
                });
    }

    /**
     * Closes the progress dialog and the loading row in every case. A null list is a failure; any
     * non-empty list, or an empty list for a later page, goes to the adapter with its page number.
     */
    private void showResult(final List<ClubV4> clubs, int page) {
        dismissLoadingDialog();
        loadingHelper.complete();
        boolean isRefresh = page == 0;
        if (clubs != null) {
            // An empty first page counts as no match: a toast is shown and the recommendations
            // replace the list.
            if (clubs.isEmpty() && isRefresh) {
                App.getContext().showMessage(R.string.club_search_toast_no_result);
                recommendedContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                if (isRefresh) {
                    recommendedContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The page number goes to updateClubs with the clubs, and currentPage then
                // advances even when a later page comes back empty.
                adapter.updateClubs(clubs, page);
                adapter.notifyDataSetChanged();
                currentPage = page;

                InputHelper.hideSoftInput(searchView.getSearchBox());
            }
        } else {
            // On failure the recommendations replace the list for any page, but the failure toast
            // appears only for page 0.
            recommendedContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (isRefresh) {
                App.getContext().showMessage(R.string.club_search_toast_failed);
            }
        }
    }


    private void bindView(View rootView) {
        searchView = rootView.findViewById(R.id.search_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listView);
        searchButton = rootView.findViewById(R.id.search_act);
        recommendedContainer = rootView.findViewById(R.id.ct_recommended);
        localHotView = rootView.findViewById(R.id.tv_local_hot);
        nearbyView = rootView.findViewById(R.id.tv_nearby);
        nationwideView = rootView.findViewById(R.id.tv_nationwide);

        // All three recommended entries share one handler, which tells them apart by view id.
        localHotView.setOnClickListener(v -> onRecommendedClick(v));
        nearbyView.setOnClickListener(v -> onRecommendedClick(v));
        nationwideView.setOnClickListener(v -> onRecommendedClick(v));
    }

    /**
     * Each entry opens the recommended clubs screen with its own type code.
     */
    private void onRecommendedClick(View v) {
        if (v.getId() == R.id.tv_local_hot) {
            ClubActivityLauncher.startRecommendedClubsActivity(this,
                    9);
        } else if (v.getId() == R.id.tv_nearby) {
            ClubActivityLauncher.startRecommendedClubsActivity(this,
                    1);
        } else if (v.getId() == R.id.tv_nationwide) {
            ClubActivityLauncher.startRecommendedClubsActivity(this,
                    10);
        }
    }
}
