/*
 * Row holder for a medal list that finds the medal image, title and new-medal views once, when it
 * is built.
 */
package im.xingzhe.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

public class MedalListVH extends RecyclerView.ViewHolder {

    public ImageView medalImage;
    public TextView titleView;
    public TextView newMedalView;

    public MedalListVH(View itemView) {
        super(itemView);
        bindView(itemView);
    }

    /**
     * Each lookup runs only in the constructor, so binding a row later needs no findViewById; an
     * id missing from the layout leaves its field null.
     */
    private void bindView(View sourceView){
        medalImage = sourceView.findViewById(R.id.imageView);
        titleView = sourceView.findViewById(R.id.titleView);
        newMedalView = sourceView.findViewById(R.id.newMedal);
    }

}
