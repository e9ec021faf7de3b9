/*
 * A RecyclerView adapter over a fixed list of seven sport type codes. Each code is shown as an
 * icon and text looked up from SportTypeResources. showItem switches between showing every type
 * and showing none. getSportType maps a list position back to its code.
 */
package im.xingzhe.mvp.view.sport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.util.SportTypeResources;

public class SportTypeAdapter extends RecyclerView.Adapter<SportTypeAdapter.TypeViewHolder> {

    /**
     * The display order of the type codes; list positions index into this array.
     */
    private int[] sportTypes = new int[] {3, 2, 1, 6, 5, 8, 0};

    private boolean visible = true;

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView text;

        private TypeViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_sport_type_icon);
            text = (TextView) view.findViewById(R.id.item_sport_type_text);
        }
    }

    @Override
    public int getItemCount() {
        // When hidden, the adapter reports no items, so the list empties while sportTypes stays
        // unchanged.
        return visible? sportTypes.length: 0;
    }

    public int getSportType(int position) {
        // Out-of-range positions such as -1 fall back to code 3, the first entry.
        return position < 0 || position >= sportTypes.length ? 3 : sportTypes[position];
    }

    /**
     * The view starts invisible at 20 percent scale and grows to full size over 200 ms. Each later
     * position waits 40 ms longer; for example, position 2 starts after 2*40+100 = 180 ms.
     */
    private void animateItemIn(View view, int position) {
        view.setAlpha(0);
        view.setScaleX(0.2f);
        view.setScaleY(0.2f);
        view.animate()
                .setStartDelay(position * 40 + 100)
                .scaleY(1.0f)
                .scaleX(1.0f)
                .alpha(1.0f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    public void showItem(boolean show) {
        this.visible = show;
        // A full refresh is needed because the item count jumps between 0 and the array length.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        int sportType = sportTypes[position];
        holder.icon.setImageResource(SportTypeResources.getSportSelectionWhiteIcon(sportType));
        holder.text.setText(SportTypeResources.getTypeTextRes(sportType));
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sport_type_chooser, parent, false);
        return new TypeViewHolder(view);
    }
}
