package im.xingzhe.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.contract.UserHistoryView;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.adapter.OnLoadEndListener;
import im.xingzhe.adapter.WorkoutListAdapter;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.RankUserDetail;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.presetner.FriendProfilePresenter;
import im.xingzhe.mvp.presetner.workout.UserWorkoutPresenter;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.WorkoutTitleBuilder;
import im.xingzhe.view.UserAvatarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Serves as the click listener for the header views and the toolbar, and as the presenter's view;
 * its fields are shared by onCreate, the scroll listener and the presenter callbacks.
 */
@Deprecated
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, UserHistoryView {

    /**
     * Number of workouts requested per call; a response with at least this many items is taken to
     * mean more pages may follow.
     */
    private static final int PAGE_SIZE = 10;

    private ListView listView;

    /**
     * Index of the next page to request; the offset sent is page * PAGE_SIZE, so page 2 asks for
     * offset 20.
     */
    private int page = 0;
    private UserProfileHeader header;
    private WorkoutListAdapter adapter;
    /**
     * Built during field initialization on the main thread, so runnables posted here run on the UI
     * thread after onCreate returns.
     */
    private Handler handler = new Handler();

    private UserWorkoutPresenter presenter;

    /**
     * Stays 0 when neither the extra nor the URI supplies an id, and is overwritten by the
     * ServerUser's own id when that extra is present.
     */
    private long userId;
    /**
     * Starts from the intent or a local lookup and is replaced by every refreshUserInfo call, so
     * clicks and the scroll title use the latest data.
     */
    private ServerUser serverUser;
    /**
     * Only read when no ServerUser came in the intent; it fills the cached header and is the
     * fallback source for chat.
     */
    private RankUserDetail rankUser;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shadowTranslucent(true);
        setContentView(R.layout.activity_user_profile);

        toolbar = setupActionBar(true, R.drawable.action_bar_back, true);
        setTitleTextColor(R.color.white);
        setTitle("");
        // A transparent toolbar lets the header show beneath it; the scroll listener recolors it
        // as the header scrolls away.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // Tapping the toolbar scrolls back to the top through the R.id.toolbar branch of onClick.
        toolbar.setOnClickListener(this);
        toolbar.setFitsSystemWindows(true);

        View rootView = getWindow().getDecorView();
        // listView must be bound before initHeader and loadWorkouts, which both use it.
        bindView(rootView);

        presenter = new FriendProfilePresenter(this);
        userId = getUserIdFromIntent();
        serverUser = getIntent().getParcelableExtra("server_user");
        // A ServerUser extra wins; a RankUserDetail is only read without one, and a local
        // ServerUser lookup by id is tried only when both extras are absent.
        if (serverUser == null) {
            rankUser = getIntent().getParcelableExtra("rank_user");
            if (rankUser == null) {
                serverUser = ServerUser.getByUserId(userId);
            }
        } else {
            userId = serverUser.getUserId();
        }

        presenter.requestUserInfo(userId);
        // The header is added before loadWorkouts sets the adapter, the order ListView requires on
        // older platform releases.
        initHeader();
        showCachedHeader();
        loadWorkouts();

    }

    /**
     * Posting defers the fill until after onCreate. A ServerUser goes through refreshUserInfo;
     * otherwise a RankUserDetail fills avatar, medals, name, team and location with the same
     * formatting rules, but counts, relation, distance and ranking stay as inflated until the
     * presenter responds.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showCachedHeader() {
        handler.post(new Runnable() {
            @Override
            public void run() {


                if(serverUser != null){
                    refreshUserInfo(serverUser);
                }else {
                    if(rankUser != null){
                        header.avatarView.setAvatarMode(2);
                        header.avatarView.setAvatarForUrl(rankUser.getAvator());
                        header.avatarView.setUserLevelText(rankUser.getLevel());
                        header.avatarView.enableAvatarBorder();
                        try {
                            // Medals are skipped once the activity is finishing, and any exception
                            // from AvatarMedals is printed and swallowed so the rest of the header
                            // still fills.
                            if (!UserProfileActivity.this.isFinishing()) {
                                AvatarMedals.showAvatarMedal(rankUser.getMedalSmall(),header.medalContainer,
                                        rankUser.getPlateNum(),UserProfileActivity.this,rankUser.getUserAvatarMedals());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        header.nameView.setText(rankUser.getUserName());
                        String team = rankUser.getMainTeam();
                        if (TextUtils.isEmpty(team)) {
                            team = getString(R.string.mine_profile_no_team);
                        } else {
                            // Team text is cut at its last colon: "Team A:123" shows "Team A";
                            // text without a colon is shown whole.
                            int index = team.lastIndexOf(":");
                            if (index >= 0) {
                                team = team.substring(0, index);
                            }
                        }
                        header.mainTeamView.setText(team);
                        // Builds "place，sex" plus an optional "，age": city wins over province, and
                        // the not-set string is used when both are empty; e.g. city Hangzhou, sex
                        // 1, age 30 yields "Hangzhou，" then the male string, then "，30".
                        String info = "";
                        if(!TextUtils.isEmpty(rankUser.getCityName())){
                            info += rankUser.getCityName();
                        }else if(!TextUtils.isEmpty(rankUser.getProvinceName())){
                            info += rankUser.getProvinceName();
                        }else{
                            info += getString(R.string.value_not_setting);
                        }
                        // Sex 1 maps to the male string; every other value, including unset, maps
                        // to the female string.
                        if (rankUser.getSex() == 1) {
                            info += '，' + getString(R.string.mine_profile_male);
                        } else {
                            info += '，' + getString(R.string.mine_profile_female);
                        }
                        // Age is appended only when positive, so 0 leaves no trailing separator.
                        String age = rankUser.getAge()  > 0 ? '，'+String.valueOf(rankUser.getAge()):"";
                        info += age;
                        header.detailInfoView.setText(info);
                    }
                }
            }
        });
    }

    private void bindView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listView);
    }


    /**
     * Adds the header as a non-selectable row and installs a scroll listener that fades the
     * toolbar in and shows the user's name once the header has scrolled past.
     */
    private void initHeader() {
        header = new UserProfileHeader(listView);
        listView.addHeaderView(header.getHeaderView(), null, false);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // ListView reports only the first visible child's offset, so the last seen height of
            // each row is recorded by position, with the header at position 0.
            private Dictionary<Integer, Integer> scrollHeights = new Hashtable<>();

            // Estimates absolute scroll as the sum of recorded heights of the rows above the first
            // visible one plus how far that row sits above the top; rows never seen count as 0.
            // Example: header height 600 recorded, first visible position 1 with top -50 gives
            // 650.
            private int computeScrollOffset() {
                View child = listView.getChildAt(0);
                if (child == null) {
                    return 0;
                }

                int scrollHeight = 0;
                int top = -child.getTop();
                scrollHeights.put(listView.getFirstVisiblePosition(), child.getHeight());
                for (int i=0; i<listView.getFirstVisiblePosition(); i++) {
                    if (scrollHeights.get(i) != null) {
                        scrollHeight += scrollHeights.get(i);
                    }
                }

                return top + scrollHeight;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrolledY = computeScrollOffset();
                int headerHeight = header.getHeaderView().getHeight();
                // Scrolled distance over header height: 300 of 600 gives 0.5. Above 1 the name is
                // set once as title and ratio clamps to 1; back inside the header, a non-empty
                // title is cleared.
                float ratio = (float) scrolledY / headerHeight;
                if (ratio > 1) {
                    // The title is only set while empty and only from a ServerUser, so a profile
                    // known only through RankUserDetail shows no title.
                    if (TextUtils.isEmpty(getTitle()) && serverUser != null) {
                        setTitle(serverUser.getName());
                    }
                    ratio = 1;
                } else if (!TextUtils.isEmpty(getActionTitle())) {
                    setTitle("");
                }

                // The clamped ratio feeds gradientColor with 0 and colorPrimaryDark, so the
                // toolbar color follows how much of the header has scrolled away.
                int color = dimen.ColorUtils2.gradientColor(0,
                        getResources().getColor(R.color.colorPrimaryDark), ratio);
                toolbar.setBackgroundColor(color);

            }
        });
    }

    /**
     * Creates the adapter with no data and requests the first page; the adapter's load-end
     * callback then asks for further pages.
     */
    private void loadWorkouts() {
        adapter = new WorkoutListAdapter(this, null);
        adapter.setUserProfileAdapter(true);
        listView.setAdapter(adapter);

        adapter.setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                // Uses page as it stands when the list reaches its end; page only grows in
                // loadUserHistory after a full page arrives.
                presenter.requestUserWorkout(userId, page * PAGE_SIZE, PAGE_SIZE);
            }
        });

        presenter.requestUserWorkout(userId, page * PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * True only for an ACTION_VIEW intent whose data URI has scheme im-bc and host user-detail; a
     * null intent or data gives false.
     */
    private boolean isViewUserIntent() {
        Intent intent = getIntent();
        Uri uri = intent == null ? null : intent.getData();
        return intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) &&
                uri != null && "im-bc".equals(uri.getScheme())
                && "user-detail".equals(uri.getHost());
    }

    /**
     * The user_id long extra wins; when it is 0 or absent, the user_id query parameter of the data
     * URI is parsed, so ?user_id=42 gives 42, while a non-numeric value makes Long.valueOf throw
     * NumberFormatException.
     */
    private long getUserIdFromIntent() {
        long userId = getIntent().getLongExtra("user_id", 0);
        if (userId == 0) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String id = uri.getQueryParameter("user_id");
                if (!TextUtils.isEmpty(id)) {
                    userId = Long.valueOf(id);
                }
            }
        }
        return userId;
    }

    /**
     * Null results are ignored. A page of at least PAGE_SIZE items advances page and keeps
     * load-more on; a shorter page turns it off. The second argument to update is true only when
     * page is still 0 afterwards: a first response of 5 passes true, while a first response of 10
     * has already moved page to 1 and passes false.
     */
    @Override
    public void loadUserHistory(List<Workout> workouts) {
        if (workouts == null) return;

        int size = workouts.size();
        if (size >= PAGE_SIZE) {
            ++page;
            adapter.setLoadMoreEnabled(true);
        } else {
            adapter.setLoadMoreEnabled(false);
        }
        adapter.setLoadingMoreFinished();
        adapter.update(workouts, page == 0);

    }

    @Override
    public void onBackPressed() {
        // System back and the toolbar home button both route through exitToMainIfRoot, so a
        // link-opened profile with nothing beneath it leads into MainTabActivity.
        if (exitToMainIfRoot()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean onHomeBack() {
        return exitToMainIfRoot();
    }

    /**
     * Starts MainTabActivity, finishes and returns true when this activity is the task root and
     * came from the view link; otherwise returns false so normal back handling runs.
     */
    private boolean exitToMainIfRoot() {
        if (isTaskRoot() && isViewUserIntent()) {
            startActivity(new Intent(this, MainTabActivity.class));
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void showRequestDialog() {
        // Presenter-driven loading dialog hooks mapped onto BaseActivity's dialog helpers.
        showMyProgressDialog();
    }

    @Override
    public void closeRequestDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void onFollowStateChange(boolean isFollowed, int oldRelation, ServerUser mUser) {
        // Relation 1 or 2 is the state refreshUserInfo labels with the cancel text, so this branch
        // handles an unfollow and the other a follow. In both, isFollowed picks the success or
        // failure toast, and only success changes mUser's fan count by one and the button text;
        // the unfollow path formats fans with formatFriendCount, the follow path prints the raw
        // number.
        if (oldRelation == 2 || oldRelation == 1) {
            if (isFollowed) {
                mUser.setFans(mUser.getFans() - 1);
                header.fansNumView.setText(CommonUtils.formatFriendCount(mUser.getFans()));
                header.relationStateView.setText(R.string.relation_follow_add);
                toast(R.string.relation_no_follow_friend_succeed);
            } else {
                toast(R.string.relation_no_follow_friend_failed);
            }
        } else {
            if (isFollowed) {
                mUser.setFans(mUser.getFans() + 1);
                header.fansNumView.setText(String.valueOf(mUser.getFans()));
                header.relationStateView.setText(R.string.relation_follow_cancel);
                toast(R.string.relation_follow_friend_succeed);
            } else {
                toast(R.string.relation_follow_friend_failed);
            }
        }

    }

    /**
     * Fills the whole header from a ServerUser and stores it in serverUser. Returns early on null
     * or once the activity is destroyed, because presenter answers can arrive after the screen is
     * gone.
     */
    @Override
    public void refreshUserInfo(ServerUser user) {
        if (user == null) return;

        if (isDestroyed()) {
            return;
        }

        serverUser = user;
        header.avatarView.setAvatarMode(1);
        header.avatarView.setAvatarForUrl(user.getPhotoUrl());
        header.avatarView.enableAvatarBorder();
        header.avatarView.setUserLevelText(user.getLevel());

        // A non-empty pro name shows the pro title and avatar frame and swaps the header
        // background; hasPro is passed on to AvatarMedals.
        boolean hasPro = false;
        if (user.getProName() != null && !user.getProName().isEmpty()) {
            header.avatarView.setProTitle(user.getProName());
            header.avatarView.isShowAvatarFrame(true);
            // 修改玩家背景
            setProBadgeBackground(user.getProName());

            hasPro = true;
        } else {
            header.avatarView.setProTitle(null);
            header.avatarView.isShowAvatarFrame(false);
            hasPro = false;
        }

        try {
            if (!isFinishing()) {
                AvatarMedals.showAvatarMedal(user.getMedalSmall(),
                        header.medalContainer, user.getPlateNum(), hasPro, this, user.getUserAvatarMedals(),
                        user.getLicenseNumberSkin(), user.getLicenseNumberColor());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        header.nameView.setText(user.getName());
        String team = user.getMainTeam();
        if (TextUtils.isEmpty(team)) {
            team = getString(R.string.mine_profile_no_team);
        } else {
            int index = team.lastIndexOf(":");
            if (index >= 0) {
                team = team.substring(0, index);
            }
        }
        header.mainTeamView.setText(team);
        String info = "";
        if(!TextUtils.isEmpty(user.getCity())){
            info += user.getCity();
        }else if(!TextUtils.isEmpty(user.getProvince())){
            info += user.getProvince();
        }else{
            info += getString(R.string.value_not_setting);
        }
        if (user.getGender() == 1) {
            info += '，' + getString(R.string.mine_profile_male);
        } else {
            info += '，' + getString(R.string.mine_profile_female);
        }
        String age = user.getAge()  > 0 ? '，'+String.valueOf(user.getAge()):"";
        info += age;
        header.detailInfoView.setText(info);

        header.fansNumView.setText(CommonUtils.formatFriendCount(user.getFans()));
        header.followsNumView.setText(String.valueOf(user.getFollows()));

        // Relation 1 or 2 shows the cancel text; every other value, including -1 and 0, shows the
        // add text.
        if (user.getRelation() == 1 || user.getRelation() == 2) {
            header.relationStateView.setText(R.string.relation_follow_cancel);
        } else {
            header.relationStateView.setText(R.string.relation_follow_add);
        }

        // Distance is divided by 1000 and shown with at most two decimals: 12340 becomes 12.34 and
        // 5000 becomes 5.
        header.distanceView.setText(MessageFormat.format("{0,number,#.##}", user.getValidDistance() / 1000.0));
        header.creditsView.setText(String.valueOf(user.getScore()));
        // Always shows the ranking for sport type 3, which getRankForSport maps to getRankCycle;
        // -1 is shown as 99999+.
        header.rankingTitleView.setText(getSportRankTitle(3));
        if (getRankForSport(3,user) == -1) {
            header.rankingView.setText("99999+");
        } else {
            header.rankingView.setText(String.valueOf(getRankForSport(3,user)));
        }

    }

    /**
     * Finds the pro name's position in the pro_title array and uses the drawable at that index of
     * mine_level_bg as header background. An unmatched name falls back to index 0, with duplicates
     * the last match wins, and a missing resource yields 0, which clears the background. The
     * TypedArray is recycled after use.
     */
    private void setProBadgeBackground(String mProName) {
        if (mProName.isEmpty()) {
            return;
        }
        TypedArray proBgArray = getResources().obtainTypedArray(R.array.mine_level_bg);
        String[] titles = getResources().getStringArray(R.array.pro_title);
        int level = 0;
        for (int i = 0; i < titles.length; i++) {
            if (mProName.equals(titles[i])) {
                level = i;
            }
        }
        header.rootLayout.setBackgroundResource(proBgArray.getResourceId(level, 0));
        proBgArray.recycle();
    }

    /**
     * Inflates the header layout against the list without attaching it, since addHeaderView
     * attaches it, and keeps its views so the callbacks can update them; its clickable views all
     * report to the activity's onClick.
     */
    class UserProfileHeader {
        private View headerView;
        private TextView nameView;
        private TextView mainTeamView;
        private TextView detailInfoView;
        private UserAvatarView avatarView;

        private View fansView;
        private View followsView;
        private TextView fansNumView;
        private TextView followsNumView;

        private TextView distanceView;
        private TextView creditsView;
        private TextView rankingView;
        private TextView rankingTitleView;
        private LinearLayout medalContainer;

        private View sendMessageView;
        private TextView relationStateView;

        private RelativeLayout rootLayout;
        private ViewGroup maskLayout;

        UserProfileHeader(ViewGroup parent) {
            headerView = getLayoutInflater().inflate(R.layout.other_user_profile_header, parent, false);
            bindViews(headerView);

            avatarView.setOnClickListener(UserProfileActivity.this);
            fansView.setOnClickListener(UserProfileActivity.this);
            followsView.setOnClickListener(UserProfileActivity.this);
            sendMessageView.setOnClickListener(UserProfileActivity.this);
            relationStateView.setOnClickListener(UserProfileActivity.this);

        }

        private void bindViews(View headerView) {
            rootLayout = (RelativeLayout) headerView.findViewById(R.id.my_profile_layout);
            maskLayout = (ViewGroup) headerView.findViewById(R.id.my_profile_mask_layout);
            nameView = (TextView) headerView.findViewById(R.id.nameView);
            mainTeamView = (TextView) headerView.findViewById(R.id.main_team_text);
            detailInfoView = (TextView) headerView.findViewById(R.id.detail_info);

            fansView = headerView.findViewById(R.id.user_fans);
            followsView = headerView.findViewById(R.id.user_follows);
            fansNumView = (TextView) headerView.findViewById(R.id.user_fans_num);
            followsNumView = (TextView) headerView.findViewById(R.id.user_follows_num);

            sendMessageView = headerView.findViewById(R.id.send_message);
            relationStateView = (TextView) headerView.findViewById(R.id.relation_state);

            distanceView = (TextView) headerView.findViewById(R.id.totalDistanceView);
            creditsView = (TextView) headerView.findViewById(R.id.totalCreditsView);
            rankingView = (TextView) headerView.findViewById(R.id.rankingView);
            rankingTitleView = (TextView) headerView.findViewById(R.id.rankingTitleView);

            avatarView = (UserAvatarView) headerView.findViewById(R.id.userAvatar);

            medalContainer = (LinearLayout) headerView.findViewById(R.id.medal_container_layout);

        }

        public View getHeaderView() {
            return headerView;
        }

    }

    /**
     * Dispatches on view id. The avatar opens the big photo once a ServerUser exists; send message
     * refuses the signed-in user's own id and starts sign-in when nobody is signed in; the
     * relation button passes true when the relation is -1 or 0; fans and follows open the page
     * from URL_XINGZHE_FOLLOWER.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.userAvatar) {
            if (serverUser != null) {
                UserDisplayHelper.getInstance().showUserAvatarBig(this, serverUser.getBigPhoto());
            }
        } else if (v.getId() == R.id.send_message) {
            if (userId == AppPreferences.getInstance().getUserId()){
                toast("你为什么要跟自己聊天？无聊~");
                return;
            }
            if (App.getContext().isUserSignin()) {
                openChat();
            } else {
                App.getContext().userSignin();
            }

        } else if (v.getId() == R.id.relation_state) {
            if (serverUser != null) {
                presenter.followFriend(serverUser, serverUser.getRelation() == -1
                        || serverUser.getRelation() == 0);
            }

        } else if (v.getId() == R.id.user_fans) {
            String url = Constants.URL_XINGZHE_FOLLOWER;
            // The literal text "userId" in the URL is replaced with the profile's user id.
            url = url.replace("userId", String.valueOf(userId));
            GenericJSActivity.Companion.launch(UserProfileActivity.this, url);

        } else if (v.getId() == R.id.user_follows) {
            String url = Constants.URL_XINGZHE_FOLLOWER;
            url = url.replace("userId", String.valueOf(userId));
            GenericJSActivity.Companion.launch(UserProfileActivity.this, url);

        } else if(v.getId() == R.id.toolbar){
            // Position 0 is the header; it is brought to offset 0 over 300 ms.
            listView.smoothScrollToPositionFromTop(0,0,300);
        }
    }

    /**
     * 运动类型对应的排名标题
     */
    private String getSportRankTitle(int sportType) {
        // Appends a fixed suffix to the default title WorkoutTitleBuilder gives for the sport
        // type.
        return WorkoutTitleBuilder.buildDefaultTitleType(this, sportType) + "排名";
    }

    /**
     * Sport type 2 returns the run rank, 3 the cycle rank, 1 the walk rank, and any other value
     * the overall rank.
     */
    private int getRankForSport(int sportType, ServerUser user) {
        if (sportType == 2) {
            return user.getRankRun();
        }
        if (sportType == 3) {
            return user.getRankCycle();
        }
        if (sportType == 1) {
            return user.getRankWalk();
        }
        return user.getRank();
    }

    //进入聊天界面
    private void openChat() {
        // Takes id and name from serverUser, else rankUser; if neither gives both values no chat
        // opens. The name is URL-encoded as UTF-8 and sent as the username parameter after the id.
        String im_id = null;
        String username = null;
        if (serverUser != null) {
            im_id = String.valueOf(serverUser.getUserId());
            username = serverUser.getName();
        } else if (rankUser != null) {
            im_id = String.valueOf(rankUser.getUserId());
            username = rankUser.getUserName();
        }
        if (null == im_id || null == username) {
            return;
        }
        try {
            IntentUtils.gotoChatWebBrowser(this, Constants.URL_USER_CHAT + im_id + "&username=" +
                            URLEncoder.encode(username, "utf-8"),
                    getResources().getString(R.string.notification_settings_personal_chat), true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
