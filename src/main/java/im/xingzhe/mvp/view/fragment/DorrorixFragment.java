/*
 * Hosts the route tab (tabIndex 2), which switches between a recommended list and the user's own
 * list with a top RadioGroup. Each child is added under the tag "dorrorix-" plus its radio id;
 * switching hides the other child rather than removing it. Arguments from newInstance are read in
 * onCreate and copied into every child created. The root view is inflated once and reused. The
 * first inflation removes any existing children and forces a fresh add. Route creation goes
 * through a dialog and an optional GPX picker, and results under CREATE_DORRORIX_REQUEST show a
 * follow-up dialog. Other low-16-bit results are forwarded to the other fragments.
 */
package im.xingzhe.mvp.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;

import im.xingzhe.R;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.common.config.Constants;
import im.xingzhe.device.thirdpart.gpx.GPXImportActivity;
import im.xingzhe.fragment.MyDorrorixFragment;
import im.xingzhe.fragment.RecommendationDorrorixFragment;
import im.xingzhe.model.event.UnreadDorrorixInfoEvent;
import im.xingzhe.lordevio.list.LordeVioListActivity;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.Log;
import im.xingzhe.util.DorrorixUtil;
import im.xingzhe.util.ui.StatusBarUtil;

import java.util.List;

public class DorrorixFragment extends BaseTabFragment {
    /**
     * Shared by the create dialog and GPX import, so both results land in the same
     * onActivityResult branch.
     */
    private final static int CREATE_DORRORIX_REQUEST = 1;
    public static final String FROM_SPORT_MAP = "from_sport_map";
    public static final String INTENT_TYPE = "intent_type";
    public static final String EXTRA_SELECTION_DORRORIX = "extra_selection_dorrorix";

    //打开渠道
    public static final int INTENT_TYPE_NORMAL = 1; //正常打开
    public static final int INTENT_TYPE_SHARE = 2; //分享跳转

    /**
     * Holds the most recently created child, which is not necessarily the visible one: showing an
     * existing tab does not update it. loadData and refreshItem act on it.
     */
    private Fragment fragment;
    private boolean fromSportMap = false;
    private int intentType = INTENT_TYPE_NORMAL;

    /**
     * Kept across onDestroyView so later onCreateView calls return the same tree without
     * rebinding.
     */
    private View convertView;

    //顶部推荐/我的切换
    private RadioGroup radioGroup;

    /**
     * True opens the "my" tab first instead of recommended.
     */
    private boolean isSelectionDorrorix = false;

    //创建路书
    private View mCreateView;
    //路书帮助
    private View mMenuDorrorixHelp;

    /**
     * Set by removeFragments so the next showFragment adds a new child even if findFragmentByTag
     * still returns the removed one. The removal commit runs asynchronously.
     */
    private boolean needCreateFragment = false;
    /**
     * Registered while the fragment is being constructed, because registerForActivityResult must
     * be called before the fragment is created. A null Uri means nothing was picked. A picked file
     * goes to GPX import under CREATE_DORRORIX_REQUEST, so its result arrives in onActivityResult.
     */
    private ActivityResultLauncher<String> getGpxLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri result) {
                    if (result != null) {
                        GPXImportActivity.Companion.launch(getContext(), result, CREATE_DORRORIX_REQUEST);
                    }
                }
            });

    public DorrorixFragment() {
        this.tabIndex = 2;
    }

    public static DorrorixFragment newInstance() {
        return new DorrorixFragment();
    }

    public static DorrorixFragment newInstance(boolean fromSportMap, int intentType, boolean isSelectionDorrorix){
        DorrorixFragment intent = new DorrorixFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM_SPORT_MAP, fromSportMap);
        bundle.putInt(INTENT_TYPE, intentType);
        bundle.putBoolean(EXTRA_SELECTION_DORRORIX, isSelectionDorrorix);
        intent.setArguments(bundle);
        return intent;
    }

    /*
     * *****************************************************************
     * 生命周期
     * *****************************************************************
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("zdf", "[DorrorixFragment] onCreate");
        BusProvider.getInstance().register(this);
        // Without arguments the field defaults stay. With arguments, getInt returns 0 for a
        // missing key, not INTENT_TYPE_NORMAL.
        if (getArguments() != null) {
            fromSportMap = getArguments().getBoolean(FROM_SPORT_MAP);
            intentType = getArguments().getInt(INTENT_TYPE);
            isSelectionDorrorix = getArguments().getBoolean(EXTRA_SELECTION_DORRORIX, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("zdf", "[DorrorixFragment] onDestroy");
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v("zdf", "[DorrorixFragment] onCreateView, convertView = " + convertView);
        // First creation inflates and sets up the tabs. On reuse, the view is detached from its
        // old parent, because a view with a parent cannot be added again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_dorrorix, container, false);
            bindView(convertView);
            // Removal must precede initView so that initView's showFragment adds a fresh child.
            removeFragments();
            initView();
        } else {
            ViewGroup viewGroup = (ViewGroup) convertView.getParent();
            if (viewGroup != null)
                viewGroup.removeView(convertView);
        }

        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v("zdf", "[DorrorixFragment] onDestroyView");
    }

    @Override
    public void onResume() {
        super.onResume();
        checkStatusBar();
    }

    private void checkStatusBar() {
        FragmentActivity activity = getActivity();
        // shadowStatusBar is applied only when StatusBarUtil.darkMode returns false.
        if (activity != null && !StatusBarUtil.darkMode(activity, true)) {
            StatusBarUtil.shadowStatusBar(activity, true);
        }
    }

    //初始化View
    private void initView() {
        int checked = !this.isSelectionDorrorix ? R.id.rb_dorrorix_recommended : R.id.rb_dorrorix_my;
        ((RadioButton)radioGroup.findViewById(checked)).setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                DorrorixFragment.this.showFragment(checkedId);
            }
        });
        showFragment(checked);
    }

    private void showFragment(int checkedId) {
        FragmentManager supportFragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Tags are "dorrorix-" plus the radio id. The other tab is hidden rather than removed, so its
        // state survives switching.
        int opposite = checkedId == R.id.rb_dorrorix_my ? R.id.rb_dorrorix_recommended : R.id.rb_dorrorix_my;
        Fragment oppositeFragment = supportFragmentManager.findFragmentByTag("dorrorix-" + opposite);
        if (oppositeFragment != null) {
            fragmentTransaction.hide(oppositeFragment);
        }
        String tag = "dorrorix-" + checkedId;
        Fragment theFragment = supportFragmentManager.findFragmentByTag(tag);
        // An existing child is shown unless removeFragments has flagged a rebuild. Otherwise a new
        // child is added and the flag is cleared, so only the first add after removal is forced.
        if (theFragment != null && !needCreateFragment) {
            fragmentTransaction.show(theFragment);
        } else {
            needCreateFragment = false;
            fragmentTransaction.add(R.id.content_container, createFragment(checkedId), tag);
        }
        // Allowing state loss lets this run after the state is saved, at the cost of the change
        // possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(int checkedId) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_TYPE, intentType);
        bundle.putBoolean(FROM_SPORT_MAP, fromSportMap);
        // Any id other than the "my" button yields the recommended list.
        fragment = checkedId == R.id.rb_dorrorix_my ? new MyDorrorixFragment() : new RecommendationDorrorixFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void loadData() {
        // This does nothing unless the last created child is the recommended list.
        if (this.fragment instanceof RecommendationDorrorixFragment) {
            ((RecommendationDorrorixFragment) this.fragment).refreshData(0);
        }
    }

    /*
     * *****************************************************************
     * View 相关
     * *****************************************************************
     * */

    /**
     * 创建路书
     */
    private void onCreateViewClick() {
        // The dialog receives this fragment, the request code and the GPX launcher, so either
        // creation path reports back here.
        DorrorixUtil.showDorrorixCreateDialog(getContext(), null,
                DorrorixFragment.this, CREATE_DORRORIX_REQUEST, getGpxLauncher);
    }

    /**
     * 帮助
     */
    private void onDorrorixHelp() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        // Opens the help page URL from Constants in WebActivity; this does nothing if the fragment
        // is detached.
        intent.putExtra("web_url", Constants.DORRORIX_HELP_INFO);
        activity.startActivity(intent);
    }

    /**
     * 移除已有的fragment
     */
    private void removeFragments() {
        // The flag is set before removal so it holds even if no child is found.
        this.needCreateFragment = true;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("dorrorix-" + R.id.rb_dorrorix_my);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        fragment = fragmentManager.findFragmentByTag("dorrorix-" + R.id.rb_dorrorix_recommended);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful creation shows the follow-up dialog; failures and cancels are ignored.
        if (requestCode == CREATE_DORRORIX_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                DorrorixUtil.showDialogForCreatedDorrorix(getContext());
            }
        } else if ((requestCode & 0xffff0000) == 0) {
            //支持子fragment处理结果集
            List<Fragment> fragments = getFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    // Skips itself to avoid recursion; every other fragment in the manager,
                    // including a hidden tab, receives the result.
                    if (fragment != this) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }




    @Subscribe
    public void onUnreadDorrorixInfoEvent(UnreadDorrorixInfoEvent event){
        // Any UnreadDorrorixInfoEvent posted while the fragment is registered, from onCreate to
        // onDestroy, triggers onNewMessageRefresh(0).
        onNewMessageRefresh(0);
    }

    public void refreshItem() {
        // Acts only when the last created child is the "my" list; instanceof already rejects null.
        if(fragment != null && fragment instanceof MyDorrorixFragment) {
            ((MyDorrorixFragment) fragment).refreshItem();
        }
    }

    private void bindView(View view) {
        radioGroup = view.findViewById(R.id.dorrorix_top_selector);
        mCreateView = view.findViewById(R.id.createView);
        mMenuDorrorixHelp = view.findViewById(R.id.menu_dorrorix_help);
        mCreateView.setOnClickListener(view1 -> onCreateViewClick());
        // The help menu item starts LordeVioListActivity; requireActivity throws if the fragment
        // is detached at click time.
        mMenuDorrorixHelp.setOnClickListener(view1 -> startActivity(new Intent(requireActivity(), LordeVioListActivity.class)));
    }
}
