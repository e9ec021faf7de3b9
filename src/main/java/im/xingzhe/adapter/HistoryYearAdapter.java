/*
 * Lists integer values as bold text in a spinner-style ArrayAdapter and gives one entry a larger,
 * darker style. The closed view always uses that selected style, while the drop-down list uses it
 * only for the position stored through setSelected. The constructors pass straight to
 * ArrayAdapter, and the view ArrayAdapter returns must itself be a TextView or the casts below
 * fail.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import im.xingzhe.R;

import java.util.List;

public class HistoryYearAdapter extends ArrayAdapter<Integer> {

    public HistoryYearAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    public HistoryYearAdapter(@NonNull Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public HistoryYearAdapter(@NonNull Context context, int resource, @NonNull Integer[] objects) {
        super(context, resource, objects);
    }

    public HistoryYearAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull Integer[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public HistoryYearAdapter(@NonNull Context context, int resource, @NonNull List<Integer> objects) {
        super(context, resource, objects);
    }

    public HistoryYearAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<Integer> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // Only the entry at the stored position gets the selected style; selected starts at 0, so
        // the first entry is highlighted until setSelected is called.
        makeStyleTextItem((TextView) view, String.valueOf(getItem(position)), selected == position);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The closed view shows the chosen value, so it always gets the selected style.
        makeStyleTextItem((TextView) view, String.valueOf(getItem(position)), true);
        return view;
    }

    /**
     * Selected entries get grey_666666 at 18sp and the others grey_B2666666 at 16sp; in both cases
     * the bold span covers the whole text.
     */
    private static void makeStyleTextItem(TextView textView, String text, boolean selected) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), selected ? R.color.grey_666666 : R.color.grey_B2666666));
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
    }

    private int selected;

    /**
     * Only stores the position; the drop-down reads it the next time it builds its rows.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
