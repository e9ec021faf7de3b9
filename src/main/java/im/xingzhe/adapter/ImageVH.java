/*
 * Holds one item's photo view and delete button, each found once by id.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

class ImageVH extends RecyclerView.ViewHolder {
    ImageView photo;
    ImageButton del;

    public ImageVH(View itemView) {
        super(itemView);
        photo = (ImageView) itemView.findViewById(R.id.iv_photo);
        del = (ImageButton) itemView.findViewById(R.id.ib_del);
        // The delete button starts hidden on every new holder, so code that needs it must make it
        // visible.
        del.setVisibility(View.GONE);
    }
}
