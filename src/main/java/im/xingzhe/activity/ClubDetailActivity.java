/*
 * Shows one club's details and lets the user join it or leave it. onCreate works out the club id,
 * shows any stored or parcelled club at once, then requests fresh details and a member preview
 * from the shared ClubPresenter. Every loaded Club passes through onClubLoaded. That method either
 * requests again for incomplete data, or stores the club and refreshes the join state, the popup
 * menu and all text fields. The status field, derived in updateJoinState, decides what the join
 * button and the more menu show. Join and quit results change the club's team status locally and
 * derive status again.
 */
package im.xingzhe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.ClubMedalSmall;
import im.xingzhe.model.json.MemberContainer;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.UserAvatarMedal;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.TagLayout;
import im.xingzhe.view.UserAvatarView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ClubDetailActivity extends BaseClubActivity {

    /**
     * updateJoinState derives these from the club's team status: 0 gives pending, 1 gives joined,
     * and any other value gives not joined. Captain replaces all of these when the signed-in user
     * is the club's captain.
     */
    private static final int STATUS_NOT_JOINED = 0;
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_JOINED = 2;
    private static final int STATUS_CAPTAIN = 3;

    /**
     * showMemberAvatars cuts the fetched member list to this many avatars.
     */
    private static final int MEMBER_PREVIEW_COUNT = 4;

    /**
     * The activity's own intent; quitClub2 adds the "leave" flag to it.
     */
    private Intent clubIntent;
    private long clubId;
    private Club club;
    private ClubPresenter presenter;

    /**
     * Set from the "need_request" extra. While it is true, onClubLoaded requests the details again
     * even for a complete club.
     */
    private boolean needRequest = false;

    private int status = STATUS_NOT_JOINED;

    /**
     * 以下是界面元素
     */
    private ViewGroup titleContainer;
    private TextView titleView;
    private TagLayout tagLayout;
    private TextView clubIdView;
    private TextView cityView;
    private ImageView avatarView;
    private ImageView authFrameView;
    private TextView distanceView;
    private TextView yearHotsView;
    private TextView monthHotsView;
    private TextView peopleHotsView;
    private TextView cityNameView;
    private TextView cityRankView;
    private TextView captainNameView;
    private UserAvatarView captainAvatarView;
    private TextView memberCountView;
    private LinearLayout memberContainer;
    private TextView descriptionView;
    private TextView cupView;

    private LinearLayout captainContainer;

    private Button joinButton;
    private Toolbar toolbar;
    private MenuItem moreMenuItem;
    private View joinView;
    private View captainView;
    private View memberView;

    /**
     * initMenu builds this only for members and captains. While it is null, showMenu does nothing.
     */
    PopupWindow menuPopup;

    private void gotoCaptainInfo() {
        if (club == null) {
            return;
        }
        UserDisplayHelper.getInstance().goToUserInfo(this, club.getCaptainId());
    }

    private void initMenu() {
        // Non-members and pending applicants get no popup, so the more action has no effect for
        // them.
        if(status == STATUS_NOT_JOINED || status == STATUS_PENDING) {
            return;
        }

        // Built once and then reused; later calls only update which items are visible.
        if(menuPopup == null) {
            final View view =  View.inflate(this, R.layout.layout_club_detail_menu, null);
            menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(this, R.color.cl_popup_window));
            menuPopup.setBackgroundDrawable(dw);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setTouchable(true);
            menuPopup.setAnimationStyle(R.style.MemberSortWindow);
            menuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            View cancel = view.findViewById(R.id.tv_menu_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopup.dismiss();
                }
            });
        }

        View view = menuPopup.getContentView();
        View exitView = view.findViewById(R.id.tv_menu_exit);
        View menuContainer = view.findViewById(R.id.ct_menu);

        menuContainer.setVisibility(View.VISIBLE);

        // A captain gets no exit entry. A member's exit entry opens the leave confirmation and
        // closes the popup.
        if (status == STATUS_CAPTAIN) {
            menuContainer.setVisibility(View.VISIBLE);
            exitView.setVisibility(View.GONE);
        } else {
            menuContainer.setVisibility(View.VISIBLE);
            exitView.setVisibility(View.VISIBLE);
            exitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLeaveDialog();
                    menuPopup.dismiss();
                }
            });
        }
    }

    void showMenu() {
        if (club == null) {
            return;
        }
        if (menuPopup != null) {
            menuPopup.showAsDropDown(toolbar, 0, 0);
        }
    }

    /**
     * 申请加入俱乐部
     */
    private void joinClub() {

        if (club == null) {
            return;
        }

        // The join is tracked only after the request has been sent, and it uses the club's own id
        // as the item.
        requestJoin();

        BehaviorTracker.club().join().item(String.valueOf(club.getClubId())).submit();
    }

    private void requestJoin() {


        showMyProgressDialog(R.string.dialog_content_processing);
        // When the result is true, the team status becomes 0 and is saved, so updateJoinState
        // shows a disabled "joining" button. A false result or an error only closes the progress
        // dialog.
        presenter.joinRequest(clubId, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                dismissLoadingDialog();
                if(aBoolean) {
                    App.getContext().showMessage(R.string.toast_operate_successful);

                    club.setTeamStatus(0);
                    club.save();

                    updateJoinState();
                }
            }
        });

    }

    private void quitClub2() {
        showMyProgressDialog(R.string.dialog_content_processing);

        // The emitted boolean is not read. Any value marks the club as not joined (status 2) and
        // lowers the member count by one. It also deletes the stored club and the cached member
        // entry for this user, sets the "leave" flag, redraws the count and the button, and posts
        // club event 5.
        presenter.quitClub(clubId, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                dismissLoadingDialog();

                club.setTeamStatus(2);
                club.setMemberCount(club.getMemberCount() - 1);
                club.delete();

                ServerUser.deleteUser(clubId, AppPreferences.getInstance().getUserId());

                clubIntent.putExtra("leave", true);

                memberCountView.setText("" + club.getMemberCount());
                updateJoinState();

                App.getContext().showMessage(R.string.toast_operate_successful);

                ClubPresenter.postClubEvent(5, clubId, null);
            }
        });
    }

    private void openMemberList() {
        if(club == null) {
            return;
        }
        ClubActivityLauncher.startMemberListActivity(this, clubId, 0);
    }

    private void openBigPhoto() {
        if (club == null) {
            return;
        }

        Intent intent = new Intent(this, PhotoViewerActivity.class);
        intent.putExtra("photo_url", club.getBigPhoto());
        startActivity(intent);
    }

    public void initView() {
        // Must run before onClubLoaded, which reads needRequest and calls the presenter.
        needRequest = clubIntent.getBooleanExtra("need_request", false);

        // Tags are laid out in four columns.
        tagLayout.setColumnCount(4);
        tagLayout.blueRoundedRectStyle();

        presenter = ClubPresenter.getInstance();
    }

    private void onClubLoaded(Club club) {
        // 俱乐部信息不完整或要求强制刷新时, 重新请求俱乐部信息
        if (club == null || club.getCaptainId() <= 0 || needRequest) {
            requestClubDetail2(clubId);
            if (needRequest) {
                // Clearing the flag lets the next club that arrives be displayed instead of being
                // requested again.
                needRequest = false;
            }
        } else {
            // updateJoinState must come before initMenu, because initMenu decides from status
            // whether to build the popup.
            this.club = club;
            updateJoinState();
            initMenu();
            setTitleValue();
            setListValue();
        }
    }

    private void requestClubDetail2(long clubId) {
        // Errors are ignored, so the club already shown stays on screen.
        presenter.requestClubDetail(clubId, new Subscriber<Club>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Club club) {
                onClubLoaded(club);
            }
        });
    }

    private void requestMembers() {
        // Results are moved to the main thread because showMemberAvatars changes views. Errors go
        // to ClubPresenter.handleException.
        presenter.requestMemberList(clubId, 0, 16)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MemberContainer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ClubPresenter.handleException(e);
                    }

                    @Override
                    public void onNext(MemberContainer memberContainer) {
                        showMemberAvatars(memberContainer.getMembers());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onClubEvent(int id, long clubId, Object data) {
        // Only event id 2 for this same club triggers a reload. Events for other clubs and other
        // ids are ignored.
        if (clubId == this.clubId && id == 2) {
            requestClubDetail2(clubId);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_club_detail, menu);
        // Stored so updateJoinState can show or hide it. That method checks for null because it
        // can run before the menu has been inflated.
        moreMenuItem = menu.findItem(R.id.action_more);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_more == item.getItemId()) {
            showMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clubIntent = getIntent();
        // The id defaults to the parcelled club's id, else 0. The page closes only when there is no
        // id, no parcelled club and no cached record.
        clubId = clubIntent.getLongExtra("club_id", 0);
        // A ClubV4 may arrive instead of an id and is used both to supply the id and to build a
        // Club.
        ClubV4 clubV4 = clubIntent.getParcelableExtra("club_v4");
        if (clubId <= 0 && clubV4 != null) {
            clubId = clubV4.getId();
        }
        // The stored record is looked up by the resolved id. With id 0 and no parcel this lookup
        // runs before the page finishes.
        Club oldClub = Club.getByClubId(clubId);
        if (clubId <= 0 && clubV4 == null && oldClub == null) {
            finish();
            return;
        } else if (oldClub == null) {
            // With no stored record, the parcelled ClubV4 is converted. For example, club_id 42
            // with nothing stored and no parcel keeps oldClub null, and the else branch below
            // fetches the club instead.
            oldClub = ClubPresenter.toOldClub(clubV4);
        }

        setContentView(R.layout.activity_club_detail);
        // Views must be bound before initView sets up tagLayout and before onClubLoaded fills the
        // fields.
        bindView(getWindow().getDecorView());
        toolbar = setupActionBar(true);

        initView();

        // A known club is shown at once and then refreshed. If onClubLoaded finds it incomplete,
        // it has already sent its own detail request.
        if (oldClub != null) {
            club = oldClub;
            onClubLoaded(club);
            requestClubDetail2(oldClub.getId());
            requestMembers();
        } else {
            requestClubDetail2(clubId);
            requestMembers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setListValue() {
        yearHotsView.setText(String.valueOf(club.getYearHots()));
        monthHotsView.setText(String.valueOf(club.getMonthHots()));
        peopleHotsView.setText(String.valueOf(club.getPeopleAverageHotValue()));

        // An empty city falls back to the "not set" string inside the rank label.
        String rankName = TextUtils.isEmpty(club.getCity()) ? getString(R.string.value_not_setting) : club.getCity();
        cityNameView.setText(getString(R.string.club_detail_with_city_rank, rankName));

        long rank = club.getCityRank();
        cityRankView.setText(String.valueOf(rank));

        // The total distance is divided by 1000 before formatting; for example, 12345 is passed as
        // 12.345.
        String distance = CommonUtils.getKMDistance(club.getTotalDistance() / 1000d);
        distanceView.setText(distance);

        captainNameView.setText(club.getCaptainName() == null ? "" : club.getCaptainName());
        captainAvatarView.setAvatarMode(3);
        captainAvatarView.setAvatarForUrl(club.getCaptainAvatar());

        memberCountView.setText("" + club.getMemberCount());

        String description = TextUtils.isEmpty(club.getDescription()) ? getString(R.string.club_detail_label_no_desc) : club.getDescription();
        descriptionView.setText(description);
    }

    public void setTitleValue() {
        // The avatar is shown as a rounded image, with the same grey placeholder used while
        // loading and on error.
        String path = GlideImageLoader.Companion.appendImagePath(club.getAvatar(),10);
        GlideImageLoader.Companion.loadRoundImage(this, path, avatarView, 4, R.drawable.xingzhe_gray, R.drawable.xingzhe_gray);

        int isPartner = club.getIsPartner();
        // The authentication frame is shown only when the partner flag is exactly 1.
        if (1 == isPartner) {
            authFrameView.setVisibility(View.VISIBLE);
        } else {
            authFrameView.setVisibility(View.GONE);
        }


        titleView.setText(club.getTitle());

        String city = TextUtils.isEmpty(club.getCity()) ? getString(R.string.value_not_setting) : club.getCity();
        cityView.setText(city);

        clubIdView.setText(getString(R.string.club_detail_with_id, String.valueOf(clubId)));

        cupView.setText(getString(R.string.club_detail_with_city_cup, String.valueOf(club.getCupCount())));

        setClubTags();

        List<ClubMedalSmall> medals = club.getMedalSmalls();
        // Medals are copied into a list of the UserAvatarMedal supertype, which
        // AvatarMedals.showMedals accepts. Without medals the title area is left as it is.
        if (medals != null) {
            AvatarMedals.showMedals(titleContainer, new ArrayList<UserAvatarMedal>(medals));
        }
    }

    private void setClubTags() {
        // The layout is cleared first so that repeated loads do not duplicate tags. Null or empty
        // tag strings are skipped.
        tagLayout.removeAllViews();
        String[] tags = club.getTags();
        if (tags != null) {
            for (String tag : tags) {
                if(!TextUtils.isEmpty(tag)) {
                    tagLayout.addTag(tag, true, 10);
                }
            }
        }
    }

    private void updateJoinState() {
        // For example, after quitClub2 sets the team status to 2, this resolves to not joined and
        // the join button is shown again.
        int join_status = club.getTeamStatus();
        if (join_status == 0) {
            status = STATUS_PENDING;
        } else if (join_status == 1) {
            status = STATUS_JOINED;
        } else {
            status = STATUS_NOT_JOINED;
        }

        // The captain check needs a signed-in user and replaces whatever the team status gave.
        if (App.getContext().isUserSignin() && club.getCaptainId() == AppPreferences.getInstance().getUserId()) {
            status = STATUS_CAPTAIN;
        }

        switch (status) {
            case STATUS_CAPTAIN:
                if (moreMenuItem != null) {
                    moreMenuItem.setVisible(false);
                }

                joinButton.setVisibility(View.GONE);
                break;
            case STATUS_JOINED:
                if (moreMenuItem != null) {
                    moreMenuItem.setVisible(true);
                }

                joinButton.setVisibility(View.GONE);
                break;
            case STATUS_PENDING:
                if (moreMenuItem != null) {
                    moreMenuItem.setVisible(false);
                }

                joinButton.setEnabled(false);
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setText(R.string.club_detail_btn_joining);
                joinButton.setBackgroundResource(R.color.global_grey_color);
                break;
            case STATUS_NOT_JOINED:
            default:
                if (moreMenuItem != null) {
                    moreMenuItem.setVisible(false);
                }
                // 退出俱乐部之后与申请加入之前的效果一样, 加入按钮继续显示
                joinButton.setEnabled(true);
                joinButton.setVisibility(View.VISIBLE);
                joinButton.setText(R.string.club_detail_btn_join);
                joinButton.setBackgroundResource(R.color.global_blue_color);
                break;
        }
    }

    private void showMemberAvatars(List<MemberV4> members) {
        List<MemberV4> membersOne = members;

        // subList gives the first four entries; for example, 10 members show the first 4. Shorter
        // lists are shown whole.
        if (members.size() > MEMBER_PREVIEW_COUNT) {
            membersOne = members.subList(0, MEMBER_PREVIEW_COUNT);
        }

        // Cleared so that each call replaces the previous avatars instead of adding to them.
        memberContainer.removeAllViews();

        for (MemberV4 member : membersOne) {
            ImageView imageView = new ImageView(this);
            // Each avatar is a 40dp square with an 8dp right margin, laid out in a row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(40f), DensityUtils.dp2px(40f));
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(8f), 0);
            imageView.setLayoutParams(layoutParams);
            UserDisplayHelper.getInstance().setUserAvatarUrl(imageView, member.getPicUrl());
            memberContainer.addView(imageView);
        }
    }

    private void showLeaveDialog() {
        // The club is left only on the positive button; the cancel button has no listener.
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.club_dialog_leave_title)
                .setMessage(R.string.club_dialog_leave_content)
                .setPositiveButton(R.string.club_dialog_leave_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitClub2();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    private void bindView(View v) {
        titleContainer = (ViewGroup) v.findViewById(R.id.ct_title_with_medal);
        titleView = (TextView) v.findViewById(R.id.clubTitleView);
        tagLayout = (TagLayout) v.findViewById(R.id.tag_view);
        clubIdView = (TextView) v.findViewById(R.id.clubId);
        cityView = (TextView) v.findViewById(R.id.clubCity);
        avatarView = (ImageView) v.findViewById(R.id.clubAvatar);
        authFrameView = (ImageView) v.findViewById(R.id.iv_auth_frame);
        distanceView = (TextView) v.findViewById(R.id.totalDitanceView);
        yearHotsView = (TextView) v.findViewById(R.id.club_detail_year_hots);
        monthHotsView = (TextView) v.findViewById(R.id.club_detail_month_hots);
        captainNameView = (TextView) v.findViewById(R.id.captianNameView);
        captainAvatarView = (UserAvatarView) v.findViewById(R.id.captionUserAvatar);
        memberCountView = (TextView) v.findViewById(R.id.memberCountView);
        memberContainer = (LinearLayout) v.findViewById(R.id.memberContainer);
        descriptionView = (TextView) v.findViewById(R.id.descriptionView);
        captainContainer = (LinearLayout) v.findViewById(R.id.captianContainer);
        joinButton = (Button) v.findViewById(R.id.joinBtn);
        cupView = (TextView) v.findViewById(R.id.clubCupView);
        cityRankView = (TextView) v.findViewById(R.id.clubCityRank);
        cityNameView = (TextView) v.findViewById(R.id.clubCityName);
        peopleHotsView = (TextView) v.findViewById(R.id.club_detail_people_hots);
        // These are the same views as joinButton and captainAvatarView, looked up again to attach
        // click handlers.
        joinView = v.findViewById(R.id.joinBtn);
        captainView = v.findViewById(R.id.captionUserAvatar);
        memberView = v.findViewById(R.id.memberView);

        // Each of the four click targets calls a method that returns at once while club is still
        // null.
        joinView.setOnClickListener(v2 -> joinClub());

        captainView.setOnClickListener(v2 -> gotoCaptainInfo());

        memberView.setOnClickListener(v2 -> openMemberList());

        avatarView.setOnClickListener(v2 -> openBigPhoto());
    }
}
