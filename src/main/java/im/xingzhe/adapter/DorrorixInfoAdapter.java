/*
 * Builds each row of a comment list from the inherited dataSet, reusing inflated rows through a
 * ViewHolder kept in the view's tag. getView first decides whether to request more data through
 * the inherited load-more flags and listener. It then fills the author name, a sending, failed or
 * time label, the comment text with an optional clickable reply prefix, the avatar with its
 * medals, and up to three photo thumbnails that open a full viewer. The one listener stored by
 * setOnUserClickListener is read when the avatar is long-pressed or the reply icon is tapped.
 */
package im.xingzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.mvp.presetner.UserProfileUtils;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.text.NoLineURLSpan;
import im.xingzhe.view.UserAvatarView;

public class DorrorixInfoAdapter extends BaseListAdapter<DorrorixComment> {

    /**
     * Read inside the click handlers at click time, so a listener set after the rows are bound
     * still takes effect; null makes the avatar long-press return false.
     */
    private OnUserClickListener mOnUserClickListener;

    public DorrorixInfoAdapter(Context context) {
        super(context);
    }

    public interface OnUserClickListener {
        public void onUserLongClick(int position);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;

        Log.d("position = " + position + " size = " + dataSet.size()
                + " , " + loadingMore + ", " + loadMoreEnabled);

        // Fires when the row being bound is one of the last two, e.g. position 8 of 10 items.
        // loadingMore is set before the callback so that further getView calls for nearby rows do
        // not fire it again until the flag is cleared.
        if (loadMoreEnabled && !loadingMore && position >= (dataSet.size() - 2)
        ) {
            if (onLoadEndListener != null) {
                loadingMore = true;

                onLoadEndListener.onLoadEnd();
            }
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dorrorix_comment_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no data the freshly inflated or recycled row is returned unbound, before getItem is
        // called.
        if (dataSet.size() <= 0) return convertView;

        final DorrorixComment item = getItem(position);
        // Requires the adapter's context to be an Activity whose application is App; any other
        // context throws ClassCastException here.
        final long curUserId = ((App) ((Activity) mContext).getApplication()).getUserId_2();

        int topicCol = mContext.getResources().getColor(R.color.topic_text_red_color);
        holder.nameView.setTextColor(curUserId == item.getUserId() ? topicCol : mContext.getResources().getColor(R.color.grey_333333));
        holder.nameView.setText(item.getUserName());

        // Set for the two pending states (-1 sending, -2 failed) and read again below to pick the
        // smaller thumbnail size.
        boolean reponseLasted = false;
        if (item.getTime() == -1) { // 显示正在发送
            holder.createTimeView.setText(R.string.post_queue_sending);
            holder.createTimeView.setTextColor(mContext.getResources().getColor(R.color.global_blue_color));
            reponseLasted = true;
        } else if (item.getTime() == -2) { // 显示发送失败
            holder.createTimeView.setText(R.string.post_queue_send_failed);
            holder.createTimeView.setTextColor(mContext.getResources().getColor(R.color.global_red_color));
            reponseLasted = true;
        } else { // 显示发送时间
            holder.createTimeView.setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
            // The time is in seconds. It is already a long, so the result of multiplying by 1000
            // cannot overflow int.
            holder.createTimeView.setText(DateUtil.format(item.getTime() * 1000L, 6));
        }

        SpannableStringBuilder content = new SpannableStringBuilder(item.getContent());

        // The prefix is inserted in front of the content, and the span covers the name plus one
        // space. This assumes the formatted string ends with the name. For another user named with
        // 5 characters and a 14-character message including the appended space, replyStart = 14 -
        // 5 - 1 = 8. For the current user the space is already part of name, so only its length is
        // subtracted.
        if (item.getInformedUserId() > 0) {
            String path = UserProfileUtils.buildUserViewURL(item.getInformedUserId());
            int blueColor = mContext.getResources().getColor(R.color.global_blue_color);
            NoLineURLSpan spanURL = null;
            String meMsg = null;
            int replyStart = 0;
            if (curUserId == item.getInformedUserId()) {
                spanURL = new NoLineURLSpan(path, topicCol);
                String name = mContext.getString(R.string.topic_post_me) + " ";
                meMsg = mContext.getString(R.string.topic_post_reply_to, name);
                replyStart = meMsg.length() - name.length();
            } else {
                spanURL = new NoLineURLSpan(path, blueColor);
                String name = item.getInformedUserName() != null ? item.getInformedUserName() : "";
                meMsg = mContext.getString(R.string.topic_post_reply_to, name) + " ";
                replyStart = meMsg.length() - name.length() - 1;
            }
            spanURL.updateDrawState(new TextPaint());
            content.insert(0, meMsg);
            // EXCLUSIVE_INCLUSIVE lets text inserted at the span's end join the link, while text
            // at its start does not.
            content.setSpan(spanURL, replyStart, meMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Without a movement method the URL span is drawn but taps on it do nothing.
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.contentView.setText(content);
        // Listeners are reattached on every bind because rows are recycled. Each one captures this
        // call's position, so a reused view never reports the index of its previous item.
        holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnUserClickListener != null) {
                    mOnUserClickListener.onUserLongClick(position);
                    return true;
                } else
                    return false;
            }
        });
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUserClickListener != null) {
                    mOnUserClickListener.onUserLongClick(position);
                }
            }
        });

        holder.photoView.setAvatarMode(3);
        holder.photoView.setAvatarForUrl(item.getUserPic());
        holder.photoView.setUserLevelText(item.getLevel());
        holder.photoView.goToUserInfo(item.getUserId());

        //VIP挂饰
        boolean isShowAvatarCertify = false;//是否显示头像认证标记
        // A non-empty pro name turns on the avatar frame and the certify flag passed to MedalUtil.
        // Both branches set all three values, so a recycled row never keeps the previous item's
        // frame.
        if (item.getProName() != null && !item.getProName().isEmpty()) {
            holder.photoView.setProTitle(item.getProName());
            holder.photoView.isShowAvatarFrame(true);
            isShowAvatarCertify = true;
        } else {
            holder.photoView.setProTitle(null);
            holder.photoView.isShowAvatarFrame(false);
            isShowAvatarCertify = false;
        }
        //显示勋章
        MedalUtil.showAvatarMedal(item.getMedalSmall(), holder.medalContainer, item.getPlateNum(),
                isShowAvatarCertify, mContext, item.getUserAvatarMedals(), item.getLicenseNumberSkin(),
                item.getLicenseNumberColor());

        final String[] photoUrlArray;
        String photoUrlStr = item.getImageUrl();
        if (TextUtils.isEmpty(photoUrlStr)) {
            holder.listphoto1.setVisibility(View.GONE);
            holder.listphoto2.setVisibility(View.GONE);
            holder.listphoto3.setVisibility(View.GONE);
        } else {
            // String.split drops trailing empty entries, so "a;b;" yields two URLs; an entry
            // between two separators stays as an empty string.
            photoUrlArray = photoUrlStr.split(";");

            // Visibility is set for all three slots each time, hiding slots left over from a
            // recycled row with more photos.
            holder.listphoto1.setVisibility(photoUrlArray.length >= 1 ? View.VISIBLE : View.GONE);
            holder.listphoto2.setVisibility(photoUrlArray.length >= 2 ? View.VISIBLE : View.GONE);
            holder.listphoto3.setVisibility(photoUrlArray.length >= 3 ? View.VISIBLE : View.GONE);

            for (int i = 0; i < photoUrlArray.length; i++) {
                ImageView curView = null;
                if (i == 0) {
                    curView = holder.listphoto1;
                } else if (i == 1) {
                    curView = holder.listphoto2;
                } else if (i == 2) {
                    curView = holder.listphoto3;
                }

                // Only the first three URLs get a thumbnail, because curView stays null for i of 3
                // and above. For "a;b;c;d" three thumbnails show, and tapping the third opens the
                // viewer at index 2 with all four URLs.
                if (i <= 2) {
                    String path = photoUrlArray[i];
                    // smaller image size while the comment is still sending or failed
                    int photoSize = reponseLasted ? 8 : 12;
                    path = GlideUtils.Companion.appendImagePath(path, photoSize);
                    GlideUtils.Companion.loadImage(curView.getContext(), path, curView, R.drawable.xingzhe_default_icon);

                    final int curIndex = i;
                    final String[] urls = photoUrlArray;
                    curView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, PhotoViewerActivity.class);
                            intent.putExtra("cur_index", curIndex);
                            intent.putExtra("photo_url_array", urls);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
        ViewGroup group = (ViewGroup) convertView;
        // Keeps child views from taking focus, so focus goes to the row itself; the clickable
        // children still receive touches through their own listeners.
        group.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return convertView;
    }

    /**
     * Caches the child views found once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        public View view;
        private TextView nameView;
        private TextView createTimeView;
        private TextView contentView;
        private ImageView replyView;
        private UserAvatarView photoView;
        private LinearLayout medalContainer;
        private ImageView listphoto1;
        private ImageView listphoto2;
        private ImageView listphoto3;

        private void bindView(View convertView) {
            nameView = convertView.findViewById(R.id.nameView);
            replyView = convertView.findViewById(R.id.dorrorix_comment_reply);
            createTimeView = convertView.findViewById(R.id.createTimeView);
            contentView = convertView.findViewById(R.id.contentView);
            photoView = convertView.findViewById(R.id.photoView);
            listphoto1 = convertView.findViewById(R.id.listphoto1);
            listphoto2 = convertView.findViewById(R.id.listphoto2);
            listphoto3 = convertView.findViewById(R.id.listphoto3);
            medalContainer = convertView.findViewById(R.id.medal_container_layout);
        }

        public ViewHolder(View view) {
            this.view = view;
            bindView(view);
        }
    }

    /**
     * Replaces any earlier listener, since only one is kept; passing null turns both the
     * long-press and reply callbacks off.
     */
    public void setOnUserClickListener(OnUserClickListener listener) {
        mOnUserClickListener = listener;
    }
}
