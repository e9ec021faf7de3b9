/*
 * List adapter over an int array, with a null array treated as empty. Each row is inflated from
 * the watch-face sport item layout. Every row is drawn with the altitude label and the altitude
 * icon, placed above the text and tinted with the sport title colour state list.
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

public class SportItemAdapter extends BaseAdapter {

    private int[] sportItems;

    public SportItemAdapter(int[] items){
        this.sportItems = items;
    }


    @Override
    public int getCount() {
        // A null array gives a count of zero instead of throwing.
        return sportItems != null ? sportItems.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return sportItems[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is the array value at that position, not the position itself.
        return sportItems[i];
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        int item = sportItems[i];

        Context context = parent.getContext();

        TextView textView = null;

        // There is no holder, so the text view is looked up by id on every bind, for new and
        // recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watchface_sport_item, parent, false);
            textView = (TextView) convertView.findViewById(R.id.tv_sport_item);
        } else {
            textView = (TextView) convertView.findViewById(R.id.tv_sport_item);
        }

        int tagId = R.string.sport_tag_altitude;
        int iconId = R.drawable.sport_dashboard_altitude;


        Drawable icon = ContextCompat.getDrawable(context, iconId);
        // Wrapping gives a drawable that DrawableCompat can tint on every supported API level.
        icon = DrawableCompat.wrap(icon);

        DrawableCompat.setTintList(icon, ContextCompat.getColorStateList(context, R.color.sport_watchface_item_title));
        textView.setText(tagId);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

        return convertView;
    }
}
