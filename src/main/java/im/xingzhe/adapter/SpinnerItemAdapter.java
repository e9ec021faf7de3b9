/*
 * Shows whole numbers in a spinner, using bold text in every view. In the drop-down, the entry at
 * the stored selected position is drawn darker and at 18sp, and the other entries are drawn
 * lighter at 16sp. The closed spinner view always uses the selected style. The constructors all
 * pass straight through to ArrayAdapter.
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import im.xingzhe.R;

import java.util.List;

public class SpinnerItemAdapter extends ArrayAdapter<Integer> {

    /**
     * Drop-down index shown as selected. It starts at 0 and changes only through setSelected.
     */
    private int selectedPosition;

    public SpinnerItemAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    public SpinnerItemAdapter(@NonNull Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public SpinnerItemAdapter(@NonNull Context context, int resource, @NonNull Integer[] objects) {
        super(context, resource, objects);
    }

    public SpinnerItemAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull Integer[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SpinnerItemAdapter(@NonNull Context context, int resource, @NonNull List<Integer> objects) {
        super(context, resource, objects);
    }

    public SpinnerItemAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<Integer> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Applies the colour, bold text and size for one state. For example, select=true gives
     * grey_666666 at 18sp, and select=false gives grey_B2666666 at 16sp.
     */
    private static void styleText(TextView textView, String text, boolean select) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(),
                select ? R.color.grey_666666 : R.color.grey_B2666666));

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The bold span covers the whole string; for an empty string it spans from 0 to 0.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, select ? 18 : 16);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Casting to TextView assumes the item layout given to ArrayAdapter is a TextView, or that
        // a TextView id was supplied.
        View view = super.getDropDownView(position, convertView, parent);
        TextView textView = (TextView) view;

        // Each drop-down row compares its own position with selectedPosition, so only one entry
        // looks selected.
        styleText(textView, String.valueOf(getItem(position)), selectedPosition == position);

        return view;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;

        // The collapsed view always shows the current item in the selected style.
        styleText(textView, String.valueOf(getItem(position)), true);

        return view;
    }

    /**
     * Affects only drop-down rows drawn after this call; nothing here asks for a redraw.
     */
    public void setSelected(int position) {
        this.selectedPosition = position;
    }
}
