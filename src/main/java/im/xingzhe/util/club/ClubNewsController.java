/*
 * Connects a club news list to the rest of the app. It handles the list adapter's callbacks by
 * showing dialogs, opening screens and sending requests through the shared ClubPresenter. It also
 * edits the adapter's items in place, so likes, comments, deletions and pin changes show up
 * without reloading the list. A reply is a two-step flow: onComment builds a draft NewsComment and
 * stores it as the input dialog's tag, then sendComment reads it back, fills in the text, adds it
 * to the item and posts it. Request results are observed on the main thread, and most result
 * handlers check whether delegate and adapter are still set, because release() clears them. The
 * likeEnabled and sharing flags stop repeated taps while a like request or the share sheet is
 * still open.
 */
package im.xingzhe.util.club;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.umeng.analytics.MobclickAgent;

import dialog.LoadingToastView;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.activity.RankListActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.chat.ui.MessageCenterActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.club.ClubInfoV4;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.model.json.club.NewsLiker;
import im.xingzhe.model.json.club.PostClubNews;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.mvp.view.fragment.BaseTabFragment;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.ClubShareUtil;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.FloatingInputBoxDialog;
import im.xingzhe.view.ShareView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 车协动态列表控制器
 */
public class ClubNewsController implements ClubNewsAdapter.ClubNewsCallback {

    private long clubId;
    private Activity activity;
    /**
     * Shows the loading dialogs and toasts for this controller. It is set to null by release(),
     * and request callbacks check it before they touch the UI.
     */
    private LoadingToastView delegate;
    private ClubNewsAdapter adapter;
    private ClubPresenter presenter;

    /**
     * Found on the first reply and kept after that. It is the anchor view that the input box is
     * shown at the bottom of.
     */
    private View contentView; //主窗口视图
    /**
     * Created once by showCommentDialog and reused for every reply. Its tag holds the pending
     * draft comment, and the tag is null when no reply is in progress.
     */
    private FloatingInputBoxDialog inputDialog;

    //点赞不允许连续点击
    boolean likeEnabled = true;

    /**
     * True while the share sheet is open. It goes back to false when a share target is picked or
     * when the share view is detached from its window.
     */
    private boolean sharing;
    /**
     * The most recent delete request, kept so that cancelling the loading dialog can unsubscribe
     * from it.
     */
    private Subscription subscription;

    /**
     * For an activity that also acts as the loading and toast delegate, so the same object is
     * passed twice.
     */
    public ClubNewsController(long cludId, BaseViewActivity activity, ClubNewsAdapter adapter) {
        this(cludId, activity, activity, adapter);
    }

    public ClubNewsController(long cludId, Activity activity, LoadingToastView delegate, ClubNewsAdapter adapter) {
        this.clubId = cludId;
        this.delegate = delegate;
        this.activity = activity;
        this.adapter = adapter;
        // Uses the presenter singleton, so this controller does not own it. release() only drops
        // the reference.
        this.presenter = ClubPresenter.getInstance();
    }

    /**
     * Appends the comment to the item at pos and creates the comment list if the item has none
     * yet. If there is no item at pos, nothing happens. The position comes from the draft's id,
     * which onComment set.
     */
    private void addCommentLocally(int pos, NewsComment comment) {

        ClubNews news = adapter.getNewsItem(pos);
        if (news != null) {
            if (news.getComment() == null) {
                ArrayList<NewsComment> comments = new ArrayList<>();
                comments.add(comment);
                news.setComment(comments);
            } else {
                news.getComment().add(comment);
            }

            // The item has changed in place, so only that row is redrawn.
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Adds the signed-in user to the item's liker list and raises the like count by one. If the
     * user is already in the list, it returns early so the count is not raised twice.
     */
    private void addLikerLocally(ClubNews news) {

        if (hasLiked(news)) return;

        User signinUser = App.getContext().getSigninUser();

        NewsLiker newsLiker = new NewsLiker();
        newsLiker.setUsername(signinUser.getName());
        newsLiker.setFlowId(news.getId());
        newsLiker.setUserId(App.getContext().getUserId_2());
        news.setLiked(true);
        news.setLikerCount(news.getLikerCount() + 1);

        List<NewsLiker> likers = news.getLikerList();
        if (likers == null) {
            likers = new ArrayList<>();
            news.setLikerList(likers);
        }
        // Inserting at index 0 makes the newest liker show first.
        likers.add(0, newsLiker);
    }

    /**
     * Deletes the item at position on the server, then removes it from the list. The position is
     * captured when the request starts, and onNext removes by that index, not by the news id.
     */
    private void deleteNews(final int position) {
        if (delegate == null || adapter == null) return;

        final ClubNews news = adapter.getNewsItem(position);
        // The loading dialog can be cancelled. Cancelling it unsubscribes from the delete request,
        // so onNext never runs and the item stays in the list.
        delegate.showLoadingDialog(R.string.dialog_content_processing, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (subscription != null && !subscription.isUnsubscribed())
                    subscription.unsubscribe();
            }
        });
        subscription = presenter.delNews(news.getTeamId(), news.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (delegate == null)
                            return;

                        // Reports the error through the presenter's shared handler, using a
                        // generic failure text as the fallback.
                        ClubPresenter.handleException(e, activity.getString(R.string.toast_operate_failed));
                        delegate.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(String s) {

                        if (delegate != null && adapter != null) {
                            adapter.remove(position);
                            delegate.dismissLoadingDialog();
                            delegate.toast(R.string.toast_delete_successful);
                        }
                    }
                });
    }

    /**
     * Finishes a reply with the text the user entered. The draft's id holds the list position,
     * cast back to int here. For example, a reply started on item 3 has id 3 and is appended to
     * item 3's comments.
     */
    private void sendComment(CharSequence cs) {

        NewsComment comment = (NewsComment) inputDialog.getTag();
        if (comment == null) return;

        comment.setContent(cs.toString());
        // The comment is shown in the list before it is sent to the server. This method does not
        // watch the result of presenter.sendComment.
        addCommentLocally((int) comment.getId(), comment);

        // Clearing the tag means a second tap on commit, before onComment runs again, sees a null
        // draft and does nothing.
        inputDialog.setTag(null);
        inputDialog.clear();
        inputDialog.dismiss();
        presenter.sendComment(activity, comment);
    }

    /**
     * Builds the full-screen input box only once and limits it to 100 characters. Later calls
     * return early, so the commit listener is attached a single time.
     */
    private void showCommentDialog() {
        if (inputDialog != null)
            return;

        inputDialog = new FloatingInputBoxDialog(activity, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        inputDialog.setMaxLength(100);
        inputDialog.getCommitView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence text = inputDialog.getText();
                // Rejects null, empty and whitespace-only text. For example, "   " trims to "" and
                // shows the empty-input toast instead of sending.
                if (TextFormatUtils.isEmptyOrNull(text) || TextFormatUtils.isEmptyOrNull(text.toString().trim())) {
                    delegate.toast(R.string.club_simple_toast_empty);
                } else {
                    sendComment(text);
                }
            }
        });
    }

    /**
     * 查看我是否已经赞过当前动态
     *
     * @param news 车协动态
     * @return 是否已经赞过
     */
    private boolean hasLiked(ClubNews news) {

        // A user counts as a liker only if the signed-in user's id is in the item's liker list.
        // The liked flag on the item is not checked.
        List<NewsLiker> likerList = news.getLikerList();
        if (likerList == null || likerList.isEmpty()) {
            return false;
        }

        long userId = App.getContext().getUserId_2();
        for (NewsLiker newsLiker : likerList) {
            if (newsLiker.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }

    private void openMessageCenter() {

        Intent intent = new Intent(activity, MessageCenterActivity.class);
        intent.putExtra("club_groups_only", true);
        intent.putExtra("club_id", clubId);
        activity.startActivity(intent);
    }

    @Override
    public void onLoading() {
    }

    /**
     * Asks for confirmation first. Only the positive button starts deleteNews.
     */
    @Override
    public void onDelete(final int position) {
        if (activity == null) {
            return;
        }
        new BiciAlertDialogBuilder(activity)
                .setTitle(R.string.club_dialog_delete_title)
                .setMessage(R.string.club_dialog_delete_content_feed)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNews(position);
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Opens a share sheet for a news item. While it is open, sharing blocks further calls. The
     * image to share is made from the tapped view and the club info.
     */
    @Override
    public void shareItem(final View shareView) {

        if (sharing) {
            return;
        }

        if (activity != null) {
            final ShareDialogManager shareDialog = new ShareDialogManager(activity);
            ShareView shareList = new ShareView(this.activity);
            // The share sheet offers the five targets given by these type codes.
            shareList.buildType(new int[]{0, 1, 2, 3, 4});
            shareList.setShareItemClickListener(new ShareView.ShareItemClickListener() {
                @Override
                public void onItemClick(final int shareItem) {
                    delegate.toast(R.string.dialog_content_processing);

                    // If no bitmap can be made, nothing is shared or tracked, but the sheet is
                    // still hidden and the flag is reset.
                    Bitmap bitmap = ClubShareUtil.getInstace().createBitmapForNews(activity, adapter.getClubNewsInfo(), shareView);
                    if (bitmap != null) {
                        ShareUtil.shareCLub(activity, bitmap, shareItem);
                        BehaviorTracker.shareBehavior(shareItem,
                                BehaviorTracker.club(), String.valueOf(clubId));
                    }
                    sharing = false;
                    shareDialog.hide();
                }
            });
            shareDialog.setContent(shareList);
            // Resets the flag when the sheet closes without a target being picked, for example
            // when the user dismisses it.
            shareList.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    sharing = false;
                }
            });
            // Set before show, so a second tap while the sheet is opening is ignored.
            sharing = true;
            shareDialog.show(true);
        }
    }

    @Override
    public void enterUserDetail(long userId) {

        UserDisplayHelper.getInstance().goToUserInfo(activity, userId);
    }

    /**
     * Opens this club's notification screen and turns off its apply notification.
     */
    @Override
    public void enterNotification() {
        ClubActivityLauncher.startNotificationActivity(activity, clubId);

        ClubNotificationHelper.disableApplyNotification(clubId);
    }

    @Override
    public void enterRanking(long clubId) {
        // Uses the clubId argument, not this controller's field.
        final Intent intent = new Intent(activity, RankListActivity.class);
        intent.putExtra("club_id", clubId);
        activity.startActivity(intent);
    }

    @Override
    public void enterClubManage() {
        ClubInfoV4 clubInfo = adapter.getClubNewsInfo();
        if (clubInfo != null) {
            ClubActivityLauncher.startClubManagerActivity(activity, clubInfo);
        }
    }

    @Override
    public void enterSegment(long wid, long sid) {
        MobclickAgent.onEventValue(activity, "route2.0_detail", null, 1);
        LordeVioDetailActivity.Companion.goLordeVioDetailActivity(activity, sid);
    }

    @Override
    public void enterWorkout() {
        ClubActivityLauncher.startTeamLocationActivity(activity, clubId);
    }

    @Override
    public void enterHxGroupChat() {
        // Shows a notice that group chat is not supported. The dialog just closes when confirmed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.st_tip);
        builder.setMessage(R.string.st_tips_not_support_chat);
        builder.setPositiveButton(R.string.st_king_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens the event list, then resets the badge for notification type 1015 if the host activity
     * shows badges. It then gives the adapter the unread count for that type that is left
     * afterwards. The badge reset uses this controller's clubId, not the argument.
     */
    @Override
    public void enterEvent(long clubId, int unreadNum) {
        ClubActivityLauncher.startClubEventList(activity, clubId, unreadNum);

        if (activity instanceof BaseTabFragment.BadgeHost) {
            ClubNotificationHelper.refreshBadgeViewAfterReset((BaseTabFragment.BadgeHost) activity,
                    this.clubId, 1015);
        }
        adapter.setActivityNum(ClubNotificationHelper.getUnreadNotificationCountByType(1015L));
    }

    @Override
    public void enterMemberList() {
        ClubActivityLauncher.startMemberListActivity(activity, clubId, 0);
    }

    @Override
    public void shareEvent(long eventId) {
        // 跳转到事件详情
        Intent intent = new Intent(activity, EventDetailActivity.class);
        intent.putExtra("event_id", eventId);
        activity.startActivity(intent);
    }

    @Override
    public void enterLikerList(long flowId, int totalCount) {
        ClubActivityLauncher.showLikerList(activity, flowId, totalCount);
    }

    /**
     * An isMore value of 1 opens the url in a browser. Any other value shows an information dialog
     * that can only be dismissed.
     */
    @Override
    public void clubBanner(String url, int isMore) {
        if (isMore == 1) {
            IntentUtils.gotoWebBrowser(activity, url, "", true);
        } else {
            BiciAlertDialogBuilder mDialogBuilder = new BiciAlertDialogBuilder(activity);
            mDialogBuilder.setMessage(R.string.club_banner_dialog)
                    .setPositiveButton(R.string.club_banner_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

    }

    /**
     * A user who is not signed in is sent to sign in and the page is not opened, so they must tap
     * again afterwards.
     */
    @Override
    public void enterCompetition(String routeName, String url) {
        if (!App.getContext().isUserSignin()) {
            App.getContext().userSignin();
            return;
        }

        GenericJSActivity.Companion.launch(activity, routeName, url);
    }

    @Override
    public void enterMontCupHonor(long clubId) {
        ClubActivityLauncher.startClubHonorMonthActivity(activity, clubId);
    }

    /**
     * Likes an item and shows the result before the server answers. The item is marked liked and
     * redrawn at once, then set back if the request fails. likeEnabled blocks likes on every item
     * while one request is pending. Returns true only when a request was sent.
     */
    @Override
    public boolean onLike(final int position) {

        if (!likeEnabled || adapter == null) return false;

        final ClubNews news = adapter.getNewsItem(position);
        if (news == null) {
            return false;
        }

        if (hasLiked(news)) {
            delegate.toast(R.string.toast_already_liked); //已赞过
            return false;
        }

        likeEnabled = false;
        final PostClubNews postNews = new PostClubNews();
        postNews.setAction(3);
        postNews.setTeamId(news.getTeamId());
        postNews.setFlowId(news.getId());
        // Only the liked flag is set here. The liker list and count change only when the request
        // succeeds, so hasLiked still returns false until then.
        news.setLiked(true);
        adapter.notifyItemChanged(position);
        presenter.postNewsLike(postNews)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the early liked flag and allows liking again. The row is redrawn
                        // only if the controller has not been released.
                        news.setLiked(false);
                        likeEnabled = true;
                        if (delegate != null && adapter != null) {
                            delegate.toast(R.string.club_simple_toast_like_on_failure);
                            adapter.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        likeEnabled = true;
                        // This is where the count goes up and the user is added as a liker, after
                        // the server has accepted the like.
                        addLikerLocally(news);

                        if (delegate != null && adapter != null) {
                            adapter.notifyItemChanged(position);
                            delegate.toast(R.string.club_simple_toast_like_on_success);
                        }
                    }
                });
        return true;
    }

    /**
     * A null comment means a reply to the post's author. Otherwise the reply goes to that
     * comment's writer. Because && binds tighter than ||, the check that the user is not replying
     * to their own comment applies only when comment is not null.
     */
    @Override
    public void onComment(int position, NewsComment comment) {

        if (adapter == null || activity == null || delegate == null || comment != null && comment.getUserId() == App.getContext().getUserId_2()) {
            return;
        }

        // Color for the replied-to name in the hint.
        final int orangeColor = activity.getResources().getColor(R.color.global_blue_second_color);
        // Makes sure the dialog exists, and the clear call below removes text left from an earlier
        // reply.
        showCommentDialog();

        /**
         * 重置Dialog
         */
        inputDialog.clear();

        ClubNews ln = adapter.getNewsItem(position);

        NewsComment lc = new NewsComment();
        String informerName = ln.getUserName();
        if (comment != null) {
            lc.setInformedUserId(comment.getUserId());
            lc.setInformedUserName(comment.getUserName());
            informerName = comment.getUserName();
        }

        // The position is stored as the draft's id so that sendComment can find the list item
        // again.
        lc.setId(position);
        lc.setFlowId(ln.getId());
        lc.setTeamId(clubId);
        lc.setUserName(App.getContext().getSigninUser().getName());
        lc.setUserId(App.getContext().getUserId_2());

        // The hint is the reply label followed by the name, and the color span covers only the
        // name. For example, a 3-character label and the name "Ann" give a span from 3 to 6.
        SpannableStringBuilder ssb = new SpannableStringBuilder(activity.getString(R.string.club_simple_label_reply));
        int nameStart = ssb.length();
        ssb.append(informerName);

        ssb.setSpan(new ForegroundColorSpan(orangeColor), nameStart, informerName.length() + nameStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Looked up once from the activity's content root and then reused.
        if (contentView == null) {
            contentView = activity.findViewById(android.R.id.content);
        }
        // If no content view is found, no draft is stored and the dialog is not shown.
        if (contentView != null) {
            inputDialog.setTag(lc);
            inputDialog.getInputBox().setHint(ssb);
            inputDialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            inputDialog.requestInputWithKeyboard();
        }
    }

    /**
     * With more than one url, the whole array and the current index are passed on. With exactly
     * one url, only that url is passed. With a null array, nothing is opened.
     */
    @Override
    public void onPreviewPhoto(int position, String... urls) {
        if (urls != null) {
            Intent previewIntent = new Intent(activity, PhotoViewerActivity.class);
            if (urls.length > 1) {
                previewIntent.putExtra("cur_index", position);
                previewIntent.putExtra("photo_url_array", urls);
            } else {
                previewIntent.putExtra("photo_url", urls[0]);
            }
            activity.startActivity(previewIntent);
        }
    }


    /**
     * Closes the input box and disconnects from the adapter, then drops every UI reference. After
     * this, request results that arrive later find null fields and skip their UI updates.
     */
    public void release() {

        if (inputDialog != null) {
            inputDialog.dismiss();
        }

        adapter.setCallback(null);
        adapter = null;
        activity = null;
        delegate = null;
        contentView = null;
        inputDialog = null;
        presenter = null;
    }

    /**
     * Asks for confirmation before pinning. The actual request is made in bringToTop2.
     */
    @Override
    public void bringToTop(final int position, final ClubNews news) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.club_home_message_bring_to_top)
                .setPositiveButton(R.string.club_home_bring_to_top, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bringToTop2(position, news);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Asks the server to pin the item, using feed action code 4. On success the adapter moves the
     * row to the top locally. The loading dialog is cancellable but has no cancel listener.
     */
    public void bringToTop2(final int position, ClubNews news) {
        delegate.showLoadingDialog("", true, null);

        ClubPresenter.getInstance().postFeedAction(4, news.getTeamId(), news.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (delegate == null) {
                            return;
                        }
                        delegate.dismissLoadingDialog();

                        String errMsg = e.getMessage();

                        // A server-side ApiException with a non-empty message shows the server's
                        // own text. Any other failure shows the generic pin-failed text.
                        if (e instanceof NetSubscribe.ApiException && !TextFormatUtils.isEmptyOrNull(errMsg)) {
                            delegate.toast(errMsg);
                        } else {
                            delegate.toast(R.string.club_home_failed_to_bring_to_top);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (delegate == null || adapter == null) {
                            return;
                        }

                        delegate.dismissLoadingDialog();
                        delegate.toast(R.string.club_home_bring_to_top_successful);
                        adapter.bringToTop(position);
                    }
                });
    }

    /**
     * Asks for confirmation before unpinning. The actual request is made in cancelTop2.
     */
    @Override
    public void cancelTop(final int position, final ClubNews news) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.club_home_message_cance_top)
                .setPositiveButton(R.string.club_home_cancel_top, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelTop2(position, news);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Only hides the input box. The dialog and its listener stay in place to be reused.
     */
    public void dimissInputBox() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    // 取消动态置顶
    public void cancelTop2(final int position, final ClubNews news) {
        // Unpins the item using feed action code 5. On success it clears the item's top flag,
        // redraws that row, then asks the delegate to refresh so the list order reloads from the
        // server.
        delegate.showLoadingDialog("", true, null);

        ClubPresenter.getInstance().postFeedAction(5, news.getTeamId(), news.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (delegate == null) {
                            return;
                        }
                        delegate.dismissLoadingDialog();

                        String errMsg = e.getMessage();

                        // Same choice of error text as in bringToTop2: the server's message when
                        // present, otherwise the generic unpin-failed text.
                        if (e instanceof NetSubscribe.ApiException && !TextFormatUtils.isEmptyOrNull(errMsg)) {
                            delegate.toast(errMsg);
                        } else {
                            delegate.toast(R.string.club_home_failed_to_cancel_top);
                        }
                    }

                    @Override
                    public void onNext(String s) {

                        if (delegate == null || adapter == null) {
                            return;
                        }

                        delegate.dismissLoadingDialog();
                        delegate.toast(R.string.club_home_cancel_top_successful);
                        news.setTop(false);
                        adapter.notifyItemChanged(position);
                        delegate.autoRefresh();
                    }
                });
    }
}
