/*
 * Binds one data item to a row view whose layout resource it names.
 */
package ui.adapter;

import android.view.View;

import androidx.annotation.LayoutRes;

public interface ItemBinder<T> {

    @LayoutRes
    int getLayoutId();

    /**
     * 视图绑定数据
     *
     * @param item data
     */
    void onBind(View itemView, T item, int position);
}
