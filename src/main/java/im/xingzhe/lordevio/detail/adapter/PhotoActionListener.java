/*
 * Callback contract for a photo list: adding a picture, clicking, deleting, long-pressing one, and
 * loading an image path into an ImageView.
 */
package im.xingzhe.lordevio.detail.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public interface PhotoActionListener {
    void onAddPic(int position);

    void onClickPic(String path, int position);

    void onDeletePic(String path, int position);

    void onDisplayImg(Context context, String path, ImageView imageView, int position);

    void onLongClickPic(RecyclerView.ViewHolder viewHolder, String path, int position);
}
