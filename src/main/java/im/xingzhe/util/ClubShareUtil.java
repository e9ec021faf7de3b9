/*
 * Renders club information into off-screen layouts and captures them as bitmaps for sharing.
 * createBitmapForNews works synchronously. It snapshots part of a view that is already shown and
 * places it in a watermark layout with name, city, member count, id, QR code and logo, blocking
 * while the logo loads. createShareBitmap fills a separate share layout through ShareViewHolder
 * and hands over the capture later through ShareBitmapCallback, once the avatar image is ready.
 * Both QR codes encode a share address built from a constant followed by the club id.
 */
package im.xingzhe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.util.encrypt.QrCodeGenerator;
import im.xingzhe.util.image.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ClubShareUtil {

    /**
     * Holds the single shared instance, which is set on the first getInstace call.
     */
    public static ClubShareUtil clubShareUtil;
    /**
     * These Universal Image Loader options show the default club picture while loading, for an
     * empty URI and on failure. They cache in memory and round corners by 4dp, converted with the
     * app context.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_club_default_pic)
            .showImageOnFail(R.drawable.ic_club_default_pic)
            .showImageOnLoading(R.drawable.ic_club_default_pic)
            .cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(DensityUtils.dp2px(App.getContext(), 4)))
            .build();

    /**
     * The outer null test skips the lock once the instance exists. The inner test, run under the
     * class lock, stops two first callers racing each other from each building an instance.
     */
    public static ClubShareUtil getInstace() {
        if (clubShareUtil == null) {
            synchronized (ClubShareUtil.class) {
                if (clubShareUtil == null) {
                    clubShareUtil = new ClubShareUtil();
                }
            }
        }
        return clubShareUtil;
    }

    /**
     * Returns null when the view has no ct_content child. Otherwise it must run off the main
     * thread, because Glide's blocking FutureTarget.get rejects the main thread. clubV4 must have
     * a non-null team partner, since its status is read directly.
     */
    public Bitmap createBitmapForNews(Context context, ClubV4 clubV4, View view) {
        // 1. 生成图片分享的Bitmap
        View clubSummaryView = view.findViewById(R.id.ct_content);
        if (clubSummaryView == null) {
            return null;
        }
        Bitmap viewBitmap = BitmapUtil.getViewBitmap(clubSummaryView);

        // 2. 在分享的Bitmap上面，加上水印View， 然后生成Bitmap
        ViewGroup shareClubNewsView = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.layout_club_news_monthly_share, null, false);
        ImageView clubNewsImage = (ImageView) shareClubNewsView.findViewById(R.id.iv_club_news_monthly);
        // The captured content becomes the main image of the watermark layout, which is inflated
        // without a parent.
        clubNewsImage.setImageBitmap(viewBitmap);

        TextView clubTitle = (TextView) shareClubNewsView.findViewById(R.id.tv_club_name);
        clubTitle.setText(clubV4.getTitle());
        TextView clubLocation = (TextView) shareClubNewsView.findViewById(R.id.tv_club_city);
        clubLocation.setText(clubV4.getCityName());
        TextView clubMemberNum = (TextView) shareClubNewsView.findViewById(R.id.tv_club_member_count);
        clubMemberNum.setText(context.getString(R.string.club_list_item_member_num, clubV4.getMemberCount()));
        TextView clubId = (TextView) shareClubNewsView.findViewById(R.id.tv_club_id);
        // The id gets an "ID: " prefix; for example, id 42 shows as "ID: 42".
        clubId.setText(String.valueOf("ID: " + clubV4.getId()));
        ImageView qrCode = (ImageView) shareClubNewsView.findViewById(R.id.iv_club_qrcode);
        // The QR bitmap is 60dp square, converted to pixels. It encodes the share constant, then
        // the id, then a slash; for example, id 42 makes the address end in 42/.
        qrCode.setImageBitmap(QrCodeGenerator.createQRCodeNoLog(Constants.CLUB_SHARE_BITMAP_URL + clubV4.getId() + "/", DensityUtils.dp2px(60), DensityUtils.dp2px(60)));

        ImageView icClubLogo = (ImageView) shareClubNewsView.findViewById(R.id.iv_club_logo);
        ImageView clubAuthFrame = (ImageView) shareClubNewsView.findViewById(R.id.iv_auth_frame);
        // A partner status of 1 shows the iv_auth_frame image over the logo; any other value hides
        // it with GONE.
        if (clubV4.getTeamPartner().getStatus() == 1) {
            clubAuthFrame.setVisibility(View.VISIBLE);
        } else {
            clubAuthFrame.setVisibility(View.GONE);
        }

        // The !avatar variant of the picture URL is loaded here, while createShareBitmap loads the
        // plain URL.
        String newUrl = GlideImageLoader.Companion.addPostfix(clubV4.getPicUrl(), "!avatar");
        Bitmap clubImageBitmap = null;
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(newUrl);
        // Blocks until the logo is loaded at its original size
        FutureTarget<Bitmap> futureTarget =
                requestBuilder.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            // A failed or interrupted load only prints the stack trace and leaves the bitmap null,
            // so the default image below is used instead.
            clubImageBitmap = futureTarget.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Glide.with(context).clear(futureTarget);
        if (clubImageBitmap == null) {
            // Falling back to the bundled default_image keeps the logo slot from ever being empty.
            clubImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), clubImageBitmap);
        // The 4dp corner radius matches the radius set in displayOptions.
        drawable.setCornerRadius(DensityUtils.dp2px(context, 4));
        icClubLogo.setImageDrawable(drawable);


        // Captures the whole filled watermark layout, which now contains the earlier ct_content
        // snapshot.
        return BitmapUtil.getViewBitmap(shareClubNewsView);
    }


    /**
     * 获取分享俱乐部的ViewBitmap
     */
    public void createShareBitmap(final Context context, final ClubV4 clubV4, final ShareBitmapCallback callback) {
        // The share layout is inflated without a parent, and the bitmap appears only after Glide
        // delivers the avatar, so callers must wait for the callback rather than a return value.
        // Glide's into must be called on the main thread. A failed avatar load reaches
        // onLoadFailed, which does not call back, so in that case the callback never fires.
        final ViewGroup shareClubViewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.layout_share_club_bitmap, null, false);
        // 1. 生成图片分享的Bitmap
        final ShareViewHolder viewHolder = new ShareViewHolder(shareClubViewGroup);
        viewHolder.getTitleView().setText(clubV4.getTitle());
        // An empty or null description is replaced by the club_share_with_desc text.
        if (TextUtils.isEmpty(clubV4.getDescription())) {
            viewHolder.getDescView().setText(context.getString(R.string.club_share_with_desc));
        } else {
            viewHolder.getDescView().setText(clubV4.getDescription());
        }
        // An empty city shows the value_not_setting text, while the city-rank line below formats
        // the raw city name.
        viewHolder.getCityView().setText(TextUtils.isEmpty(clubV4.getCityName()) ? context.getString(R.string.value_not_setting) : clubV4.getCityName());
        // Counts and ids are converted to strings before formatting, so these resources receive
        // string arguments.
        viewHolder.getMemberCountView().setText(context.getString(R.string.club_share_with_num, String.valueOf(clubV4.getMemberCount())));
        viewHolder.getIdView().setText(context.getString(R.string.club_detail_with_id, String.valueOf(clubV4.getId())));
        viewHolder.getCupView().setText(context.getString(R.string.club_detail_with_city_cup, String.valueOf(clubV4.getCupCount())));
        // Rank and event count are shown as bare numbers, with no resource text around them.
        viewHolder.getRankView().setText(String.valueOf(clubV4.getCityRank()));
        viewHolder.getCityNameView().setText(context.getString(R.string.club_share_with_city_rank, clubV4.getCityName()));
        viewHolder.getEventCountView().setText(String.valueOf(clubV4.getPlanEventCount()));
        // The total is a double, so the fraction is kept: a total of 12345 passes 12.345 to
        // getKMDistance.
        viewHolder.getDistanceView().setText(context.getString(R.string.club_share_with_total_distance_small, CommonUtils.getKMDistance(clubV4.getTotalMiles() / 1000)));
        // This is the same address as in createBitmapForNews, drawn twice as large at 120dp.
        String qrCodeUrl = Constants.CLUB_SHARE_BITMAP_URL + clubV4.getId() + "/";
        viewHolder.getQrCodeView().setImageBitmap(QrCodeGenerator.createQRCodeNoLog(qrCodeUrl, DensityUtils.dp2px(120), DensityUtils.dp2px(120)));

        if (clubV4.getTeamPartner().getStatus() == 1) {
            viewHolder.getAuthFrameView().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getAuthFrameView().setVisibility(View.GONE);
        }

        // The capture waits in this target until the avatar is set. The start and fail callbacks
        // only forward to the superclass, and clearing does nothing.
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                viewHolder.getAvatarView().setImageDrawable(resource);
                // The avatar is set first and the whole group captured afterwards, so the bitmap
                // includes the image just delivered. A null callback means the result is dropped.
                Bitmap result = Bitmap.createBitmap(BitmapUtil.getViewBitmap(shareClubViewGroup));
                if (callback != null) {
                    callback.onBitmapCallBack(result);
                }
            }
        };
        // Uses the avatar view's context and the plain picture URL.
        Glide.with(viewHolder.getAvatarView().getContext())
                .load(clubV4.getPicUrl())
                .into(target);
        List medalList = clubV4.getMedals();
        if(medalList != null) {
            // Medals are added only when the list is non-null, and the raw list is copied into a
            // new ArrayList before being passed.
            AvatarMedals.showMedals(viewHolder.getMedalContainer(), new ArrayList(medalList));
        }

    }

    /**
     * 分享俱乐部ViewHolder
     */
    public class ShareViewHolder {
        /**
         * Inner class holding direct references to the share layout's views, bound once in the
         * constructor. Its getters are private, so only the enclosing ClubShareUtil uses them.
         */
        private ImageView avatarView;
        private TextView titleView;
        private TextView cityView;
        private TextView memberCountView;
        private TextView idView;
        private LinearLayout carPlaceInfoLayout;
        private TextView cupView;
        private LinearLayout cupLayout;
        private TextView cityNameView;
        private TextView rankView;
        private LinearLayout clubRankLayout;
        private TextView eventCountView;
        private LinearLayout eventCountLayout;
        private TextView distanceView;
        private LinearLayout sportCountLayout;
        private ImageView qrCodeView;
        private TextView descView;
        private ViewGroup medalContainer;
        private ImageView authFrameView;

        public ShareViewHolder(View view) {
            bindViews(view);
        }
        private ImageView getAvatarView() {
            return avatarView;
        }
        private TextView getTitleView() {
            return titleView;
        }
        private TextView getCityView() {
            return cityView;
        }
        private TextView getCityNameView() {
            return cityNameView;
        }
        private ImageView getAuthFrameView() {
            return authFrameView;
        }
        private TextView getMemberCountView() {
            return memberCountView;
        }

        private TextView getIdView() {
            return idView;
        }

        private TextView getCupView() {
            return cupView;
        }

        private TextView getRankView() {
            return rankView;
        }

        private TextView getEventCountView() {
            return eventCountView;
        }

        private TextView getDistanceView() {
            return distanceView;
        }

        private ImageView getQrCodeView() {
            return qrCodeView;
        }

        private TextView getDescView() {
            return descView;
        }

        private ViewGroup getMedalContainer() {
            return medalContainer;
        }


        /**
         * Each field is looked up by id in the given view. The layout must contain every id that
         * createShareBitmap uses, because it calls these views without null checks.
         */
        private void bindViews(View view) {
            avatarView = (ImageView) view.findViewById(R.id.clubAvatar);
            authFrameView = (ImageView) view.findViewById(R.id.iv_auth_frame);
            titleView = (TextView) view.findViewById(R.id.clubTitleView);
            cityView = (TextView) view.findViewById(R.id.clubCity);
            memberCountView = (TextView) view.findViewById(R.id.clubNum);
            idView = (TextView) view.findViewById(R.id.clubId);
            carPlaceInfoLayout = (LinearLayout) view.findViewById(R.id.carPlaceInfo);
            cupView = (TextView) view.findViewById(R.id.clubCupView);
            cupLayout = (LinearLayout) view.findViewById(R.id.layoutCup);
            cityNameView = (TextView) view.findViewById(R.id.clubCityName);
            rankView = (TextView) view.findViewById(R.id.clubRankNum);
            clubRankLayout = (LinearLayout) view.findViewById(R.id.layoutClubRank);
            eventCountView = (TextView) view.findViewById(R.id.clubEventCount);
            eventCountLayout = (LinearLayout) view.findViewById(R.id.layoutEventCount);
            distanceView = (TextView) view.findViewById(R.id.clubDistanceCount);
            sportCountLayout = (LinearLayout) view.findViewById(R.id.layoutSportCount);

            qrCodeView = (ImageView) view.findViewById(R.id.clubQRCode);

            descView = (TextView) view.findViewById(R.id.clubDesc);
            medalContainer = (ViewGroup) view.findViewById(R.id.club_medal_container);
        }




    }

    /**
     * Receives the finished share bitmap, once for each successful avatar load.
     */
    public interface ShareBitmapCallback {
        void onBitmapCallBack(Bitmap bitmap);
    }
}
