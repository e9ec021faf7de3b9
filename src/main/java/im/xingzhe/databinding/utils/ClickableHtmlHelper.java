package im.xingzhe.databinding.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Turns the links (URLSpan, as Html.fromHtml and string resources with &lt;a href&gt; give them) of
 * a text into spans that call the listener with the link's address, in the listener's colour and
 * with or without an underline. The TextView needs LinkMovementMethod for the taps.
 */
public class ClickableHtmlHelper {

    public interface LinkClickListener {
        void onClick(String url);

        /** A colour resource id. */
        int getColor();

        boolean drawUnderLine();
    }

    private final Context context;
    private final LinkClickListener listener;

    public ClickableHtmlHelper(Context context, LinkClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public CharSequence getClickableHtml(CharSequence text) {
        if (!(text instanceof Spanned)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            final String url = span.getURL();
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onClick(url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, listener.getColor()));
                    ds.setUnderlineText(listener.drawUnderLine());
                }
            }, start, end, flags);
        }
        return builder;
    }
}
