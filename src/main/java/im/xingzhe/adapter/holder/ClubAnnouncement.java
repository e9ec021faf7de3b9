/*
 * Announcement feed entry that shows text with clickable links and zero, one or several images.
 * The shared bind runs first, then the content text is scanned for web URLs. Only URLs on the
 * app's own domain become XZUrlSpan links, which open in GenericJSActivity; other URLs stay plain
 * text. Images come from a semicolon-separated URL string, and both image areas are cleared before
 * one or many are bound.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsText;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * 俱乐部通知、公告动态ViewHolder
 */
public class ClubAnnouncement extends PhotoClubNewsViewHolder {

    private TextView contentText;
    private ViewGroup imageContainer;

    public ClubAnnouncement(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback callback) {
        super(context, parent, callback);
        // The shared constructor has already inflated this type's layout through getLayoutId, so
        // these views exist by now.
        bindView(itemView);
    }

    private void bindView(View view) {
        contentText = (TextView) view.findViewById(R.id.txt_announcement_content);
        imageContainer = (ViewGroup) view.findViewById(R.id.ct_news_img);
    }

    /**
     * Each WEB_URL match is parsed as a Uri, and a missing host becomes "", which never passes
     * isAppHost.
     */
    private static void linkifyText(TextView textView, CharSequence content) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        boolean hasMatch = false;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            Uri uri = Uri.parse(spannable.subSequence(start, end).toString());
            String url = uri.toString();
            String host = uri.getHost() != null ? uri.getHost() : "";
            // 判断链接是否属于应用自己的域名
            if (isAppHost(host)) {
                spannable.setSpan(new XZUrlSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasMatch = true;
            }
        }
        if (hasMatch) {
            // text view has no link movement method, assign one
            MovementMethod method = textView.getMovementMethod();
            // A movement method is installed only when at least one link was added and the view
            // allows clickable links. Without LinkMovementMethod the spans would not respond to
            // taps.
            if ((method == null || !(method instanceof LinkMovementMethod)) && textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        textView.setText(spannable);
        AppLog.error("str", textView.getText().toString());
    }

    /**
     * A leading dot on the base domain is dropped and the comparison ignores case. With base b,
     * the hosts b and m.b match but xb does not. An empty base matches nothing.
     */
    private static boolean isAppHost(String host) {
        String base = BiciHttpClient.DOMAIN_BASE.toLowerCase(Locale.ROOT);
        if (base.startsWith(".")) {
            base = base.substring(1);
        }
        String h = host.toLowerCase(Locale.ROOT);
        return !base.isEmpty() && (h.equals(base) || h.endsWith("." + base));
    }

    @Override
    public void bind(ClubNews news, int feedLevel) {
        super.bind(news, feedLevel);

        // The content must be a NewsText, or this cast throws.
        NewsText newsContent = (NewsText) news.getContent();
        linkifyText(contentText, newsContent.getContent());

        // bind image
        String s = news.getPicUrl();
        String[] images;
        if (!TextFormatUtils.isEmptyOrNull(s)) {
            images = s.split(";");
        } else {
            images = null;
        }
        // Both the single photo and the wall are cleared first, because the holder may still show
        // images from the previous item.
        clearImage(photoView); // 清除外面的显示
        clearImagesFrom(0);

        if (images != null && images.length > 0) {
            imageContainer.setVisibility(View.VISIBLE);
            // Two or more URLs go to the photo wall, and exactly one goes to the single-photo
            // view. A null or empty string hides the image container.
            if (images.length > 1) {
                bindPhotoWall(news, images);
            } else {
                bindSinglePhoto(news, images[0]);
            }
        } else {
            imageContainer.setVisibility(View.GONE);
        }

    }

    @Override
    int getType() {
        return 0;
    }

    @Override
    int getLayoutId() {
        return R.layout.item_club_announcement_news;
    }

    /**
     * Replaces URLSpan's default click handling so app-domain links open inside GenericJSActivity
     * with the span's URL.
     */
    private static class XZUrlSpan extends URLSpan {

        public XZUrlSpan(String url) {
            super(url);
        }

        public XZUrlSpan(Parcel src) {
            super(src);
        }

        @Override
        public void onClick(View widget) {
            String url = getURL();
            Context context = widget.getContext();
            GenericJSActivity.Companion.launch(context, url);
        }

    }

}
