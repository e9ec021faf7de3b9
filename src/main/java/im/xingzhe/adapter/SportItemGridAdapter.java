/*
 * Feeds a grid of sport items, given as an int array, to a classic AdapterView. Each cell is a
 * text label with a tinted icon drawn above it.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import im.xingzhe.R;

public class SportItemGridAdapter extends BaseAdapter {

    private int[] sportItems;

    public SportItemGridAdapter(int[] sportItems) {
        this.sportItems = sportItems;
    }

    @Override
    public int getCount() {
        // A null array counts as an empty grid instead of throwing.
        return sportItems != null ? sportItems.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return sportItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The item's own int value serves as its id, so duplicate values in the array share an id.
        return sportItems[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sportItem = sportItems[position];
        Context context = parent.getContext();
        TextView sportItemTV;
        // A recycled cell is reused as is; only the label view is looked up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_watchface_sport_item, parent, false);
            sportItemTV = convertView.findViewById(R.id.tv_sport_item);
        } else {
            sportItemTV = convertView.findViewById(R.id.tv_sport_item);
        }
        //TODO: 根据sportItem 设置 label 以及 icon
        Drawable altitudeIcon = ContextCompat.getDrawable(context, R.drawable.sport_dashboard_altitude);
        // Wrapping lets DrawableCompat apply the color state list as a tint across platform
        // versions.
        altitudeIcon = DrawableCompat.wrap(altitudeIcon);
        DrawableCompat.setTintList(altitudeIcon, ContextCompat.getColorStateList(context, R.color.sport_watchface_item_title));
        sportItemTV.setText(R.string.sport_tag_altitude);
        // Places the icon above the text at its intrinsic size.
        sportItemTV.setCompoundDrawablesWithIntrinsicBounds(null, altitudeIcon, null, null);
        return convertView;
    }
}
