/*
 * Keeps one photo cell's image view and delete button for a RecyclerView row; the constructor
 * finds both by id and hides the button.
 */
package im.xingzhe.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;

class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView photoView;
    View deleteButton;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
        deleteButton = itemView.findViewById(R.id.ib_del);
        deleteButton.setVisibility(View.GONE);
    }
}
