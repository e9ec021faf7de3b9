/*
 * Handles the taps that the club news list adapter reports, acting as its callback. It opens other
 * screens and records an analytics event for most actions. It sends likes, comments, pin, unpin
 * and delete requests through the shared ClubPresenter, then updates the adapter's items once
 * results arrive on the main thread. Likes and comments change the item in memory before the
 * request goes out. A single lazily built floating input box is reused for comments, and the
 * pending comment travels as its tag from onComment to doPostComment. release() nulls the
 * activity, delegate and adapter, and most async callbacks check those fields before touching the
 * UI.
 */
package im.xingzhe.util.club;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.activity.RankListActivity;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.chat.ui.MessageCenterActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.LifeWatchAlertDialog;
import im.xingzhe.manager.ShareDialogMgr;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.club.ClubInfoV4;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.model.json.club.NewsLiker;
import im.xingzhe.model.json.club.PostClubNews;
import im.xingzhe.mvp.base.IUIDelegate;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.ClubEntrances;
import im.xingzhe.util.ClubShareUtil;
import im.xingzhe.util.CustomShareUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.text.TextUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.FloatingInputBoxDialog;
import im.xingzhe.view.ShareView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ClubNewsHelper implements ClubNewsAdapter.ClubNewsCallback {

    /**
     * Club id used for the notification badge, the member list, team location, a comment's team id
     * and share analytics; enterEvent, enterMontCupHonor and enterRanking use the club id passed
     * to them instead.
     */
    private long mClubId;
    /**
     * Shows toasts and loading dialogs and refreshes the list. Nulled by release(), so the async
     * handlers below test it before use.
     */
    private IUIDelegate mUIDelegate;
    private Activity mActivity;
    private ClubNewsAdapter mAdapter;
    private ClubPresenter mPresenter;
    /**
     * Parent view for the comment box popup, resolved lazily in onComment from the activity's
     * content view.
     */
    private View mAnchorView;
    /**
     * Created on first use by initInputBox and reused for every later comment; its tag holds the
     * comment waiting to be sent.
     */
    private FloatingInputBoxDialog mCommentInputBox;

    /**
     * Set just before the share dialog is shown. Cleared by a share item click or by the dialog's
     * stop listener.
     */
    private boolean mIsSharing;

    /**
     * Latest delete request, kept so the cancelable loading dialog in deleteImpl can unsubscribe
     * it.
     */
    private Subscription delSub;

    /**
     * Activity and delegate are passed separately, so a host whose UI delegate is not the activity
     * itself can use this helper. The presenter is the process-wide ClubPresenter instance.
     */
    public ClubNewsHelper(long cludId, Activity activity, IUIDelegate mUIDelegate, ClubNewsAdapter mAdapter) {
        this.mClubId = cludId;
        this.mUIDelegate = mUIDelegate;
        this.mActivity = activity;
        this.mAdapter = mAdapter;
        mPresenter = ClubPresenter.getInstance();
    }


    /**
     * The intersection bound lets one object serve as both the Activity and the IUIDelegate,
     * passed twice to the main constructor.
     */
    public <A extends BaseViewActivity & IUIDelegate> ClubNewsHelper(long cludId, A activity, ClubNewsAdapter mAdapter) {
        this(cludId, activity, activity, mAdapter);
    }

    @Override
    public void onItemClick(int position) {

    }

    private void startChatIntent() {
        Intent intent = new Intent(mActivity, MessageCenterActivity.class);
        intent.putExtra("club_groups_only", true);
        intent.putExtra("club_id", mClubId);
        mActivity.startActivity(intent);
    }

    /**
     * Group chat is not opened from here; the dialog only tells the user it is unsupported and
     * closes on its single button.
     */
    @Override
    public void enterHxGroupChat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.st_tip);
        builder.setMessage(R.string.st_tips_not_support_chat);
        builder.setPositiveButton(R.string.st_king_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void enterMemberList() {
        // Each analytics call sends the event with value 1 and no attributes before navigation.
        MobclickAgent.onEventValue(mActivity, "v20_club_teammember", null, 1);
        ClubEntrances.startMemberListActivity(mActivity, mClubId, 0);
    }

    @Override
    public void enterNotification() {
        MobclickAgent.onEventValue(mActivity, "v20_club_apply", null, 1);
        ClubEntrances.startNotificationActivity(mActivity, mClubId);
        // Clears the pending-application badge for this club once the notification screen has been
        // opened.
        ClubBadgeUtils.disableApplyNotification(mClubId);
    }

    @Override
    public void enterClubManage() {
        MobclickAgent.onEventValue(mActivity, "v20_club_manage", null, 1);
        // Analytics is recorded even when the adapter has no club info yet; in that case no screen
        // opens.
        ClubInfoV4 clubInfo = mAdapter.getClubNewsInfo();
        if (clubInfo != null) {
            ClubEntrances.startClubManagerActivity(mActivity, clubInfo);
        }
    }

    @Override
    public void enterEvent(long clubId, int clubRole) {
        MobclickAgent.onEventValue(mActivity, "v20_club_activity", null, 1);
        ClubEntrances.startClubEventList(mActivity, clubId, clubRole);

        // The badge view is reset only when the host activity can receive fragment interaction
        // calls. The unread count is always re-read for type 1015 and pushed into the adapter's
        // activity counter.
        if (mActivity instanceof BaseTabFragment.OnFragmentInteractionListener) {
            // set badge 0
            ClubBadgeUtils.refreshBadgeViewAfterReset((BaseTabFragment.OnFragmentInteractionListener) mActivity, mClubId, 1015);
        }
        mAdapter.setActivityNum(ClubBadgeUtils.getUnreadNotificationCountByType(1015L));
    }

    @Override
    public void enterWorkout() {
        ClubEntrances.startTeamLocationActivity(mActivity, mClubId);
        MobclickAgent.onEventValue(mActivity, "v20_club_teammember_location", null, 1);
    }

    @Override
    public void enterUserDetail(long userId) {
        UserAvatarUtil.getInstance().goToUserInfo(mActivity, userId);
    }

    @Override
    public void enterLikerList(long flowId, int likerCount) {
        ClubEntrances.showLikerList(mActivity, flowId, likerCount);
    }

    @Override
    public void onDelete(final int position) {
        if (mActivity == null) return;
        // Deletion runs only from the positive button; cancel just closes the dialog.
        new BiciAlertDialogBuilder(mActivity)
                .setTitle(R.string.club_dialog_delete_title)
                .setMessage(R.string.club_dialog_delete_content_feed)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteImpl(position);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    /**
     * Gate allowing one like request at a time across all items. It is cleared in both onError and
     * onNext, so a new like is accepted only after the previous one finishes.
     */
    boolean canLike = true;

    /**
     * Returns true only when a like request was actually sent. It returns false when a request is
     * already pending, the adapter is gone, there is no item at position, or the user is already
     * in the liker list (then it also toasts). The analytics event is recorded before any of these
     * checks.
     */
    @Override
    public boolean onLike(final int position) {
        MobclickAgent.onEventValue(mActivity, "v20_club_feed_xing", null, 1);
        if (!canLike) return false;
        if (mAdapter != null) {
            final ClubNews flow = mAdapter.getNewsItem(position);
            if (flow == null) return false;

            // Checks the liker list, not the liked flag, so an item whose flag was set
            // optimistically but whose list lacks the user can still be liked.
            if (isLiked(flow)) {
                mUIDelegate.toast(R.string.toast_already_liked);
                return false;
            }
            canLike = false;

            PostClubNews postItem = new PostClubNews();
            // Action 3 on PostClubNews marks this post as a like request for the item's team and
            // flow id.
            postItem.setAction(3);
            postItem.setTeamId(flow.getTeamId());
            postItem.setFlowId(flow.getId());

            // 先更新本地状态，乐观更新
            flow.setLiked(true);
            mAdapter.notifyItemChanged(position);

            mPresenter
                    .postNewsLike(postItem)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // 本地状态回退
                            flow.setLiked(false);
                            canLike = true;
                            if (mUIDelegate != null && mAdapter != null) {
                                mUIDelegate.toast(R.string.club_simple_toast_like_on_failure);
                                mAdapter.notifyItemChanged(position);
                            }
                        }

                        @Override
                        public void onNext(String s) {
                            canLike = true;
                            // 本地状态已更新，不需要回退了。
                            addLiker(flow);
                            if (mUIDelegate != null && mAdapter != null) {
                                mAdapter.notifyItemChanged(position);
                                mUIDelegate.toast(R.string.club_simple_toast_like_on_success);
                            }
                        }
                    });

            return true;

        } else {
            return false;
        }
    }

    /**
     * Prepares a pending comment on the item at newsPosition and shows the input box with a
     * "reply" hint. A non-null replyTarget makes it a reply to that comment's author; otherwise it
     * targets the post's author.
     */
    @Override
    public void onComment(int newsPosition, NewsComment replyTarget) {
        MobclickAgent.onEventValue(mActivity, "v20_club_feed_comment", null, 1);
        if (mAdapter == null || mActivity == null || mUIDelegate == null) {
            return;
        }

        // Tapping one's own comment opens nothing, because replying to oneself is skipped.
        if (replyTarget != null && replyTarget.getUserId() == App.getContext().getUserId_2()) {
            // 已经是自己
            return;
        }

        final int color = mActivity.getResources().getColor(R.color.global_blue_second_color);
        initInputBox();
        // Clears text left from an earlier, unsent comment before the new target is set.
        mCommentInputBox.clear();

        ClubNews news =  mAdapter.getNewsItem(newsPosition);
        final NewsComment comment = new NewsComment();
        String spanContent = news.getUserName();
        if (replyTarget != null) {
            comment.setInformedUserId(replyTarget.getUserId());
            comment.setInformedUserName(replyTarget.getUserName());
            spanContent = replyTarget.getUserName();
        }
        // The adapter position is stored as the comment id; doPostComment later reads it back to
        // find the item. The list must therefore still hold the same item at that position when
        // the comment is sent.
        comment.setId(newsPosition);
        comment.setFlowId(news.getId());
        comment.setTeamId(mClubId);
        comment.setUserName(App.getContext().getSigninUser().getName());
        comment.setUserId(App.getContext().getUserId_2());
        SpannableStringBuilder builder = new SpannableStringBuilder(mActivity.getString(R.string.club_simple_label_reply));
        // The blue span covers only the appended name. For example, a 3-character label followed
        // by "Ann" gives a span from 3 to 6.
        int spanStart = builder.length();
        builder.append(spanContent);
        builder.setSpan(new ForegroundColorSpan(color), spanStart, spanStart + spanContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mAnchorView == null) {
            mAnchorView = mActivity.findViewById(android.R.id.content);
        }
        // Without a content view there is nothing to anchor the popup to, so the box stays hidden
        // and holds no comment.
        if (mAnchorView == null) {
            return;
        }

        // The comment object is attached to the box so that the commit click, handled in
        // initInputBox, can retrieve it.
        mCommentInputBox.setTag(comment);
        mCommentInputBox.getInputBox().setHint(builder);
        mCommentInputBox.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
        mCommentInputBox.requestInputWithKeyboard();

    }

    @Override
    public void onPreviewPhoto(int previewIndex, String... url) {
        if (url != null) {
            Intent intent = new Intent(mActivity, PhotoViewerActivity.class);
            if (url.length > 1) {
                intent.putExtra("cur_index", previewIndex);
                intent.putExtra("photo_url_array", url);
            } else {
                String bgUrl = url[0];
                intent.putExtra("photo_url", bgUrl);
            }
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void shareEvent(long eventId) {
        Intent intent = new Intent(mActivity, EventDetailActivity.class);
        intent.putExtra("event_id", eventId);
        mActivity.startActivity(intent);
    }

    @Override
    public void enterCompetition(String title, String url) {
        // Signed-out users are sent to sign in and the page is not opened afterwards; they must
        // tap again.
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }
        MobclickAgent.onEventValue(mActivity, "v20_discovery_item_competition", null, 1);
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        mActivity.startActivity(intent);
    }

    @Override
    public void enterSegment(long wid, long sid) {
        // Only the segment id sid is used; wid is not passed on.
        MobclickAgent.onEventValue(mActivity, "route2.0_detail", null, 1);
        LordeVioDetailActivity.Companion.goLordeVioDetailActivity(mActivity, sid);
    }

    @Override
    public void enterMontCupHonor(long clubId) {
        MobclickAgent.onEventValue(mActivity, "v20_club_cup_month", null, 1);
        ClubEntrances.startClubHonorMonthActivity(mActivity, clubId);
    }

    @Override
    public void enterRanking(long clubId) {
        MobclickAgent.onEventValue(mActivity, "v20_club_rank_local", null, 1);

        Intent intent = new Intent(mActivity, RankListActivity.class);
        intent.putExtra("club_id", clubId);
        mActivity.startActivity(intent);
    }

    /**
     * Repeated taps are ignored while mIsSharing is set, that is while the share dialog is open.
     */
    @Override
    public void shareItem(final View source) {
        // A second tap while the dialog is open is ignored. A missing activity also returns before
        // the flag is set.
        if (mIsSharing) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        MobclickAgent.onEventValue(mActivity, "v20_club_teammember_location", null, 1);
        final ShareDialogMgr shareDialogMgr = new ShareDialogMgr(mActivity);
        ShareView shareView = new ShareView(mActivity);
        // All five share type codes 0 to 4 are offered in the share view.
        int[] shareType = new int[]{0, 1, 2, 3, 4};
        shareView.buildType(shareType);
        shareView.setShareItemClickListener(new ShareView.ShareItemClickListener() {
            @Override
            public void onItemClick(int type) {
                mUIDelegate.toast(R.string.dialog_content_processing);
                ClubInfoV4 clubnewsInfo = mAdapter.getClubNewsInfo();
                // The bitmap is drawn from the club info and the tapped source view. If it comes
                // back null, nothing is shared or tracked, but the flag is still cleared and the
                // dialog hidden.
                Bitmap bmp = ClubShareUtil.getInstace().createBitmapForNews(mActivity, clubnewsInfo, source);
                if (bmp != null) {
                    CustomShareUtil.shareCLub(mActivity, bmp, type);
                    //分享埋点
                    AppBehavior.shareBehavior(type, AppBehavior.club(), String.valueOf(mClubId));
                }
                mIsSharing = false;
                shareDialogMgr.hide();
            }
        });
        shareDialogMgr.setContent(shareView);
        shareDialogMgr.setStopListener(new LifeWatchAlertDialog.OnDialogStopListener() {
            @Override
            public void onDialogStop() {
                mIsSharing = false;
            }
        });
        // The flag is set only after the dialog is fully configured, so none of the early returns
        // above can leave it stuck on.
        mIsSharing = true;
        shareDialogMgr.show(true);
    }

    @Override
    public void clubBanner(String clubBannerUrl, int isNetwork){
        // Only the value 1 opens the banner URL in a browser; any other value shows a notice
        // dialog with a single dismiss button.
        if (isNetwork == 1){
            IntentUtils.gotoWebBrowser(mActivity, clubBannerUrl, "", true);
        }else {
            new BiciAlertDialogBuilder(mActivity)
                    .setMessage(R.string.club_banner_dialog)
                    .setPositiveButton(R.string.club_banner_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onLoading() {
    }

    /**
     * Sends feed action 4 for the item and shows a non-cancelable-by-logic loading dialog until
     * the result arrives. On success the adapter moves the row at position to the top.
     */
    public void bringToTop2(final int position, final ClubNews newsItem) {
        mUIDelegate.showLoadingDialog("", true, null);
        ClubPresenter.getInstance()
                .postFeedAction(4, newsItem.getTeamId(), newsItem.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mUIDelegate == null) {
                            return;
                        }
                        mUIDelegate.dismissLoadingDialog();
                        String message = e.getMessage();
                        // A server ApiException with a non-empty message is shown as is; any other
                        // error, or an empty message, falls back to the generic failure text.
                        if (e instanceof NetSubscribe.ApiException && !TextUtils.isEmptyOrNull(message)) {
                            mUIDelegate.toast(message);
                        } else {
                            mUIDelegate.toast(R.string.club_home_failed_to_bring_to_top);
                        }

                    }

                    @Override
                    public void onNext(String s) {
                        // After release() the loading dialog is not dismissed here because the
                        // delegate is already gone.
                        if (mUIDelegate == null || mAdapter == null) {
                            return;
                        }
                        mUIDelegate.dismissLoadingDialog();
                        mUIDelegate.toast(R.string.club_home_bring_to_top_successful);
                        mAdapter.bringToTop(position);
                    }
                });

    }

    @Override
    public void bringToTop(final int position, final ClubNews newsItem) {
        MobclickAgent.onEventValue(mActivity, "v20_club_feed_top", null, 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(R.string.club_home_message_bring_to_top)
                .setPositiveButton(R.string.club_home_bring_to_top, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bringToTop2(position, newsItem);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();

    }

    @Override
    public void cancelTop(final int position, final ClubNews newsItem) {
        MobclickAgent.onEventValue(mActivity, "v20_club_feed_delete", null, 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(R.string.club_home_message_cance_top)
                .setPositiveButton(R.string.club_home_cancel_top, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelTop2(position, newsItem);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Sends feed action 5 for the item. On success it clears the item's top flag, redraws the row,
     * then asks the delegate to refresh the whole list, since the row keeps its pinned position
     * locally.
     */
    public void cancelTop2(final int position, final ClubNews newsItem) {
        mUIDelegate.showLoadingDialog("", true, null);
        ClubPresenter.getInstance()
                .postFeedAction(5, newsItem.getTeamId(), newsItem.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mUIDelegate == null) {
                            return;
                        }
                        mUIDelegate.dismissLoadingDialog();
                        String message = e.getMessage();
                        if (e instanceof NetSubscribe.ApiException && !TextUtils.isEmptyOrNull(message)) {
                            mUIDelegate.toast(message);
                        } else {
                            mUIDelegate.toast(R.string.club_home_failed_to_cancel_top);
                        }

                    }

                    @Override
                    public void onNext(String s) {
                        if (mUIDelegate == null || mAdapter == null) {
                            return;
                        }
                        mUIDelegate.dismissLoadingDialog();
                        mUIDelegate.toast(R.string.club_home_cancel_top_successful);
                        newsItem.setTop(false);
                        mAdapter.notifyItemChanged(position);
                        mUIDelegate.autoRefresh();
                    }
                });
    }

    private void initInputBox() {
        // The box is built once; later calls reuse it along with the click listener attached here.
        if (mCommentInputBox != null) return;
        mCommentInputBox = new FloatingInputBoxDialog(mActivity, -1, -1);
        // Input is capped at 100 characters.
        mCommentInputBox.setMaxLength(100);
        mCommentInputBox.getCommitView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence content = mCommentInputBox.getText();
                // Empty input and whitespace-only input are both rejected. For example, "   "
                // trims to "" and shows the empty-comment toast.
                if (TextUtils.isEmptyOrNull(content) || TextUtils.isEmptyOrNull(content.toString().trim())) {
                    mUIDelegate.toast(R.string.club_simple_toast_empty);
                    return;
                }
                doPostComment(content);
            }
        });
    }

    /**
     * Sends the comment held in the box's tag. A null tag means no comment is pending, so nothing
     * happens.
     */
    private void doPostComment(CharSequence content) {
        // do commit
        NewsComment comment = (NewsComment)mCommentInputBox.getTag();
        if (comment == null) {
            return;
        }
        comment.setContent(content.toString());
        // The comment is added to the item and redrawn before the request, using the position
        // stored as its id. The result of sendComment is not observed here.
        addComment((int) comment.getId(), comment);
        // Removing the tag means that a second commit click without a new onComment call finds no
        // comment and sends nothing.
        mCommentInputBox.setTag(null);
        mCommentInputBox.clear();
        mCommentInputBox.dismiss();
        mPresenter.sendComment(mActivity, comment);
    }

    /**
     * 添加评论到列表中
     */
    private void addComment(int pos, NewsComment commentV4) {
        // No item at pos means the comment is not shown locally, though doPostComment still sends
        // it.
        ClubNews news = mAdapter.getNewsItem(pos);
        if (news != null) {
            // A null comment list is replaced by a new list holding just this comment.
            if (news.getComment() == null) {
                ArrayList<NewsComment> comments = new ArrayList<>();
                comments.add(commentV4);
                news.setComment(comments);
            } else {
                news.getComment().add(commentV4);
            }
            mAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Adds the signed-in user to the front of the item's liker list, sets the liked flag, and
     * raises the liker count by one. It does nothing when the user is already listed.
     */
    private void addLiker(ClubNews news) {
        if (isLiked(news)) {
            return;
        }

        User me = App.getContext().getSigninUser();
        NewsLiker liker = new NewsLiker();
        liker.setUsername(me.getName());
        liker.setFlowId(news.getId());
        liker.setUserId(App.getContext().getUserId_2());

        // 先更新本地状态，乐观更新
        news.setLiked(true);
        news.setLikerCount(news.getLikerCount() + 1);

        List<NewsLiker> likerList = news.getLikerList();
        if (likerList == null) {
            // A missing liker list is created and stored on the item before the new liker is
            // inserted.
            likerList = new ArrayList<>();
            news.setLikerList(likerList);
        }
        likerList.add(0, liker);
    }

    /**
     * Scans the liker list for the signed-in user's id. A null or empty list counts as not liked.
     */
    private boolean isLiked(ClubNews news) {
        List<NewsLiker> likers = news.getLikerList();
        if (likers == null || likers.isEmpty()) return false;
        long uid = App.getContext().getUserId_2();
        for (NewsLiker liker : likers) {
            if (liker.getUserId() == uid) {
                return true;
            }
        }
        return false;
    }


    /**
     * Deletes the item at position after the user confirms. The position is fixed when the dialog
     * button is pressed, and the same index is removed on success.
     */
    private void deleteImpl(final int position) {
        if (mUIDelegate == null || mAdapter == null) return;
        final ClubNews newsItem = mAdapter.getNewsItem(position);
        // Cancelling the loading dialog unsubscribes the request, so a late result does not remove
        // the row.
        mUIDelegate.showLoadingDialog(R.string.dialog_content_processing, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (delSub != null && !delSub.isUnsubscribed()) {
                    delSub.unsubscribe();
                }
            }
        });
        delSub = mPresenter.delNews(newsItem.getTeamId(), newsItem.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mUIDelegate == null) return;
                        // The error goes to ClubPresenter.handleException with the generic
                        // operation-failed text as fallback, then the loading dialog is closed.
                        ClubPresenter.handleException(e, mActivity.getString(R.string.toast_operate_failed));
                        mUIDelegate.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        if (mUIDelegate == null || mAdapter == null) return;
                        // The row is removed before the loading dialog closes, then success is
                        // toasted.
                        mAdapter.remove(position);
                        mUIDelegate.dismissLoadingDialog();
                        mUIDelegate.toast(R.string.toast_delete_successful);
                    }
                });
    }

    /**
     * Closes the comment box only while it is showing; the pending comment stays in its tag.
     */
    public void dimissInputBox() {
        if (mCommentInputBox != null && mCommentInputBox.isShowing()) {
            mCommentInputBox.dismiss();
        }
    }

    /**
     * Call when the host goes away. It closes the comment box, detaches this helper from the
     * adapter, and drops every held reference. Async handlers that check the delegate or adapter
     * then skip their UI updates.
     */
    public void release() {
        if (mCommentInputBox != null) {
            mCommentInputBox.dismiss();
        }

        mAdapter.setCallback(null);

        this.mAdapter = null;
        this.mActivity = null;
        this.mUIDelegate = null;
        this.mAnchorView = null;
        this.mCommentInputBox = null;
        this.mPresenter = null;
    }

}
