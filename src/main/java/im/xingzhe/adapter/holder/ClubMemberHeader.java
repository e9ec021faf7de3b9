/*
 * Holds a header with a left and a right title. Each title is shown only when it has text. The int
 * overloads load a string resource and pass it to the CharSequence setters, which hide or show the
 * view.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.util.text.TextFormatUtils;

public class ClubMemberHeader extends RecyclerView.ViewHolder {
    private TextView titleLeftView;
    private TextView titleRightView;

    public ClubMemberHeader(View itemView) {
        super(itemView);
        titleLeftView = (TextView) itemView.findViewById(R.id.tv_title_left);
        titleRightView = (TextView) itemView.findViewById(R.id.tv_title_right);

        // Both titles start hidden until a setter gives them text.
        titleLeftView.setVisibility(View.GONE);
        titleRightView.setVisibility(View.GONE);
    }

    public void setTitleLeft(CharSequence title) {
        // A null or empty title hides the view, so passing null clears it.
        titleLeftView.setVisibility(TextFormatUtils.isEmptyOrNull(title) ? View.GONE : View.VISIBLE);
        this.titleLeftView.setText(title);
    }

    public void setTitleRight(CharSequence title) {
        titleRightView.setVisibility(TextFormatUtils.isEmptyOrNull(title) ? View.GONE : View.VISIBLE);
        this.titleRightView.setText(title);
    }

    public void setTitleLeft(@StringRes int titleRes) {
        // A resource id of zero or less counts as no title, which clears and hides the view.
        if (titleRes <= 0) {
            setTitleLeft(null);
            return;
        }
        setTitleLeft(itemView.getContext().getString(titleRes));
    }

    public void setTitleRight(@StringRes int titleRes) {
        if (titleRes <= 0) {
            setTitleRight(null);
            return;
        }
        setTitleRight(itemView.getContext().getString(titleRes));
    }
}
