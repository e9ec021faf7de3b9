/*
 * Shows a queue of stored popups (ad, medal and segment-rank dialogs) one after another on an
 * Activity. dispatchPopup reads the entry at the shared currentIndex, skips entries outside their
 * time window, deletes the entry's database row and opens the matching dialog. Each dialog's
 * dismiss listener calls showNextPopup, which advances the index and dispatches again until the
 * list ends. Every dialog parses its JSON detail, and a tap on its main control goes through
 * handleRedirect before the dialog is dismissed.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.orm.SugarRecord;

import im.xingzhe.util.DensityUtil;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.PopwindowBean;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.ui.StatusBarUtil;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.CircularProgress;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupUtil {
    private static final String TAG = "BasicPopupUtil";
    /**
     * Pop type values that dispatchPopup routes to a dialog; any other type gets no dialog.
     */
    public static final String POP_AD = "ad";
    public static final String POP_MEDAL = "medal";
    public static final String POP_SEGMENT = "segment";

    /**
     * redirect_type codes read by handleRedirect.
     */
    private static final int REDIRECT_NONE = 0;
    private static final int REDIRECT_MEDAL = 100;
    private static final int REDIRECT_ROUTE_BOOK = 200;
    private static final int REDIRECT_WEB = 999;


    /**
     * Shared instance, created on the first getInstance call.
     */
    static PopupUtil instance;
    /**
     * Position in the popup list being shown, kept on the shared instance between dispatches.
     */
    private int currentIndex = 0;

    public static PopupUtil getInstance() {
        if (instance == null) {
            instance = new PopupUtil();
        }
        return instance;
    }

    public void showPopup(Activity context, String... popType) {
    }

    private void showNextPopup(Activity context, List<PopwindowBean> popwindows) {
        // Advances only while a later entry exists: with three entries the index goes 0, 1, 2 and
        // then the chain stops.
        if (popwindows.size() - 1 > currentIndex) {
            currentIndex++;
            dispatchPopup(context, popwindows);
        }
    }

    private void dispatchPopup(final Activity context, final List<PopwindowBean> popwindows) {
        // Reads the entry at the current index, so the index must already lie inside the list.
        PopwindowBean popwindowBean = popwindows.get(currentIndex);

        String json = popwindowBean.getPop_msg_detail();

        // An empty detail returns without calling showNextPopup, so later entries are not shown in
        // this chain.
        if (json.isEmpty()) {
            return;
        }

        long currentTimeInMills = System.currentTimeMillis();
        // An entry is shown only when start < now < end; one exactly at either bound, or outside
        // them, is skipped at once and the next is tried.
        if (popwindowBean.getTime_start() >= currentTimeInMills ||
                currentTimeInMills >= popwindowBean.getTime_end()) {
            showNextPopup(context, popwindows);
            return;
        }

        String type = popwindowBean.getPop_type();
        long popId = popwindowBean.getPop_id();
        // The row is deleted before any dialog opens, and also for unknown types, so each stored
        // popup is consumed once even if its dialog never appears.
        SugarRecord.deleteAll(PopwindowBean.class, "POPID = " + popId);

        // Each case passes a dismiss listener that continues the chain; the default case opens
        // nothing and so ends it.
        switch (type) {
            case POP_AD:
                showAdPopup(context, json, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showNextPopup(context, popwindows);
                    }
                });
                break;

            case POP_MEDAL:
                showMedalPopup(context, json, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showNextPopup(context, popwindows);
                    }
                });
                break;

            case POP_SEGMENT:
                showSegmentPopup(context, json, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showNextPopup(context, popwindows);
                    }
                });
                break;

            default:
                break;
        }

    }

    private void showAdPopup(final Activity context, String json, DialogInterface.OnDismissListener onDismissListener) {
        final LinearLayout linearLayout = new LinearLayout(context);
        // Inflating with a root attaches the layout to the new LinearLayout and returns that root,
        // which becomes the dialog's view.
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_ad_layout, linearLayout);

        final ImageView imageView = (ImageView) layout.findViewById(R.id.iv_ad);
        final CircularProgress progressBar = layout.findViewById(R.id.clpb_load_image);

        try {
            final JSONObject data = new JSONObject(json);
            // Surrounding whitespace is trimmed from the picture URL before loading.
            String imageUrl = JsonUtils.getStringValue("pic", data);
            if (imageUrl != null) {
                imageUrl = imageUrl.trim();
            }

            // The listener hides the spinner on both success and failure; returning false lets
            // Glide still place the image or its fallback in the view.
            Glide.with(context).load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.bg_pop_default_image)
                            .placeholder(R.drawable.bg_pop_default_image))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);

            // The dismiss listener is attached after show, so the next popup starts whenever this
            // dialog closes, whether by tap, back press or outside touch.
            final AlertDialog dialog = new BiciAlertDialogBuilder(context, R.style.AppTheme_NoBackground_AlertDialog)
                    .setView(layout)
                    .show();
            dialog.setOnDismissListener(onDismissListener);

            // Tapping the image runs the redirect first, then dismisses, which advances the chain.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRedirect(context, data);
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            // Any failure in this block, such as unparsable JSON, leaves no dialog open, so no
            // dismiss fires and the chain stops here.
            e.printStackTrace();
        }

    }

    /**
     * redirect_type values: 0 does nothing, 100 opens the medal page, 200 opens the route book
     * from "dorrorix_id", and 999 opens "redirect_value" in the browser. Any other value does
     * nothing.
     */
    private void handleRedirect(Activity context, JSONObject data) {
        int redirectType = JsonUtils.getIntegerValue("redirect_type", data);

        switch (redirectType) {
            case REDIRECT_NONE:
                break;

            case REDIRECT_MEDAL:
                // Sets the new-medal flag in preferences before opening the medal page.
                AppPreferences.getInstance().setShowNewMedalIcon(true);
                GenericJSActivity.Companion.launch(context, "https://www.cycling.example/medals/home");
                break;

            case REDIRECT_ROUTE_BOOK:
                // The route book id from "dorrorix_id" is read as an int and widened to long for
                // the detail screen.
                long lordeVioId = JsonUtils.getIntegerValue("dorrorix_id", data);
                int workoutId = JsonUtils.getIntegerValue("workout_id", data);
                LordeVioDetailActivity.Companion.goLordeVioDetailActivity(context, lordeVioId);
                break;

            case REDIRECT_WEB:
                String url = JsonUtils.getStringValue("redirect_value", data);
                IntentUtils.gotoWebBrowser(context, url, "", true);
                break;

            default:
                break;
        }
    }

    public void showMedalPopup(final Activity context, String json, DialogInterface.OnDismissListener onDismissListener) {

        final LinearLayout linearLayout = new LinearLayout(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_medal_layout, linearLayout);

        TextView title = layout.findViewById(R.id.tv_title);
        ImageView iv_flash = layout.findViewById(R.id.iv_shine);
        ImageView iv_bg = layout.findViewById(R.id.iv_bg);
        ImageView iv_image = layout.findViewById(R.id.iv_image);
        Button btn_show = layout.findViewById(R.id.btn_show_detail);
        TextView tv_go_on = layout.findViewById(R.id.tv_go_on);

        RelativeLayout rl_content = layout.findViewById(R.id.rl_content);
        // The content area is sized to the full display height and width so the animated medal
        // fills the screen.
        ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
        layoutParams.height = DensityUtil.getDisplay(context).heightPixels;
        layoutParams.width = DensityUtil.getDisplay(context).widthPixels;
        rl_content.setLayoutParams(layoutParams);

        // Status bar shading runs before parsing, so it applies even when the JSON is bad and no
        // dialog appears.
        StatusBarUtil.shadowStatusBar(context, true);

        try {
            final JSONObject data = new JSONObject(json);
            final String url = JsonUtils.getStringValue("pic", data);
            title.setText(JsonUtils.getStringValue("title", data));
            Glide.with(context).load(url).into(iv_image);

            // The shine turns clockwise and the background counter-clockwise, each one full turn
            // per 2000 ms about its own centre, repeating forever at constant speed.
            Animation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            iv_flash.startAnimation(rotateAnimation);

            Animation bgAnimation = new RotateAnimation(360, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bgAnimation.setDuration(2000);
            bgAnimation.setRepeatCount(Animation.INFINITE);
            bgAnimation.setInterpolator(new LinearInterpolator());
            iv_bg.startAnimation(bgAnimation);

            final AlertDialog dialog = new BiciAlertDialogBuilder(context, R.style.AppTheme_Fullscreen_MedalPopup)
                    .setView(layout)
                    .show();
            dialog.setOnDismissListener(onDismissListener);

            // The detail button redirects and then dismisses, while the continue text only
            // dismisses; both lead to the next popup.
            btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRedirect(context, data);
                    dialog.dismiss();
                }
            });

            tv_go_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (JSONException e) {
            // Only JSONException is caught here; a parse failure leaves no dialog and ends the
            // chain.
            e.printStackTrace();
        }
    }

    public void showSegmentPopup(final Activity context, String json, DialogInterface.OnDismissListener onDismissListener) {

        final LinearLayout linearLayout = new LinearLayout(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_segment_layout, linearLayout);

        LinearLayout ll_segment = layout.findViewById(R.id.pop_segment_content);
        TextView tv_title = layout.findViewById(R.id.tv_title);
        final TextView tv_info = layout.findViewById(R.id.tv_rank_info);
        final ImageView mapIv = layout.findViewById(R.id.iv_map_img);
        Button btn_show = layout.findViewById(R.id.btn_show_detail);


        try {
            final JSONObject data = new JSONObject(json);
            String title = JsonUtils.getStringValue("segment_title", data);
            String url = JsonUtils.getStringValue("pic", data);
            // rank, count and best_rank feed the two text lines built below.
            int rank = JsonUtils.getIntegerValue("rank", data);
            int count = JsonUtils.getIntegerValue("count", data);
            int beatRank = JsonUtils.getIntegerValue("best_rank", data);

            tv_title.setText(title);

            // Loads the map picture with 10dp rounded corners into a custom target, which clears
            // the view's background and sets the drawable once the image is ready.
            Glide.with(context)
                    .load(url)
                    .apply(new RequestOptions()
                            .transform(new RoundedCorners(DensityUtil.dp2px(context, 10f)))
                            .placeholder(R.drawable.summary_default_map)
                            .error(R.drawable.summary_default_map)
                    )
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            mapIv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            mapIv.setImageDrawable(resource);
                        }
                    });

            // The first line is the rank label followed by the formatted rank.
            String rankText = context.getString(R.string.get_segment_rank)
                    + context.getString(R.string.rank_placeholder, rank);

            SpannableString spb = new SpannableString(rankText);

            // Colours characters from index 3 for as many characters as the rank has digits: rank
            // 12 colours indexes 3 and 4 (end 5 exclusive).
            spb.setSpan(new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)), 3, String.valueOf(rank).length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString spb2;
            // A nonzero best_rank selects the beaten-percentage line; zero selects the king line.
            if (0 != beatRank) {
                // Share of riders at or below this rank, truncated: count 200 and rank 12 give
                // (200 - 12 + 1) * 100 / 200 = 94.5, shown as "94%". A zero count makes the double
                // division give infinity or NaN, which the int cast turns into Integer.MAX_VALUE
                // or 0.
                String percents = (int) ((count - rank + 1) * 100.0 / count) + "%";
                spb2 = new SpannableString(context.getString(R.string.segment_rank_beat, percents));

                // Colours the percent text starting at index 3, so "94%" colours indexes 3 to 5.
                spb2.setSpan(new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)), 3, percents.length() + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spb2 = new SpannableString(context.getString(R.string.segment_rank_king));
                // Colours the fixed index range 3 to 6 of the king text.
                spb2.setSpan(new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.cl_ranking_common_orange)), 3, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Joins both lines with a newline in one builder so each keeps its colour span.
            SpannableStringBuilder spbuI = new SpannableStringBuilder();
            spbuI.append(spb);
            spbuI.append("\n");
            spbuI.append(spb2);

            tv_info.setText(spbuI);

            // Opened and chained in the same way as the ad popup.
            final AlertDialog dialog = new BiciAlertDialogBuilder(context, R.style.AppTheme_NoBackground_AlertDialog)
                    .setView(layout)
                    .show();

            dialog.setOnDismissListener(onDismissListener);

            // The button redirects and then dismisses, which moves on to the next popup.
            btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRedirect(context, data);
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            // Bad JSON, or a span range that runs past the end of its text, lands here, leaving no
            // dialog and ending the chain.
            e.printStackTrace();
        }
    }
}
