package im.xingzhe.view.galleryrecyclerview;

import android.view.View;

/**
 * The gallery's look: the centred item at full size, its neighbours shrinking by a fifth per item
 * of distance (to no less than three fifths).
 */
public class Transformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        float scale = Math.max(0.6f, 1f - 0.2f * Math.abs(fraction));
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
