/*
 * Shows a club's member list in a pull-to-refresh ListView with a search header, an optional
 * ranking header row and a popup sort menu, acting as the view side of an IMemberListPresenter.
 * The presenter must be set through setPresenter before onViewCreated, because view setup builds
 * the adapter from it and then asks it to sort by getInitOrderType. Pulling down requests the list
 * again and onLoading asks for the next page. The presenter answers through refreshComplete,
 * loadComplete, notifyDataChanged and the ranking header methods. Subclasses change the title,
 * sort menu layout, starting order, search launch and what a member tap does.
 */
package im.xingzhe.mvp.view.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.R;
import im.xingzhe.activity.UserProfileActivity;
import im.xingzhe.adapter.MemberListWithRankingAdapter;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.i.IMemberListPresenter;
import im.xingzhe.mvp.view.i.IMemberListView;
import im.xingzhe.util.ClubEntrances;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.ui.ILoadableView;
import im.xingzhe.util.ui.ListViewLoadingHelper;
import im.xingzhe.view.BikeHeader;
import im.xingzhe.view.NewSearchView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Iterator;
import java.util.List;

/**
 * 成员列表
 */
public class MemberListFragment extends BaseClubFragment implements AdapterView.OnItemClickListener,
        IMemberListView, ILoadableView {

    /**
     * These fields are filled by ButterKnife.inject in onViewCreated and are null before it; every
     * setup method reads them afterwards.
     */
    @InjectView(R.id.titleView)
    TextView titleView;
    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.refresh_layout)
    PtrFrameLayout refreshLayout;

    @InjectView(R.id.nextBtn)
    TextView nextBtn;

    @InjectView(R.id.backBtn)
    View backBtn;

    @InjectView(R.id.nextText)
    TextView nextText;

    /**
     * Built by getMembersAdapter so subclasses can supply their own; initRankingHeader sets it on
     * the list again when it adds the ranking row.
     */
    private BaseAdapter adapter;
    /**
     * Set only by initSearch; initRankingHeader checks it for null to tell whether a search header
     * row occupies the list.
     */
    NewSearchView searchView;

    /**
     * Created on the first ranking header request and reused afterwards, its itemView serving as
     * an extra list header.
     */
    MemberListWithRankingAdapter.MemberViewHolder mRankingHeaderView;

    /**
     * Injected through setPresenter; loading, sorting, paging and the member lookups all go
     * through it, so it must be set before the view is created.
     */
    protected IMemberListPresenter mPresenter;
    private ListViewLoadingHelper mLoadingHelper;
    /**
     * Avatar options: a fallback profile photo for an empty or failed URI, memory and disk
     * caching, and corners rounded with a radius of 28 dp converted to pixels.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri( R.drawable.v1_profile_photo_2x)
            .showImageOnFail(R.drawable.v1_profile_photo_2x)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(28.0F))).build();

    /**
     * Built in initSortWindow and shown by showSortMenu; every tap on a menu item dismisses it.
     */
    PopupWindow menuWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to come before initView and initListView because both read the bound
        // views.
        ButterKnife.inject(this, view);

        initView();
        initListView();
        // The first data request goes out here, using the subclass's starting order rather than a
        // separate load call.
        mPresenter.sortBy(getInitOrderType());
    }

    /**
     * The search header is added before the sort window is built, and the back button is hidden on
     * this page.
     */
    protected void initView() {
        initSearch();

        initSortWindow(R.layout.layout_member_sort_menu);

        backBtn.setVisibility(View.GONE);
        titleView.setText(R.string.club_member_list_title_member);

    }

    private void initListView() {
        // The helper gets this fragment as its ILoadableView, whose onLoading asks the presenter
        // for the next page and whose loadComplete calls helper.complete.
        mLoadingHelper = new ListViewLoadingHelper(this);
        adapter = getMembersAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        mLoadingHelper.attachToListView(listView);

        // The BikeHeader is both the pull header and a UI handler, so it gets the pull progress
        // events as well as being drawn.
        BikeHeader header = new BikeHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        // A pull, or autoRefresh, asks the presenter for the list again; refreshComplete stops the
        // refresh.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.requestMemberList();
            }
        });
    }

    /**
     * Hook for subclasses; the default adapter is given the presenter and the host activity.
     */
    protected BaseAdapter getMembersAdapter() {
        return new MemberListWithRankingAdapter(mPresenter, getActivity());
    }

    protected void initSearch() {
        // Inflating with the list as parent but without attaching gives the header list layout
        // params; addHeaderView then puts it in the first row.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_header, listView, false);
        searchView = (NewSearchView) header.findViewById(R.id.search_view);
        listView.addHeaderView(header);
        searchView.setHint(getString(R.string.club_member_list_search_hint));
        // The box is disabled here; its click listener sends the user to the search screen through
        // startSearchActivity.
        searchView.setEnabled(false);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchActivity();
            }
        });
    }

    @Override
    public void showRankingHeader(MemberV4 memberV4) {
        initRankingHeader(memberV4);
    }

    @Override
    public void removeRankingHeader() {
        // Does nothing if the ranking header was never created; the holder is kept, so a later
        // showRankingHeader can add it again.
        if (mRankingHeaderView != null) {
            listView.removeHeaderView(mRankingHeaderView.itemView);
        }
    }

    protected void initRankingHeader(MemberV4 member) {
        if (mRankingHeaderView == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_member_with_ranking, listView, false);
            mRankingHeaderView = new MemberListWithRankingAdapter.MemberViewHolder(view);
        }
        // Rebinds on every call with the presenter's current order type, but adds the row only
        // when the list has fewer headers than expected: two with a search header, one without.
        // Example: with only the search header the count is 1, below 2, so the adapter is set
        // again and the ranking row added; on the next call the count is 2 and only the binding
        // changes.
        mRankingHeaderView.bindWithHeader(member, mPresenter.getOrderType());
        int minHeaderCount = searchView != null ? 2 : 1;
        if(listView.getHeaderViewsCount() < minHeaderCount) {
            listView.setAdapter(adapter);
            listView.addHeaderView(mRankingHeaderView.itemView);
        }
    }

    /**
     * Turns the top-right button into the sort trigger, then builds the popup from the given
     * layout and maps each sort button to an order type for the presenter.
     */
    protected void initSortWindow(@LayoutRes int menu) {
        nextBtn.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.GONE);
        nextBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_club_menu, 0, 0, 0);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu();
            }
        });

        // Inflated with no parent because it becomes the popup's content view.
        View menuView = LayoutInflater.from(getContext()).inflate(menu, null);
        // 创建弹出式菜单对象（宽和高均填满父布局）
        menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuWindow.setFocusable(true);//获取焦点
        menuWindow.setOutsideTouchable(true);
        menuWindow.setTouchable(true);//设置PopupWindow可触摸
        menuWindow.setAnimationStyle(R.style.MemberSortWindow);
        menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup fills its parent, so this colored background covers the screen behind the
        // menu.
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.cl_popup_window));
        menuWindow.setBackgroundDrawable(cd);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from the presenter's current order means an id not listed below, such
                // as the cancel item, leaves the order unchanged. The popup is dismissed on every
                // tap, and sortBy runs for every item except cancel. Example: tapping the
                // year-distance button sends 1.
                int orderBy = mPresenter.getOrderType();
                switch (v.getId()) {
                    case R.id.rb_sort_month_distance:
                        orderBy = 0;
                        break;
                    case R.id.rb_sort_year_distance:
                        orderBy = 1;
                        break;
                    case R.id.rb_sort_time_desc:
                        orderBy = 2;
                        break;
                    case R.id.rb_sort_default:
                        orderBy = 3;
                        break;
                    case R.id.rb_sort_month_distance_asc:
                        orderBy = 5;
                        break;
                    case R.id.rb_sort_month_contribution_desc:
                        orderBy = 8;
                        break;
                    case R.id.rb_sort_month_contribution_asc:
                        orderBy = 10;
                        break;
                }

                menuWindow.dismiss();
                if (v.getId() != R.id.tv_menu_cancel) {
                    mPresenter.sortBy(orderBy);
                }
            }
        };

        {
            // Marks the group's first child as checked when the popup is built.
            RadioGroup rg = (RadioGroup) menuView.findViewById(R.id.ct_sort_menu);
            RadioButton checkBox = (RadioButton) rg.getChildAt(0);
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
        }

        {
            // The cancel item is looked up without a null check, so every menu layout passed in
            // must contain it.
            View menuItem = menuView.findViewById(R.id.tv_menu_cancel);
            menuItem.setOnClickListener(menuListener);

            int[] ids = {R.id.rb_sort_month_distance, R.id.rb_sort_year_distance, R.id.rb_sort_time_desc,
                    R.id.rb_sort_default, R.id.rb_sort_month_distance_asc, R.id.rb_sort_month_contribution_desc,
                    R.id.rb_sort_month_contribution_asc};
            getInitOrderType();
            // A layout may hold only some of these sort buttons; ids it lacks are skipped.
            for (int id : ids) {
                menuItem = menuView.findViewById(id);
                if (menuItem != null) {
                    menuItem.setOnClickListener(menuListener);
                }
            }
        }
    }

    @OnClick(R.id.backBtn)
    public void topMenuClick(View v) {
    }

    private void showSortMenu() {
        // Drops the popup below the button's parent bar with no offset.
        View topView = ((View) nextBtn.getParent());
        menuWindow.showAsDropDown(topView, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unhooks the loading helper that initListView attached to the list.
        mLoadingHelper.detach();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the count of the adapter the list reports, which with
        // headers includes the header rows.
        if (position < parent.getAdapter().getCount()) {
            if (searchView == view) {
                startSearchActivity();
            } else if (mRankingHeaderView != null && view == mRankingHeaderView.itemView) {
                // The ranking row's member is read from the view's tag rather than from the
                // adapter.
                MemberV4 memberV4 = (MemberV4) view.getTag();
                showMemberInfo(memberV4);
            } else {
                // Header rows come before member rows, so the member index is position minus the
                // header count. Example: with search and ranking headers, position 2 maps to
                // member 0; a negative index is a header row and is ignored.
                int index = position - listView.getHeaderViewsCount();
                if(index >= 0) {
                    MemberV4 member = (MemberV4) adapter.getItem(index);
                    onItemClick(member);
                }
            }
        }
    }

    protected void onItemClick(MemberV4 memberV4) {
        // The default tap opens the profile; MembersManagementFragment overrides this to offer
        // deletion instead.
        showMemberInfo(memberV4);
    }

    @Override
    public void autoRefresh() {
        if (refreshLayout != null) {
            // Posting runs the refresh later from the view's message queue instead of inside the
            // caller.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    protected void startSearchActivity() {
        // Passes false and -1 where the management page passes true and the presenter's level.
        ClubEntrances.startMemberSearchActivity(getActivity(), mPresenter.getClubId(), false, -1);
    }

    protected void showMemberInfo(MemberV4 member) {
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        // Only the user id goes to the profile screen, under the user_id key.
        intent.putExtra("user_id", member.getUserId());
        startActivity(intent);
    }

    @Override
    public void setPresenter(IMemberListPresenter memberListPresenter) {
        mPresenter = memberListPresenter;
    }

    @Override
    public void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void loadComplete() {
        if (refreshLayout != null) {
            mLoadingHelper.complete();
        }
    }

    @Override
    public void onLoading() {
        // Forwards the request for more rows to the presenter's next page.
        mPresenter.nextPage();
    }

    @Override
    public void notifyDataChanged() {
        // Skipped until initListView has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 子类覆写此方法实现过滤逻辑
     * @param memberList
     */
    @Override
    public void filter(List<MemberV4> memberList, int page, int orderBy) {

    }

    /**
     * 根据权限等级过滤成员列表
     * @param memberList
     * @param level
     */
    protected void filterWithLevel(List<MemberV4> memberList, int level) {
        // Removes entries in place through the iterator, keeping only members whose level is above
        // the given one. Example: with level 2, members at levels 1 and 2 are removed and a
        // level-3 member stays.
        Iterator<MemberV4> iterator = memberList.listIterator();
        while (iterator.hasNext()) {
            MemberV4 member = iterator.next();
            if (member.getLevel() <= level) {
                iterator.remove();
            }
        }
    }

    /**
     * Order type for the first sortBy; 3 is the value the menu's default-sort button sends.
     */
    public int getInitOrderType() {
        return 3;
    }

}
